/*
 * Drives the Mine tab inside a real HomeActivity under Robolectric, against the stub server, for a
 * member, a visitor and an organisation account, and checks what the tab shows and which screen
 * each tap starts. Each test logs a member in through Flow.member, or skips that for the visitor
 * case, then calls mine(), which builds Home and returns the Mine fragment's view. until() polls
 * the view until the server's answers have been bound, and started() takes the next activity start
 * the application recorded. Store reads hold the store's monitor to confirm what a tap changed,
 * and @After takes Home down again.
 */
package app.love.web;

import static app.login.Flow.text;
import static app.login.Flow.clearStarted;
import static app.login.Flow.count;
import static app.login.Flow.laidOut;
import static app.login.Flow.member;
import static app.login.Flow.pause;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.event.IntValueEvent;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.home.HomeActivity;
import cn.com.mimenix.ui.home.login.LoginActivity;
import cn.com.mimenix.ui.mine.MyMetalActivity;
import cn.com.mimenix.ui.mine.beans.BeanListNewActivity;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import stubserver.Store;
import stubserver.StubServer;

/** The Mine tab as HomeActivity shows it (its 4th page): header and counts, the logged-out state, the daily sign-in, the entries it opens, an org account.
 *  User 10006 signs in here (no other test reads its beans); the server's state lasts the whole run. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void startBackend() {
        // The server is started before every test; by the class comment its state carries over
        // between tests, so each test relies on data no other test changes.
        StubServer.start();
    }

    /**
     * Set by mine() and left null in a test that never opens Home, which is why closeHome checks
     * it before tearing down.
     */
    private ActivityController<HomeActivity> homeController;

    /** The screens leave the bus as the app leaves them, so no tab of an earlier test hears this test's events. */
    @After
    public void closeHome() {
        // Pause, stop and destroy walk the activity back down its lifecycle in the order Android
        // uses.
        if (homeController != null) homeController.pause().stop().destroy();
    }

    /** Home opened as Welcome opens it, switched to the Mine tab. */
    private View mine() {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // fragments exist before the tab switch.
        homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        // Posts an IntValueEvent carrying 4, and the test counts on Home switching to the Mine tab
        // in response; pause() gives that switch time to run before the fragments are searched.
        new IntValueEvent(4).post();
        pause();
        // Returns the view of the first MineFragment; requireView() throws if that fragment has no
        // view yet, and finding no MineFragment at all ends in the AssertionError below.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.requireView();
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Takes the next recorded activity start, so each call uses up one start. The result is the
     * component's class name, plus "/" and the "fragment" extra when one is present, for example
     * ContainerActivity's name followed by "/cn.com.mimenix.ui.mine.pages.RechargeFragment".
     */
    private static String started() {
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", i);
        String fragment = i.getStringExtra("fragment");
        return i.getComponent().getClassName() + (fragment == null ? "" : "/" + fragment);
    }

    /**
     * Reads a user record while holding the store's monitor, as every store read in this class
     * does.
     */
    private static JsonObject user(String id) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userById(id);
        }
    }

    /** 10001 holds one unused coffee coupon and one unused money-off coupon (user_coupons.json) and has published post 103. */
    @Test
    public void headerShowsMyNameCountsBeansAndCouponsAndMyPosts() {
        member("13800000001", "password01");
        View mine = mine();
        // The header fills in only after the user's details come back from the server, so the name
        // is polled for before anything else is asserted.
        until("the user arrived", () -> "小林".equals(text(mine, R.id.tvName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutHasLogin).getVisibility());
        // The bean count is compared with the score stored on the server, not with a fixed number,
        // so the check holds whatever the stored score is.
        assertEquals(user("10001").get("score").getAsString(), text(mine, R.id.tvMineBean));
        assertEquals("0", text(mine, R.id.tvAttentionNum));
        assertEquals("0", text(mine, R.id.tvFansNum));
        assertEquals("免费券x1", text(mine, R.id.tvCoffeeTicket));
        assertEquals("优惠券x1", text(mine, R.id.tvCouponTicket));
        assertEquals("简介：喜欢猫", text(mine, R.id.tvBrief));
        View pages = mine.findViewById(R.id.vpDynamic);
        // The posts list sits in a page of vpDynamic that may not exist yet, so the wait first
        // checks that the RecyclerView is present and then that it has at least one row.
        until("my published posts arrived", () -> pages.findViewById(R.id.recyclerView) != null && count(pages.findViewById(R.id.recyclerView)) >= 1);
        assertEquals("猫咪疫苗怎么打", text(laidOut(pages.findViewById(R.id.recyclerView)).getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void loggedOutShowsTheLoginButton() {
        View mine = mine();
        // No member is logged in here, so the header is polled for the "登录/注册" label instead of a
        // name.
        until("the logged-out header", () -> "登录/注册".equals(text(mine, R.id.tvName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutNotLogin).getVisibility());
        // Balance and coupon figures show "--" placeholders while nobody is logged in.
        assertEquals("--", text(mine, R.id.tvBalance));
        assertEquals("免费券--", text(mine, R.id.tvCoffeeTicket));
        mine.findViewById(R.id.tvLogin).performClick();
        // The login button starts LoginActivity without a "fragment" extra, so started() returns
        // the bare class name.
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void signInOnceADay() {
        member("13800000006", "password06");
        View mine = mine();
        // The button reads "签到" only once the sign-in state has loaded, so the first tap waits for
        // that.
        until("the sign-in state arrived", () -> "签到".equals(text(mine, R.id.tvSignIn)));
        mine.findViewById(R.id.tvSignIn).performClick();
        // The server is checked first: the user's lastCheckin must equal Store.today(), with "" as
        // the default when the field is absent.
        until("signed in on the server", () -> Store.today().equals(Store.str(user("10006"), "lastCheckin", "")));
        until("the label says signed", () -> "已签".equals(text(mine, R.id.tvSignIn)));
        // After one sign-in, the stored score is 11 and 10006 has exactly one SIGN record; the
        // second tap below must leave both unchanged.
        assertEquals("11", user("10006").get("score").getAsString());
        assertEquals(1, signRecords());

        // a second tap the same day is refused on the screen: nothing more reaches the server
        mine.findViewById(R.id.tvSignIn).performClick();
        // pause() gives any request from the second tap time to reach the server before the
        // unchanged score and record count are asserted.
        pause();
        assertEquals("11", user("10006").get("score").getAsString());
        assertEquals(1, signRecords());
    }

    private static long signRecords() {
        Store s = StubServer.store();
        synchronized (s) {
            // Counts bean_records rows whose memId is "10006" and whose way is "SIGN"; both fields
            // default to "", so a record missing either one is not counted.
            return s.table("bean_records").stream().filter(r -> "10006".equals(Store.str(r, "memId", "")) && "SIGN".equals(Store.str(r, "way", ""))).count();
        }
    }

    @Test
    public void entriesOpenTheirScreens() {
        member("13800000006", "password06");
        View mine = mine();
        until("the user arrived", () -> "大橙".equals(text(mine, R.id.tvName)));
        // Empties the queue of recorded starts, so each started() below matches only the click
        // just before it.
        clearStarted();
        mine.findViewById(R.id.itemBalance).performClick();
        // These entries open ContainerActivity with a "fragment" extra naming the page to host, so
        // each expected string pairs the activity with a fragment class name.
        assertEquals(ContainerActivity.class.getName() + "/cn.com.mimenix.ui.mine.pages.RechargeFragment", started());
        mine.findViewById(R.id.itemTransferSide).performClick();
        assertEquals(ContainerActivity.class.getName() + "/app.ui.love.LoveFragment", started());
        mine.findViewById(R.id.itemFeedbackSide).performClick();
        assertEquals(ContainerActivity.class.getName() + "/cn.com.mimenix.ui.mine.pages.FeedbackFragment", started());
        mine.findViewById(R.id.itemHelpSide).performClick();
        assertEquals(ContainerActivity.class.getName() + "/cn.com.mimenix.ui.mine.pages.HelpCenterFragment", started());
        mine.findViewById(R.id.tvMineBeanDetail).performClick();
        assertEquals(BeanListNewActivity.class.getName(), started());
        mine.findViewById(R.id.tvMyMetal).performClick();
        assertEquals(MyMetalActivity.class.getName(), started());
    }

    @Test
    public void orgAccountOpensItsOrgPage() {
        member("13800000003", "password03");
        View mine = mine();
        until("the org user arrived", () -> "爱宠救助站".equals(text(mine, R.id.tvName)));
        // The organisation's own entries show up after the user arrives, so their visibility is
        // polled for separately.
        until("the org entries show", () -> mine.findViewById(R.id.tvOrgHome).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.tvDonate).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutOrgCost).getVisibility());
        clearStarted();
        mine.findViewById(R.id.ivHead).performClick();
        // The intent is read here instead of through started() because its ORG_ID extra must be
        // checked; there is no null check, so a missing start throws.
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZoomOrgDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("10003", i.getStringExtra("ORG_ID"));
        mine.findViewById(R.id.itemCostShow).performClick();
        // CommonFragmentActivity carries its hosted fragment in the same "fragment" extra, so
        // started() reports it after a slash.
        assertEquals(CommonFragmentActivity.class.getName() + "/app.ui.org.ZoomOrgRecordFragment", started());
    }
}
