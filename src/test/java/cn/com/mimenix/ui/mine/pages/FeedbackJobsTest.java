/*
 * Runs the feedback screens end to end against the stub server. Each test logs in, opens a
 * fragment inside ContainerActivity the way a menu entry would, acts on its views, then checks the
 * toast or the feedbacks table, read under the store's lock. The submit test walks the two-level
 * scene chooser, hands the fragment a screenshot as a picker result, sends the form and downloads
 * the stored image again. The other tests cover an empty form, a fifth screenshot and the history
 * list with the help centre's reply.
 */
package cn.com.mimenix.ui.mine.pages;

import static app.login.Flow.laidOut;
import static app.login.Flow.click;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.type;
import static app.login.Flow.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.AppCache;
import app.help.center.FeedbackHistoryFragment;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.google.gson.JsonObject;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/** Feedback: the form as FeedbackMenuAction opens it in ContainerActivity, the scene chooser, and the history. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    @Before
    public void startBackend() {
        // Every test below logs in on its own after this reset, so none relies on a login another
        // test left behind.
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
    }

    private static ContainerActivity openInContainer(Class<?> fragment) {
        // The start helper only fires an intent, so a plain activity serves as the caller. The
        // intent it recorded then builds the real ContainerActivity with exactly the extras the
        // helper wrote.
        Activity drawerHost = Robolectric.setupActivity(Activity.class);
        ContainerActivity.Companion.start(drawerHost, fragment, null, null);
        Intent intent = Shadows.shadowOf(drawerHost).getNextStartedActivity();
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        Flow.idle();
        return activity;
    }

    private static void tapRow(RecyclerView rv, String text) {
        // laidOut runs first so the rows exist as child views. Only those children are searched,
        // and the first whose scene name matches is clicked.
        laidOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tvFeedbackTypeName);
            if (tv.getText().toString().equals(text)) { rv.getChildAt(i).performClick(); return; }
        }
        // Reaching here means no laid-out row carried the name, and the message names the scene
        // that was missing.
        throw new AssertionError("no scene " + text);
    }

    @Test
    public void submitFeedbackWithASceneAndAScreenshot() throws Exception {
        Flow.loginWithImages("13800000001", "password01");
        ContainerActivity form = openInContainer(FeedbackFragment.class);
        // Tapping the scene field opens the chooser as a second ContainerActivity. Its one list
        // first holds three top-level scenes, then is refilled with the two sub-scenes of the one
        // tapped.
        click(form, R.id.tvScene);
        ContainerActivity chooser = next(ContainerActivity.class);
        RecyclerView scenes = chooser.findViewById(R.id.rvContainer);
        until("the scenes arrived", () -> scenes.getAdapter().getItemCount() == 3);
        tapRow(scenes, "应用问题");
        until("the sub-scenes arrived", () -> scenes.getAdapter().getItemCount() == 2);
        tapRow(scenes, "闪退");
        // Choosing a leaf finishes the chooser and writes the path back to the form: parent and
        // leaf joined by a slash.
        until("the chooser closed", chooser::isFinishing);
        assertEquals("应用问题/闪退", ((TextView) form.findViewById(R.id.tvScene)).getText().toString());

        // A three-byte temporary file is given to the fragment by calling its onActivityResult
        // directly, with the request code, RESULT_OK and a select_result list, just as a returning
        // picker would.
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(shot.getPath());
        Fragment fragment = form.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.onActivityResult(0x65, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        type(form, R.id.etContent, "打开文章时闪退");
        click(form, R.id.btCommit);
        // Success is judged on the server side: the wait ends once the store holds a row from user
        // 10001 with this exact content.
        until("the feedback reached the server (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> row("打开文章时闪退") != null);
        JsonObject f = row("打开文章时闪退");
        // The stored row keeps the leaf as scene and the full path as sceneFullpath. Its single
        // image path starts with upload/3/, and the bytes fetched from the app's full URL must
        // match the three that were written.
        assertEquals("闪退", f.get("scene").getAsString());
        assertEquals("应用问题/闪退", f.get("sceneFullpath").getAsString());
        assertEquals(1, f.getAsJsonArray("images").size());
        assertTrue(f.getAsJsonArray("images").get(0).getAsString().startsWith("upload/3/"));
        // the history shows it at the URL the app builds from the image prefixes
        assertArrayEquals(new byte[] {1, 2, 3}, new URL(AppCache.INSTANCE.toFullUrl(f.getAsJsonArray("images").get(0).getAsString())).openStream().readAllBytes());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        loginAs("13800000001", "password01");
        ContainerActivity form = openInContainer(FeedbackFragment.class);
        // The form is sent with nothing typed, and the toast is read right after the click.
        // row("") finding nothing shows that no empty feedback from this user reached the store.
        click(form, R.id.btCommit);
        assertEquals("没有输入反馈内容哦~~", ShadowToast.getTextOfLatestToast());
        assertNull(row(""));
    }

    @Test
    public void moreThanFourScreenshotsAreRefused() throws Exception {
        loginAs("13800000001", "password01");
        ContainerActivity form = openInContainer(FeedbackFragment.class);
        ArrayList<String> picked = new ArrayList<>();
        // Five files go into one picker result, one more than the four the refusal toast allows.
        for (int i = 0; i < 5; i++) {
            File shot = File.createTempFile("shot", ".png");
            Files.write(shot.toPath(), new byte[] {1, 2, 3});
            picked.add(shot.getPath());
        }
        Fragment fragment = form.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.onActivityResult(0x65, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ((TextView) form.findViewById(R.id.tvScene)).setText("应用问题/闪退");
        // With the scene set directly on its field and the content typed, the form is otherwise
        // complete. The wait is for the four-image toast, and no row with this content may appear.
        type(form, R.id.etContent, "五张截图");
        click(form, R.id.btCommit);
        until("refused (last toast: " + ShadowToast.getTextOfLatestToast() + ")", () -> "最多上传4张图片".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("五张截图"));
    }

    @Test
    public void historyShowsMyFeedbackAndTheReply() {
        // User 10004's history is loaded. The wait holds until the adapter exists and has at least
        // two items: the user's feedback and the reply.
        loginAs("13800000004", "password04");
        ContainerActivity history = openInContainer(FeedbackHistoryFragment.class);
        CommonRefreshRecyclerView list = history.findViewById(R.id.rvFeedbackHistory);
        until("the history arrived", () -> list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() >= 2);
        RecyclerView rv = laidOut(list.getRecyclerView());
        // The reply is the last laid-out row, shown under the help centre's name, and the user's
        // own feedback sits in the row just above it.
        int last = rv.getChildCount() - 1;
        assertEquals("EXAMPLEAPP帮助中心", ((TextView) rv.getChildAt(last).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("已为您补发通知，请在消息中心查看", ((TextView) rv.getChildAt(last).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("活动报名后没有收到通知", ((TextView) rv.getChildAt(last - 1).findViewById(R.id.tvContent)).getText().toString());
    }

    /** The caller 10001's feedback with this content, or null. */
    private static JsonObject row(String content) {
        // The table is scanned under the store's lock, like the other store reads here. The first
        // row with memId 10001 and exactly this content is returned.
        Store s = StubServer.store();
        synchronized (s) {
            for (JsonObject f : s.table("feedbacks")) {
                if ("10001".equals(f.get("memId").getAsString()) && content.equals(f.get("content").getAsString())) return f;
            }
            return null;
        }
    }
}
