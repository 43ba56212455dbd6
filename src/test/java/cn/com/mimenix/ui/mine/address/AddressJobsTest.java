/*
 * Tests the delivery address screens under Robolectric against the stub server, from the list, the
 * add screen with its region picker, and the per-row default and delete buttons. Each test logs in
 * its own member (01 to 04), so their rows in the Store's "addresses" table, which are keyed by
 * userId, do not affect one another. Lists are laid out at a fixed size to make row views. Dialogs
 * are reached through the DialogFragment tagged "dialogTag", and the local idle advances the main
 * looper by 400 ms. The pick test gets StoreInfoEvent by registering the test instance itself on
 * the EventBus.
 */
package cn.com.mimenix.ui.mine.address;

import static app.login.Flow.loginAs;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.event.StoreInfoEvent;
import app.resource.ResourceIds;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.ShopStoreInfoBean;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;
import stubserver.Store;

/** Delivery addresses: the list as Setting's itemEditAddress opens it, adding one through the region picker, default and delete on a row. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void startBackend() {
        StubServer.start();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 400 ms and runs the tasks due by then.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The address list as SettingActivity starts it: Intent(this, EditAddressActivity::class.java). */
    private static EditAddressActivity openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
        return Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
    }

    private static RecyclerView rows(Activity a) {
        // Measured and laid out at 1080x4000 so that the RecyclerView makes child views for its
        // rows.
        RecyclerView rv = ((CommonRefreshRecyclerView) a.findViewById(ResourceIds.commonList)).getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static int count(Activity a) {
        RecyclerView.Adapter<?> adapter = rows(a).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String rowText(Activity a, int position, int id) {
        // position is an index among the laid-out children, which matches the adapter position
        // while the list sits at its top.
        return ((TextView) rows(a).getChildAt(position).findViewById(id)).getText().toString();
    }

    private static List<JsonObject> addressesOf(String userId) {
        Store s = StubServer.store();
        synchronized (s) {
            // Builds a copy under the Store's lock, so the caller can use the result after the
            // lock is released.
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : s.table("addresses")) if (a.get("userId").getAsString().equals(userId)) out.add(a);
            return out;
        }
    }

    private static Dialog dialog(FragmentActivity a) {
        // Returns null when no fragment has the tag or its dialog is not yet made, so callers
        // assertNotNull before using it.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialogTag");
        return f == null ? null : f.getDialog();
    }

    @Test
    public void listShowsTheUsersAddressesDefaultFirst() {
        loginAs("13800000001", "password01");
        EditAddressActivity list = openList();
        until("the addresses arrived", () -> count(list) == 2);
        // Member 01 has two addresses, and the default comes first.
        assertEquals("林晓", rowText(list, 0, R.id.tvName));
        assertTrue(rowText(list, 0, R.id.tvAddress).startsWith("浙江省-杭州市-西湖区"));
        assertTrue(rowText(list, 1, R.id.tvAddress).contains("江南大道") || rowText(list, 1, R.id.tvAddress).contains("8号公司前台"));
    }

    @Test
    public void addAnAddressThroughTheRegionPicker() {
        loginAs("13800000002", "password02");
        EditAddressActivity list = openList();
        // Member 02 has no addresses, so there is no count to wait on. Thirty rounds of a 400 ms
        // idle and a 10 ms sleep give the empty load time to finish before add is clicked.
        for (int i = 0; i < 30; i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        list.findViewById(ResourceIds.btAddAddress).performClick();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditAddressDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail is built from the intent that was started, so any extras the list put on it
        // carry over.
        EditAddressDetailActivity detail = Robolectric.buildActivity(EditAddressDetailActivity.class, started).setup().get();

        ((TextView) detail.findViewById(ResourceIds.etName)).setText("阿杰");
        ((TextView) detail.findViewById(ResourceIds.etPhone)).setText("13800000002");
        detail.findViewById(ResourceIds.etCity).performClick();
        idle();
        Dialog picker = dialog(detail);
        assertNotNull(picker);
        // The picker lists one level at a time: province, then city, then district.
        RecyclerView cities = picker.findViewById(R.id.rvCity);
        for (String name : new String[] {"浙江省", "杭州市", "西湖区"}) {
            // The list is laid out again in every round because each pick replaces its rows. The
            // match is exact, and when it appears twice the last one wins.
            cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            cities.layout(0, 0, 1080, 4000);
            View row = null;
            for (int i = 0; i < cities.getChildCount(); i++) {
                TextView tv = cities.getChildAt(i).findViewById(R.id.tvCity);
                if (name.equals(tv.getText().toString())) row = cities.getChildAt(i);
            }
            assertNotNull(name + " is listed", row);
            row.performClick();
            idle();
        }
        picker.findViewById(R.id.btEnter).performClick();
        idle();
        assertEquals("浙江省-杭州市-西湖区", ((TextView) detail.findViewById(ResourceIds.etCity)).getText().toString());

        ((TextView) detail.findViewById(ResourceIds.etStreet)).setText("文二路");
        ((TextView) detail.findViewById(ResourceIds.etAddress)).setText("6号");
        detail.findViewById(ResourceIds.btSave).performClick();
        until("the server holds the new address", () -> addressesOf("10002").size() == 1);
        JsonObject saved = addressesOf("10002").get(0);
        assertEquals("浙江省-杭州市-西湖区", saved.get("area").getAsString());
        assertEquals("6号", saved.get("detailAddr").getAsString());
        until("the add screen closed", detail::isFinishing);
        // Closing the add screen makes the list reload, from 0 rows to 1.
        until("the list reloaded with it", () -> count(list) == 1);
    }

    /**
     * Filled by onPicked. JUnit makes a new instance for each test, so this starts empty in each
     * one.
     */
    private final List<ShopStoreInfoBean> picked = new ArrayList<>();

    /**
     * EventBus posts on the poster's thread by default, so the event sent during the row click at
     * 612 arrives before unregister.
     */
    @Subscribe
    public void onPicked(StoreInfoEvent e) {
        picked.add(e.getStore());
    }

    /** The order's address as ShopSubmitOrderActivity's tvAddress asks for it: EditAddressActivity.start(this, true). */
    @Test
    public void aTappedRowIsHandedBackForANewOrder() {
        loginAs("13800000001", "password01");
        Activity host = Robolectric.setupActivity(Activity.class);
        // Opened in pick mode from a plain host activity, and the list is built from the intent
        // that host started.
        EditAddressActivity.Launcher.start(host, true, null);
        EditAddressActivity list = Robolectric.buildActivity(EditAddressActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        until("the addresses arrived", () -> count(list) == 2);
        EventBus.getDefault().register(this);
        try {
            rows(list).getChildAt(0).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A tapped row in pick mode finishes the list and hands back that one row's name, phone,
        // address and area.
        assertTrue(list.isFinishing());
        assertEquals(1, picked.size());
        assertEquals("林晓", picked.get(0).getName());
        assertEquals("13800000001", picked.get(0).getCall());
        assertEquals("100号3幢201", picked.get(0).getAddress());
        assertEquals("浙江省-杭州市-西湖区", picked.get(0).getArea());
    }

    @Test
    public void setDefaultThenDeleteFromTheRows() {
        loginAs("13800000003", "password03");
        EditAddressActivity list = openList();
        until("the addresses arrived", () -> count(list) == 2);

        // Member 03 has addresses 3 and 4. The second row's button must make 4 the default and
        // clear it from 3.
        rows(list).getChildAt(1).findViewById(R.id.btDefault).performClick();
        until("the second address is the default", () -> {
            Store s = StubServer.store();
            synchronized (s) {
                return s.find("addresses", "id", "4").get("isDefault").getAsBoolean()
                        && !s.find("addresses", "id", "3").get("isDefault").getAsBoolean();
            }
        });

        rows(list).getChildAt(0).findViewById(R.id.btDel).performClick();
        idle();
        Dialog confirm = dialog(list);
        assertNotNull(confirm);
        confirm.findViewById(R.id.btEnter).performClick();
        until("the server dropped it", () -> addressesOf("10003").size() == 1);
        assertNull(StubServer.store().find("addresses", "id", "3"));
        until("the row is gone", () -> count(list) == 1);
    }

    @Test
    public void anAddressWithoutAPhoneOrRegionIsNotSaved() {
        loginAs("13800000004", "password04");
        Activity host = Robolectric.setupActivity(Activity.class);
        // Opened with no address to edit, so the form starts empty.
        EditAddressDetailActivity.Launcher.start(host, null);
        EditAddressDetailActivity detail = Robolectric.buildActivity(EditAddressDetailActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) detail.findViewById(ResourceIds.etName)).setText("小王");
        ((TextView) detail.findViewById(ResourceIds.etAddress)).setText("6号");
        detail.findViewById(ResourceIds.btSave).performClick();
        // With both phone and region missing, the phone toast comes first, so the phone is checked
        // before the region.
        assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(ResourceIds.etPhone)).setText("13800000004");
        detail.findViewById(ResourceIds.btSave).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        idle();
        // Both failed saves leave the server with no address for 10004 and the screen still open.
        assertTrue(addressesOf("10004").isEmpty() && !detail.isFinishing());
    }
}
