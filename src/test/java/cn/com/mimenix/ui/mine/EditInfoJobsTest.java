/*
 * Tests the profile editor, started the way the settings screen starts it: with a cached user
 * passed in USER_DATA. Before each test, the screen is opened with a copy of the profile whose
 * nickname is blank, and setup waits until the server's nickname fills it in. The tests then edit
 * through the single-line name dialog and check the store, the toasts or the input filter.
 */
package cn.com.mimenix.ui.mine;

import static app.login.Flow.click;
import static app.login.Flow.idle;
import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import app.cache.AppCache;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** Edit my profile: EditInfoActivity as SettingActivity's itemEditInfo starts it, with the cached user. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoJobsTest {

    /**
     * Built fresh in open before every test.
     */
    private EditInfoActivity screen;

    @Before
    public void open() {
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
        loginAs("13800000002", "password02");
        Store s = StubServer.store();
        JsonObject bean;
        synchronized (s) {
            bean = s.userBean(s.userByPhone("13800000002"));
        }
        String nickname = bean.get("nickname").getAsString();
        // With the cached nickname blank, seeing the stored nickname in tvEditName can only mean
        // the server's profile was loaded over it.
        bean.addProperty("nickname", "");
        UserBean cached = new Gson().fromJson(bean, UserBean.class);
        AppCache.INSTANCE.setUserInfo(cached);
        screen = Robolectric.buildActivity(EditInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class).putExtra("USER_DATA", cached)).setup().get();
        TextView name = screen.findViewById(R.id.tvEditName);
        until("the server's profile is filled in", () -> nickname.equals(name.getText().toString()));
    }

    private Dialog nameDialog(String typed) {
        click(screen, R.id.itemEditName);
        // The dialog is returned unconfirmed, so each test decides whether to press btEnter.
        Dialog d = Flow.dialog(screen);
        ((EditText) d.findViewById(R.id.etDialogSingle)).setText(typed);
        return d;
    }

    @Test
    public void saveANewNicknameAndSex() {
        nameDialog("小杰").findViewById(R.id.btEnter).performClick();
        idle();
        assertEquals("小杰", ((TextView) screen.findViewById(R.id.tvEditName)).getText().toString());
        click(screen, R.id.btEditSexM);
        click(screen, R.id.btEditSave);
        until("saved (last toast: " + ShadowToast.getTextOfLatestToast() + ")", screen::isFinishing);
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject u = s.userByPhone("13800000002");
            assertEquals("小杰", u.get("nickname").getAsString());
            // The male button saves gender 0, and the birthday is kept unchanged through the save.
            assertEquals(0, u.get("gender").getAsInt());
            assertEquals("1990-11-02", u.get("birthday").getAsString());
        }
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        String before = ((TextView) screen.findViewById(R.id.tvEditName)).getText().toString();
        // An empty name is refused with a toast, and the shown name stays as it was.
        nameDialog("").findViewById(R.id.btEnter).performClick();
        idle();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ((TextView) screen.findViewById(R.id.tvEditName)).getText().toString());
    }

    @Test
    public void forbiddenCharactersCannotBeTyped() {
        EditText input = nameDialog("林@晓").findViewById(R.id.etDialogSingle);
        // Input containing '@' is dropped whole, leaving the field empty rather than keeping the
        // other characters; without it the same characters are accepted.
        assertEquals("", input.getText().toString());
        input.setText("林晓");
        assertEquals("林晓", input.getText().toString());
    }
}
