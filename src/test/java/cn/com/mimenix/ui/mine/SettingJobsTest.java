/*
 * Exercises the rows of SettingActivity under Robolectric, each test logged in as member 01 on a
 * fresh stub server. It checks state kept in AppCache, the dialogs shown, the activities started
 * and the web page the agreement opens. open builds a new activity on each call, so a second call
 * reads whatever the first one stored. Confirmation dialogs are found with Flow.dialog and
 * accepted through btEnter. idle or until then waits for the result.
 */
package cn.com.mimenix.ui.mine;

import static app.login.Flow.click;
import static app.login.Flow.idle;
import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static app.login.Flow.next;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import android.widget.TextView;
import app.cache.AppCache;
import app.api.UserApi;
import app.login.Flow;
import app.love.web.WebFragment;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.bean.CityBean;
import cn.com.mimenix.bean.UserBean;
import cn.com.mimenix.ui.widget.NormalToolbar;
import cn.com.mimenix.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubserver.StubServer;

/** Settings: opened as the Mine drawer's itemSettingSide opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
        loginAs("13800000001", "password01");
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void turningPushOffAsksFirstAndIsKept() {
        // Push starts on, so the click takes the path that turns it off, which is the one that
        // asks first.
        AppCache.INSTANCE.setOpenMsgPush(true);
        SettingActivity setting = open();
        click(setting, R.id.itemPush);
        Dialog confirm = Flow.dialog(setting);
        assertEquals("是否关闭消息推送", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        confirm.findViewById(R.id.btEnter).performClick();
        idle();
        assertFalse(AppCache.INSTANCE.isOpenMsgPush());
        // Turning push back on is checked right after the click, with no dialog accepted, so that
        // direction does not ask.
        click(setting, R.id.itemPush);
        assertTrue(AppCache.INSTANCE.isOpenMsgPush());
    }

    @Test
    public void theNoticeSoundChoiceIsKeptForTheNextVisit() {
        // Clicked in one instance and checked in a second, fresh one, which shows the choice was
        // stored and not only drawn.
        click(open(), R.id.itemNoticeVoice);
        ImageView sound = open().findViewById(R.id.itemNoticeVoiceDesc);
        assertEquals(R.drawable.ic_setting_true, Shadows.shadowOf(sound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void checkForAnUpdateShowsTheNewerVersion() {
        SettingActivity setting = open();
        TextView desc = setting.findViewById(R.id.itemCheckVersionDesc);
        // The update dialog is opened only after the check has answered, so it has a version to
        // show.
        until("the version check answered", () -> desc.getText().toString().equals("发现新版本"));
        click(setting, R.id.itemCheckVersion);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("当前版本：V1.1.0", ((TextView) update.findViewById(R.id.tvUpdateVersionName)).getText().toString());
    }

    @Test
    public void editInfoAndAccountRowsOpenTheirScreens() {
        SettingActivity setting = open();
        click(setting, R.id.itemEditInfo);
        // getNextStartedActivity takes each start off the queue, so the second assert sees the
        // second row's start.
        assertEquals(EditInfoActivity.class.getName(), Shadows.shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.itemEditAccount);
        assertEquals(EditAccountActivity.class.getName(), Shadows.shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearTheCacheEmptiesTheImageCacheAndTheCityList() throws Exception {
        // Writes 2048 zero bytes in image_manager_disk_cache under the cache dir, which the screen
        // shows as 2048/1024 = "2.00KB". A city list of one entry is also cached, so the clear has
        // something to empty in both places.
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        Files.write(new File(images, "picture.0").toPath(), new byte[2048]);
        AppCache.INSTANCE.setCityList(new ArrayList<>(List.of(new CityBean())));
        SettingActivity setting = open();
        TextView size = setting.findViewById(R.id.itemClearCacheDesc);
        until("the cache size shown", () -> "2.00KB".equals(size.getText().toString()));
        click(setting, R.id.itemClearCache);
        Flow.dialog(setting).findViewById(R.id.btEnter).performClick();
        until("the cache cleared", () -> "0B".equals(size.getText().toString()));
        assertTrue(AppCache.INSTANCE.getCityList().isEmpty());
    }

    @Test
    public void logOutClearsTheCachedLoginAndUser() {
        // Loads the user through the API client from the stub server and caches it, so the logout
        // below clears a user that is not null.
        ApiClient.Companion.getService(UserApi.class).getUserDetail().compose(LoadingTransformers.INSTANCE.<UserBean>unwrapBean())
                .subscribe(AppCache.INSTANCE::setUserInfo, e -> { });
        until("the user cached", () -> AppCache.INSTANCE.getUserInfo() != null);
        SettingActivity setting = open();
        click(setting, R.id.btExitLogin);
        Flow.dialog(setting).findViewById(R.id.btEnter).performClick();
        idle();
        assertFalse(AppCache.INSTANCE.isLogin());
        assertNull(AppCache.INSTANCE.getLoginInfo());
        assertNull(AppCache.INSTANCE.getUserInfo());
        assertEquals("", AppCache.INSTANCE.getToken());
        // After logout the login, user and token are empty and the settings screen finishes.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void theAgreementOpensAsAWebPageWhoseScriptSetsTheShare() throws Exception {
        click(open(), R.id.tvAgreement);
        CommonFragmentActivity page = next(CommonFragmentActivity.class);
        NormalToolbar toolbar = page.findViewById(R.id.toolbar);
        assertEquals("EXAMPLEAPP用户协议", toolbar.getTitle().toString());
        // The web container's first child is the WebView, and its JavaScript interface registered
        // as "App" is the bridge.
        ShadowWebView web = Shadows.shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.web)).getChildAt(0));
        assertEquals("https://h5.app.example/agreement/user/", web.getLastLoadedUrl());
        WebFragment.JsBridge bridge = (WebFragment.JsBridge) web.getJavascriptInterface("App");
        // A share JSON passed through the bridge retitles the toolbar after idle. getToken returns
        // the cached token.
        bridge.setShareBtn("{\"title\": \"米米用户协议\", \"link\": \"https://h5.app.example/agreement/user/\"}");
        idle();
        assertEquals("米米用户协议", toolbar.getTitle().toString());
        assertEquals(AppCache.INSTANCE.getToken(), bridge.getToken(true, ""));
    }
}
