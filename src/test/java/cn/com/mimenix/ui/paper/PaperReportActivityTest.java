/*
 * Opens PaperReportActivity for news 102 and checks what its submit button leaves in StubServer's
 * news_reports table. The first test picks a reason row, types content, then waits for the filed
 * row, checks its fields and waits for the screen to close. The second test submits with no reason
 * picked and expects a toast and no new row. The before method starts the server and logs in
 * member 13800000002, whose id 10002 the filed report must carry.
 */
package cn.com.mimenix.ui.paper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import app.login.Flow;
import cn.com.mimenix.R;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Report a news item from the report screen the reader opens. */
@RunWith(RobolectricTestRunner.class)
public class PaperReportActivityTest {

    @Before
    public void login() {
        StubServer.start();
        Flow.loginAs("13800000002", "password02");
    }

    @Test
    public void reportingANewsItemFilesItOnTheServer() {
        // as PaperReportActivity.launch(context, "102") builds it from the reader's "举报"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperReportActivity.class)
                .putExtra("ID", "102").putExtra("TYPE", 0);
        ActivityController<PaperReportActivity> controller = Robolectric.buildActivity(PaperReportActivity.class, intent).setup();
        PaperReportActivity activity = controller.get();
        RecyclerView reasons = activity.findViewById(R.id.rvReport);
        // measure(0, 0) passes UNSPECIFIED for both sides; layout then gives the list a size, so
        // its rows exist as children to click.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 2000);
        // The fourth child must be the reason asserted below as 虚假谣言, so this index follows the
        // order of the reason list.
        reasons.getChildAt(3).performClick();
        ((EditText) activity.findViewById(R.id.etContent)).setText("标题与内容不符");
        activity.findViewById(R.id.btCommit).performClick();

        // The last toast is read when the message is built, before the wait starts, so a failure
        // shows the toast present at submit time.
        Flow.until("the report reached the server (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> !StubServer.store().table("news_reports").isEmpty());
        List<JsonObject> filed = StubServer.store().table("news_reports");
        assertEquals(1, filed.size());
        JsonObject report = filed.get(0);
        assertEquals("102", report.get("newsId").getAsString());
        assertEquals("虚假谣言", report.get("reason").getAsString());
        assertEquals("标题与内容不符", report.get("content").getAsString());
        assertEquals("10002", report.get("memId").getAsString());
        // A filed report also closes the screen.
        Flow.until("the screen closed", activity::isFinishing);
    }

    @Test
    public void aReportWithoutAReasonIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperReportActivity.class)
                .putExtra("ID", "102").putExtra("TYPE", 0);
        PaperReportActivity activity = Robolectric.buildActivity(PaperReportActivity.class, intent).setup().get();
        // Counts the rows before submitting, because the other test may already have filed one.
        int filed = StubServer.store().table("news_reports").size();
        activity.findViewById(R.id.btCommit).performClick();
        // One idle round is all the refusal gets, and the table size must stay as it was.
        Flow.idle();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        assertEquals(filed, StubServer.store().table("news_reports").size());
    }
}
