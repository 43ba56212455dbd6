/*
 * Walks the activities feature end to end under Robolectric against StubServer: the activities tab
 * and its city chooser, keyword search with stored history, the detail screen and applying, the
 * member's own activities, adding to the phone calendar and sharing a card. tab() saves a fixed
 * location, hosts an ActionsFragment in a bare AppCompatActivity and waits for four rows. lay and
 * tapRow force a layout so view holders exist before rows are clicked. Tests read and change the
 * backend's store through StubServer.store(), and the test that moves an activity into the past
 * puts the data back in a finally block.
 */
package cn.com.mimenix.ui.activities;

import static app.login.Flow.click;
import static app.login.Flow.idle;
import static app.login.Flow.loginAs;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.cache.AppCache;
import app.login.Flow;
import app.stream.ActionsFragment;
import app.ui.tabs.CommonAdapter;
import app.ui.tabs2.TabPagerAdapter;
import cn.com.mimenix.R;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.bean.ActionsListBean;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The activities: city, search, detail, apply, calendar, share, my activities. */
@RunWith(RobolectricTestRunner.class)
public class ActionsJobsTest {

    /**
     * Only the backend is started here; tests that need a member log in themselves.
     */
    @Before
    public void startBackend() {
        StubServer.start();
    }

    private static void lay(Activity a) {
        lay(a, 1080, 1920);
    }

    /**
     * Measures and lays out the whole window at an exact size, because RecyclerView and ViewPager
     * bind their children only after layout; the overload above uses 1080 by 1920.
     */
    private static void lay(Activity a, int width, int height) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** The activities tab of a member near Hangzhou, once its list is shown. */
    public static ActionsFragment tab() {
        // The location is saved in AppCache before the fragment exists, so the tab's first load
        // uses this position; the wait below expects four rows for it.
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        AppCache.INSTANCE.saveLocation(here);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActionsFragment tab = new ActionsFragment();
        // commitNow attaches the fragment synchronously, so requireView() works right after.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        until("Hangzhou's activities", () -> rows(tab).getData().size() == 4);
        return tab;
    }

