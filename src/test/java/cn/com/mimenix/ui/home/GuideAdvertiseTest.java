/*
 * Runs the splash-ad screen in Robolectric against the local stub backend, starting from the
 * intent Welcome itself fires. The helper makes exactly one guide ad active, runs Welcome until it
 * starts the ad screen, and returns that intent. Each test builds GuideAdvertiseActivity from it,
 * so the bean Welcome packed arrives unchanged. A tap or Skip starts Home, and the tap tests then
 * build Home from that intent to see what Home does with the ad event: the server counts the
 * click, and Home opens a page or switches tab.
 */
package cn.com.mimenix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import cn.com.mimenix.R;
import app.love.web.WebFragment;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.bean.AdvertiseEventBean;
import com.google.gson.JsonObject;
import java.time.Duration;
import com.next.easynavigation.view.EasyNavigationBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.StubServer;

/** The splash ad as Welcome opens it: its countdown, Skip to Home, and a tap on the ad counted by the server and routed from Home
 *  (a page, or a tab of Home). */
@RunWith(RobolectricTestRunner.class)
public class GuideAdvertiseTest {
    /**
     * Both Welcome and Home make requests to the backend, so it is started before every test.
     */
    @Before
    public void startBackend() {
        StubServer.start();
    }

    /**
     * The id chooses which guide_ads row is active; three seconds of app clock is enough for
     * Welcome's delay and the server's reply. The intent is taken from Welcome's queue of started
     * activities.
     */
    static Intent adFromWelcome(int id) throws Exception {
        // Ad 1 is the landing-page ad and ad 2 the APPView ad, as the tests below assert.
        WelcomeTest.setGuideAdsActive(id);
        WelcomeActivity welcome = WelcomeTest.launch();
        WelcomeTest.run(Duration.ofSeconds(3));
        return Shadows.shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void skipLeadsHome() throws Exception {
        GuideAdvertiseActivity guide = Robolectric.buildActivity(GuideAdvertiseActivity.class, adFromWelcome(1)).setup().get();
        // After 1.5 seconds the label is expected to show four seconds left, so the countdown is
        // checked partway through.
        WelcomeTest.run(Duration.ofMillis(1500));
        TextView skip = guide.findViewById(R.id.tvSkip);
        assertEquals("4s 跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Skip also finishes the ad screen, so Back from Home cannot return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tappingTheAdCountsTheClickAndOpensItsPageFromHome() throws Exception {
        GuideAdvertiseActivity guide = Robolectric.buildActivity(GuideAdvertiseActivity.class, adFromWelcome(1)).setup().get();
        // A tap on the ad image goes to Home, not straight to the ad's page; the event rides along
        // as AD_EVENT_BEAN.
        guide.findViewById(R.id.ivGuide).performClick();
        Intent home = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        AdvertiseEventBean event = (AdvertiseEventBean) home.getSerializableExtra("AD_EVENT_BEAN");
        assertEquals("LandingPage", event.getType());

        // Home acts on the event only once it is built from that intent, so the click count and
        // the page start are checked after this line.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // The browse row matches the event's browseId; the same JsonObject is read again on every
        // loop pass while the backend updates it.
        JsonObject browse = StubServer.store().find("ad_browses", "browseId", event.getBrowseId());
        // Polls in 20 ms steps, at most 300 of them (6 seconds of app clock), and stops as soon as
        // a click is recorded.
        for (int i = 0; i < 300 && browse.get("clicks").getAsInt() == 0; i++) WelcomeTest.run(Duration.ofMillis(20));
        assertEquals(1, browse.get("clicks").getAsInt());
        // Home also asks for its permissions (the system's request screen); the ad's page is the other screen started.
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        while (page != null && page.getComponent() == null) page = Shadows.shadowOf(activity).getNextStartedActivity();
        // The page opens in the generic fragment container: WebFragment is named in the "fragment"
        // extra, and the URL is absolute, built on the stub server's base.
        assertEquals(CommonFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebFragment.class.getName(), page.getStringExtra("fragment"));
        assertEquals(StubServer.baseUrl() + "h5/ad/adopt-day", page.getStringExtra("URL"));
    }

    @Test
    public void tappingTheOrgsAdIsRoutedFromHome() throws Exception {
        GuideAdvertiseActivity guide = Robolectric.buildActivity(GuideAdvertiseActivity.class, adFromWelcome(2)).setup().get();
        guide.findViewById(R.id.ivGuide).performClick();
        Intent home = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals("APPView", ((AdvertiseEventBean) home.getSerializableExtra("AD_EVENT_BEAN")).getType());
        // Home routes the ad as it opens (ArticleRouter reads the event's apkParam) and shows its Orgs tab
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Pager item 1 is the second tab, as the tab titles in HomeActivityTest show.
        assertEquals(1, ((EasyNavigationBar) opened.findViewById(R.id.homeNavigationBar)).getmViewPager().getCurrentItem());
    }
}
