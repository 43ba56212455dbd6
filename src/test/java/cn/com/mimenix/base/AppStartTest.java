package cn.com.mimenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.base.BaseActivity;
import app.cache.AppCache;
import cn.com.mimenix.bean.LoginBean;
import cn.com.mimenix.db.CityTable;
import cn.com.mimenix.db.CityTable_Table;
import com.orhanobut.hawk.Hawk;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import org.greenrobot.eventbus.EventBus;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** The application starts from the manifest: onCreate runs every init, stores work, the city database answers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void startBackend() {
        StubServer.start();
    }

    @Test
    public void applicationStarts() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.Companion.getInstance());
        assertTrue(app.getDatabasePath("super_zoom_city_database.db").exists());
        assertEquals("1.6.1", Hawk.get("DATABASE_VERSION"));
        assertFalse(AppCache.INSTANCE.isLogin());

        List<CityTable> provinces = SQLite.select().from(CityTable.class).where(CityTable_Table.parentid.is("100000")).queryList();
        assertEquals(7, provinces.size());
        List<CityTable> cities = SQLite.select().from(CityTable.class).where(CityTable_Table.parentid.is("440000")).queryList();
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.get(0).getName());
        assertEquals(440300, cities.get(1).getZoningcode());
        assertEquals("0755", cities.get(1).getCitycode());
    }

    @Test
    public void loginIsKeptAcrossRestartUntilLogout() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        LoginBean login = new LoginBean();
        login.setToken("t-123");
        login.setPhone("13800000001");
        AppCache.INSTANCE.setLoginInfo(login);

        app.setLoginBean(null);
        app.onCreate();
        assertTrue(AppCache.INSTANCE.isLogin());
        assertEquals("t-123", AppCache.INSTANCE.getToken());
        assertEquals("13800000001", AppCache.INSTANCE.getMobile());

        AppCache.INSTANCE.logout();
        assertFalse(AppCache.INSTANCE.isLogin());
        assertNull(AppCache.INSTANCE.getLoginInfo());
    }

    public static class ProbeViewModel extends BaseViewModel {
        int resumed;

        @Override
        public void onResume() {
            resumed++;
        }
    }

    public static class ProbeActivity extends BaseActivity {
        ProbeViewModel model;

        @Override
        public int getLayoutId2() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView2() {
            initStatusBarWhite(null);
        }

        @Override
        public void initData2() {
            model = getViewModel(ProbeViewModel.class);
        }
    }

    @Test
    public void baseActivityStartsWithItsViewModel() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertEquals(1, activity.model.resumed);
    }
}
