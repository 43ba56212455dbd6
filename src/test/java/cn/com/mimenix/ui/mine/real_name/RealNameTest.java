/*
 * Opens each real-name screen directly, with the intent extras its caller passes, after logging in
 * through the app's own LoginApi and UserApi calls. Each test then fills the fields, answers the
 * image picker and submits. The result is checked in StubServer's real_auths table, looked up by
 * user id and authType; here 1 is the personal form, 2 the V form and 3 the organisation form.
 * Asynchronous work is driven by idleUntil, which runs the main looper, and await builds on it for
 * RxJava flows.
 */
package cn.com.mimenix.ui.mine.real_name;

import static app.login.Flow.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.api.LoginApi;
import app.api.UserApi;
import app.cache.AppCache;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.LoginBean;
import cn.com.mimenix.bean.UserAuthStatusBean;
import cn.com.mimenix.bean.UserBean;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.JsonObject;
import io.reactivex.Flowable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Real-name verification screens, started as their callers start them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void startBackend() {
        // Nothing in AppCache is cleared here; each test's own login replaces whatever session was
        // cached before.
        StubServer.start();
    }

    /**
     * Polls up to 800 rounds, idling the main looper and sleeping 10 ms in each, so at most about
     * 8 seconds of sleep. On timeout it returns without failing, and the caller's next assertion
     * reports the problem.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One more idle runs the tasks queued by the step that made the condition true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> Object await(Flowable<T> flow) {
        AtomicReference<Object> out = new AtomicReference<>();
        // The same setter takes both the item and the error, so the result is either the bean or a
        // Throwable; the caller's cast then throws if an error came back.
        flow.subscribe(out::set, out::set);
        // The wait ends at the first non-null value stored by either callback.
        idleUntil(() -> out.get() != null);
        return out.get();
    }

    /** Logs in as the app does and keeps the session and the user in AppCache. */
    private static void login(String mobile, String password) {
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", mobile);
        body.put("password", password);
        LoginBean login = (LoginBean) await(ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean()));
        AppCache.INSTANCE.setLoginInfo(login);
        AppCache.INSTANCE.setRefreshTokenTime(System.currentTimeMillis()); // just logged in: no token refresh on the next screen
        // The user detail is requested only after the login info is cached, the same order the app
        // follows after a login.
        UserBean user = (UserBean) await(ApiClient.Companion.getService(UserApi.class).getUserDetail()
                .compose(LoadingTransformers.INSTANCE.<UserBean>unwrapBean()));
        AppCache.INSTANCE.setUserInfo(user);
    }

    /** Taps an image slot and answers the picker with a new local photo, as the image selector does. */
    private static void pickImage(Activity activity, int slot) throws Exception {
        // A new temp file for each pick gives every pick its own path, which lets the tests tell
        // the front and rear uploads apart.
        File photo = File.createTempFile("photo", ".jpg");
        // Only the path is handed back to the screen; the file gets a few fixed bytes so it is not
        // empty.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        activity.findViewById(slot).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The slot's click must have started an activity for result; assertNotNull fails for a
        // slot that ignored the tap.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull(request);
        ArrayList<String> result = new ArrayList<>();
        result.add(photo.getAbsolutePath());
        // The answer goes to that exact request intent, with RESULT_OK and a one-path list under
        // ImageSelector.SELECT_RESULT, the key the screen reads the selection from.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, result));
    }

    private static JsonObject auth(String userId, int authType) {
        // Returns the first row matching both user id and authType, or null when there is none,
        // which the callers check with assertNotNull.
        for (JsonObject a : StubServer.store().table("real_auths")) {
            if (a.get("userId").getAsString().equals(userId) && a.get("authType").getAsInt() == authType) return a;
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A personal verification with both ID card photos is uploaded (type 13) and held for review. */
    @Test
    public void personalVerificationUploadsBothCardsAndIsUnderReview() throws Exception {
        login("13800000001", "password01");
        // With EDIT false the form opens empty; only the phone field is expected to be prefilled,
        // with the logged-in mobile.
        Activity a = Robolectric.buildActivity(RealNamePersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNamePersonActivity.class).putExtra("EDIT", false)).setup().get();
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.etPhone)).getText().toString());
        type(a, R.id.etName, "林晓");
        type(a, R.id.etAccountNo, "330100199504121234");
        // The agreement is ticked before the commit, as in every submission in these tests.
        a.findViewById(R.id.tvAgreementTag).performClick();
        pickImage(a, R.id.ivCard1);
        pickImage(a, R.id.ivCard2);
        a.findViewById(R.id.btCommit).performClick();
        // The submission runs asynchronously, and the form finishing marks it done.
        idleUntil(a::isFinishing);

        // User 10001 is the one logged in above, and authType 1 is the personal verification.
        JsonObject saved = auth("10001", 1);
        assertNotNull(saved);
        assertEquals("AUDITIING", saved.get("status").getAsString());
        assertEquals("林晓", saved.get("realName").getAsString());
        // Both uploads are stored under upload/13/; because they come from separate temp files,
        // their stored paths differ.
        assertTrue(saved.get("idCardImgFront").getAsString().startsWith("upload/13/"));
        assertTrue(saved.get("idCardImgRear").getAsString().startsWith("upload/13/"));
        assertNotEquals(saved.get("idCardImgFront"), saved.get("idCardImgRear"));
        // Besides finishing, the form started the status screen.
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(RealNameStatusActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A rejected verification shows its reason; re-applying reopens the filled form, and a new rear photo is resubmitted. */
    @Test
    public void rejectedVerificationShowsReasonAndIsResubmitted() throws Exception {
        login("13800000002", "password02");
        // The rejected status is built by hand and passed in REAL_DETAIL, the extra the status
        // screen reads.
        UserAuthStatusBean rejected = new UserAuthStatusBean();
        rejected.setAuthType(1);
        rejected.setStatus("REJECTED");
        rejected.setMsg("身份证照片不清晰");
        Activity status = Robolectric.buildActivity(RealNameStatusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameStatusActivity.class).putExtra("REAL_DETAIL", rejected)).setup().get();
        // The reason is shown after a fixed bracketed prefix.
        assertEquals("【拒绝原因】身份证照片不清晰", ((TextView) status.findViewById(R.id.tvTipsContent)).getText().toString());
        status.findViewById(R.id.btTipsAction2).performClick();
        // The intent started by the re-apply button is reused as it is, so the form gets exactly
        // the extras the status screen gave it.
        Intent reapply = Shadows.shadowOf(status).getNextStartedActivity();
        assertEquals(RealNamePersonActivity.class.getName(), reapply.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(RealNamePersonActivity.class, reapply).setup().get();
        // The form fills asynchronously with the submission seeded for user 10002, so the wait is
        // for a non-empty name.
        idleUntil(() -> ((EditText) a.findViewById(R.id.etName)).getText().length() > 0);
        assertEquals("王杰", ((EditText) a.findViewById(R.id.etName)).getText().toString());
        a.findViewById(R.id.tvAgreementTag).performClick();
        // Only the rear slot is replaced. The front must keep its seeded path and the rear must no
        // longer be the seeded rear photo.
        pickImage(a, R.id.ivCard2);
        a.findViewById(R.id.btCommit).performClick();
        idleUntil(a::isFinishing);

        JsonObject saved = auth("10002", 1);
        assertEquals("AUDITIING", saved.get("status").getAsString());
        assertEquals("upload/13/seed_front.jpg", saved.get("idCardImgFront").getAsString());
        assertTrue(saved.get("idCardImgRear").getAsString().startsWith("upload/13/"));
        assertNotEquals("upload/13/seed_rear.jpg", saved.get("idCardImgRear").getAsString());
    }

    /** "V" verification with an industry from the dictionary and a proof photo. */
    @Test
    public void vVerificationWithIndustryFromDictionaryIsUnderReview() throws Exception {
        login("13800000001", "password01");
        Activity a = Robolectric.buildActivity(RealNameVActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameVActivity.class).putExtra("EDIT", false)).setup().get();
        type(a, R.id.etName, "林晓");
        type(a, R.id.etAccountNo, "330100199504121234");
        ((TextView) a.findViewById(R.id.etCity)).setText("浙江省-杭州市-西湖区");
        type(a, R.id.etJobTitle, "兽医");
        a.findViewById(R.id.etAnimal).performClick();
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager();
        // The industry field opens a DialogFragment tagged dialogTag, which exists only after the
        // looper has run.
        idleUntil(() -> fm.findFragmentByTag("dialogTag") != null);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("dialogTag");
        RecyclerView list = dialog.getDialog().findViewById(R.id.rvContainer);
        // The dialog's list has no child views until it is measured and laid out by hand, here
        // 1080 wide and at most 1920 tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // The first row's label is kept, so the same text can be expected both in the field and in
        // the saved trade.
        String industry = ((TextView) list.getChildAt(0).findViewById(R.id.tvRefundTitle)).getText().toString();
        list.getChildAt(0).performClick();
        // btEnter confirms the row chosen in the dialog and fills the field.
        dialog.getDialog().findViewById(R.id.btEnter).performClick();
        idleUntil(() -> ((TextView) a.findViewById(R.id.etAnimal)).getText().length() > 0);
        assertEquals(industry, ((TextView) a.findViewById(R.id.etAnimal)).getText().toString());
        pickImage(a, R.id.ivNgo1);
        a.findViewById(R.id.btCommit).performClick();
        idleUntil(a::isFinishing);

        // authType 2 is the V verification; the proof photo is stored in proofMaterialUrl.
        JsonObject saved = auth("10001", 2);
        assertNotNull(saved);
        assertEquals("AUDITIING", saved.get("status").getAsString());
        assertEquals(industry, saved.get("trade").getAsString());
        assertEquals("兽医", saved.get("jobTitle").getAsString());
        assertTrue(saved.get("proofMaterialUrl").getAsString().startsWith("upload/13/"));
    }

    /** The submitted personal data is shown masked. */
    @Test
    public void viewPersonShowsTheSubmittedDataMasked() {
        login("13800000002", "password02");
        Activity a = Robolectric.buildActivity(RealNameViewPersonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameViewPersonActivity.class).putExtra("KEY_TYPE", "TYPE_PERSON")).setup().get();
        idleUntil(() -> ((TextView) a.findViewById(R.id.etName)).getText().length() > 0);
        // Each value is masked differently: the name keeps its first character, the phone its
        // first three and last four digits, and the ID number three leading characters and one
        // trailing character around ten asterisks.
        assertEquals("王**", ((TextView) a.findViewById(R.id.etName)).getText().toString());
        assertEquals("138****0002", ((TextView) a.findViewById(R.id.etPhone)).getText().toString());
        assertEquals("330**********4", ((TextView) a.findViewById(R.id.etAccountNo)).getText().toString());
    }

    /** Organisation verification with the SMS code, the city picked from province to city, the animal category tree and three photos. */
    @Test
    public void organisationVerificationWithSmsCodeAndAnimalTreeIsUnderReview() throws Exception {
        login("13800000001", "password01");
        Activity a = Robolectric.buildActivity(RealNameNgoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealNameNgoActivity.class).putExtra("EDIT", false)).setup().get();
        a.findViewById(R.id.tvAgreementTag).performClick();
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.etPhone)).getText().toString());
        // The code already stored for this number is remembered first, so the wait ends only once
        // a new one has been sent. Objects.equals also handles the case where there was no earlier
        // code.
        String earlier = StubServer.lastSmsCode("13800000001");
        a.findViewById(R.id.btCheckCode).performClick();
        idleUntil(() -> !java.util.Objects.equals(earlier, StubServer.lastSmsCode("13800000001")));
        // The newly issued code is typed back, as a user copying the SMS would.
        type(a, R.id.etCheckCode, StubServer.lastSmsCode("13800000001"));
        type(a, R.id.etName, "林晓");
        type(a, R.id.etNameNgo, "杭州小动物保护协会");
        type(a, R.id.etAccountNo, "51330100MJ0000000X");
        a.findViewById(R.id.etCity).performClick();
        // The city picker is the latest dialog shown, and its single rvCity list is searched again
        // at each level.
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.rvCity);
        // a province, then its city, which a second tap on the last level picks
        for (String name : new String[] {"浙江省", "杭州", "杭州"}) {
            // A one-element array lets the lambda hand back the row it found.
            View[] row = new View[1];
            idleUntil(() -> {
                // The list is laid out again on every poll, because its rows change after each
                // tap.
                laidOut(cities);
                for (int i = 0; i < cities.getChildCount(); i++) {
                    if (name.equals(((TextView) cities.getChildAt(i).findViewById(R.id.tvCity)).getText().toString())) row[0] = cities.getChildAt(i);
                }
                return row[0] != null;
            });
            row[0].performClick();
        }
        // The names picked are joined with a dash, province first.
        assertEquals("浙江省-杭州", ((TextView) a.findViewById(R.id.etCity)).getText().toString());
        a.findViewById(R.id.etAnimal).performClick();
        // The animal field opens a drawer from the start edge, and the test waits until it is
        // open.
        idleUntil(() -> ((androidx.drawerlayout.widget.DrawerLayout) a.findViewById(R.id.drawerLayout)).isDrawerOpen(android.view.Gravity.START));
        a.findViewById(R.id.tvAllSecondLevel).performClick();
        a.findViewById(R.id.tvConfirm).performClick();
        // Selecting all second-level items and confirming fills the field with a fixed label, not
        // with the names of the items chosen.
        assertEquals("已守护", ((TextView) a.findViewById(R.id.etAnimal)).getText().toString());
        pickImage(a, R.id.ivCard1);
        pickImage(a, R.id.ivCard2);
        pickImage(a, R.id.ivNgo1);
        a.findViewById(R.id.btCommit).performClick();
        idleUntil(a::isFinishing);

        // authType 3 is the organisation verification.
        JsonObject saved = auth("10001", 3);
        assertNotNull(saved);
        assertEquals("AUDITIING", saved.get("status").getAsString());
        assertEquals("杭州小动物保护协会", saved.get("orgName").getAsString());
        // The select-all is saved as two top-level animal trees, the first of them with two
        // children.
        assertEquals(2, saved.getAsJsonArray("animalTrees").size());
        assertEquals(2, saved.getAsJsonArray("animalTrees").get(0).getAsJsonObject().getAsJsonArray("animalChild").size());
        assertTrue(saved.get("papersImgUrl").getAsString().startsWith("upload/13/"));
        assertTrue(saved.get("operatorIdCardImgFront").getAsString().startsWith("upload/13/"));
    }
}
