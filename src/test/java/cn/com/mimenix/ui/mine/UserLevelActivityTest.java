package cn.com.mimenix.ui.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import app.api.UserApi;
import app.cache.AppCache;
import app.net.ApiClient;
import app.resource.ResourceIds;
import app.util.LoadingTransformers;
import cn.com.mimenix.bean.ImagePrefixBean;
import cn.com.mimenix.bean.UserBean;
import cn.com.mimenix.ui.mine.vm.MineViewModelTest;
import com.google.gson.Gson;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** My level, opened as the Mine tab opens it (UserLevelActivity.start with the loaded user). */
@RunWith(RobolectricTestRunner.class)
public class UserLevelActivityTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    @Test
    public void myLevelShowsRankGrowthAndNextTarget() throws Exception {
        MineViewModelTest.login("13800000001", "password01");
        // The image prefixes HomeActivity loads at start (the level art is built from them); the app
        // asks a fixed image host for them, so they are read here from the stand-in's copy
        String json = new String(new URL(StubServer.baseUrl() + "urls/1.1-beta.json").openStream().readAllBytes(), StandardCharsets.UTF_8);
        AppCache.INSTANCE.saveImagePrefixes(new Gson().fromJson(json, ImagePrefixBean.class));
        AtomicReference<Object> user = new AtomicReference<>();
        ApiClient.Companion.getService(UserApi.class).getUserDetail()
                .compose(LoadingTransformers.INSTANCE.<UserBean>unwrapBean()).subscribe(user::set, user::set);
        MineViewModelTest.until(() -> user.get() != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLevelActivity.class);
        intent.putExtra("USER_DATA", (UserBean) user.get());
        UserLevelActivity activity = Robolectric.buildActivity(UserLevelActivity.class, intent).setup().get();
        TextView name = activity.findViewById(ResourceIds.tvCurrentName);
        MineViewModelTest.until(() -> "LV2".contentEquals(name.getText()));

        assertEquals("LV2", name.getText().toString());
        assertEquals("120", ((TextView) activity.findViewById(ResourceIds.tvGrowth)).getText().toString());
        assertEquals("500", ((TextView) activity.findViewById(ResourceIds.tvLevelLast)).getText().toString());
        assertEquals("LV3", ((TextView) activity.findViewById(ResourceIds.tvToNextLevel)).getText().toString());
    }
}
