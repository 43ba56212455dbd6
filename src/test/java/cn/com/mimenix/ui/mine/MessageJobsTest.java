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
import app.login.Flow;
import app.util.CommentDialog;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import stubserver.StubServer;

/** Messages (jobs.md §12): the centre as MineFragment's bell opens it, a category's list and its jumps, replying from a comment notice. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
        AppCache.INSTANCE.logout();
        Flow.clearStarted();
        loginAs("13800000004", "password04");
    }

    private static RecyclerView rows(Activity a, int id) {
        RecyclerView rv = ((CommonRefreshRecyclerView) a.findViewById(id)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = rows(a, id).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row whose text (title, content or quote) contains text. */
    private static View row(Activity a, int id, String text) {
        RecyclerView rv = rows(a, id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            for (int t : new int[] {R.id.tvTitle, R.id.tvContent, R.id.tvDynamicContent}) {
                TextView tv = r.findViewById(t);
                if (tv != null && tv.getText().toString().contains(text)) return r;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (!(v instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static JsonObject notice(String id) {
        Store s = StubServer.store();
        synchronized (s) {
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
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        pause();
        click(centre, item);
        return next(MessageClassifyListActivity.class);
    }

    @Test
    public void centreCountsTheUnreadNoticesOfEachCategoryAndReadsAll() {
        int inform = unread("INFORM");
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        TextView count = centre.findViewById(R.id.tvInformCount);
        until("the inform count shown", () -> count.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(inform), count.getText().toString());
        click(centre, R.id.ivAction4);
        until("all read", () -> unread("INFORM") + unread("SYSTEM") + unread("DYNAMIC") == 0 && count.getVisibility() == View.GONE);
    }

    @Test
    public void aPlainNoticeOpensTheDetailAndIsMarkedReadAFeedbackReplyOpensTheHistory() {
        MessageClassifyListActivity list = openCategory(R.id.itemSystem);
        until("the system notices listed", () -> count(list, R.id.commonList) >= 2);
        row(list, R.id.commonList, "欢迎来到米米").performClick();
        until("the notice is read on the server", () -> notice("2").get("state").getAsInt() == 1);
        MessageDetailActivity detail = next(MessageDetailActivity.class);
        assertEquals("国庆庆祝活动“节目单”来了！今天到十一，天天有亮点", ((TextView) detail.findViewById(R.id.tvMsgTitle)).getText().toString());
        row(list, R.id.commonList, "你的意见反馈已回复").performClick();
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FeedbackHistoryFragment.class.getCanonicalName(), started.getStringExtra("fragment"));
    }

    @Test
    public void replyToACommentFromItsNotice() {
        String commentId;
        Store s = StubServer.store();
        synchronized (s) {
            commentId = String.valueOf(s.nextId("news_comments"));
            s.table("news_comments").add(JsonParser.parseString("{\"id\": " + commentId + ", \"newsId\": \"101\", \"memId\": \"10001\","
                    + " \"content\": \"小屋真暖和\", \"ctime\": \"2020-12-02 08:00:00\"}").getAsJsonObject());
            s.table("notices").add(JsonParser.parseString("{\"id\": " + s.nextId("notices") + ", \"userId\": 10004, \"type\": \"DYNAMIC\","
                    + " \"templateId\": 10004, \"content\": \"评论了你的文章\", \"quote\": \"小屋真暖和\", \"state\": 0, \"sendMemberId\": 10001,"
                    + " \"ctime\": \"2020-12-02 08:00:00\", \"target\": {\"type\": 10004, \"targetId\": " + commentId + ", \"targetParam\": \"\"}}").getAsJsonObject());
        }
        MessageClassifyListActivity list = openCategory(R.id.itemDynamic);
        until("the comment notice listed", () -> count(list, R.id.commonList) > 0);
        row(list, R.id.commonList, "小屋真暖和").performClick();
        MessageCommentReplyDetailActivity detail = next(MessageCommentReplyDetailActivity.class);
        TextView comment = detail.findViewById(R.id.tvComment);
        until("the comment shown", () -> comment.getText().toString().startsWith("小屋真暖和"));
        assertEquals("流浪猫的冬天", ((TextView) detail.findViewById(R.id.tvNewsContent)).getText().toString());

        until("the article's comments listed", () -> count(detail, R.id.commentList) > 0);
        RecyclerView comments = rows(detail, R.id.commentList);
        for (int i = 0; i < comments.getChildCount(); i++) if (hasText(comments.getChildAt(i), "小屋真暖和")) comments.getChildAt(i).performClick();
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        CommentDialog.getInputEdit(dialog).setText("谢谢关注");
        dialog.findViewById(R.id.viewConfirm).performClick();
        until("the reply is on the server", () -> {
            synchronized (s) {
                for (JsonObject c : s.table("news_comments")) {
                    if ("谢谢关注".equals(Store.str(c, "content", "")) && commentId.equals(Store.str(c, "parentId", ""))
                            && "10004".equals(Store.str(c, "memId", ""))) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void aDeletedCommentClosesTheDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCommentReplyDetailActivity.class).putExtra("COMMENT_REPLY_ID", 999999);
        MessageCommentReplyDetailActivity detail = Robolectric.buildActivity(MessageCommentReplyDetailActivity.class, intent).setup().get();
        until("the screen closed", detail::isFinishing);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("该消息已被删除"));
    }
}
