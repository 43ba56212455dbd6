package cn.com.mimenix.ui.mine.beans;

import static app.login.Flow.laidOut;
import static app.login.Flow.count;
import static app.login.Flow.loginAs;
import static app.login.Flow.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.api.UserApi;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.mine.MyMetalActivity;
import cn.com.mimenix.ui.mine.MyMetalDetailActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.widget.wheel.WheelView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import stubserver.StubServer;

/** My coffee-bean records by month and type, and my medal wall, as the Mine tab opens them (startActivity of the plain screen).
 *  User 10007 (signed in here, so no other test reads its beans). */
@RunWith(RobolectricTestRunner.class)
public class BeansJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        // The screen's app bar listener relayouts the toolbar on every layout pass: frames come at a device's pace
        // (one each 16 ms of the looper's clock) rather than at once, which would never end.
        ShadowChoreographer.setPaused(true);
    }

    /** Flow.until, with the looper's clock moving one frame a turn. */
    private static void until(String what, java.util.function.BooleanSupplier cond) {
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, cond.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The records list as the screen laid it out (laying it out by hand while waiting can start an endless relayout). */
    private static RecyclerView list(Activity a) {
        return ((CommonRefreshRecyclerView) a.findViewById(R.id.commonList)).getRecyclerView();
    }

    private static RecyclerView records(Activity a) {
        return laidOut(list(a));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs the user in for today through the app's API, as the Mine tab's sign-in does. */
    private static void signInToday() {
        AtomicReference<Object> out = new AtomicReference<>();
        ApiClient.Companion.getService(UserApi.class).checkIn()
                .compose(LoadingTransformers.INSTANCE.<Object>unwrapBean()).subscribe(out::set, out::set);
        until("signed in", () -> out.get() != null);
    }

    @Test
    public void recordsByMonthWithTheMonthTotalsThenByType() {
        loginAs("13800000007", "password07");
        signInToday();
        BeanListNewActivity beans = open(BeanListNewActivity.class);
        until("the records arrived", () -> count(list(beans)) == 4);
        View first = records(beans).getChildAt(0);
        assertEquals("签到", text(first, R.id.tvTitle));
        assertEquals("+1", text(first, R.id.tvBalance));
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(first, R.id.tvStickyDate));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvUnread).getVisibility());
        until("the month totals arrived", () -> "1".equals(text(records(beans).getChildAt(0), R.id.tvReceiveCoffeeBeans)));
        assertEquals("0", text(records(beans).getChildAt(0), R.id.tvConsumeCoffeeBean));
        View donate = records(beans).getChildAt(1);
        assertEquals("捐赠", text(donate, R.id.tvTitle));
        assertEquals("-5", text(donate, R.id.tvBalance));
        Store s = StubServer.store();
        synchronized (s) {
            assertTrue(s.find("bean_records", "id", "8").get("read").getAsBoolean());
        }

        beans.findViewById(R.id.tvChooseType).performClick();
        pause();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        RecyclerView types = laidOut(chooser.findViewById(R.id.rvContainer));
        View sign = null;
        for (int i = 0; i < types.getChildCount(); i++) {
            if ("签到".equals(text(types.getChildAt(i), R.id.tvItemName))) sign = types.getChildAt(i);
        }
        assertNotNull("签到 is offered", sign);
        sign.performClick();
        // the type applies to the month shown (this month)
        until("only this month's sign-in shows", () -> count(list(beans)) == 1);
        assertEquals("+1", text(records(beans).getChildAt(0), R.id.tvBalance));
        assertEquals("签到", ((TextView) beans.findViewById(R.id.tvChooseType)).getText().toString());

        // a month picked on a row's header keeps the type: November 2025 has a news and a donation record, no sign-in
        records(beans).getChildAt(0).findViewById(R.id.tvStickyDate).performClick();
        pause();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(100 - (Calendar.getInstance().get(Calendar.YEAR) - 2025));
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(10);
        picker.findViewById(R.id.btEnter).performClick();
        until("November 2025 shows", () -> "2025年11月".equals(((TextView) beans.findViewById(R.id.tvStickyDate)).getText().toString()));
        assertEquals(0, count(list(beans)));
    }

    @Test
    public void medalWallCountsAndOpensAMedal() {
        loginAs("13800000007", "password07");
        MyMetalActivity wall = open(MyMetalActivity.class);
        until("the wall arrived", () -> "1/4".equals(((TextView) wall.findViewById(R.id.tvUpgradeMetalNum)).getText().toString()));
        // no beans given yet: the org medals (two of 10003, one of 10004) are all locked
        assertEquals("0/3", ((TextView) wall.findViewById(R.id.tvOrgMetalNum)).getText().toString());
        assertEquals("0/0", ((TextView) wall.findViewById(R.id.tvSpecialMetalNum)).getText().toString());
        RecyclerView orgs = laidOut(wall.findViewById(R.id.rvOrgMetal));
        assertEquals(2, count(orgs));
        assertEquals("爱宠天使", text(orgs.getChildAt(0), R.id.tvOrgName));
        assertEquals(View.VISIBLE, orgs.getChildAt(0).findViewById(R.id.ivLock).getVisibility());

        orgs.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyMetalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("TYPE_KEY", -1));
        assertEquals(10003, detail.getIntExtra("TYPE_ID_KEY", -1));
    }
}
