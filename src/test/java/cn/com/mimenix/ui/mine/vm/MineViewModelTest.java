/*
 * Drives MineViewModel against StubServer: a real password login fills AppCache, then the model's
 * loadUserInfo and requestWithLoading results are checked through its LiveData fields and the
 * server's stored user row. The static helpers until, login and value are also used by
 * PersonInfoViewModelTest. Each helper polls by idling Robolectric's main looper, so work queued
 * on the main thread runs between checks. Every test starts StubServer first, because the login
 * and the model both reach it through ApiClient.
 */
package cn.com.mimenix.ui.mine.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import app.api.LoginApi;
import app.base.FragmentHost;
import app.cache.AppCache;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.bean.LoginBean;
import io.reactivex.disposables.Disposable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import stubserver.StubServer;

/**
 * The Mine tab's model against the stand-in backend: the header data it zips from eight requests,
 * and the daily sign-in (once a day). The fragment itself waits on DialogManager and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MineViewModelTest {
    @Before
    public void startBackend() {
        // Runs before each test, so the login and every model request have a backend to reach.
        StubServer.start();
    }

    /**
     * Polls up to 500 rounds, each idling the main looper and then sleeping 10 ms, so it waits
     * roughly five seconds plus idle time at most. It returns silently if the condition never
     * holds, which leaves the following assertion to fail. signInOnceADay passes a supplier that
     * is always false to get a fixed wait.
     */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // An interrupt turns into a test failure rather than being swallowed.
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /**
     * Logs in through the real LoginApi call and stores the unwrapped LoginBean in AppCache, so
     * the model's later requests run as that member.
     */
    public static void login(String mobile, String password) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", mobile);
        body.put("password", password);
        AtomicReference<Object> out = new AtomicReference<>();
        // Success and error both land in out, so the wait ends on either. An error object then
        // fails the LoginBean cast below instead of leaving the test hanging.
        ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean()).subscribe(out::set, out::set);
        until(() -> out.get() != null);
        AppCache.INSTANCE.setLoginInfo((LoginBean) out.get());
    }

    /**
     * Waits until the LiveData holds a value and returns it. If none arrives within until's limit,
     * it returns null and the caller's dereference fails.
     */
    public static <T> T value(LiveData<T> data) {
        until(() -> data.getValue() != null);
        return data.getValue();
    }

    @Test
    public void loggedInHeaderShowsCountsBalanceAndPosts() {
        login("13800000001", "password01");
        MineViewModel model = new MineViewModel();
        model.loadUserInfo();

        assertEquals(3550.0, value(model.getScoreBalance()).getAmount(), 0.001);
        // value() has already waited on this LiveData, so its other fields are read directly.
        assertEquals(120, model.getScoreBalance().getValue().getBeans());
        assertEquals(1, value(model.getDynamicCount()).getIssueAmount());
        assertEquals(1, model.getDynamicCount().getValue().getRefuseAmount());
        assertFalse(value(model.getSignInfo()).getTodayCheckin());
        // Waits for a score of "120", the same figure as the bean count above, rather than for any
        // user info at all.
        until(() -> "120".equals(model.getUserInfo().getValue() == null ? null : model.getUserInfo().getValue().getScore()));
        assertEquals("小林", model.getUserInfo().getValue().getNickname());
    }

    @Test
    public void signInOnceADay() {
        login("13800000002", "password02");
        // A real, set-up Activity gives the FragmentHost a Context for requestWithLoading.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MineViewModel model = new MineViewModel();
        // Toasts and disposables are dropped; only the context matters to these calls.
        model.setViewHost(new FragmentHost() {
            @Override public void showToast(String msg) {}
            @Override public Context getCxt() { return activity; }
            @Override public void addDispose(Disposable disposable) {}
        });

        model.requestWithLoading();
        assertNotNull(value(model.getActionResult()));
        // The server's own row for user 10002 shows the score after the first sign-in.
        assertEquals("41", StubServer.store().userById("10002").get("score").getAsString());

        MineViewModel again = new MineViewModel();
        // The second model reuses the first one's host, so only the view model is new and the
        // server state carries over.
        again.setViewHost(model.getView());
        again.requestWithLoading();
        // A supplier that never turns true makes until run all 500 rounds, a fixed wait of about
        // five seconds.
        until(() -> false); // the refusal comes back and nothing is set
        assertNull(again.getActionResult().getValue());
        // The score still at 41 shows that the second sign-in was not credited.
        assertEquals("41", StubServer.store().userById("10002").get("score").getAsString());

        again.loadUserInfo();
        // A fresh loadUserInfo reads today's sign-in back from the server, with ordinal 1.
        assertTrue(value(again.getSignInfo()).getTodayCheckin());
        assertEquals(1, again.getSignInfo().getValue().getOrdinal());
    }
}
