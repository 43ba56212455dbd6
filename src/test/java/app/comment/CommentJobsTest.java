/*
 * Drives the comment sheet and the short-video feed through their real screens and checks the
 * results both on screen and in StubServer's Store tables. Each test starts the server and passes
 * the news and news_comments tables to LiveJobsTest.keep, and the After method hands the kept map
 * back to LiveJobsTest.restore, so comments, likes and collects made here do not carry into later
 * tests. The public helpers sheet and send let other tests open a CommentListFragment on a host
 * activity and post through its CommentDialog. firstVideoPage logs in user 1 and opens
 * VideoListDetailActivity at post 104 before the feed tests touch its first page. Every read or
 * write of the Store here holds the Store's lock.
 */
package app.comment;

import static app.login.Flow.laidOut;
import static app.login.Flow.idle;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static app.login.Flow.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.resource.ResourceIds;
import app.util.CommentDialog;
import cn.com.mimenix.R;
import cn.com.mimenix.ui.dynamic.PublishJobsTest;
import cn.com.mimenix.ui.dynamic.VideoListDetailActivity;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;
import stubserver.Store;

/** Comments, the short-video feed and collecting a post from it. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Whatever LiveJobsTest.keep returned for the news and news_comments tables, kept from Before
     * to After so restore can get it back.
     */
    private java.util.Map<String, com.google.gson.JsonArray> kept;

    @Before
    public void startBackend() {
        StubServer.start();
        // Taken after the server starts, so the kept tables are the ones this test begins with.
        kept = cn.com.mimenix.ui.activities.LiveJobsTest.keep("news", "news_comments");
    }

    @org.junit.After
    public void putBackTheComments() {
        // Runs even when a test fails, so a half-finished comment or collect does not leak into
        // the next test.
        cn.com.mimenix.ui.activities.LiveJobsTest.restore(kept);
    }

    /**
     * Returns the news_comments rows whose newsId string equals newsId, in table order; the tests
     * rely on index 0 being the first comment and index 1 the reply to it.
     */
    private static List<JsonObject> comments(String newsId) {
        Store s = StubServer.store();
        // The server answers on its own threads, so the table is scanned under the Store's lock to
        // keep it from changing mid-loop.
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            // A row without newsId reads as "", so it never matches the numeric ids used here.
            for (JsonObject c : s.table("news_comments")) if (newsId.equals(Store.str(c, "newsId", ""))) out.add(c);
            return out;
        }
    }

    /** Types into the comment dialog that just opened and sends. */
    public static void send(String text) {
        // Runs the looper first, so the dialog that the previous click scheduled is showing before
        // getLatestDialog reads it.
        idle();
        // Throws ClassCastException if the latest dialog is not a CommentDialog, which fails the
        // test at this point rather than later.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_message)).setText(text);
        dialog.findViewById(R.id.viewConfirm).performClick();
    }

    /** The comment sheet as the video page opens it: CommentListFragment(activity, newsId, authorId).show(...). */
    public static CommentListFragment sheet(PublishJobsTest.Host host, int newsId) {
        // Every sheet opened here passes 10003 as the author id.
        CommentListFragment f = new CommentListFragment(host, newsId, 10003);
        f.show(host.getSupportFragmentManager(), "Dialog");
        // Lets the fragment create its view, so callers can call requireView at once.
        idle();
        return f;
    }

    @Test
    public void writeReplyLikeAndDeleteComments() {
        member("13800000002", "password02");
        PublishJobsTest.Host host = Robolectric.buildActivity(PublishJobsTest.Host.class).setup().get();
        CommentListFragment f = sheet(host, 102);
        // tvComment opens the comment dialog that send types into.
        f.requireView().findViewById(R.id.tvComment).performClick();
        send("写得真好");
        until("the comment is on the server", () -> comments("102").size() == 1);
        RecyclerView list = f.requireView().findViewById(R.id.recyclerView);
        until("the comment is listed", () -> list.getAdapter().getItemCount() >= 1);
        // After one comment, the title shows a count of 1.
        assertEquals("共 1 条评论", ((TextView) f.requireView().findViewById(ResourceIds.tvTitle)).getText().toString());
        // The first comment's id, kept to check that the reply points at it.
        String id = Store.str(comments("102").get(0), "id", "");

        // laidOut binds the rows so row 0 has a view holder; tapping the row opens a reply dialog
        // rather than a new top-level comment.
        View row = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        send("谢谢支持");
        until("the reply is on the server", () -> comments("102").size() == 2);
        // The reply is the second row for post 102, and its parentId is the first comment's id.
        assertEquals(id, Store.str(comments("102").get(1), "parentId", ""));

        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.tvZan).performClick();
        // The like shows up on the server as one entry in the comment's enjoyBy array; the has
        // check guards against a row that has no such array yet.
        until("the like is counted", () -> comments("102").get(0).has("enjoyBy") && comments("102").get(0).getAsJsonArray("enjoyBy").size() == 1);

        // Row 0 is the comment user 2 just wrote, and the test expects its delete button to show.
        TextView delete = laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.tvDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        // The delete asks for confirmation in the dialog that Flow.dialog finds by tag; btEnter
        // confirms it.
        app.login.Flow.dialog(host).findViewById(R.id.btEnter).performClick();
        // Deleting the top-level comment also removes its reply, so both rows for post 102 must
        // go.
        until("the comment and its reply are gone", () -> comments("102").isEmpty());
        until("and off the list", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        member("13800000001", "password01");
        PublishJobsTest.Host host = Robolectric.buildActivity(PublishJobsTest.Host.class).setup().get();
        CommentListFragment f = sheet(host, 101);
        f.requireView().findViewById(R.id.tvComment).performClick();
        send("   ");
        // Nothing completes to wait on when no request is made, so this gives about 200 ms of
        // looper runs for any request to reach the server before checking that none arrived.
        for (int i = 0; i < 20; i++) { idle(); android.os.SystemClock.sleep(10); }
        assertTrue(comments("101").isEmpty());
    }

    @Test
    public void watchAVideoPostAndCommentOnIt() {
        View page = firstVideoPage();
        TextView comment = page.findViewById(R.id.tvCommentNum);
        assertNotNull(comment);
        comment.performClick();
        send("猫猫好可爱");
        until("the comment is on the server", () -> comments("104").size() == 1);
        // A top-level comment is stored without a parentId key at all.
        assertFalse(comments("104").get(0).has("parentId"));
        // its author 爱宠救助站 is an organisation: the head opens the organisation's page
        page.findViewById(R.id.ivHead).performClick();
        // next fails unless the started screen is ZoomOrgDetailActivity, and the org id arrives as
        // the string "10003".
        assertEquals("10003", next(ZoomOrgDetailActivity.class).getIntent().getStringExtra("ORG_ID"));
    }

    @Test
    public void collectAndUncollectAVideoPost() {
        TextView collect = firstVideoPage().findViewById(R.id.tvCollect);
        collect.performClick();
        // collected() is the user's collectedNews JSON as text, so the quotes match "104" as a
        // string element. The button's text switches to the count "1".
        until("the post is collected", () -> collected().contains("\"104\"") && "1".equals(collect.getText().toString()));
        collect.performClick();
        // Uncollecting removes the id and puts the button's label text back.
        until("and no longer", () -> !collected().contains("\"104\"") && "收藏".equals(collect.getText().toString()));
        synchronized (StubServer.store()) {
            // The post's favourite counter must be back to 0 after one collect and one uncollect.
            assertEquals(0, StubServer.store().find("news", "id", "104").get("totalFavorite").getAsInt());
        }
    }

    @Test
    public void watchingAVideoToTheEndPaysItsBeansAndALaterTapLikesIt() {
        synchronized (StubServer.store()) {
            // Removes readNews from user 1's row, so this post can still pay its reward.
            app.login.Flow.user("13800000001").remove("readNews"); // an earlier test's page may have collected it
        }
        // beans reads user 1's score field.
        int before = beans();
        View page = firstVideoPage();
        // Moves the main looper's clock on 11 seconds, so timers set while the video plays can
        // fire without a real wait.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        // Watching to the end adds exactly 1 to the score.
        until("the reward is paid", () -> beans() == before + 1);
        TextView like = page.findViewById(R.id.tvLike);
        like.performClick();
        // The like count text goes to 11 after the tap.
        until("the tap likes the post", () -> "11".equals(like.getText().toString()));
    }

    @Test
    public void rebindingTheVideoRowsKeepsOneFollowObserverARow() {
        View page = firstVideoPage();
        VideoListDetailActivity videos = (VideoListDetailActivity) page.getContext();
        RecyclerView pager = videos.findViewById(R.id.recyclerView);
        // Reads the activity's private zoomDetailViewModel field by reflection to reach the
        // LiveData that rows observe for follow status.
        Object focus = ((cn.com.mimenix.ui.zoo.vm.ZoomDetailViewModel) org.robolectric.util.ReflectionHelpers.getField(videos, "zoomDetailViewModel")).getFocusStatus();
        // mObservers is LiveData's observer map; its size is the number of registered observers.
        int before = ((androidx.arch.core.internal.SafeIterableMap<?, ?>) org.robolectric.util.ReflectionHelpers.getField(focus, "mObservers")).size();
        for (int i = 0; i < 3; i++) {
            // Each pass rebinds every row; if a bind added an observer without dropping the old
            // one, the count would grow by one per row per pass.
            pager.getAdapter().notifyDataSetChanged();
            laidOut(pager);
        }
        assertEquals(before, ((androidx.arch.core.internal.SafeIterableMap<?, ?>) org.robolectric.util.ReflectionHelpers.getField(focus, "mObservers")).size());
    }

    private static int beans() {
        synchronized (StubServer.store()) {
            // getAsInt throws if user 1 has no score field, which fails the test.
            return app.login.Flow.user("13800000001").get("score").getAsInt();
        }
    }

    /**
     * Opens the feed at post 104 as user 1 and returns its first page once the page's detail and
     * status are read: bindVideoItem overwrites the counters and the collect flag when they arrive.
     */
    private static View firstVideoPage() {
        member("13800000001", "password01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListDetailActivity.class);
        intent.putExtra("FIRST_DYNAMIC_ID", 104);
        VideoListDetailActivity videos = Robolectric.buildActivity(VideoListDetailActivity.class, intent).setup().get();
        RecyclerView pager = videos.findViewById(R.id.recyclerView);
        // The adapter is checked for null first, because the list may have none before the posts
        // arrive.
        until("the video posts arrived", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() >= 1);
        View page = laidOut(pager).findViewHolderForAdapterPosition(0).itemView;
        // Waits for the activity's private newsStatus field, because bindVideoItem overwrites the
        // counters and the collect flag when it arrives; reading the page earlier could see values
        // that are then replaced.
        until("the post's status is read", () -> org.robolectric.util.ReflectionHelpers.getField(videos, "newsStatus") != null);
        return page;
    }

    private static String collected() {
        synchronized (StubServer.store()) {
            // String.valueOf turns a missing collectedNews into "null", so the contains checks
            // give false rather than throwing.
            return String.valueOf(app.login.Flow.user("13800000001").get("collectedNews"));
        }
    }
}
