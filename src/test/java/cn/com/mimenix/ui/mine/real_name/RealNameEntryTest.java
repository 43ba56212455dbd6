/*
 * Drives RealNameActivity in Robolectric against StubServer and checks which screen a tap on the
 * personal item starts. A complete profile leads to RealNamePersonActivity. A profile missing its
 * avatar or phone leads to RealNameRequestActivity, where the missing item links on to its editing
 * screen. Tests that blank a field of a user row in the shared Store take the store's lock to
 * change it and put the seeded value back in a finally block, so later tests see the row
 * unchanged.
 */
package cn.com.mimenix.ui.mine.real_name;

import static app.login.Flow.click;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.cache.AppCache;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.mine.BindPhoneActivity;
import cn.com.mimenix.ui.mine.EditInfoActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.Store;
import stubserver.StubServer;

/** Choosing the verification type and its prerequisites: RealNameActivity as the Mine drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class RealNameEntryTest {

    @Before
    public void startBackend() {
        // Clearing the cached session and Flow's record of started screens keeps one test's login
        // and opened screens from carrying over into the next.
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
    }

    private static RealNameActivity open() {
        // The intent carries no extras, and setup() takes the screen through create, start and
        // resume before it is returned.
        return Robolectric.buildActivity(RealNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class)).setup().get();
    }

    @Test
    public void aCompleteProfileGoesStraightToThePersonalForm() {
        loginAs("13800000001", "password01");
        RealNameActivity choose = open();
        TextView person = choose.findViewById(R.id.tvPersonStatus);
        // The status text is filled asynchronously; waiting for it first means the tap acts on the
        // loaded eligibility and not on the initial layout text.
        until("the status shown", () -> "可申请".equals(person.getText().toString()));
        click(choose, R.id.item_name_person);
        next(RealNamePersonActivity.class);
    }

    @Test
    public void aMissingAvatarIsAskedForFirst() {
        Store s = StubServer.store();
        JsonObject u;
        // The avatar is blanked under the store's monitor, the same lock the restore in the
        // finally block takes.
        synchronized (s) {
            u = s.userByPhone("13800000003");
            u.addProperty("avatarUrl", "");
        }
        // The finally puts the seeded avatar path back even when an assertion fails, because the
        // Store outlives this test.
        try {
            needsAvatar();
        } finally {
            synchronized (s) {
                u.addProperty("avatarUrl", "avatar/10003.png");
            }
        }
    }

    /** The prerequisites screen, as the choice opens it for the logged-in user whose profile lacks something. */
    private static RealNameRequestActivity request() {
        RealNameActivity choose = open();
        TextView person = choose.findViewById(R.id.tvPersonStatus);
        // The wait also requires the cached user info, so the tap comes only after the profile has
        // been read and the ineligible status is shown.
        until("the status shown", () -> AppCache.INSTANCE.getUserInfo() != null && "不符申请条件".equals(person.getText().toString()));
        click(choose, R.id.item_name_person);
        return next(RealNameRequestActivity.class);
    }

    private static void needsAvatar() {
        loginAs("13800000003", "password03");
        RealNameRequestActivity request = request();
        until("the checklist shown", () -> request.findViewById(R.id.btHasHead).getVisibility() == View.VISIBLE);
        // With only the avatar missing, the name item still shows its tick and the apply button
        // stays disabled.
        assertEquals(View.VISIBLE, request.findViewById(R.id.ivHasName).getVisibility());
        assertFalse(request.findViewById(R.id.tvToApply).isEnabled());
        click(request, R.id.btHasHead);
        next(EditInfoActivity.class);
    }

    @Test
    public void bindingAPhoneTicksItOffTheChecklist() {
        String newPhone = "13912340009";
        loginAs("13800000004", "password04");
        // The phone is blanked after login, on this user's row, so the login itself still used the
        // seeded number.
        JsonObject u = Flow.user("13800000004");
        synchronized (StubServer.store()) {
            u.addProperty("phone", "");
        }
        try {
            RealNameRequestActivity request = request();
            until("the phone is asked for", () -> request.findViewById(R.id.btHasPhone).getVisibility() == View.VISIBLE);
            click(request, R.id.btHasPhone);
            BindPhoneActivity bind = next(BindPhoneActivity.class);
            // Binding must close BindPhoneActivity and refresh the screen underneath without
            // reopening it.
            Flow.bindPhone(bind, newPhone);
            until("closed", bind::isFinishing);
            until("the phone is ticked off", () -> request.findViewById(R.id.ivHasPhone).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, request.findViewById(R.id.btHasPhone).getVisibility());
            // The new number is shown masked, keeping its first three and last four digits:
            // 13912340009 becomes 139****0009.
            assertEquals("绑定手机号 139****0009", ((TextView) request.findViewById(R.id.tvNameFun3)).getText().toString());
        } finally {
            synchronized (StubServer.store()) {
                u.addProperty("phone", "13800000004");
            }
        }
    }
}
