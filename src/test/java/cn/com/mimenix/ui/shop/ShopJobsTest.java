/*
 * Runs the shop flows against StubServer: the product page, the cart, order submission with a
 * coupon and a store choice, and paying an unpaid order from the balance. Setup logs in member
 * 13800000001 and removes that user's carts rows; helpers then seed carts and coupons straight
 * into the Store. Helpers read the store under its lock and return deep copies, so assertions see
 * a snapshot that later server writes cannot change. The cart is opened through ArticleRouter and
 * later screens through clicks, with Flow.next picking up each started activity.
 */
package cn.com.mimenix.ui.shop;

import static app.login.Flow.click;
import static app.login.Flow.clearStarted;
import static app.login.Flow.idle;
import static app.login.Flow.loginWithImages;
import static app.login.Flow.next;
import static app.login.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.resource.ResourceIds;
import cn.com.mimenix.R;
import cn.com.mimenix.bean.ShopBuyGoodsBean;
import cn.com.mimenix.bean.ShopCartBean;
import cn.com.mimenix.ui.shop.order.ShopOrderDetailActivity;
import cn.com.mimenix.ui.widget.refresh.CommonRefreshRecyclerView;
import cn.com.mimenix.ui.widget.refresh.EmptyFragment;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import cn.com.mimenix.wxapi.WXPayEntryActivity;
import stubserver.StubServer;
import stubserver.Store;

