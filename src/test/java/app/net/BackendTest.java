/*
 * Calls the app's Retrofit services directly, with no screens, against the stub server to check
 * password login and how AppCache holds and refreshes the token. await() turns a Flowable into its
 * first item or its error by pumping the main looper, and login() builds on it. Tests store the
 * login in AppCache so that later calls and the refresh read it. The two refresh tests backdate
 * the last refresh time, start a bare Activity, then poll until the token changes or the login is
 * cleared.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;
import androidx.collection.ArrayMap;
import app.api.LoginApi;
import app.api.UserApi;
import app.cache.AppCache;
import app.util.LoadingTransformers;
import cn.com.mimenix.bean.LoginBean;
import cn.com.mimenix.bean.UserBean;
import io.reactivex.Flowable;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.StubServer;

/** The app's Retrofit clients against the stand-in backend: login, the token on later calls, refusals, the daily refresh. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    /** Subscribes as the app does (results come on the main thread) and runs the main looper until the stream ends. */
    static <T> Object await(Flowable<T> flow) {
        // The item and the error are both written into one reference, so the caller gets either
        // the result or the Throwable and must cast.
        AtomicReference<Object> out = new AtomicReference<>();
        flow.subscribe(out::set, out::set);
        // At most 500 rounds of idling the main looper with a 10 ms sleep, about five seconds plus
        // the work done; if nothing arrives, null is returned rather than a failure.
        for (int i = 0; i < 500 && out.get() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return out.get();
    }

    /**
     * Sends mobile and password as the request body; the result is a LoginBean, or the Throwable
     * if the server refuses the login.
     */
    static Object login(String mobile, String password) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", mobile);
        body.put("password", password);
        return await(ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean()));
    }

    @Test
    public void passwordLoginTokenIsAcceptedOnTheNextCall() {
        LoginBean login = (LoginBean) login("13800000001", "password01");
        assertNotNull(login.getToken());
        // Storing the login in AppCache is what the following call depends on to carry the token.
        AppCache.INSTANCE.setLoginInfo(login);

        Object user = await(ApiClient.Companion.getService(UserApi.class).getUserDetail()
                .compose(LoadingTransformers.INSTANCE.<UserBean>unwrapBean()));
        // The details returned must belong to the phone number that logged in.
        assertEquals("13800000001", ((UserBean) user).getPhone());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        // A wrong password comes back as an error, not as a LoginBean, and ErrorMessageBuilder
        // must produce the server's own message text.
        Object error = login("13800000001", "wrong");
        assertEquals("账号或密码错误", ApiException.ErrorMessageBuilder.build((Throwable) error));
    }

    @Test
    public void startingAnActivityRefreshesAStaleToken() {
        LoginBean login = (LoginBean) login("13800000002", "password02");
        AppCache.INSTANCE.setLoginInfo(login);
        // Backdates the last refresh by 2 × 24 × 3600 × 1000 = 172,800,000 ms, two days, so the
        // token counts as stale.
        AppCache.INSTANCE.setRefreshTokenTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);

        // Starting any activity is what this test relies on to trigger the refresh. The loop then
        // pumps the looper until AppCache's token differs from the login's, giving up after 500
        // rounds.
        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 500 && login.getToken().equals(AppCache.INSTANCE.getToken()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // The token is read through getLoginInfo(), so the stored login itself must carry the new
        // token.
        assertNotEquals(login.getToken(), AppCache.INSTANCE.getLoginInfo().getToken());
    }

    @Test
    public void aRefusedTokenRefreshLogsOut() {
        LoginBean login = (LoginBean) login("13800000002", "password02");
        // A token the server will not accept makes the refresh fail, and the test expects that
        // failure to log the member out.
        login.setToken("revoked");
        AppCache.INSTANCE.setLoginInfo(login);
        AppCache.INSTANCE.setRefreshTokenTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);

        Robolectric.buildActivity(Activity.class).setup();
        for (int i = 0; i < 500 && AppCache.INSTANCE.isLogin(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Both isLogin() and the stored login must be cleared.
        assertFalse(AppCache.INSTANCE.isLogin());
        assertNull(AppCache.INSTANCE.getLoginInfo());
    }
}
