/*
 * Exercises an organisation's pages under Robolectric against the stub server: the detail screen's
 * figures, introduction and news, following it, its medal list, and the donation records an
 * organisation sees by month. Its own helpers do four things: log in through the Retrofit login
 * API and store the result in AppCache, wait by pumping the main looper and failing on timeout,
 * force a list to lay out, and read an organisation back from the server. Screens are built with
 * Robolectric from the intents their start helpers record.
 */
package app.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import app.api.LoginApi;
import app.api.ZooApi;
import app.cache.AppCache;
import app.login.Flow;
import app.net.ApiClient;
import app.util.LoadingTransformers;
import cn.com.mimenix.R;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.bean.LoginBean;
import cn.com.mimenix.bean.ZoomOrgDetailBean;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.zoo.ZoomMedalListActivity;
import cn.com.mimenix.ui.zoo.ZoomOrgDonationRecordActivity;
import cn.com.mimenix.ui.zoo.ZoomOrgDetailActivity;
import io.reactivex.Flowable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import stubserver.StubServer;

/** An organisation's home page (figures, introduction, news, follow) and the medals it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrgsTabTest {
    @Before
    public void login() {
        // Every test starts as member 13800000001; the donation test logs in again as 13800000003.
        login("13800000001", "password01");
    }

    /**
     * Starts the stub server, logs in by password and stores the result in AppCache; a refused
     * login reaches the cast as a Throwable and throws ClassCastException.
     */
    static void login(String mobile, String password) {
        StubServer.start();
        ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("mobile", mobile);
        body.put("password", password);
        AppCache.INSTANCE.setLoginInfo((LoginBean) await(ApiClient.Companion.getService(LoginApi.class).loginByPassword(body)
                .compose(LoadingTransformers.INSTANCE.<LoginBean>unwrapBean())));
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of idling the main looper with 10 ms sleeps, after which the condition
        // is asserted, so a wait that runs out fails the test instead of returning.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    static <T> Object await(Flowable<T> flow) {
        AtomicReference<Object> out = new AtomicReference<>();
        // The item and the error land in the same reference, so callers get the result or a
        // Throwable and cast it as needed.
        flow.subscribe(out::set, out::set);
        waitFor(() -> out.get() != null);
        return out.get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out at 1080 × 4000 so rows are bound before the holder at position is fetched;
     * a position that is not bound would throw.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fetches the organisation's detail through ZooApi as the logged-in user and returns the first
     * entry of the list the call yields.
     */
    static ZoomOrgDetailBean orgOnServer(String id) {
        return ((List<ZoomOrgDetailBean>) await(ApiClient.Companion.getService(ZooApi.class).getZooOrgDetails(id)
                .compose(LoadingTransformers.INSTANCE.<List<ZoomOrgDetailBean>>unwrapBean()))).get(0);
    }

    @Test
    public void anOrganisationsHomePageShowsItsFiguresIntroductionAndNews() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The start helper records its intent on the caller, and that intent builds the page, so
        // the page gets the extras the helper puts in.
        ZoomOrgDetailActivity.Companion.start(caller, "10003", -1);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        ZoomOrgDetailActivity page;
        synchronized (StubServer.store()) { // the first frame comes before the organisation's detail
            page = Robolectric.buildActivity(ZoomOrgDetailActivity.class, started).setup().get();
        }
        waitFor(() -> "爱宠救助站".equals(text(page.getWindow().getDecorView(), R.id.tvOrgName)));
        View root = page.getWindow().getDecorView();
        // The donation figures are asserted as soon as the name appears, while the introduction is
        // waited for separately.
        assertEquals("2", text(root, R.id.tvDonatePeople));
        assertEquals("80", text(root, R.id.tvDonateBeans));
        assertEquals("2", text(root, R.id.tvDonateCoffee));
        waitFor(() -> "专注流浪猫狗救助与领养。".equals(text(root, R.id.tvContent)));

        root.findViewById(R.id.tvTabNews).performClick();
        waitFor(() -> {
            // The page's second fragment is taken as the news list; the wait ends when that
            // fragment has a view and its list has three items.
            View news = page.getSupportFragmentManager().getFragments().get(1).getView();
            return news != null && ((CommonRefreshRecyclerView) news.findViewById(R.id.commonList)).getRecyclerView().getAdapter().getItemCount() == 3;
        });
        RecyclerView news = ((CommonRefreshRecyclerView) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.commonList)).getRecyclerView();
        assertEquals("领养前请先完成线上问卷，并到站内见面。", text(row(news, 0), R.id.message));
        assertEquals("周末领养日活动回顾", text(row(news, 1), R.id.tvNewsTitle));

        // The first row opens a ContainerActivity and the second a CommonFragmentActivity, and
        // both screens must show the organisation's name as their title.
        row(news, 0).performClick();
        assertEquals("爱宠救助站", text(Flow.next(ContainerActivity.class).getWindow().getDecorView(), R.id.tvTitle));
        row(news, 1).performClick();
        assertEquals("爱宠救助站", text(Flow.next(CommonFragmentActivity.class).getWindow().getDecorView(), R.id.tvTitle));
    }

    @Test
    public void theHomePageFollowsTheOrganisation() {
        // The page is built straight from an intent carrying ORG_ID 10004, not through the start
        // helper.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), ZoomOrgDetailActivity.class).putExtra("ORG_ID", "10004");
        ZoomOrgDetailActivity page = Robolectric.buildActivity(ZoomOrgDetailActivity.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> "山野守护者".equals(text(root, R.id.tvOrgName)));
        assertEquals("+关注", text(root, R.id.tvAttention));

        root.findViewById(R.id.tvAttention).performClick();
        waitFor(() -> "已关注".equals(text(root, R.id.tvAttention)));
        // The follow must reach the server: reading the organisation back must report getFocus()
        // as true.
        assertTrue(orgOnServer("10004").getFocus());
    }

    @Test
    public void theMedalListShowsEachMedalWithWhatWasGiven() {
        Intent org = new Intent(RuntimeEnvironment.getApplication(), ZoomOrgDetailActivity.class).putExtra("ORG_ID", "10003");
        ZoomOrgDetailActivity page = Robolectric.buildActivity(ZoomOrgDetailActivity.class, org).setup().get();
        page.findViewById(R.id.lyZoomMedal).performClick();
        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        // The medal list is built from the intent that the medal entry recorded on the page.
        ZoomMedalListActivity medals = Robolectric.buildActivity(ZoomMedalListActivity.class, started).setup().get();
        RecyclerView list = ((CommonRefreshRecyclerView) medals.findViewById(R.id.commonList)).getRecyclerView();
        // Four rows: row 0 holds the counts "我获得的勋章数 3" and "已解锁勋章 1/3", and rows 1 and 3 show
        // progress pairs such as "20/20" and "10/50".
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("我获得的勋章数 3", text(row(list, 0), R.id.tvMedalCount));
        assertEquals("已解锁勋章 1/3", text(row(list, 0), R.id.tvMedalLock));
        assertEquals("爱宠守护者", text(row(list, 1), R.id.tvMedalName));
        assertEquals("20/20", text(row(list, 1), R.id.tvMetalNeedNum));
        assertEquals("10/50", text(row(list, 3), R.id.tvMetalNeedNum));
    }

    @Test
    public void anOrganisationSeesTheDonationsItReceivedByMonth() {
        // Replaces the login from @Before with the organisation's account before opening its
        // donation records.
        login("13800000003", "password03");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomOrgDonationRecordActivity.Companion.start(caller, "10003");
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        ZoomOrgDonationRecordActivity records = Robolectric.buildActivity(ZoomOrgDonationRecordActivity.class, started).setup().get();
        RecyclerView list = ((CommonRefreshRecyclerView) records.findViewById(R.id.commonList)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("美式咖啡", text(row(list, 0), R.id.tvRecordTitle));
        assertEquals("2杯", text(row(list, 0), R.id.tvRecordCount));
        assertEquals("豆豆", text(row(list, 1), R.id.tvRecordTitle));
        assertEquals("50粒", text(row(list, 1), R.id.tvRecordCount));
        // The coffee count in the first row fills in later than the row itself, so it is waited
        // for before its beans figure is checked.
        waitFor(() -> "2".equals(text(row(list, 0), R.id.tvCoffee)));
        assertEquals("0", text(row(list, 0), R.id.tvCoffeeBeans));
    }
}
