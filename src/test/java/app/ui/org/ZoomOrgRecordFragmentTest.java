/*
 * Opens an organisation's fund-raising records screen with org 10003 logged in. It checks the draw
 * tabs, the visible draw's totals and records, and the receipt viewer that a record opens. The
 * screen is a CommonFragmentActivity whose fragment holds a TabLayout and nested list fragments,
 * so the test walks two levels of fragment managers to find the visible ZoomOrgRecordListFragment
 * and waits until its list holds two records.
 */
package app.ui.org;

import static app.login.Flow.text;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.zoo.BigImageActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** An organisation's fund-raising records (经费公示, as Mine's entry opens it for 爱宠救助站) and a receipt. */
@RunWith(RobolectricTestRunner.class)
public class ZoomOrgRecordFragmentTest {
    @Before
    public void login() {
        StubServer.start();
        loginAs("13800000003", "password03");
    }

    @Test
    public void theDrawsShowWhatWasSpentAndTheReceipts() {
        // Starts the screen from a plain Activity with the organisation's id and name; next()
        // returns the CommonFragmentActivity that the start launched.
        ZoomOrgRecordFragment.Companion.start(Robolectric.buildActivity(Activity.class).setup().get(), "10003", "爱宠救助站");
        CommonFragmentActivity page = next(CommonFragmentActivity.class);
        TabLayout tabs = page.findViewById(R.id.tabType);
        until("the draws are shown as tabs", () -> tabs.getTabCount() == 2);
        // Each draw's tab text puts the period name and the date range on two lines, and the tab's
        // custom view repeats the same text in tvSelectTab.
        assertEquals("2020年第1期\n06-01~06-30", tabs.getTabAt(0).getText().toString());
        assertEquals("2020年第1期\n06-01~06-30", text(tabs.getTabAt(0).getCustomView(), R.id.tvSelectTab));

        // A one-slot array, because the lambda below cannot assign a local variable; it keeps the
        // view of the last visible list fragment found.
        View[] draw = new View[1];
        until("the first draw is shown", () -> {
            // Walks every fragment of the activity and each of its child fragments, keeping any
            // that is a ZoomOrgRecordListFragment, marked visible by getUserVisibleHint and has a
            // view.
            for (Fragment record : page.getSupportFragmentManager().getFragments()) for (Fragment f : record.getChildFragmentManager().getFragments()) {
                if (f instanceof ZoomOrgRecordListFragment && f.getUserVisibleHint() && f.getView() != null) draw[0] = f.getView();
            }
            RecyclerView list = draw[0] == null ? null : ((CommonRefreshRecyclerView) draw[0].findViewById(R.id.recordList)).getRecyclerView();
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        assertEquals("¥500.00", text(draw[0], R.id.tvOrgMoney1));
        assertEquals("¥200.50", text(draw[0], R.id.tvOrgMoney2));
        // The three totals agree: ¥500.00 − ¥200.50 = ¥299.50.
        assertEquals("¥299.50", text(draw[0], R.id.tvOrgMoney3));
        RecyclerView list = ((CommonRefreshRecyclerView) draw[0].findViewById(R.id.recordList)).getRecyclerView();
        // The record list is laid out at 1080 × 4000 so that its first two rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.getChildAt(0);
        assertEquals("猫粮采购", text(first, R.id.tvTitle));
        assertEquals("-¥120.00", text(first, R.id.tvFee));
        // This row's 380.00 is 500.00 less its own 120.00.
        assertEquals("380.00", text(first, R.id.tvPeriod));
        // The second record has no bill photo, and its tvFeePic says so.
        assertEquals("无账单照片", text(list.getChildAt(1), R.id.tvFeePic));

        first.findViewById(R.id.tvFeePic).performClick();
        BigImageActivity receipt = next(BigImageActivity.class);
        // Tapping the first record's photo link opens BigImageActivity on the first of two images,
        // shown as "1/2".
        assertEquals("1/2", text(receipt.getWindow().getDecorView(), R.id.photos_num));
    }
}