/** Shop jobs: product, cart, submitting an order with a coupon and a store, paying it. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * The id of the member logged in by setup; helpers filter and add rows by it.
     */
    private static final String USER = "10001";

    @Before
    public void startBackend() {
        StubServer.start();
        // loginWithImages logs in the member that USER names, before that member's cart rows are
        // cleared.
        loginWithImages("13800000001", "password01");
        Store s = StubServer.store();
        synchronized (s) {
            for (JsonObject c : s.table("carts")) if (c.get("userId").getAsString().equals(USER)) s.table("carts").remove(c);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static RecyclerView laidOut(RecyclerView rv) {
        // A 6000-pixel-tall layout creates every row of a short list, so getChildAt reaches the
        // rows in adapter order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /**
     * Both overloads read a TextView's text, one under a row view and one in an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Copies each of USER's rows in a table under the store lock, so later server writes do not
     * change what the test holds.
     */
    private static List<JsonObject> rows(String table) {
        Store s = StubServer.store();
        synchronized (s) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : s.table(table)) if (r.get("userId").getAsString().equals(USER)) out.add(r.deepCopy());
            return out;
        }
    }

    /**
     * Looks a row up by id and returns a copy, or null when there is no such row.
     */
    private static JsonObject row(String table, String id) {
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject r = s.find(table, "id", id);
            return r == null ? null : r.deepCopy();
        }
    }

    /**
     * Reads USER's balance as the store holds it, under the lock.
     */
    private static double balance() {
        Store s = StubServer.store();
        synchronized (s) {
            return s.userById(USER).get("balance").getAsDouble();
        }
    }

    /** The caller's order made after the given count of their orders (orders are added at the end). */
    private static JsonObject newOrder(int before) {
        // Waits for exactly one more order than before; a second new order would make it run to
        // the time limit.
        until("the order exists", () -> rows("shop_orders").size() == before + 1);
        List<JsonObject> all = rows("shop_orders");
        // The newest order is the last row, because orders are appended.
        return all.get(all.size() - 1);
    }

    /** Puts a spec of a product into the caller's cart through the server, as the product screen does. */
    private static void inCart(String specId, int amount) {
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject spec = s.find("product_specs", "id", specId);
            JsonObject p = s.find("products", "id", spec.get("productId").getAsString());
            JsonObject c = new JsonObject();
            // The row takes the store's next carts id, and copies the name, shop and unit from the
            // product and spec rows.
            c.addProperty("id", s.nextId("carts"));
            c.addProperty("userId", USER);
            c.addProperty("productId", p.get("id").getAsString());
            c.addProperty("productName", p.get("goodsName").getAsString());
            c.addProperty("shopId", p.get("storeId").getAsString());
            c.addProperty("specId", specId);
            c.addProperty("spec", spec.get("unit").getAsString());
            // Spec prices are stored in hundredths, so dividing by 100 gives the cart price: 5900
            // becomes 59.0.
            c.addProperty("price", spec.get("perPrice").getAsDouble() / 100);
            c.addProperty("amount", amount);
            s.table("carts").add(c);
        }
    }

    /** A full-reduce coupon (满50减10, coupons.json C402) given to the caller. */
    private static String giveCoupon() {
        Store s = StubServer.store();
        synchronized (s) {
            JsonObject uc = new JsonObject();
            // The coupon row gets the next user_coupons id, which also forms its number and is
            // returned as text.
            long id = s.nextId("user_coupons");
            uc.addProperty("id", id);
            uc.addProperty("memId", USER);
            uc.addProperty("couponId", "C402");
            uc.addProperty("no", "NO" + id);
            // State 0 marks the coupon as unused; the coupon test expects 1 once the order uses
            // it.
            uc.addProperty("state", 0);
            uc.addProperty("holdTime", Store.now());
            s.table("user_coupons").add(uc);
            return String.valueOf(id);
        }
    }

    /**
     * The bean handed to the product screen. Its two specs give the prices the product test
     * expects: 5900 shows as ¥59.00, and 6500 taken twice as ¥130.00.
     */
    private static ShopBuyGoodsBean catFood() {
        ShopBuyGoodsBean b = new ShopBuyGoodsBean();
        b.setId("301");
        b.setName("爱心猫粮 2kg");
        ShopBuyGoodsBean.SpecsBean plain = new ShopBuyGoodsBean.SpecsBean();
        plain.setId("3011");
        plain.setUnit("2kg 原味");
        plain.setPerPrice(5900);
        ShopBuyGoodsBean.SpecsBean fish = new ShopBuyGoodsBean.SpecsBean();
        fish.setId("3012");
        fish.setUnit("2kg 鱼肉味");
        fish.setPerPrice(6500);
        b.setSpecs(Arrays.asList(plain, fish));
        return b;
    }

    /**
     * Passes both the product id and the prefilled bean; the caller then idles so the screen's
     * requests can finish.
     */
    private static ShopProductActivity openProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopProductActivity.class);
        intent.putExtra("PRODUCT_ID", "301");
        intent.putExtra("PRODUCT_DETAIL", catFood());
        return Robolectric.buildActivity(ShopProductActivity.class, intent).setup().get();
    }

    /** The cart as the code reaches it: an in-app ad (APPView) naming its class, opened by ArticleRouter. */
    private static ShopCartActivity openCart() {
        cn.com.mimenix.bean.AdvertiseEventBean ad = new cn.com.mimenix.bean.AdvertiseEventBean();
        ad.setType("APPView");
        ad.setApkActivity(ShopCartActivity.class.getName());
        ad.setApkParam("");
        // A throwaway set-up Activity is the launching context; next then collects the cart screen
        // it starts.
        app.util.ArticleRouter.INSTANCE.onAdvertiseClick(Robolectric.buildActivity(android.app.Activity.class).setup().get(), ad);
        return next(ShopCartActivity.class);
    }

    private static RecyclerView cartRows(ShopCartActivity cart) {
        // The cart list sits inside an EmptyFragment view whose id comes from ResourceIds, not
        // from R.
        return laidOut(((EmptyFragment) cart.findViewById(ResourceIds.rvCart)).getRecyclerView());
    }

    // ---- 1. product ------------------------------------------------------------------------

    @Test
    public void productPicksASpecAndAddsItToTheCart() {
        ShopProductActivity product = openProduct();
        idle();
        // ¥59.00 is spec 3011's 5900 hundredths.
        assertEquals("¥59.00", text(product, R.id.tvProductPrice));
        RecyclerView specs = laidOut(product.findViewById(R.id.ryTypeList));
        // Picking the second spec, the fish flavour at 6500, and adding one more makes 2 × 65.00 =
        // ¥130.00.
        specs.getChildAt(1).findViewById(R.id.tvTitle).performClick();
        product.findViewById(ResourceIds.ivAdd).performClick();
        assertEquals("¥130.00", text(product, R.id.tvProductPrice));

        click(product, R.id.btProductCart);
        // The server's cart must hold exactly one row: the picked spec, with amount 2.
        until("the cart holds the fish flavour twice", () -> rows("carts").size() == 1);
        JsonObject c = rows("carts").get(0);
        assertEquals("3012", c.get("specId").getAsString());
        assertEquals(2, c.get("amount").getAsInt());
        // Adding to the cart also closes the product screen.
        until("the product screen closed", product::isFinishing);
    }

    @Test
    public void buyNowPreviewsTheOneItemAtItsPrice() {
        ShopProductActivity product = openProduct();
        idle();
        // Buy now skips the cart and opens the submit screen with a single item at ¥59.00.
        click(product, R.id.btBuyNow);
        ShopSubmitOrderActivity submit = next(ShopSubmitOrderActivity.class);
        until("the preview arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥59.00"));
        // The store name arrives together with the preview.
        assertEquals("咪咪爱心店（西湖店）", text(submit, R.id.tvName));
    }

    // ---- 2. cart ---------------------------------------------------------------------------

    @Test
    public void cartChangesQuantityDeletesAndChecksOut() {
        inCart("3011", 1);
        inCart("3021", 2);
        ShopCartActivity cart = openCart();
        until("two rows", () -> cartRows(cart).getAdapter().getItemCount() == 2);
        // Two rows are seeded, 3011 once and 3021 twice, and the count label must mention 2.
        assertTrue(text(cart, ResourceIds.tvCartCount).contains("2"));

        click(cart, ResourceIds.btCartSubmit);
        // Checking out with nothing selected is refused with a toast.
        assertEquals("您没有选择要去结算的物品哦~", ShadowToast.getTextOfLatestToast());

        View first = cartRows(cart).getChildAt(0);
        first.findViewById(ResourceIds.ivAdd).performClick();
        // Screen row 0 is assumed to be the server's first carts row, so the list order must match
        // the store's.
        until("the server holds 2", () -> rows("carts").get(0).get("amount").getAsInt() == 2);
        // Reducing twice from 2 must stop at 1; the second tap must not reach zero.
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivReduce).performClick();
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivReduce).performClick();
        idle();
        until("a quantity never goes below one", () -> rows("carts").get(0).get("amount").getAsInt() == 1);

        // Deleting the second row, the 3021 item, leaves one row both on the server and on screen.
        cartRows(cart).getChildAt(1).findViewById(ResourceIds.tvRightDel).performClick();
        until("the bag left the server's cart", () -> rows("carts").size() == 1);
        until("one row", () -> cartRows(cart).getAdapter().getItemCount() == 1);

        // Selecting the remaining 3011 row prices the checkout at its ¥59.00.
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivSelect).performClick();
        assertEquals("¥59.00", text(cart, ResourceIds.tvCartPrice));
        click(cart, ResourceIds.btCartSubmit);
        ShopSubmitOrderActivity submit = next(ShopSubmitOrderActivity.class);
        until("the cart's preview arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥59.00"));
    }

    @Test
    public void selectAllChecksEveryItemWhenSomeAreChecked() {
        inCart("3011", 1);
        inCart("3021", 2);
        ShopCartActivity cart = openCart();
        until("two rows", () -> cartRows(cart).getAdapter().getItemCount() == 2);
        // With one row already checked, select all checks both rows: 59 + 2 × 29 = ¥117.00 for 3
        // items.
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivSelect).performClick();
        click(cart, ResourceIds.tvCartSelectAll);
        assertEquals("¥117.00", text(cart, ResourceIds.tvCartPrice));
        assertEquals("去结算3", text(cart, ResourceIds.btCartSubmit));
    }

    @Test
    public void serverRefusesAQuantityBelowOne() {
        inCart("3011", 1);
        ShopCartActivity cart = openCart();
        until("one row", () -> cartRows(cart).getAdapter().getItemCount() == 1);
        // A bean carrying only an id and an amount of 0 goes straight to updateAmount, bypassing
        // the reduce button.
        ShopCartBean bean = new ShopCartBean();
        bean.setId(rows("carts").get(0).get("id").getAsInt());
        bean.setAmount(0);
        cart.updateAmount(bean);
        // Twenty idle rounds give the request time to come back; the row must still hold 1.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(1, rows("carts").get(0).get("amount").getAsInt());
    }

    // ---- 3-5. submit with coupon and store, pay with balance --------------------------------

    private static ShopSubmitOrderActivity submitFromCart() {
        // Expects a single cart row, selects it, checks out and returns the submit screen.
        ShopCartActivity cart = openCart();
        until("one row", () -> cartRows(cart).getAdapter().getItemCount() == 1);
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivSelect).performClick();
        click(cart, ResourceIds.btCartSubmit);
        return next(ShopSubmitOrderActivity.class);
    }

    @Test
    public void couponTakesItsMoneyOffTheOrder() {
        // The coupon is given before the cart opens, so the preview can count it as usable.
        giveCoupon();
        inCart("3011", 1);
        ShopSubmitOrderActivity submit = submitFromCart();
        until("the preview arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥59.00"));
        assertTrue(text(submit, R.id.tvCoupon).endsWith("张可用"));

        click(submit, R.id.itemCoupon);
        ShopSelectTicketActivity tickets = next(ShopSelectTicketActivity.class);
        RecyclerView list = laidOut(tickets.findViewById(R.id.rvTicket));
        View fullReduce = null;
        // The scan starts at child index 1, skipping the first child, and takes the first ticket
        // named 满50减10.
        for (int i = 1; i < list.getChildCount() && fullReduce == null; i++) {
            if (text(list.getChildAt(i), R.id.tvCouponTicketName).equals("满50减10")) fullReduce = list.getChildAt(i);
        }
        fullReduce.performClick();
        // The ¥59.00 order minus the coupon's 10 gives ¥49.00.
        until("the coupon's price", () -> text(submit, R.id.tvOrderPrice).equals("¥49.00"));

        click(submit, R.id.btOrderSubmit);
        // Submitting without agreeing to the pay terms is refused with a toast.
        assertEquals("请阅读并同意支付协议", ShadowToast.getTextOfLatestToast());
        click(submit, R.id.itemPayWx);
        submit.findViewById(ResourceIds.tvAgreementTag).performClick();
        // clearStarted drops earlier started intents, and the pay-from-order flag is reset to
        // false, so the wait below sees only this order's payment request.
        clearStarted();
        int before = rows("shop_orders").size();
        WXPayEntryActivity.Companion.setPayFromOrder(false);
        click(submit, R.id.btOrderSubmit);
        JsonObject order = newOrder(before);
        // the WeChat payment is asked for before the test ends (a late request would meet the next test's login)
        until("the WeChat payment was asked for", WXPayEntryActivity.Companion::isPayFromOrder);
        assertEquals("WAIT_PAY", order.get("status").getAsString());
        assertEquals(49.0, order.get("realPrice").getAsDouble(), 0.001);
        // The order's useMyCouponIds names the member's coupon row, which must be the C402 coupon,
        // now in state 1.
        JsonObject used = row("user_coupons", order.get("useMyCouponIds").getAsString());
        assertEquals("C402", used.get("couponId").getAsString());
        assertEquals("used", 1, used.get("state").getAsInt());
        // Ordering the cart's items empties the server's cart.
        assertTrue(rows("carts").isEmpty());
    }

    @Test
    public void aFailedAlipayPaymentClosesTheCheckoutAndOpensTheOrder() {
        inCart("3021", 1);
        ShopSubmitOrderActivity submit = submitFromCart();
        // Waits for the balance hint as well as the price, so both of the screen's loads have come
        // back before paying.
        until("the preview and balance arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥29.00") && text(submit, R.id.tvBalanceHint).startsWith("剩余"));
        click(submit, R.id.itemPayAli);
        submit.findViewById(ResourceIds.tvAgreementTag).performClick();
        clearStarted();
        int before = rows("shop_orders").size();
        click(submit, R.id.btOrderSubmit);
        String id = newOrder(before).get("id").getAsString();
        // The Alipay stand-in answers unpaid: the order opens for a retry there, and the checkout that would book it again closes.
        until("the checkout closed", submit::isFinishing);
        // The next started activity must be the order detail for the new order id. That order
        // stays WAIT_PAY and is not booked twice.
        Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("ORDER_DETAIL"));
        assertEquals("WAIT_PAY", row("shop_orders", id).get("status").getAsString());
        assertEquals(before + 1, rows("shop_orders").size());
        org.greenrobot.eventbus.EventBus.getDefault().unregister(submit); // the closed checkout leaves the bus, as its onDestroy does
    }

    @Test
    public void storeListPutsTheNearestFirstAndChangesTheStore() {
        inCart("3021", 1);
        ShopSubmitOrderActivity submit = submitFromCart();
        until("the preview arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥29.00"));
        click(submit, R.id.chooseStore);
        ShopStoreListActivity stores = next(ShopStoreListActivity.class);
        RecyclerView list = laidOut(((CommonRefreshRecyclerView) stores.findViewById(R.id.rvStoreList)).getRecyclerView());
        // Five stores are expected; the third row carries the other-stores heading and the fourth
        // shows a distance in km.
        until("the open stores are listed", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("其他门店", text(list.getChildAt(2), R.id.tvCurrentStore));
        assertTrue(text(list.getChildAt(3), R.id.tvDistance).endsWith("km"));
        // The fifth row's store name is read before the click, so the submit screen can be checked
        // for it afterwards.
        String picked = text(list.getChildAt(4), R.id.tvName);
        list.getChildAt(4).performClick();
        until("the order shows the picked store", () -> text(submit, R.id.tvName).equals(picked));
    }

    // ---- 9. pay an unpaid order ------------------------------------------------------------

    @Test
    public void payCentreTakesTheBalanceWithThePayPassword() {
        inCart("3021", 1);
        ShopCartActivity cart = openCart();
        until("one row", () -> cartRows(cart).getAdapter().getItemCount() == 1);
        cartRows(cart).getChildAt(0).findViewById(ResourceIds.ivSelect).performClick();
        click(cart, ResourceIds.btCartSubmit);
        // Here the submit screen is built from the cart's started intent through a controller, so
        // it can be paused, stopped and destroyed afterwards.
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ShopSubmitOrderActivity> screen =
                Robolectric.buildActivity(ShopSubmitOrderActivity.class, started).setup();
        ShopSubmitOrderActivity submit = screen.get();
        until("the preview arrived", () -> text(submit, R.id.tvOrderPrice).equals("¥29.00"));
        click(submit, R.id.itemPayWx);
        submit.findViewById(ResourceIds.tvAgreementTag).performClick();
        int before = rows("shop_orders").size();
        click(submit, R.id.btOrderSubmit);
        String id = newOrder(before).get("id").getAsString();
        // WeChat is chosen, so after twenty idle rounds the order must still be WAIT_PAY.
        for (int i = 0; i < 20; i++) idle();
        assertEquals("WeChat is not confirmed by its stand-in", "WAIT_PAY", row("shop_orders", id).get("status").getAsString());
        // The checkout goes through its lifecycle to destroyed before the pay centre opens.
        screen.pause().stop().destroy();

        // The balance is read before paying, so the charge can be checked as exactly 29.0.
        double balance = balance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopPayCenterActivity.class);
        intent.putExtra("CREATE_ORDER_ID", id);
        intent.putExtra("PAY_PRICE", 29.0);
        // The pay centre's extras come from the order: its id, the 29.0 to pay, and the server's
        // remaining pay time.
        intent.putExtra("CANCEL_TIME", row("shop_orders", id).get("canPayResidueTime").getAsLong());
        ShopPayCenterActivity pay = Robolectric.buildActivity(ShopPayCenterActivity.class, intent).setup().get();
        until("the balance covers it", () -> text(pay, R.id.tvBalanceHint).startsWith("剩余"));
        pay.findViewById(ResourceIds.tvAgreementTag).performClick();
        clearStarted();
        click(pay, R.id.tvPay);
        // Paying opens a ContainerActivity, where the pay password is entered as a six-digit code
        // and submitted.
        cn.com.mimenix.base.ContainerActivity password = next(cn.com.mimenix.base.ContainerActivity.class);
        app.login.Flow.enterCode(password, R.id.pwdView, "123456");
        click(password, R.id.btCommit);
        until("the order is paid", () -> row("shop_orders", id).get("status").getAsString().equals("ALREADY_PAY"));
        // The balance drops by the price, and a paid order closes the pay centre and leaves a
        // toast.
        assertEquals(balance - 29.0, balance(), 0.001);
        until("the pay centre closed", pay::isFinishing);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
