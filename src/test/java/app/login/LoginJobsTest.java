/*
 * Walks login by SMS code, login by password, registration with an invite code, picking follow
 * tags and password reset through the real screens, and checks that bad input is refused. Before
 * each test the server is started, AppCache is logged out and any intents left over from earlier
 * tests are drained, so Flow.next sees only screens this test starts. Screens the app launches are
 * built with next from the recorded intent. verify waits for the SMS code the server recorded,
 * fills the six-box view and commits. Results are checked in AppCache, in the Store's user rows
 * and in toasts.
 */
package app.login;

import static app.login.Flow.click;
import static app.login.Flow.enterCode;
import static app.login.Flow.idle;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.AppCache;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.home.login.LoginActivity;
import cn.com.mimenix.ui.home.login.RegisterActivity;
import cn.com.mimenix.ui.home.login.RegisterCompleteActivity;
import cn.com.mimenix.ui.home.login.ResetPasswordActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Login, register and forgotten password, from the screen that starts each. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Before
    public void startBackend() {
        StubServer.start();
        // Each test begins logged out, so isLogin turns true only through the flow under test.
        AppCache.INSTANCE.logout();
        // Started-activity intents left by an earlier test would otherwise be taken by next as
        // this test's screen.
        Flow.clearStarted();
    }

    private static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the screen finish its start-up work before the test types into it.
        idle();
        return login;
    }

    /** Types the SMS code the server sent into the verification screen and submits it. */
    private static void verify(ContainerActivity screen, String phone, String before) {
        // Waits for a code different from before; with before null, any code the server sent
        // counts.
        String code = Flow.smsCode(phone, before);
        // A picture-code dialog appears only once the phone is past its daily SMS count, which
        // this helper's callers are not.
        assertNull("no picture code unless the server asks", Flow.dialog(screen));
        enterCode(screen, R.id.verificationCodeView, code);
        click(screen, R.id.btCommit);
    }

    @Test
    public void logInWithAnSmsCode() {
        String phone = "13800000004";
        // The last code sent to this phone before the test, so an older code is not taken for the
        // new one.
        String before = StubServer.lastSmsCode(phone);
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, phone);
        click(login, R.id.btCommit);

        // The SMS verification screen is a ContainerActivity started by LoginActivity.
        ContainerActivity screen = next(ContainerActivity.class);
        verify(screen, phone, before);

        // Login counts as done only when AppCache is logged in and the verification screen has
        // closed.
        until("logged in", () -> AppCache.INSTANCE.isLogin() && screen.isFinishing());
        assertEquals(phone, AppCache.INSTANCE.getUserInfo().getPhone());
        // The login screen closes too, not just the verification screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInWithAPassword() {
        LoginActivity login = openLogin();
        // tvLoginPwd switches to the password-login screen.
        click(login, R.id.tvLoginPwd);

        ContainerActivity screen = next(ContainerActivity.class);
        type(screen, R.id.etAccount, "13800000002");
        type(screen, R.id.etPwd, "password02");
        click(screen, R.id.btCommit);

        until("logged in", () -> AppCache.INSTANCE.isLogin() && screen.isFinishing());
        assertEquals("13800000002", AppCache.INSTANCE.getMobile());
        assertEquals("阿杰", AppCache.INSTANCE.getUserInfo().getNickname());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerWithPhoneSmsCodeAndInviteCode() {
        String phone = "13912340003";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        // Ticks the agreement; without it no code is sent, as
        // registeringWithoutTheAgreementSendsNoCode shows.
        click(register, R.id.tvAgreementTag);
        type(register, R.id.etAccount, phone);
        type(register, R.id.etInviteCode, "100002");
        click(register, R.id.btCommit);

        ContainerActivity screen = next(ContainerActivity.class);
        // A phone new to the server has no earlier code, so before is null.
        verify(screen, phone, null);

        next(RegisterCompleteActivity.class);
        JsonObject user = Flow.user(phone);
        assertNotNull(user);
        // The test expects invite code 100002 to be saved on the new user's row as invitedBy
        // 10002.
        assertEquals("10002", user.get("invitedBy").getAsString());
        assertEquals(phone, AppCache.INSTANCE.getMobile());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aNewPhoneLoggingInBySmsGivesAnInviteCode() {
        // A phone the server does not know; an SMS login with it leads to an invite-code screen
        // before the register-complete screen.
        String phone = "13912340013";
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, phone);
        click(login, R.id.btCommit);
        verify(next(ContainerActivity.class), phone, null);

        ContainerActivity invite = next(ContainerActivity.class);
        type(invite, R.id.etCode, "100003");
        click(invite, R.id.btCommit);

        next(RegisterCompleteActivity.class);
        // Invite code 100003 ends up as invitedBy 10003 on the new user.
        assertEquals("10003", Flow.user(phone).get("invitedBy").getAsString());
        assertEquals(phone, AppCache.INSTANCE.getMobile());
    }

    @Test
    public void pickTheAnimalTagsToFollowAfterRegistering() {
        // Only logs in; the tag screen needs the token but not the member's details.
        Flow.loginAs("13800000002", "password02");
        RegisterCompleteActivity complete = Robolectric.buildActivity(RegisterCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterCompleteActivity.class)).setup().get();
        RecyclerView tags = complete.findViewById(R.id.rvFollowTag);
        // The server offers exactly five tags.
        until("tags shown", () -> tags.getAdapter().getItemCount() == 5);
        // Measures and lays out the list, so getChildAt returns bound rows for tapping.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, complete.findViewById(R.id.tvSkip).getVisibility());

        tags.getChildAt(0).findViewById(R.id.tvTag).performClick();
        tags.getChildAt(4).findViewById(R.id.tvTag).performClick();
        // Picking any tag hides the skip button.
        assertEquals(View.GONE, complete.findViewById(R.id.tvSkip).getVisibility());
        click(complete, R.id.btCommit);

        until("tags saved", () -> Flow.user("13800000002").has("animalTypes"));
        // The first and fifth tags are saved as the JSON array of ids "1" and "5".
        assertEquals("[\"1\",\"5\"]", Flow.user("13800000002").get("animalTypes").toString());
        until("closed", complete::isFinishing);
    }

    @Test
    public void skipPickingTags() {
        Flow.loginAs("13800000001", "password01");
        RegisterCompleteActivity complete = Robolectric.buildActivity(RegisterCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterCompleteActivity.class)).setup().get();
        click(complete, R.id.tvSkip);
        assertTrue(complete.isFinishing());
        // Skipping closes at once and leaves the user's row without animalTypes.
        assertTrue(!Flow.user("13800000001").has("animalTypes"));
    }

    @Test
    public void forgotPasswordResetsTheLoginPassword() {
        String phone = "13800000003";
        String before = StubServer.lastSmsCode(phone);
        // The finally block puts back password03 even if an assertion fails, so later tests that
        // log in as this phone still work.
        try {
            LoginActivity login = openLogin();
            click(login, R.id.tvLoginPwd);
            // btPwd on the password-login screen opens the forgotten-password screen.
            click(next(ContainerActivity.class), R.id.btPwd);

            ResetPasswordActivity reset = next(ResetPasswordActivity.class);
            type(reset, R.id.etAccount, phone);
            click(reset, R.id.btCommit);
            verify(next(ContainerActivity.class), phone, before);

            // After the code is accepted, a further ContainerActivity asks for the new password.
            ContainerActivity newPwd = next(ContainerActivity.class);
            type(newPwd, R.id.etPwd, "newpass0303");
            click(newPwd, R.id.btCommit);

            until("password changed", () -> Flow.passwordIs(phone, "newpass0303") && newPwd.isFinishing());
            assertEquals(phone, AppCache.INSTANCE.getMobile());
            // The reset screen closes only after the new-password screen has done so.
            until("reset screen closed", reset::isFinishing);
        } finally {
            Flow.setPassword(phone, "password03");
        }
    }

    @Test
    public void anEmptyOrMalformedPhoneIsRefused() {
        LoginActivity login = openLogin();
        // An empty phone and one starting with 2 are both refused before anything is sent.
        for (String phone : new String[] {"", "23800000001"}) {
            type(login, R.id.etAccount, phone);
            click(login, R.id.btCommit);
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // Exactly one toast per refused attempt.
        assertEquals(2, ShadowToast.shownToastCount());
        // No screen was started for either attempt.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongSmsCodeDoesNotLogIn() {
        String phone = "13800000005";
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, phone);
        click(login, R.id.btCommit);
        ContainerActivity screen = next(ContainerActivity.class);
        // Picks a code that cannot be the real one: 111111 if the server sent 000000, otherwise
        // 000000.
        String wrong = Flow.smsCode(phone, null).equals("000000") ? "111111" : "000000";
        enterCode(screen, R.id.verificationCodeView, wrong);
        click(screen, R.id.btCommit);
        until("refused", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!AppCache.INSTANCE.isLogin() && !screen.isFinishing());
    }

    @Test
    public void aCodeWithADigitDeletedIsNotSent() {
        String phone = "13800000006";
        String before = StubServer.lastSmsCode(phone);
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, phone);
        click(login, R.id.btCommit);
        ContainerActivity screen = next(ContainerActivity.class);
        enterCode(screen, R.id.verificationCodeView, Flow.smsCode(phone, before));
        ((EditText) ((ViewGroup) screen.findViewById(R.id.verificationCodeView)).getChildAt(5)).setText("");
        click(screen, R.id.btCommit);
        until("asked for the code", () -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The short code is refused on the device; the user stays logged out and the screen stays
        // open.
        assertTrue(!AppCache.INSTANCE.isLogin() && !screen.isFinishing());
    }

    @Test
    public void registeringWithoutTheAgreementSendsNoCode() {
        String phone = "13912340023";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        type(register, R.id.etAccount, phone);
        type(register, R.id.etInviteCode, "100002");
        click(register, R.id.btCommit);
        assertEquals("请阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
        // Gives 400 ms for a request to reach the server, if one were made, before checking that
        // no code was recorded.
        Flow.pause();
        assertNull(StubServer.lastSmsCode(phone));
    }

    @Test
    public void aPhonePastTheDailySmsCountSendsAPictureCodeFirst() {
        String phone = "13800000007";
        synchronized (StubServer.store()) {
            // Sends three codes of different types straight through the Store, under its lock, to
            // push the phone past the daily SMS count.
            for (String type : new String[] {"SIGN_UP", "FORGET_PASSWORD", "BINDING_MOBILE"}) StubServer.store().sendSms(phone, type, null);
        }
        String before = StubServer.lastSmsCode(phone);
        LoginActivity login = openLogin();
        type(login, R.id.etAccount, phone);
        click(login, R.id.btCommit);
        ContainerActivity screen = next(ContainerActivity.class);

        until("picture code asked for", () -> Flow.dialog(screen) != null);
        // Confirming with the picture-code box empty gives a toast and sends no SMS, so the last
        // code stays as before.
        Flow.dialog(screen).findViewById(R.id.btEnter).performClick();
        idle();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.lastSmsCode(phone));
        ((EditText) Flow.dialog(screen).findViewById(R.id.etPictureCode)).setText(StubServer.lastPictureCode(phone));
        Flow.dialog(screen).findViewById(R.id.btEnter).performClick();
        idle();
        // The SMS code comes after the picture code is accepted, so before still tells the new
        // code apart from the old ones.
        verify(screen, phone, before);
        until("logged in", () -> AppCache.INSTANCE.isLogin() && screen.isFinishing());
        assertEquals(phone, AppCache.INSTANCE.getMobile());
    }
}