    private static CommonAdapter rows(ActionsFragment tab) {
        return (CommonAdapter) ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).getAdapter();
    }

    /**
     * Finds the row by activity id rather than by position, since the order comes from the server;
     * lays out first so the holder exists and idles after the click so its toast or started screen
     * is in place when it returns.
     */
    private static void tapRow(ActionsFragment tab, int actId) {
        lay(tab.requireActivity());
        List<?> data = rows(tab).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((ActionsListBean) data.get(i)).getId() == actId) {
                ((RecyclerView) tab.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + actId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns a deep copy of the first application for that activity id, so the caller reads it
     * after the lock is released; null when there is none, which the apply test uses to show a
     * refused form stored nothing.
     */
    private static JsonObject application(String actId) {
        synchronized (StubServer.store()) {
            for (JsonObject a : StubServer.store().table("act_applies")) {
                if (a.get("actId").getAsString().equals(actId)) return a.deepCopy();
            }
            return null;
        }
    }

    @Test
    public void chooseACityFromTheTab() {
        ActionsFragment tab = tab();
        tab.requireView().findViewById(R.id.tvLeftAction1).performClick();
        ChooseCityActivity chooser = next(ChooseCityActivity.class);
        RecyclerView cities = chooser.findViewById(R.id.rvCity);
        // Five cities are listed, and the assertion after the wait expects AppCache to hold the
        // same five.
        until("the cities", () -> cities.getAdapter().getItemCount() == 5);
        assertEquals(5, AppCache.INSTANCE.getCityList().size());

        // With coarse location granted the locate tap goes on to locating, and the wait expects it
        // to end in the failure toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        chooser.findViewById(R.id.tvLocate).performClick();
        until("no location here", () -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));

        // Laying out makes the holder at position 1 available; both the city name and its index
        // letter are checked.
        lay(chooser);
        View chengdu = cities.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("成都", ((TextView) chengdu.findViewById(R.id.tvItemCity)).getText().toString());
        assertEquals("C", ((TextView) chengdu.findViewById(R.id.tvLetter)).getText().toString());
        chengdu.performClick();
        // Choosing a city finishes the chooser at once, the tab's label takes the city name, and
        // the list reloads to one activity.
        assertTrue(chooser.isFinishing());
        assertEquals("成都", ((TextView) tab.requireView().findViewById(R.id.tvLeftAction1)).getText().toString());
        until("Chengdu's activity", () -> rows(tab).getData().size() == 1);
        assertEquals("野生动物保护讲座", ((ActionsListBean) rows(tab).getData().get(0)).getTitle());
    }

    private static void submit(ActionsSearchActivity search, String keyword) {
        Flow.type(search, R.id.etSearch, keyword);
        // Submits by dispatching an ENTER key down event to the field, then idles so the request
        // and any toast run.
        search.findViewById(R.id.etSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void searchActivitiesKeepingTheHistory() {
        ActionsSearchActivity search = Robolectric.buildActivity(ActionsSearchActivity.class).setup().get();
        // The empty keyword is refused with a toast, and the history check further down holds only
        // the later keyword, so the empty one was not saved.
        submit(search, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        submit(search, "志愿者");
        CommonAdapter found = (CommonAdapter) ((CommonRefreshRecyclerView) search.findViewById(R.id.rvActionsSearch)).getRecyclerView().getAdapter();
        until("the match", () -> found.getData().size() == 1);
        assertEquals("流浪猫绝育志愿者招募", ((ActionsListBean) found.getData().get(0)).getTitle());
        // The history is kept under the Hawk key actions_search_history as a list of keywords.
        assertEquals(List.of("志愿者"), Hawk.get("actions_search_history"));

        // A new search screen reads the history back from Hawk, so it lists the entry saved by the
        // first screen.
        ActionsSearchActivity again = Robolectric.buildActivity(ActionsSearchActivity.class).setup().get();
        RecyclerView history = again.findViewById(R.id.rvActionsHistory);
        assertEquals(1, history.getAdapter().getItemCount());
        again.findViewById(R.id.ivActionsHistoryClear).performClick();
        idle();
        // Clearing asks for confirmation first; confirming empties both the shown list and the
        // stored key.
        Flow.dialog(again).findViewById(R.id.btEnter).performClick();
        idle();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(List.of(), Hawk.get("actions_search_history"));
    }

    @Test
    public void detailApplyAndMyActivities() {
        loginAs("13800000001", "password01");
        ActionsFragment tab = tab();
        // Tapping activity 202 shows a toast instead of opening a screen, and the assertion below
        // checks that no activity was started.
        tapRow(tab, 202);
        assertEquals("直播还未开始哦~", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tapRow(tab, 203);
        ActionsDetailActivity detail = next(ActionsDetailActivity.class);
        until("the detail", () -> text(detail, R.id.tvActTitle).equals("流浪猫绝育志愿者招募"));
        assertEquals("志愿者招募类", text(detail, R.id.tvType));
        until("its content", () -> text(detail, R.id.tvContent).contains("招募周末志愿者"));
        assertEquals("立即报名", text(detail, R.id.tvCommit));

        click(detail, R.id.tvCommit);
        // Submitting the form with name and ID number left empty only gives a toast, and no
        // application is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btCommit).performClick();
        until("an empty form is refused", () -> "请填写姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(application("203"));

        click(detail, R.id.tvCommit);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.etName)).setText("小林");
        ((TextView) form.findViewById(R.id.editCardNum)).setText("330102199001011234");
        form.findViewById(R.id.btCommit).performClick();
        until("in review", () -> text(detail, R.id.tvCommit).equals("报名审核中"));
        JsonObject applied = application("203");
        // The new application is stored in state AUDIT with the typed name, and the detail
        // button's label has changed to match.
        assertEquals("AUDIT", applied.get("state").getAsString());
        assertEquals("小林", applied.get("name").getAsString());

        synchronized (StubServer.store()) {
            // Moves activity 203's start to one day after the current time, in seconds; the
            // countdown text expected below is derived from this offset, so changing one means
            // changing the other.
            StubServer.store().find("activities", "id", "203").addProperty("startTime", System.currentTimeMillis() / 1000 + 86400);
        }
        // Recreated, as the system does on rotation; the pages it shows are the new ones the adapter holds.
        MyActionsListActivity mine = Robolectric.buildActivity(MyActionsListActivity.class).setup().recreate().get();
        TabPagerAdapter pages = (TabPagerAdapter) ((ViewPager) mine.findViewById(R.id.vpPaper)).getAdapter();
        lay(mine);
        // Lays out inside the poll because the page fragment's view can appear only after the
        // pager has laid out; a null view means the page is not created yet.
        until("my activity", () -> {
            lay(mine);
            View all = pages.getPages().get(0).getView();
            return all != null && ((RecyclerView) all.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 1;
        });
        lay(mine);
        RecyclerView list = pages.getPages().get(0).requireView().findViewById(R.id.recyclerView);
        // The first row shows the countdown, and tapping it opens the detail with ACT_ID 203.
        assertEquals("离活动还剩 2 天", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvState)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(203, next(ActionsDetailActivity.class).getIntent().getIntExtra("ACT_ID", 0));
    }

    @Test
    public void anActivityThatStartedDaysAgoShowsNoCountdown() {
        loginAs("13800000001", "password01");
        // Keeps activity 203's original start so the finally block can restore it and remove the
        // added application, leaving the shared store as other tests expect.
        JsonObject applied = new JsonObject(), act = StubServer.store().find("activities", "id", "203");
        long start = act.get("startTime").getAsLong();
        synchronized (StubServer.store()) {
            applied.addProperty("actId", 203);
            // userId is the store's id for the logged-in member's record.
            applied.addProperty("userId", StubServer.store().id(app.login.Flow.user("13800000001")));
            applied.addProperty("state", "PASS_AUDIT");
            StubServer.store().table("act_applies").add(applied);
            // Sets the start three days, 3 × 86400 seconds, before the current time.
            act.addProperty("startTime", System.currentTimeMillis() / 1000 - 3 * 86400);
        }
        try {
            MyActionsListActivity mine = Robolectric.buildActivity(MyActionsListActivity.class).setup().get();
            until("my activity", () -> {
                lay(mine);
                RecyclerView list = mine.findViewById(R.id.recyclerView);
                return list != null && list.getAdapter().getItemCount() >= 1;
            });
            // For an activity that has already started, the state view is hidden instead of
            // showing a countdown.
            assertEquals(View.GONE, ((RecyclerView) mine.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvState).getVisibility());
        } finally {
            synchronized (StubServer.store()) {
                StubServer.store().table("act_applies").remove(applied);
                act.addProperty("startTime", start);
            }
        }
    }

    @Test
    public void addToTheCalendarAndShare() {
        loginAs("13800000001", "password01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionsDetailActivity.class).putExtra("ACT_ID", 201);
        ActionsDetailActivity detail = Robolectric.buildActivity(ActionsDetailActivity.class, intent).setup().get();
        until("the detail", () -> text(detail, R.id.tvActTitle).equals("周末领养日"));

        ShadowContentResolver calendar = Shadows.shadowOf(detail.getContentResolver());
        // Gives the content resolver a calendars result with one row, _ID 7, so the screen finds a
        // calendar to insert the event into.
        RoboCursor phoneCalendar = new RoboCursor();
        phoneCalendar.setColumnNames(List.of(CalendarContract.Calendars._ID));
        phoneCalendar.setResults(new Object[][] {{7L}});
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, phoneCalendar);
        // Both calendar permissions are granted before the tap, so no permission request comes
        // between the tap and the insert.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        click(detail, R.id.tvAddCalendar);
        // A confirm dialog comes before the insert, and the success toast is expected right after
        // confirming.
        Flow.dialog(detail).findViewById(R.id.btEnter).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The first recorded insert goes to the Events URI, with the activity's title and its
        // start time in milliseconds.
        ShadowContentResolver.InsertStatement event = calendar.getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getUri());
        assertEquals("周末领养日", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(4102502400000L, (long) event.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        // A second tap is refused with a toast, so the screen detects the event it has already
        // added.
        click(detail, R.id.tvAddCalendar);
        assertEquals("您已添加过该活动到日历中", ShadowToast.getTextOfLatestToast());

        // ivAction2 opens the share card in a ContainerActivity that repeats the activity's title
        // and type.
        click(detail, R.id.ivAction2);
        ContainerActivity share = next(ContainerActivity.class);
        assertEquals("周末领养日", text(share, R.id.tvActTitle));
        assertEquals("线下分享类", text(share, R.id.tvType));
        lay(share, 320, 470); // the size of the screen here: a card as wide fits the drawing cache
        click(share, R.id.tvSaveImg);
        // Saving shows the toast with the download path and leaves exactly one file in
        // mimeNix/download under external storage.
        until("the card saved", () -> "下载成功,在/mimeNix/download/文件夹查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "mimeNix/download").list().length);
        click(share, R.id.btShareAction1);
        // Waits for both the toast and the shareTimes field on the member's record, reading the
        // record under the store's lock.
        until("shared and recorded", () -> {
            synchronized (StubServer.store()) {
                return "分享成功".equals(ShadowToast.getTextOfLatestToast()) && Flow.user("13800000001").has("shareTimes");
            }
        });
        // The started intent wraps the real send intent in its EXTRA_INTENT extra, and that inner
        // intent carries the image type.
        Intent send = Shadows.shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType()); // the card, handed to Android's own share (no WeChat client here)
    }
}
