/*
 * Drives the message screens under Robolectric against the stub backend, and checks both what the
 * screens show and what the stub Store records. Each test starts from a fresh server and the login
 * made in startBackend. A test that changes member calls Flow.member or loginAs and then
 * Flow.clearStarted before it opens the next screen. Screens are built directly with
 * Robolectric.buildActivity or reached by a click and picked up with next. The helpers lay a list
 * out at a fixed size so its rows exist as child views, find a row by its text, and read the Store
 * inside synchronized blocks while until polls for a condition.
 */
package cn.com.mimenix.ui.mine;

import static app.login.Flow.click;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.pause;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.AppCache;
import app.help.center.FeedbackHistoryFragment;
import app.comment.CommentJobsTest;
import app.login.Flow;
import app.util.CommentDialog;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.dynamic.PublishJobsTest;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import stubserver.StubServer;

/** Messages: the centre as MineFragment's bell opens it, a category's list and its jumps, the comment, reply and follow notices members write and answering them. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void startBackend() {
        // The server is started first, then the cached session and the record of started
        // activities are cleared, so the loginAs below runs against this test's server with
        // nothing left over from an earlier test.
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
        // Notice rows for this login are the ones unread counts, through the hard-coded userId
        // 10004.
        loginAs("13800000004", "password04");
    }

    /**
     * A RecyclerView makes child views only during layout, so it is measured and laid out at
     * exactly 1080x4000 before its children are read. Rows below that height never become
     * children, and row and commentRow cannot find them.
     */
    private static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = ((CommonRefreshRecyclerView) a.findViewById(id)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static int count(Activity a, int id) {
        // Returns 0 while the screen has not yet set an adapter, so until can poll this before the
        // list is ready.
        RecyclerView.Adapter<?> adapter = rows(a, id).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row whose text (title, content or quote) contains text. */
    private static View row(Activity a, int id, String text) {
        // Scans only the laid-out children and tries the three text ids in order. The match is a
        // substring, so when several rows contain the text the topmost one is returned.
        RecyclerView rv = rows(a, id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            for (int t : new int[] {R.id.tvTitle, R.id.tvContent, R.id.tvDynamicContent}) {
                TextView tv = r.findViewById(t);
                if (tv != null && tv.getText().toString().contains(text)) return r;
            }
        }
        // A missing row fails the test with an AssertionError, in the same way as a failed assert.
        throw new AssertionError("no row with " + text);
    }

    /**
     * Depth-first search that returns true when any TextView in the subtree, the root included,
     * contains the text as a substring.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (!(v instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static JsonObject notice(String id) {
        Store s = StubServer.store();
        synchronized (s) {
            // Store.find can return null, as the null test in the comment test shows, so a notice
            // id that is absent makes the caller's .get throw.
            return s.find("notices", "id", id);
        }
    }

    private static int unread(String type) {
        Store s = StubServer.store();
        synchronized (s) {
            int n = 0;
            for (JsonObject o : s.table("notices")) {
                if ("10004".equals(o.get("userId").getAsString()) && type.equals(o.get("type").getAsString()) && o.get("state").getAsInt() == 0) n++;
            }
            return n;
        }
    }

    private static MessageClassifyListActivity openCategory(int item) {
        // The category's list is reached only through the centre's item click, and next returns
        // the MessageClassifyListActivity that the click started. pause runs between setup and the
        // click.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        pause();
        click(centre, item);
        return next(MessageClassifyListActivity.class);
    }

    @Test
    public void centreCountsTheUnreadNoticesOfEachCategoryAndReadsAll() {
        // The expected badge value is read from the server before the centre loads, so it follows
        // the stub data and is not a fixed number.
        int inform = unread("INFORM");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        TextView count = centre.findViewById(R.id.tvInformCount);
        until("the inform count shown", () -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(inform), count.getText().toString());
        click(centre, R.id.ivAction4);
        // Marking all read must zero all three notice types on the server and also hide the badge.
        // Either one on its own leaves the poll waiting.
        until("all read", () -> unread("INFORM") + unread("SYSTEM") + unread("DYNAMIC") == 0 && count.getVisibility() == View.GONE);
    }

    @Test
    public void aPlainNoticeOpensTheDetailAndIsMarkedReadAFeedbackReplyOpensTheHistory() {
        MessageClassifyListActivity list = openCategory(R.id.itemSystem);
        // Both rows clicked below must be present, hence at least two.
        until("the system notices listed", () -> count(list, R.id.commonList) >= 2);
        row(list, R.id.commonList, "欢迎来到米米").performClick();
        // The click is checked first on the server, where notice 2 becomes state 1, and then by
        // the detail screen it opened.
        until("the notice is read on the server", () -> notice("2").get("state").getAsInt() == 1);
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        assertEquals("国庆庆祝活动“节目单”来了！今天到十一，天天有亮点", ((TextView) detail.findViewById(R.id.tvMsgTitle)).getText().toString());
        // The list activity is still alive after the detail opened, so its rows can be clicked
        // again.
        row(list, R.id.commonList, "你的意见反馈已回复").performClick();
        // The feedback reply does not open a message detail. It starts ContainerActivity with the
        // history fragment named in the "fragment" extra.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FeedbackHistoryFragment.class.getCanonicalName(), started.getStringExtra("fragment"));
    }

    /** The rows of the reply detail's list that show text. */
    private static View commentRow(Activity a, String text) {
        RecyclerView list = rows(a, R.id.commentList);
        // Unlike row, this matches text anywhere inside a row through hasText, because reply rows
        // are not limited to the three ids that row checks.
        for (int i = 0; i < list.getChildCount(); i++) if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no comment with " + text);
    }

    private static void replyInTheDialog(String text) {
        // The click before this must have shown a CommentDialog as the latest dialog, or the cast
        // throws ClassCastException.
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        CommentDialog.getInputEdit(dialog).setText(text);
        dialog.findViewById(R.id.viewConfirm).performClick();
    }

    private static boolean replied(String content, String parentId, String memId, String atMid) {
        Store s = StubServer.store();
        synchronized (s) {
            // A reply counts only when all four fields match. Absent fields read as "", so a
            // comment with no atMid never matches "0".
            for (JsonObject c : s.table("news_comments")) {
                if (content.equals(Store.str(c, "content", "")) && parentId.equals(Store.str(c, "parentId", ""))
                        && memId.equals(Store.str(c, "memId", "")) && atMid.equals(Store.str(c, "atMid", ""))) return true;
            }
            return false;
        }
    }

    /** 小林 comments on the station's article; the station sees it in 动态消息 and answers; 小林 sees the reply there and answers back. */
    @Test
    public void commentAndReplyNoticesReachTheMemberWhoRepliesFromThem() {
        Flow.member("13800000001", "password01");
        PublishJobsTest.Host host = Robolectric.buildActivity(PublishJobsTest.Host.class).setup().get();
        // PublishJobsTest.Host hosts the comment sheet for news 101. Tapping tvComment opens the
        // input that send fills.
        CommentJobsTest.sheet(host, 101).requireView().findViewById(R.id.tvComment).performClick();
        CommentJobsTest.send("小屋真暖和");
        Store s = StubServer.store();
        until("the comment is on the server", () -> { synchronized (s) { return s.find("news_comments", "content", "小屋真暖和") != null; } });
        String commentId;
        synchronized (s) {
            // The new comment's id is kept as the parentId that both later replies must carry.
            commentId = Store.str(s.find("news_comments", "content", "小屋真暖和"), "id", "");
        }

        Flow.member("13800000003", "password03");
        Flow.clearStarted();
        MessageClassifyListActivity list = openCategory(R.id.itemDynamic);
        until("the comment notice listed", () -> count(list, R.id.commonList) > 0);
        // The notice title names the commenter, and the row is found by the comment's own text.
        assertTrue(((TextView) row(list, R.id.commonList, "小屋真暖和").findViewById(R.id.tvTitle)).getText().toString().contains("小林 评论了你的动态"));
        row(list, R.id.commonList, "小屋真暖和").performClick();
        MessageCommentReplyDetailActivity detail = next(MessageCommentReplyDetailActivity.class);
        TextView comment = detail.findViewById(R.id.tvComment);
        // startsWith is used because the comment view may show more after the text.
        until("the comment shown", () -> comment.getText().toString().startsWith("小屋真暖和"));
        assertEquals("流浪猫的冬天", ((TextView) detail.findViewById(R.id.tvNewsContent)).getText().toString());
        until("the article's comments listed", () -> count(detail, R.id.commentList) > 0);
        commentRow(detail, "小屋真暖和").performClick();
        replyInTheDialog("谢谢关注");
        // The station's reply hangs under the comment with memId 10003 and atMid "0".
        until("the reply is on the server", () -> replied("谢谢关注", commentId, "10003", "0"));

        Flow.member("13800000001", "password01");
        Flow.clearStarted();
        MessageClassifyListActivity mine = openCategory(R.id.itemDynamic);
        until("the reply notice listed", () -> count(mine, R.id.commonList) > 0);
        row(mine, R.id.commonList, "谢谢关注").performClick();
        MessageCommentReplyDetailActivity replyDetail = next(MessageCommentReplyDetailActivity.class);
        TextView header = replyDetail.findViewById(R.id.tvListNum);
        // Only the one reply is listed, and the header counts it, before the member answers.
        until("the replies listed", () -> count(replyDetail, R.id.commentList) == 1 && "全部回复 1".equals(header.getText().toString()));
        assertEquals("谢谢关注", ((TextView) replyDetail.findViewById(R.id.tvReply)).getText().toString());
        commentRow(replyDetail, "谢谢关注").performClick();
        replyInTheDialog("不客气");
        // The answer keeps the same parentId, so it stays under the original comment. Its memId is
        // 10001 and its atMid is 10003, the station it answers. The list grows from 1 row to 2.
        until("the answer is on the server and listed", () -> replied("不客气", commentId, "10001", "10003") && count(replyDetail, R.id.commentList) == 2);
        // Used as an assertion: it throws when the answer's row is not laid out.
        commentRow(replyDetail, "不客气");
    }

    /** 大橙 follows 山野守护者 from its page; the organisation sees it in 动态消息 and follows back from the notice. */
    @Test
    public void aFollowNoticeOffersToFollowBack() {
        // Waiting for "+关注" makes sure the organisation page has loaded before the click acts on
        // it.
        loginAs("13800000006", "password06");
        ZoomOrgDetailActivity page = Robolectric.buildActivity(ZoomOrgDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomOrgDetailActivity.class).putExtra("ORG_ID", "10004")).setup().get();
        TextView follow = page.findViewById(R.id.tvAttention);
        until("the page read", () -> "+关注".equals(follow.getText().toString()));
        follow.performClick();
        until("followed", () -> "已关注".equals(follow.getText().toString()));

        // Member 04 is logged in again to read the follow notice from the other side.
        loginAs("13800000004", "password04");
        Flow.clearStarted();
        MessageClassifyListActivity list = openCategory(R.id.itemDynamic);
        // Searches the whole RecyclerView, because the row's text id is not known in advance.
        until("the follow notice listed", () -> hasText(rows(list, R.id.commonList), "大橙 关注了你"));
        View followBack = row(list, R.id.commonList, "大橙 关注了你").findViewById(R.id.tvAttention);
        assertEquals(View.VISIBLE, followBack.getVisibility());
        followBack.performClick();
        until("followed back, and the button gone", () -> {
            synchronized (StubServer.store()) {
                if (!Store.follows(Flow.user("13800000004"), "10006")) return false;
            }
            // The row is found again on each poll so that the visibility is read from the row as
            // currently bound.
            return row(list, R.id.commonList, "大橙 关注了你").findViewById(R.id.tvAttention).getVisibility() == View.GONE;
        });
    }

    @Test
    public void aDeletedCommentClosesTheDetail() {
        // No comment reply has id 999999 in the stub data this test relies on, so the detail must
        // close with a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCommentReplyDetailActivity.class).putExtra("COMMENT_REPLY_ID", 999999);
        MessageCommentReplyDetailActivity detail = Robolectric.buildActivity(MessageCommentReplyDetailActivity.class, intent).setup().get();
        until("the screen closed", detail::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("该消息已被删除"));
    }
}
