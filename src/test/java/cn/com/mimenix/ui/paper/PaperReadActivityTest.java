/*
 * Opens PaperReadActivity on a news row taken from StubServer and drives it the way its H5 page
 * would. The read helper starts the WebView client by hand and feeds the JsBridge the news state,
 * which it fetches over HTTP using the bridge's own token. Tests then click the reader's action
 * views and wait through Flow.until until both the on-screen text and the member's store row have
 * changed. Reads of StubServer.store() synchronize on the store object. The before method logs in
 * member 13800000002, whose score, focus list and shares the tests check.
 */
package cn.com.mimenix.ui.paper;

import static app.login.Flow.idle;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.login.Flow;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.NewsBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import stubserver.StubServer;

/** The reader with its H5 page, the reading reward, following the author, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PaperReadActivityTest {

    @Before
    public void login() {
        StubServer.start();
        // The member logged in here is the one every Flow.user lookup below reads.
        Flow.member("13800000002", "password02");
    }

    /** The reader as PaperReadActivity.start(ctx, news) opens it, with its page started and reporting the news state as the H5 page does. */
    static PaperReadActivity read(String id) throws Exception {
        NewsBean news;
        // The NewsBean is parsed from the store's own news row, so the reader shows exactly what
        // the server holds.
        synchronized (StubServer.store()) {
            news = new Gson().fromJson(StubServer.store().find("news", "id", id), NewsBean.class);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperReadActivity.class).putExtra("NEWS_DETAIL", news);
        PaperReadActivity reader = Robolectric.buildActivity(PaperReadActivity.class, intent).setup().get();
        // The WebView is the first child of the webPaper container, not the container itself.
        WebView web = (WebView) ((android.view.ViewGroup) reader.findViewById(R.id.webPaper)).getChildAt(0);
        ShadowWebView page = Shadows.shadowOf(web);
        // Robolectric loads no page, so onPageStarted is called by hand with the last loaded URL,
        // as a real load would call it.
        page.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
        // "App" is the name under which the reader's bridge is registered for the page to call.
        PaperReadActivity.JsBridge app = (PaperReadActivity.JsBridge) page.getJavascriptInterface("App");
        HttpURLConnection state = (HttpURLConnection) new URL(StubServer.baseUrl() + "v2/news/state/" + id).openConnection();
        // The state request carries the token the bridge hands the page, so the server answers for
        // the logged-in member.
        state.setRequestProperty("Authorization", app.getToken(true, ""));
        try (InputStreamReader in = new InputStreamReader(state.getInputStream(), StandardCharsets.UTF_8)) {
            // Only the response's data object is passed to setNewsState, as a JSON string.
            app.setNewsState(JsonParser.parseReader(in).getAsJsonObject().get("data").toString());
        }
        // Lets the reader apply the state before it is returned.
        idle();
        return reader;
    }

    static String text(PaperReadActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    @Test
    public void readingTheArticleToTheEndCollectsItsReward() throws Exception {
        // The score before opening the article, so the reward can be checked as an increase of
        // exactly one.
        int before = Flow.user("13800000002").get("score").getAsInt();
        PaperReadActivity reader = read("101");
        // Advancing the main looper's clock by 11 seconds passes the reader's timed reading
        // without a real wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        until("the reward is shown", () -> "+1".equals(text(reader, R.id.tvCoffeeNum)));
        synchronized (StubServer.store()) {
            JsonObject user = Flow.user("13800000002");
            // The article id joins the member's readNews list together with the reward.
            assertTrue(user.get("readNews").toString().contains("\"101\""));
            assertEquals(before + 1, user.get("score").getAsInt());
        }
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        PaperReadActivity reader = read("101");
        assertEquals("+关注", text(reader, R.id.ivAction4));
        reader.findViewById(R.id.ivAction4).performClick();
        // Both the label and the server's focus list must change, so a label change alone does not
        // pass.
        until("the author is followed", () -> "已关注".equals(text(reader, R.id.ivAction4)) && focus().contains("\"10003\""));
        reader.findViewById(R.id.ivAction4).performClick();
        // Unfollowing asks for confirmation first. idle lets the dialog appear before Flow.dialog
        // finds it and its btEnter is clicked.
        idle();
        Flow.dialog(reader).findViewById(R.id.btEnter).performClick();
        until("and no longer", () -> "+关注".equals(text(reader, R.id.ivAction4)) && !focus().contains("\"10003\""));
    }

    /**
     * Reads the member's focus field as text, under the store lock. Callers look for the quoted
     * "10003", so a longer id containing those digits does not match.
     */
    private static String focus() {
        synchronized (StubServer.store()) {
            return String.valueOf(Flow.user("13800000002").get("focus"));
        }
    }

    @Test
    public void sharingTheArticleIsRecorded() throws Exception {
        PaperReadActivity reader = read("102");
        // ivAction1 opens a popup of options; its first row leads on to the share sheet.
        reader.findViewById(R.id.ivAction1).performClick();
        idle();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rvPopupWindow);
        // The popup's list is not laid out on its own here, so it is measured and laid out by hand
        // to create its view holders.
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 600, 2000);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The share sheet opens after the click has been handled, so the test waits for the
        // BottomSheetDialog.
        until("the share sheet is open", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btShareAction1).performClick();
        Intent chooser = Shadows.shadowOf(reader).getNextStartedActivity(); // Android's own share, no WeChat client here
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent, which is taken from its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the article's H5 detail link for id 102.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://h5.news.example/article/detail/text/102"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The wait needs both a news_shares row and a shareTimes field on the member; the table
        // must hold exactly this one share.
        until("the server has the share", () -> {
            synchronized (StubServer.store()) {
                return StubServer.store().table("news_shares").size() == 1 && Flow.user("13800000002").has("shareTimes");
            }
        });
        // This read takes no lock, after the wait has already seen the row.
        assertEquals("102", StubServer.store().table("news_shares").get(0).get("newsId").getAsString());
    }
}
