package cn.com.mimenix.ui.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import app.api.LoginApi;
import app.cache.AppCache;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.LoginBean;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import stubserver.StubServer;

/** Job 5 of the square: report a news item from the report screen the reader opens. */
@RunWith(RobolectricTestRunner.class)
public class PaperReportActivityTest {

    @Before
    public void login() {
        StubServer.start();
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", "13800000002");
        body.put("password", "password02");
        AtomicReference<Object> out = new AtomicReference<>();
        ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean())
                .subscribe(out::set, out::set);
        idleUntil(() -> out.get() != null);
        AppCache.INSTANCE.setLoginInfo((LoginBean) out.get());
    }

    static void idleUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void reportingANewsItemFilesItOnTheServer() {
        // as PaperReportActivity.launch(context, "102") builds it from the reader's "举报"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperReportActivity.class)
                .putExtra("ID", "102").putExtra("TYPE", 0);
        ActivityController<PaperReportActivity> controller = Robolectric.buildActivity(PaperReportActivity.class, intent).setup();
        PaperReportActivity activity = controller.get();
        RecyclerView reasons = activity.findViewById(R.id.rvReport);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 2000);
        reasons.getChildAt(3).performClick();
        ((EditText) activity.findViewById(R.id.etContent)).setText("标题与内容不符");
        activity.findViewById(R.id.btCommit).performClick();

        idleUntil(() -> !StubServer.store().table("news_reports").isEmpty());
        List<JsonObject> filed = StubServer.store().table("news_reports");
        assertEquals(1, filed.size());
        JsonObject report = filed.get(0);
        assertEquals("102", report.get("newsId").getAsString());
        assertEquals("虚假谣言", report.get("reason").getAsString());
        assertEquals("标题与内容不符", report.get("content").getAsString());
        assertEquals("10002", report.get("memId").getAsString());
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
