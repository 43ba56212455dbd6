/*
 * Covers recharge, the balance history and paying from the balance, all against the stub server,
 * whose store the tests read directly. The static field me is set by login and read by balance,
 * rows and last, so each check follows whoever logged in most recently. @Before logs in user
 * 10001, and payLoveShop switches to 10005 before its callers take their snapshots. Tests snapshot
 * the store before acting and compare afterwards, since earlier tests may already have changed it.
 * Screens are started through the app's own start helpers from a bare activity, and next picks up
 * the screen they launched.
 */
package cn.com.mimenix.ui.mine.pages;

import static app.login.Flow.text;
import static app.login.Flow.click;
import static app.login.Flow.enterCode;
import static app.login.Flow.member;
import static app.login.Flow.next;
import static app.login.Flow.pause;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.balance.detail.BalanceDetailFragment;
import app.event.CancelPayEvent;
import app.pay.password.PayPasswordFragment;
import app.resource.ResourceIds;
import cn.com.mimenix.base.CommonFragmentActivity;
import cn.com.mimenix.base.ContainerActivity;
import cn.com.mimenix.bean.LoveShopListBean;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.Store;
import stubserver.StubServer;

/**
 * Wallet: recharge as the Mine drawer's balance entry opens it (ContainerActivity with RechargeFragment),
 * the balance history it links to, and paying with the balance and the pay password (PayPasswordFragment, as the love
 * shop and the shop's pay centre start it). The server keeps its state across tests, so each test compares with what
 * it found; user 10002 has the balance history of balance_records.json, user 10005 (¥100, pay password 123456) pays.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * User 10001 is the default for each test. A test that needs someone else logs in again, and
     * me follows.
     */
    @Before
    public void startBackend() {
        StubServer.start();
        login("13800000001", "password01");
    }

    /** The user logged in last (the server's id). */
    private static String me;

    /** Logged in, and the profile cached as the Mine tab leaves it. */
    private static void login(String phone, String password) {
        // me is taken from the server's record for this phone. The store filters below therefore
        // compare against the same id the server writes into memId.
        member(phone, password);
        me = app.login.Flow.user(phone).get("id").getAsString();
    }

    /**
     * Reads the current balance of the user in me straight from the store, under its lock.
     */
    private static double balance() {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userById(me).get("balance").getAsDouble();
        }
    }

    private static List<JsonObject> rows(String table) {
        Store s = StubServer.store();
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            // Matching rows are deep-copied under the lock, so callers can read them after the
            // lock is released without seeing later server changes.
            for (JsonObject r : s.table(table)) if (me.equals(r.get("memId").getAsString())) out.add(r.deepCopy());
            return out;
        }
    }

    private static JsonObject last(String table) {
        List<JsonObject> all = rows(table);
        // The newest row is the last in store order. With no rows for me, get(-1) throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    /** The screen the app starts these from (Mine's drawer, the love shop, the pay centre): a plain activity here. */
    private static Activity caller() {
        // Each call builds a new bare activity, whose only job is to start the next screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ContainerActivity openRecharge() {
        ContainerActivity.Companion.start(caller(), RechargeFragment.class, null, null);
        return next(ContainerActivity.class);
    }

    @Test
    public void rechargeThroughAlipayLeavesAnUnpaidOrderAndTheBalance() {
        // These two values anchor the checks. Afterwards there must be exactly one more top-up
        // row, and the balance must be unchanged.
        double before = balance();
        int orders = rows("topups").size();
        ContainerActivity page = openRecharge();
        View root = page.getWindow().getDecorView();
        // Formatting uses two decimals: a balance of 100.0 must read ¥100.00.
        assertEquals(String.format("¥%.2f", before), text(root, ResourceIds.tvBalance));
        ViewGroup amounts = page.findViewById(ResourceIds.flexRecharge);
        until("the amounts arrived", () -> amounts.getChildCount() == 3);
        // Before any tap, the first of the three amounts is already chosen and shown as the actual
        // charge.
        assertEquals("实际充入：¥200", text(root, ResourceIds.tvActualCharge));

        // Tapping the second amount switches the charge to ¥500. The other-payment list holds two
        // entries.
        amounts.getChildAt(1).performClick();
        assertEquals("实际充入：¥500", text(root, ResourceIds.tvActualCharge));
        assertEquals(2, ((RecyclerView) page.findViewById(ResourceIds.rvOther)).getAdapter().getItemCount());
        click(page, ResourceIds.btCommit);

        // Both conditions must hold: one new top-up row for me, and a payWay field on the newest
        // one.
        until("the top-up order was paid for", () -> rows("topups").size() == orders + 1 && last("topups").has("payWay"));
        JsonObject order = last("topups");
        assertEquals(500.0, order.get("money").getAsDouble(), 0.001);
        assertEquals("AIL_PAY", order.get("payWay").getAsString());
        assertEquals("UNPAID", order.get("state").getAsString());
        // Twenty pauses give a late success toast or balance refresh time to show up, and the
        // checks below require that neither did.
        for (int i = 0; i < 20; i++) pause();
        assertFalse("充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.format("¥%.2f", before), text(root, ResourceIds.tvBalance));
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void rechargeThroughWeChatSucceedsWhenWeChatAnswersPaid() {
        int orders = rows("topups").size();
        ContainerActivity page = openRecharge();
        ViewGroup amounts = page.findViewById(ResourceIds.flexRecharge);
        until("the amounts arrived", () -> amounts.getChildCount() == 3);
        // The WeChat option is chosen before committing, so the new order must carry WECHAT_PAY.
        click(page, ResourceIds.itemPayWx);
        click(page, ResourceIds.btCommit);
        until("the top-up order was paid for", () -> rows("topups").size() == orders + 1 && last("topups").has("payWay"));
        assertEquals("WECHAT_PAY", last("topups").get("payWay").getAsString());
        assertEquals("UNPAID", last("topups").get("state").getAsString());

        // WeChat's answer, as its SDK hands it to the app's callback screen: paid.
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The callback screen is built directly and handed a PayResp with ERR_OK, the WeChat SDK's
        // success code. The test then checks the toast and that the callback finishes, not the
        // order, which was still UNPAID above.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        callback.onResp(paid);
        until("the success was shown", () -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(callback.isFinishing());
    }

    @Test
    public void balanceHistoryListsMyRecordsUnderTheirMonths() {
        // User 10002 owns the seeded balance records. The history opens from the recharge page's
        // ivAction4 as a second ContainerActivity.
        login("13800000002", "password02");
        ContainerActivity recharge = openRecharge();
        click(recharge, ResourceIds.ivAction4);
        ContainerActivity page = next(ContainerActivity.class);
        RecyclerView list = ((CommonRefreshRecyclerView) page.findViewById(ResourceIds.commonList)).getRecyclerView();
        until("the records arrived", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // Laying out at a fixed 1080 by 4000 pixels makes all four rows children, so they can be
        // read by index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A month header shows only on the first row of each month. Rows 0 and 1 share a month, so
        // row 1's header is GONE, and row 2 opens the earlier month with its own header.
        View newest = list.getChildAt(0);
        assertEquals("消费", text(newest, ResourceIds.tvTitle));
        assertEquals("-40.00", text(newest, ResourceIds.tvBalance));
        assertEquals("2020年05月", text(newest, ResourceIds.tvStickyDate));
        assertEquals(View.VISIBLE, newest.findViewById(ResourceIds.itemHeader).getVisibility());
        assertEquals("续费充值", text(list.getChildAt(1), ResourceIds.tvTitle));
        assertEquals("+10.00", text(list.getChildAt(1), ResourceIds.tvBalance));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(ResourceIds.itemHeader).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(ResourceIds.itemHeader).getVisibility());
        assertEquals("2020年04月", text(list.getChildAt(2), ResourceIds.tvStickyDate));
    }

    /** The pay password screen as ZoomOrgGoodsBuyActivity starts it for a love-shop order paid from the balance. */
    private static CommonFragmentActivity payLoveShop(int goodsId, int count) {
        // Logging in 10005 changes me here, so a caller's balance and order snapshots must be
        // taken after this call.
        login("13800000005", "password05");
        // The goods bean gets an id, a buy count and ngoId 1. The start helper receives 0, an
        // empty string, the LOVE_SHOP_BUY entry type and the goods, and the CommonFragmentActivity
        // it launches is returned.
        LoveShopListBean goods = new LoveShopListBean();
        goods.setId(goodsId);
        goods.setBuyCount(count);
        goods.setNgoId(1);
        PayPasswordFragment.Companion.start(caller(), 0, "", "LOVE_SHOP_BUY", goods);
        return next(CommonFragmentActivity.class);
    }

    @Test
    public void payWithTheBalanceAndThePayPassword() {
        CommonFragmentActivity page = payLoveShop(1, 2);
        // Taken after payLoveShop, when me already points at the paying user.
        double before = balance();
        int orders = rows("love_shop_orders").size();
        enterCode(page, ResourceIds.pwdView, "123456");
        click(page, ResourceIds.btCommit);
        until("the order was paid", () -> rows("love_shop_orders").size() == orders + 1
                && "PAID".equals(last("love_shop_orders").get("state").getAsString()));
        // The server charged 25.0 for two of goods 1, and the balance must have dropped by exactly
        // that amount.
        assertEquals(25.0, last("love_shop_orders").get("amount").getAsDouble(), 0.001);
        assertEquals(before - 25.0, balance(), 0.001);
        until("the screen closed", page::isFinishing);
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        CommonFragmentActivity page = payLoveShop(1, 1);
        double before = balance();
        // A wrong password must leave the newest order UNPAID, the balance as it was, and the
        // screen not finishing.
        enterCode(page, ResourceIds.pwdView, "654321");
        click(page, ResourceIds.btCommit);
        until("the refusal was shown", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("UNPAID", last("love_shop_orders").get("state").getAsString());
        assertEquals(before, balance(), 0.001);
        assertFalse(page.isFinishing());
    }

    @Test
    public void aShortPayPasswordIsNotSent() {
        CommonFragmentActivity page = payLoveShop(1, 1);
        int orders = rows("love_shop_orders").size();
        enterCode(page, ResourceIds.pwdView, "123");
        click(page, ResourceIds.btCommit);
        // The toast is checked right after the click with no wait. Five pauses then give any
        // request time to land, and the order count must not have moved.
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) pause();
        assertEquals(orders, rows("love_shop_orders").size());
    }

    @Test
    public void aPayPasswordShortenedAfterTheSixDigitsIsNotSent() {
        CommonFragmentActivity page = payLoveShop(1, 1);
        int orders = rows("love_shop_orders").size();
        // All six digits are entered, then the sixth box (child 5 of the password view) is
        // cleared, leaving five. The submit must be refused exactly as for a short entry.
        enterCode(page, ResourceIds.pwdView, "123456");
        ((EditText) ((ViewGroup) page.findViewById(ResourceIds.pwdView)).getChildAt(5)).setText("");
        click(page, ResourceIds.btCommit);
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) pause();
        assertEquals(orders, rows("love_shop_orders").size());
    }

    @Test
    public void aBalanceTooLowIsRefused() {
        CommonFragmentActivity page = payLoveShop(2, 2);
        double before = balance();
        // This precondition keeps the balance below 176.0, so two of goods 2 are expected to cost
        // more than the user has. Earlier payments in the shared store only lower it further.
        assertTrue(before < 176.0);
        enterCode(page, ResourceIds.pwdView, "123456");
        click(page, ResourceIds.btCommit);
        until("the refusal was shown", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("UNPAID", last("love_shop_orders").get("state").getAsString());
        assertEquals(before, balance(), 0.001);
    }

    /**
     * Collects CancelPayEvents. JUnit creates a new test instance for each test, so the list
     * starts empty.
     */
    private final List<Object> cancelled = new ArrayList<>();

    /**
     * EventBus calls this only while the instance is registered, which is just around the back
     * press below.
     */
    @Subscribe
    public void onCancel(CancelPayEvent e) {
        cancelled.add(e);
    }

    @Test
    public void leavingThePasswordScreenCancelsTheShopPayment() {
        // The screen gets ENTER_TYPE SHOP_BUY. Backing out must then show the cancel toast and
        // post exactly one CancelPayEvent.
        Bundle bundle = new Bundle();
        bundle.putString("ENTER_TYPE", "SHOP_BUY");
        ContainerActivity.Companion.start(caller(), PayPasswordFragment.class, bundle, null);
        ContainerActivity page = next(ContainerActivity.class);
        // Registration spans only the back press and one pause. Unregistering in finally keeps
        // this instance off the default bus even if the press throws.
        EventBus.getDefault().register(this);
        try {
            page.onBackPressed();
            pause();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cancelled.size());
    }
}
