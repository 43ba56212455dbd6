/*
 * Tests the launcher screen and holds the shared helpers that the other home tests use. launch
 * builds Welcome from the package's launch intent, and run advances the main looper while
 * sleeping, so the backend's replies can land. setGuideAdsActive chooses which splash ad the
 * server offers. The tests read Welcome's queue of started activities in order: Login and Register
 * from the buttons, then the ad or Home once the delay has run. They also check that Home is held
 * back while Welcome is stopped.
 */
package cn.com.mimenix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.GuideAdvertiseBean;
import cn.com.mimenix.ui.home.login.LoginActivity;
import cn.com.mimenix.ui.home.login.RegisterActivity;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubserver.StubServer;

/** The launcher: its title and text, login and register, then after its delay the splash ad the server has, else Home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    /** Lets the app's clock run for this long, in real time enough for the backend's replies to arrive. */
    static void run(Duration time) throws InterruptedException {
        // Steps of 20 ms, each followed by 10 ms of real sleep. Three seconds is 150 steps, about
        // 1.5 s of real waiting; a length that is not a multiple of 20 ms is rounded up by one
        // step.
        for (long ms = 0; ms < time.toMillis(); ms += 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the launcher would send; setup takes Welcome through create, start and
        // resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    static void setGuideAdsActive(int id) {
        // Locked on the store because the backend's threads read the same rows. An id that matches
        // no row, such as 0 in the tests, leaves every ad inactive.
        synchronized (StubServer.store()) {
            for (JsonObject ad : StubServer.store().table("guide_ads")) ad.addProperty("active", ad.get("id").getAsInt() == id);
        }
    }

    @Test
    public void welcomeOffersLoginAndRegisterThenShowsTheServersSplashAd() throws Exception {
        setGuideAdsActive(1);
        WelcomeActivity welcome = launch();
        ShadowActivity shadow = Shadows.shadowOf(welcome);
        assertEquals("欢迎来到PAWLAND", ((TextView) welcome.findViewById(R.id.tvWelcomeTitle)).getText().toString());
        assertEquals("凝聚每一份爱，点燃每一颗心", ((TextView) welcome.findViewById(R.id.tvWelcomeContent)).getText().toString());

        welcome.findViewById(R.id.btLogin).performClick();
        // Each getNextStartedActivity call takes the oldest queued intent, so Login and then
        // Register must come out before the delayed start.
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.btRegister).performClick();
        assertEquals(RegisterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        run(Duration.ofSeconds(3));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(GuideAdvertiseActivity.class.getName(), next.getComponent().getClassName());
        GuideAdvertiseBean.AdsBean ad = (GuideAdvertiseBean.AdsBean) next.getSerializableExtra("AD_BEAN");
        // The ad bean already carries an absolute image URL built on the server's base.
        assertEquals(StubServer.baseUrl() + "img/ad/guide-1.png", ad.getUrl());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withoutAnAdWelcomeLeadsHome() throws Exception {
        setGuideAdsActive(0);
        try {
            WelcomeActivity welcome = launch();
            run(Duration.ofSeconds(3));
            assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
            assertTrue(welcome.isFinishing());
        } finally {
            // Restores ad 1 as the only active ad for later tests that share the store.
            setGuideAdsActive(1);
        }
    }

    @Test
    public void homeWaitsWhileTheLoginScreenIsOpen() throws Exception {
        setGuideAdsActive(0);
        try {
            ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
            ShadowActivity shadow = Shadows.shadowOf(welcome.get());
            welcome.get().findViewById(R.id.btLogin).performClick();
            // Pausing and stopping stands for the login screen covering Welcome.
            welcome.pause().stop();
            run(Duration.ofSeconds(3));
            assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            // No further start is queued after three seconds, so Home waited while Welcome was
            // stopped.
            assertNull(shadow.getNextStartedActivity());
            welcome.restart().resume();
            // Only after Welcome is resumed does the delay run out and start Home.
            run(Duration.ofSeconds(3));
            assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        } finally {
            setGuideAdsActive(1);
        }
    }
}
