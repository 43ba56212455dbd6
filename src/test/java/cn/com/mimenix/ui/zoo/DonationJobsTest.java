package cn.com.mimenix.ui.zoo;

import static app.login.Flow.text;
import static app.login.Flow.click;
import static app.login.Flow.dialog;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.pause;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** Donating beans from an organisation's page, and my donations to it (user 10001, 120 beans);
 *  and a donation that completes a medal shows it. */
@RunWith(RobolectricTestRunner.class)
public class DonationJobsTest {
    private java.util.Map<String, com.google.gson.JsonArray> kept;

    @Before
    public void login() {
        StubServer.start();
        kept = cn.com.mimenix.ui.activities.LiveJobsTest.keep("donations", "users");
        loginAs("13800000001", "password01");
    }

    @org.junit.After
    public void putBackTheDonations() {
        cn.com.mimenix.ui.activities.LiveJobsTest.restore(kept);
    }

    private static int beans() {
        Store s = StubServer.store();
        synchronized (s) {
            return Integer.parseInt(s.userById("10001").get("score").getAsString());
        }
    }

    private static int donations() {
        Store s = StubServer.store();
        synchronized (s) {
            return s.table("donations").size();
        }
    }

    /** The page of 山野守护者 (10001 gave it 10 beans in July 2020), with the donation dialog opened through the explanation. */
    private static ZoomOrgDetailActivity page() {
        ZoomOrgDetailActivity page = Robolectric.buildActivity(ZoomOrgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomOrgDetailActivity.class).putExtra("ORG_ID", "10004")).setup().get();
        until("the page loaded", () -> "10".equals(text(page.getWindow().getDecorView(), R.id.tvDonateBeans)));
        click(page, R.id.tvDonate);
        return page;
    }

    private static ZoomOrgDetailActivity donateDialog() {
        ZoomOrgDetailActivity page = page();
        ShadowDialog.getLatestDialog().findViewById(R.id.btEnter).performClick();
        until("the donation dialog opened", () -> dialog(page) != null && dialog(page).findViewById(R.id.etCount) != null);
        assertEquals("剩余豆豆数量：120粒", ((TextView) dialog(page).findViewById(R.id.tvCount)).getText().toString());
        return page;
    }

    private static void donate(Dialog d, String count) {
        ((EditText) d.findViewById(R.id.etCount)).setText(count);
        d.findViewById(R.id.btEnter).performClick();
        pause();
    }

    @Test
    public void cancellingTheExplanationOpensNoDonation() throws InterruptedException {
        ZoomOrgDetailActivity page = page();
        ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
        Thread.sleep(1000);
        pause();
        assertNull(dialog(page));
    }

    @Test
    public void aDonationLowersMyBeansAndShowsInMyDonations() {
        ZoomOrgDetailActivity page = donateDialog();
        donate(dialog(page), "15");
        until("the beans were given", () -> beans() == 105);
        until("the figures were reloaded", () -> "25".equals(text(page.getWindow().getDecorView(), R.id.tvDonateBeans)));
        until("thanks were shown", () -> dialog(page) != null && dialog(page).findViewById(R.id.etCount) == null);

        click(page, R.id.tvMyDonate);
        ZoomOrgDonationRecordActivity records = next(ZoomOrgDonationRecordActivity.class);
        RecyclerView list = ((CommonRefreshRecyclerView) records.findViewById(R.id.commonList)).getRecyclerView();
        until("my donations are listed", () -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("豆豆", text(list.getChildAt(0), R.id.tvRecordTitle));
        assertEquals("15粒", text(list.getChildAt(0), R.id.tvRecordCount));
        assertEquals("10粒", text(list.getChildAt(1), R.id.tvRecordCount));
    }

    @Test
    public void aDonationThatCompletesAMedalShowsTheMedal() {
        ZoomOrgDetailActivity page = donateDialog();
        donate(dialog(page), "40");
        until("the medal was shown", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvMetalName) != null);
        View medal = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("山野之友", text(medal, R.id.tvOrgName));
        assertEquals("恭喜获得新勋章", text(medal, R.id.tvLevel));
        assertEquals("青铜勋章", text(medal, R.id.tvMetalName));
        assertEquals("当前捐赠的数量：50", text(medal, R.id.tvCurrentDonateTotal));
    }

    @Test
    public void moreThanMyBeansOrNoAmountIsNotSent() {
        ZoomOrgDetailActivity page = donateDialog();
        int before = donations();
        Dialog d = dialog(page);
        donate(d, "121");
        assertEquals("您没有这么多豆豆哦~", ShadowToast.getTextOfLatestToast());
        donate(d, "");
        assertEquals("请输入捐赠数量", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) pause();
        assertTrue(d.isShowing());
        assertEquals(before, donations());
        assertEquals(120, beans());
    }
}
