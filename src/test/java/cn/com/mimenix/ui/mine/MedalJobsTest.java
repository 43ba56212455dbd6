/*
 * Tests the medal detail pager and the share card for org medals, opened with the same extras a
 * medal message uses. Each test logs in, opens a medal by type and id, and waits until the
 * server's levels fill the adapter. The pager is then measured and laid out so that its page views
 * exist, and page finds each page by its tag to check the got and locked states and the share
 * card.
 */
package cn.com.mimenix.ui.mine;

import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.cache.AppCache;
import app.login.Flow;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import cn.com.mimenix.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** A medal's detail and sharing it: MyMetalDetailActivity as a medal message (targetParam 251) opens it. */
@RunWith(RobolectricTestRunner.class)
public class MedalJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
    }

    /**
     * Type 0 with a medal id as TYPE_ID_KEY; both tests use type 0 for an org medal.
     */
    private static MyMetalDetailActivity open(int type, int typeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMetalDetailActivity.class).putExtra("TYPE_KEY", type).putExtra("TYPE_ID_KEY", typeId);
        return Robolectric.buildActivity(MyMetalDetailActivity.class, intent).setup().get();
    }

    private static View page(MyMetalDetailActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The pager's children are not kept in position order, so each page is found by a tag
        // equal to its position. It throws when no laid-out child has that tag.
        for (int i = 0; i < pager.getChildCount(); i++) if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) return pager.getChildAt(i);
        throw new AssertionError("no page " + position);
    }

    @Test
    public void anOrgMedalShowsEachLevelAndSharesTheOneGot() {
        loginAs("13800000001", "password01");
        MyMetalDetailActivity detail = open(0, 10003);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // User 01 has two levels of medal 10003; the adapter fills only after the backend replies.
        until("the levels arrived", () -> pager.getAdapter().getCount() == 2);
        // ViewPager adds its page views during measure and layout; without a size there are no
        // children for page to find.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        View got = page(detail, 0);
        assertEquals("青铜勋章", ((TextView) got.findViewById(R.id.tvMetalName)).getText().toString());
        assertEquals(View.VISIBLE, got.findViewById(R.id.tvHasGot).getVisibility());
        // Only the start of the explanation is fixed, so only its prefix is compared.
        assertTrue(((TextView) got.findViewById(R.id.tvExplain)).getText().toString().startsWith("您于"));
        View locked = page(detail, 1);
        // The second level is not yet earned, so its lock shows.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivLock).getVisibility());

        got.findViewById(R.id.tvShare).performClick();
        // The share card is a bottom sheet; the wait ends only when it is the latest dialog and is
        // showing.
        until("the share card opened", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("青铜勋章", ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("爱宠救助站", ((TextView) card.findViewById(R.id.tvOrgName)).getText().toString());
    }

    @Test
    public void aMedalNotYetGotShowsWhatIsStillNeeded() {
        loginAs("13800000002", "password02");
        // User 02 has a single level of medal 10004 and has not earned it.
        MyMetalDetailActivity detail = open(0, 10004);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        until("the level arrived", () -> pager.getAdapter().getCount() == 1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        View only = page(detail, 0);
        // Sharing is hidden for a medal not yet earned, and the explanation states what is still
        // needed.
        assertEquals(View.GONE, only.findViewById(R.id.tvShare).getVisibility());
        assertEquals("距离升级还需要累计捐赠50粒豆豆", ((TextView) only.findViewById(R.id.tvExplain)).getText().toString());
    }
}
