package cn.com.mimenix.ui.mine;

import static app.login.Flow.laidOut;
import static app.login.Flow.member;
import static app.login.Flow.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.cache.AppCache;
import app.resource.ResourceIds;
import cn.com.mimenix.bean.ImagePrefixBean;
import cn.com.mimenix.ui.mine.vm.MineViewModelTest;
import com.google.gson.Gson;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** My level, opened as the Mine tab opens it (UserLevelActivity.start with the loaded user): its figures and benefits. */
@RunWith(RobolectricTestRunner.class)
public class UserLevelActivityTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    @Test
    public void myLevelShowsRankGrowthAndNextTarget() throws Exception {
        member("13800000001", "password01");
        // The image prefixes HomeActivity loads at start (the level art is built from them); the app
        // asks a fixed image host for them, so they are read here from the stand-in's copy
        String json = new String(new URL(StubServer.baseUrl() + "urls/1.1-beta.json").openStream().readAllBytes(), StandardCharsets.UTF_8);
        AppCache.INSTANCE.saveImagePrefixes(new Gson().fromJson(json, ImagePrefixBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLevelActivity.class);
        intent.putExtra("USER_DATA", AppCache.INSTANCE.getUserInfo());
        UserLevelActivity activity = Robolectric.buildActivity(UserLevelActivity.class, intent).setup().get();
        TextView name = activity.findViewById(ResourceIds.tvCurrentName);
        MineViewModelTest.until(() -> "LV2".contentEquals(name.getText()));

        assertEquals("LV2", name.getText().toString());
        assertEquals("120", ((TextView) activity.findViewById(ResourceIds.tvGrowth)).getText().toString());
        assertEquals("500", ((TextView) activity.findViewById(ResourceIds.tvLevelLast)).getText().toString());
        assertEquals("LV3", ((TextView) activity.findViewById(ResourceIds.tvToNextLevel)).getText().toString());
        assertEquals("200", ((TextView) activity.findViewById(ResourceIds.tvLevelFrom)).getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(ResourceIds.tvLevelTo)).getText().toString());
        assertEquals(LocalDate.now().getYear() + "-12-31", ((TextView) activity.findViewById(ResourceIds.tvToNextTime)).getText().toString());
        assertEquals("380", ((TextView) activity.findViewById(ResourceIds.tvToKeepNum)).getText().toString());
        // the benefits of LV2, from the level config named by the image prefixes
        RecyclerView benefits = activity.findViewById(ResourceIds.rvList);
        MineViewModelTest.until(() -> benefits.getAdapter() != null && benefits.getAdapter().getItemCount() == 3);
        assertEquals("咖啡券", text(laidOut(benefits).getChildAt(2), ResourceIds.tvTitle));
    }
}
