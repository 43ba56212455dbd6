/*
 * Walks Home through one long scenario, because the state it checks builds up as it goes: the
 * shown dialogs, AppCache's flags, prefixes and login, and the pager's position. It checks the tab
 * titles, the switch by event, the first-run dialogs and the cache they fill, then the "+" popup
 * and the double Back. The helper collects every text under a view so the bar's titles can be
 * compared as a list.
 */
package cn.com.mimenix.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;
import app.address.MediaPickPopup;
import app.cache.AppCache;
import app.event.IntValueEvent;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.LoginBean;
import com.next.easynavigation.view.EasyNavigationBar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Home as Welcome opens it: the bar over the four tabs, the tab switch by event, first-run dialogs, image prefixes, location, the "+" popup, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    /**
     * Depth-first and parent before children, so the titles come out in layout order.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void homeShowsItsTabsSwitchesByEventAndLeavesOnSecondBack() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        EasyNavigationBar bar = home.findViewById(R.id.homeNavigationBar);
        List<String> titles = new ArrayList<>();
        texts(bar.getNavigationLayout(), titles);
        // Five titles for four tabs: the blank third entry is the "+" slot, which has no page of
        // its own.
        assertEquals(List.of("广场", "机构", " ", "活动", "我的"), titles);
        assertEquals(0, bar.getmViewPager().getCurrentItem());

        new IntValueEvent(4).post();
        // The event value is a bar slot, and the pager index drops by one past the "+" slot: value
        // 4 is the fifth slot, which is pager item 3.
        assertEquals(3, bar.getmViewPager().getCurrentItem());

        // first run: the privacy notice is shown once; the server offers a newer version; the image prefixes arrive
        assertFalse(AppCache.INSTANCE.isShowPrivacy());
        // Index 0 is the first dialog shown, the privacy notice; the update dialog comes later,
        // once the server replies.
        Dialog privacy = ShadowDialog.getShownDialogs().get(0);
        assertEquals("你可以查看完整版 隐私政策和用户协议", ((TextView) privacy.findViewById(R.id.tvLink)).getText().toString());
        // Two seconds let the version check and the image-prefix reply come back from the backend.
        WelcomeTest.run(Duration.ofSeconds(2));
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertEquals("当前版本：V1.1.0", ((TextView) update.findViewById(R.id.tvUpdateVersionName)).getText().toString());
        assertTrue(AppCache.INSTANCE.hasImagePrefix());
        // toFullUrl adds the cached prefix to a relative name: "a.png" becomes base +
        // "img/pub/a.png".
        assertEquals(StubServer.baseUrl() + "img/pub/a.png", AppCache.INSTANCE.toFullUrl("a.png"));
        // the location stand-in fails and nothing was cached before, so no location is cached
        assertNull(AppCache.INSTANCE.getLocationBean());

        // "+" opens the media popup for a logged-in user
        AppCache.INSTANCE.setLoginInfo(new LoginBean("t-home"));
        // Child 2 of the navigation layout is the "+" slot.
        bar.getNavigationLayout().getChildAt(2).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof MediaPickPopup && popup.isShowing());
        // The pager stays on item 3: the "+" slot opens the popup without switching tab.
        assertEquals(3, bar.getmViewPager().getCurrentItem());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only warns with a toast; the second comes straight after it and finishes
        // Home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
