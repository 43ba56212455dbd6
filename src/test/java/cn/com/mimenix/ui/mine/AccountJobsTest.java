/*
 * Drives the account settings screens with the Flow helpers against the stub backend's store. Each
 * test logs in as a seeded user, opens the screen, and waits with until for the server's state or
 * the screen closing. Changes to the password, pay password or phone go through the SMS check that
 * verifyFrom performs. The finally blocks put the changed user back so that later tests can log in
 * with the seeded details.
 */
package cn.com.mimenix.ui.mine;

import static app.login.Flow.click;
import static app.login.Flow.enterCode;
import static app.login.Flow.idle;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import app.cache.AppCache;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.base.ContainerActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubserver.StubServer;
import stubserver.Store;

/** Passwords and phone from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Clears the cached login and the record of started activities, so one test's login or screens
     * never carry into the next.
     */
    @Before
    public void startBackend() {
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
    }

    /** Account settings as SettingActivity opens them, once the user's details have loaded. */
    private static EditAccountActivity openAccount() {
        EditAccountActivity account = Robolectric.buildActivity(EditAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class)).setup().get();
        TextView phone = account.findViewById(R.id.tvEditPhone);
        // The masked phone number ("***") appears only after the user's details have loaded.
        until("details shown", () -> phone.getText().toString().contains("***"));
        return account;
    }

    /** Taps a row, confirms "发送验证码", and types the code the server sent into the verification screen. */
    private static void verifyFrom(EditAccountActivity account, int row, String phone) {
        // The code last sent to this phone is read before the tap and passed to Flow.smsCode with
        // the phone.
        String before = StubServer.lastSmsCode(phone);
        click(account, row);
        Dialog confirm = Flow.dialog(account);
        confirm.findViewById(R.id.btEnter).performClick();
        // Lets the send request and the start of the verification screen run before it is fetched.
        idle();
        ContainerActivity verify = next(ContainerActivity.class);
        enterCode(verify, R.id.verificationCodeView, Flow.smsCode(phone, before));
        click(verify, R.id.btCommit);
    }

    @Test
    public void changeTheLoginPasswordFromAccountSettings() {
        String phone = "13800000004";
        Flow.loginAs(phone, "password04");
        try {
            EditAccountActivity account = openAccount();
            // The row already reports a password set for this user before it is changed.
            assertEquals("已设置", ((TextView) account.findViewById(R.id.tvEditPwd)).getText().toString());
            verifyFrom(account, R.id.itemEditPwd, phone);

            ContainerActivity newPwd = next(ContainerActivity.class);
            type(newPwd, R.id.etPwd, "changed0404");
            click(newPwd, R.id.btCommit);
            // Waits for both effects: the backend stores the new password, and the screen closes.
            until("password changed", () -> Flow.passwordIs(phone, "changed0404") && newPwd.isFinishing());
        } finally {
            // Puts back the seeded password so other tests can still log in as this user.
            Flow.setPassword(phone, "password04");
        }
    }

    @Test
    public void setThePaymentPasswordFromAccountSettings() {
        String phone = "13800000001";
        Flow.loginAs(phone, "password01");
        Store store = StubServer.store();
        try {
            EditAccountActivity account = openAccount();
            verifyFrom(account, R.id.itemEditPayPwd, phone);

            CommonFragmentActivity setPwd = next(CommonFragmentActivity.class);
            // The pay password is six digits typed into the code-style input.
            enterCode(setPwd, R.id.pwdView, "654321");
            click(setPwd, R.id.btCommit);
            until("pay password set", () -> {
                // The backend writes the store on its own thread, so reads are made under the
                // store's lock.
                synchronized (store) {
                    return store.checkPayPassword(store.userByPhone(phone), "654321");
                }
            });
            until("closed", setPwd::isFinishing);
        } finally {
            synchronized (store) {
                store.setPayPassword(store.userByPhone(phone), "123456");
            }
        }
    }

    @Test
    public void bindANewMobileNumber() {
        String newPhone = "13912340008";
        Flow.loginAs("13800000003", "password03");
        // The user object is held so the phone can be restored on it in finally.
        JsonObject user = Flow.user("13800000003");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                    .putExtra("FLAG_TYPE", "FLAG_TYPE_PHONE");
            BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
            Flow.bindPhone(bind, newPhone);
            until("phone bound", () -> Flow.user(newPhone) != null);
            // The account found by the new number keeps id 10003, which shows the same user was
            // rebound rather than a new one made.
            assertEquals("10003", Flow.user(newPhone).get("id").getAsString());
            until("closed", bind::isFinishing);
        } finally {
            synchronized (StubServer.store()) {
                // The stored phone is set back directly, under the lock, so the seeded login works
                // for later tests.
                user.addProperty("phone", "13800000003");
            }
        }
    }

    @Test
    public void thirdPartyRowsMarkTheirAccountsBound() {
        Flow.loginAs("13800000002", "password02");
        EditAccountActivity account = openAccount();
        // Each pair is a row to tap and the flag image that should then show it as bound.
        int[][] rows = {{R.id.itemBindWechat, R.id.ivBindWechat}, {R.id.itemBindQQ, R.id.ivBindQQ}, {R.id.itemBindWeibo, R.id.ivBindWeibo}};
        for (int[] row : rows) {
            click(account, row[0]);
            ImageView flag = account.findViewById(row[1]);
            // The drawable's resource id shows the flag has switched to ic_setting_true after the
            // tap.
            assertEquals(R.drawable.ic_setting_true, Shadows.shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
    }
}
