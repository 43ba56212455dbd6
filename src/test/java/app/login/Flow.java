package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.api.LoginApi;
import app.api.UserApi;
import app.cache.AppCache;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.LoginBean;
import cn.com.mimenix.bean.UserBean;
import cn.com.mimenix.ui.home.HomeViewModel;
import cn.com.mimenix.ui.widget.VerificationCodeView;
import com.google.gson.JsonObject;
import io.reactivex.Flowable;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubserver.StubServer;
import stubserver.Store;

/** Drives the screens as a user does; replies land on the main looper, which is run as BackendTest.await does. */
public final class Flow {
    private Flow() {
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own threads), up to 20 s. */
    public static void until(String what, BooleanSupplier cond) {
        for (int i = 0; i < 2000 && !cond.getAsBoolean(); i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, cond.getAsBoolean());
    }

    /** The next screen the app started, built with the intent the app made. */
    public static <T extends Activity> T next(Class<T> type) {
        until("a screen was started", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void clearStarted() {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        pause();
    }

    /** A user's pause between taps (single-click guards unlock after 350 ms). */
    public static void pause() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Types the code into the six boxes. */
    public static void enterCode(Activity a, int id, String code) {
        VerificationCodeView view = a.findViewById(id);
        for (int i = 0; i < code.length(); i++) ((EditText) view.getChildAt(i)).setText(code.substring(i, i + 1));
        idle();
    }

    /** The SMS code the server sent to phone after the given one (null: any). */
    public static String smsCode(String phone, String before) {
        until("an SMS code was sent to " + phone, () -> {
            String c = StubServer.lastSmsCode(phone);
            return c != null && !c.equals(before);
        });
        return StubServer.lastSmsCode(phone);
    }

    /** The dialog shown by DialogManager (tag "dialogTag"), or null. */
    public static Dialog dialog(FragmentActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogTag");
        return f == null ? null : f.getDialog();
    }

    /** Logs in through the API as the app does before a logged-in screen opens. */
    public static void loginAs(String mobile, String password) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", mobile);
        body.put("password", password);
        Flowable<LoginBean> f = ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean());
        AtomicReference<Object> out = new AtomicReference<>();
        f.subscribe(out::set, out::set);
        until("logged in", () -> out.get() != null);
        AppCache.INSTANCE.setLoginInfo((LoginBean) out.get());
    }

    /** Logs in and keeps the member's details, as the home screen does after login (the Mine tab reads them). */
    public static void member(String mobile, String password) {
        loginAs(mobile, password);
        AtomicReference<Object> out = new AtomicReference<>();
        ApiClient.Companion.getService(UserApi.class).getUserDetail()
                .compose(LoadingTransformers.INSTANCE.<UserBean>unwrapBean()).subscribe(out::set, out::set);
        until("the member's details", () -> out.get() != null);
        AppCache.INSTANCE.setUserInfo((UserBean) out.get());
    }

    /** Logs in and loads the image prefixes, as the home screen does at start (product pictures are built from them). */
    public static void loginWithImages(String mobile, String password) {
        loginAs(mobile, password);
        new HomeViewModel().loadImagePrefix();
        until("image prefixes saved", () -> {
            try {
                return AppCache.INSTANCE.getProductUrl("1") != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        clearStarted();
    }

    /** Binds the phone on BindPhoneActivity as a user does: asks for the code, confirms, types the SMS code and sends it. */
    public static void bindPhone(FragmentActivity bind, String phone) {
        type(bind, R.id.etBindPhone, phone);
        click(bind, R.id.btCheckCode);
        dialog(bind).findViewById(R.id.btEnter).performClick();
        pause();
        type(bind, R.id.etCheckCode, smsCode(phone, null));
        click(bind, R.id.btEnter);
    }

    public static JsonObject user(String phone) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userByPhone(phone);
        }
    }

    public static boolean passwordIs(String phone, String password) {
        Store s = StubServer.store();
        synchronized (s) {
            return s.checkPassword(s.userByPhone(phone), password);
        }
    }

    public static void setPassword(String phone, String password) {
        Store s = StubServer.store();
        synchronized (s) {
            s.setPassword(s.userByPhone(phone), password);
        }
    }

    /** Measures and lays out a list 1080 x 4000, so that its rows are bound and can be read. */
    public static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
