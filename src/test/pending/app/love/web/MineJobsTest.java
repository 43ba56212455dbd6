package app.love.web;

import static app.login.Flow.clearStarted;
import static app.login.Flow.loginAs;
import static app.login.Flow.pause;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.event.IntValueEvent;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.home.HomeActivity;
import cn.com.mimenix.ui.home.login.LoginActivity;
import cn.com.mimenix.ui.mine.MyMetalActivity;
import cn.com.mimenix.ui.mine.beans.BeanListNewActivity;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** The Mine tab as HomeActivity shows it (its 4th page): header and counts, the logged-out state, the daily sign-in, the entries it opens, an org account. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
    }

    /** Home opened as Welcome opens it, switched to the Mine tab. */
    private static View mine() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        new IntValueEvent(4).post();
        pause();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.requireView();
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started() {
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was started", i);
        String fragment = i.getStringExtra("fragment");
        return i.getComponent().getClassName() + (fragment == null ? "" : "/" + fragment);
    }

    private static JsonObject user(String id) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userById(id);
        }
    }

    @Test
    public void headerShowsMyNameCountsBeansAndCoupons() {
        loginAs("13800000001", "password01");
        View mine = mine();
        until("the user arrived", () -> "小林".equals(text(mine, R.id.tvName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutHasLogin).getVisibility());
        assertEquals("120", text(mine, R.id.tvMineBean));
        assertEquals("1", text(mine, R.id.tvAttentionNum));
        assertEquals("1", text(mine, R.id.tvFansNum));
        assertEquals("免费券x2", text(mine, R.id.tvCoffeeTicket));
        assertEquals("优惠券x1", text(mine, R.id.tvCouponTicket));
        assertEquals("简介：喜欢猫", text(mine, R.id.tvBrief));
    }

    @Test
    public void loggedOutShowsTheLoginButton() {
        View mine = mine();
        until("the logged-out header", () -> "登录/注册".equals(text(mine, R.id.tvName)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutNotLogin).getVisibility());
        assertEquals("--", text(mine, R.id.tvBalance));
        assertEquals("免费券--", text(mine, R.id.tvCoffeeTicket));
        mine.findViewById(R.id.tvLogin).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void signInOnceADay() {
        loginAs("13800000002", "password02");
        View mine = mine();
        until("the sign-in state arrived", () -> "签到".equals(text(mine, R.id.tvSignIn)));
        mine.findViewById(R.id.tvSignIn).performClick();
        until("signed in on the server", () -> Store.today().equals(Store.str(user("10002"), "lastCheckin", "")));
        until("the label says signed", () -> "已签".equals(text(mine, R.id.tvSignIn)));
        assertEquals("41", user("10002").get("score").getAsString());
        Store s = StubServer.store();
        synchronized (s) {
            assertTrue(s.table("bean_records").stream().anyMatch(r -> "10002".equals(Store.str(r, "memId", "")) && "SIGN".equals(Store.str(r, "way", ""))));
        }

        mine.findViewById(R.id.tvSignIn).performClick();
        pause();
        assertEquals("今日您已签到了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("41", user("10002").get("score").getAsString());
    }

    @Test
    public void entriesOpenTheirScreens() {
        loginAs("13800000001", "password01");
        View mine = mine();
        until("the user arrived", () -> "小林".equals(text(mine, R.id.tvName)));
        clearStarted();
        mine.findViewById(R.id.itemBalance).performClick();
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
        loginAs("13800000003", "password03");
        View mine = mine();
        until("the org user arrived", () -> "爱宠救助站".equals(text(mine, R.id.tvName)));
        until("the org entries show", () -> mine.findViewById(R.id.tvOrgHome).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.tvDonate).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layoutOrgCost).getVisibility());
        clearStarted();
        mine.findViewById(R.id.ivHead).performClick();
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZoomOrgDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("10003", i.getStringExtra("ORG_ID"));
    }
}
