// Stand-in for the app's REST backend (test only): the shop orders of app/api/OrderApi.kt (my orders by
// status, detail, cancel, delete, confirm receipt, remind shipment, change address, logistics), their payment
// (TopUpApi.payOrder) and after-sales of app/api/AfterSaleApi.kt (apply, list, revoke).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Orders live in the table "shop_orders" (rows shaped as cn.com.mimenix.bean.OrderDetailBean plus
 * userId); their items carry the product fields (productId, productName, spec, specId, price,
 * quantity, image) from which the totals and the after-sales fields of each item are computed.
 * An unpaid seed order has no deadline yet: it gets one at first sight, payWindowMinutes (else 15)
 * from then. Status codes: WAIT_PAY -> ALREADY_PAY -> MAKEING -> WAIT_TAKE (shipped) -> DONE, or CANCEL
 * (cancelled or not paid in time) and REFUNDED. After-sales live in "after_sales" (rows shaped as
 * AfterSaleDetailBean); status 1 applied, 2 refused, 3 accepted, 4 in service, 5 returned,
 * 6 refunded, 7 revoked by the buyer.
 */
final class OrderRoutes {

    static final long PAY_WINDOW_MS = 15 * 60_000;
    static final List<String> UNFINISHED = Arrays.asList("WAIT_PAY", "ALREADY_PAY", "MAKEING", "WAIT_TAKE");
    static final String[][] STATUS = {{"WAIT_PAY", "待支付"}, {"ALREADY_PAY", "已支付"}, {"MAKEING", "制作中"},
            {"WAIT_TAKE", "待收货"}, {"NONE_TAKE", "未取货"}, {"DONE", "已完成"}, {"REFUNDED", "已退款"}, {"CANCEL", "已取消"}};

    private final Store store;

    OrderRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/shop/order/orderCount", this::count);
        r.get("/v2/shop/order/myOrderList", this::list);
        r.get("/v2/shop/order/orderDetail", this::detail);
        r.put("/v2/shop/order/cancel", this::cancel);
        r.delete("/order/order/v1/deleteOrderByOrderId", this::delete);
        r.put("/order/order/v1/completeOrder", this::complete);
        r.put("/order/order/v1/remindSend", this::remind);
        r.put("/order/order/v1/changeAddr", this::changeAddress);
        r.get("/order/order/v1/getLogisticsByOrderId", this::logistics);
        r.post("/v2/shop/order/payOrder", this::pay);
        r.post("/order/orderAfterSales/v1/addAfterSales", this::addAfterSales);
        r.get("/order/orderAfterSales/v1/getOrderAfterSalesById", this::afterSales);
        r.delete("/order/orderAfterSales/v1/revocationAfterSales", this::revokeAfterSales);
    }

    // ---- orders ------------------------------------------------------------------------------

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String status(JsonObject order) {
        return order.get("status").getAsString();
    }

    /**
     * Fills what follows from the items (counts, totals, each item's after-sales fields) and the
     * pay deadline; an unpaid order past its deadline is cancelled.
     */
    private JsonObject fill(JsonObject order) {
        double total = 0;
        int quantity = 0;
        for (JsonElement e : order.getAsJsonArray("orderItems")) {
            JsonObject item = e.getAsJsonObject();
            double price = num(item, "price");
            int q = item.get("quantity").getAsInt();
            total += price * q;
            quantity += q;
            item.addProperty("orderId", order.get("id").getAsInt());
            item.addProperty("goodsName", Store.str(item, "productName", ""));
            item.addProperty("goodsSpecs", Store.str(item, "spec", ""));
            item.addProperty("goodsSkuImg", Store.str(item, "image", ""));
            item.addProperty("amount", q);
            item.addProperty("presentPrice", price);
            item.addProperty("itemTotalPrice", money(price * q));
            item.addProperty("itemActualPrice", money(price * q));
        }
        double discount = num(order, "couponDiscountPrice") + num(order, "clubCardDiscountPrice");
        order.addProperty("totalQuantity", quantity);
        order.addProperty("totalPrice", money(total));
        order.addProperty("discountPrice", money(discount));
        order.addProperty("realPrice", money(Math.max(0, total - discount) + num(order, "packageFee") + num(order, "logisticsFee")));
        if (status(order).equals("WAIT_PAY")) {
            long window = order.has("payWindowMinutes") ? order.get("payWindowMinutes").getAsLong() * 60_000 : PAY_WINDOW_MS;
            if (num(order, "canPayResidueTime") == 0) order.addProperty("canPayResidueTime", System.currentTimeMillis() + window);
            if (order.get("canPayResidueTime").getAsLong() < System.currentTimeMillis()) cancelOrder(order);
        }
        return order;
    }

    private List<JsonObject> ordersOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.table("shop_orders")) {
            if (o.get("userId").getAsString().equals(store.id(user))) out.add(fill(o));
        }
        out.sort((a, b) -> Store.str(b, "ctime", "").compareTo(Store.str(a, "ctime", "")));
        return out;
    }

    /** The caller's order with this id, or the not-found refusal. */
    private JsonObject own(Request req, String id) {
        JsonObject o = store.find("shop_orders", "id", id);
        if (o == null || !o.get("userId").getAsString().equals(store.id(req.user()))) throw new ApiError(Reply.NOT_FOUND, "订单不存在");
        return fill(o);
    }

    /** dict of the order replies: status code -> label, and the stores of the given orders by id. */
    private JsonObject dict(List<JsonObject> orders) {
        JsonObject labels = new JsonObject();
        for (String[] s : STATUS) labels.addProperty(s[0], s[1]);
        JsonObject shops = new JsonObject();
        for (JsonObject o : orders) {
            JsonObject shop = store.find("shops", "id", o.get("shopId").getAsString());
            if (shop == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("name", Store.str(shop, "name", ""));
            info.addProperty("call", Store.str(shop, "call", ""));
            info.addProperty("address", Store.str(shop, "address", ""));
            shops.add(shop.get("id").getAsString(), info);
        }
        JsonObject dict = new JsonObject();
        dict.add("status", labels);
        dict.add("shopInfo", shops);
        return dict;
    }

    /** GET /v2/shop/order/orderCount -> BaseCount (all, unfinished, finished) */
    private Reply count(Request req) {
        int all = 0, unfinished = 0;
        for (JsonObject o : ordersOf(req.user())) {
            all++;
            if (UNFINISHED.contains(status(o))) unfinished++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("all", all);
        c.addProperty("unfinished", unfinished);
        c.addProperty("finished", all - unfinished);
        return Reply.ok(c);
    }

    /** GET /v2/shop/order/myOrderList ?orderType (0 all, 1 unfinished, 2 finished)&pageNo&pageSize -> BaseOrderDetailBean&lt;List&lt;OrderDetailBean&gt;&gt; */
    private Reply list(Request req) {
        int type = req.intParam("orderType", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : ordersOf(req.user())) {
            boolean open = UNFINISHED.contains(status(o));
            if (type == 0 || (type == 1) == open) out.add(o);
        }
        return Reply.pageDict(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20), dict(out));
    }

    /** GET /v2/shop/order/orderDetail ?id -> BaseOrderDetailBean&lt;OrderDetailBean&gt; */
    private Reply detail(Request req) {
        JsonObject o = own(req, req.required("id"));
        return Reply.dict(o, dict(List.of(o)));
    }

    /** PUT /v2/shop/order/cancel {id}: an unpaid order only */
    private Reply cancel(Request req) {
        JsonObject o = own(req, req.required("id"));
        if (!status(o).equals("WAIT_PAY")) throw new ApiError(Reply.BAD_REQUEST, "订单已支付，不能取消");
        cancelOrder(o);
        return Reply.ok("");
    }

    /** An unpaid order is cancelled: its items go back to the products' stock. */
    private void cancelOrder(JsonObject order) {
        order.addProperty("status", "CANCEL");
        order.addProperty("cancelTime", Store.now());
        for (JsonElement e : order.getAsJsonArray("orderItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = store.find("products", "id", Store.str(item, "productId", ""));
            if (product != null && product.has("stock")) {
                product.addProperty("stock", product.get("stock").getAsInt() + item.get("quantity").getAsInt());
            }
        }
    }

    /** DELETE /order/order/v1/deleteOrderByOrderId ?orderId: a finished order only */
    private Reply delete(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        if (UNFINISHED.contains(status(o))) throw new ApiError(Reply.BAD_REQUEST, "订单未完成，不能删除");
        store.table("shop_orders").remove(o);
        return Reply.ok("");
    }

    /** PUT /order/order/v1/completeOrder (form orderId): a shipped order is received */
    private Reply complete(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        if (!status(o).equals("WAIT_TAKE")) throw new ApiError(Reply.BAD_REQUEST, "订单未发货");
        o.addProperty("status", "DONE");
        o.addProperty("completeTime", Store.now());
        return Reply.ok("");
    }

    /** PUT /order/order/v1/remindSend (form orderId): a paid order not yet shipped */
    private Reply remind(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        if (!status(o).equals("ALREADY_PAY") && !status(o).equals("MAKEING")) throw new ApiError(Reply.BAD_REQUEST, "订单不需要提醒发货");
        o.addProperty("remindCount", (o.has("remindCount") ? o.get("remindCount").getAsInt() : 0) + 1);
        o.addProperty("remindTime", Store.now());
        return Reply.ok("提醒成功");
    }

    /** PUT /order/order/v1/changeAddr {orderId, deliveryAddr, deliveryLinkman, deliveryTel}: an order not yet shipped */
    private Reply changeAddress(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        if (!status(o).equals("WAIT_PAY") && !status(o).equals("ALREADY_PAY") && !status(o).equals("MAKEING")) throw new ApiError(Reply.BAD_REQUEST, "订单已发货，不能更改地址");
        for (String f : new String[] {"deliveryAddr", "deliveryLinkman", "deliveryTel"}) o.addProperty(f, req.required(f));
        return Reply.ok("");
    }

    /** GET /order/order/v1/getLogisticsByOrderId ?orderId -> List&lt;LogisticBean&gt;, one per parcel, newest entry first */
    private Reply logistics(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        JsonArray out = new JsonArray();
        if (!o.has("logistics")) return Reply.ok(out);
        for (JsonElement e : o.getAsJsonArray("logistics")) {
            JsonObject parcel = e.getAsJsonObject().deepCopy();
            JsonObject item = null;
            for (JsonElement i : o.getAsJsonArray("orderItems")) {
                if (Store.str(i.getAsJsonObject(), "productId", "").equals(Store.str(parcel, "productId", ""))) item = i.getAsJsonObject();
            }
            if (item != null) {
                parcel.addProperty("goodsName", Store.str(item, "productName", ""));
                parcel.addProperty("goodsSkuImg", Store.str(item, "image", ""));
            }
            out.add(parcel);
        }
        return Reply.ok(out);
    }

    /**
     * POST /v2/shop/order/payOrder {orderId, payWay (BALANCE_PAY, WECHAT_PAY, AIL_PAY), payPwd} ->
     * PayResultBen. Balance pays at once against the pay password; WeChat and Alipay get their
     * request and the order stays unpaid until their notice, which this stand-in never sends.
     */
    private Reply pay(Request req) {
        JsonObject user = req.user();
        JsonObject o = own(req, req.required("orderId"));
        if (!status(o).equals("WAIT_PAY")) throw new ApiError(Reply.BAD_REQUEST, status(o).equals("CANCEL") ? "订单已取消" : "订单已支付");
        String way = req.required("payWay");
        JsonObject result = new JsonObject();
        switch (way) {
            case "BALANCE_PAY": {
                if (!store.checkPayPassword(user, req.param("payPwd", ""))) throw new ApiError(Reply.PASSWORD_WRONG, "支付密码错误");
                double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0;
                double price = o.get("realPrice").getAsDouble();
                if (balance < price) throw new ApiError(Reply.BAD_REQUEST, "余额不足");
                user.addProperty("balance", money(balance - price));
                WalletRoutes.paid(store, user, price);
                o.addProperty("status", "ALREADY_PAY");
                o.addProperty("payWay", 1);
                o.addProperty("payTime", Store.now());
                result.addProperty("payMethod", 1);
                break;
            }
            case "WECHAT_PAY": {
                JsonObject wx = new JsonObject();
                wx.addProperty("appId", "wx-stand-in");
                wx.addProperty("partnerId", "stand-in");
                wx.addProperty("prepayId", "prepay-" + o.get("id").getAsString());
                wx.addProperty("packageValue", "Sign=WXPay");
                wx.addProperty("nonceStr", store.randomToken().substring(0, 16));
                wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("sign", store.randomToken().substring(0, 32));
                result.addProperty("payMethod", 2);
                result.add("wxPay", wx);
                break;
            }
            case "AIL_PAY":
                result.addProperty("payMethod", 3);
                result.addProperty("aliPay", "out_trade_no=" + Store.str(o, "tradeId", "") + "&total_amount=" + o.get("realPrice").getAsString());
                break;
            default:
                throw new ApiError(Reply.BAD_REQUEST, "不支持的支付方式");
        }
        return Reply.ok(result);
    }

    // ---- after-sales ---------------------------------------------------------------------------

    /** One entry of an application's history (AfterSaleDetailItemBean): state is the buyer's word. */
    private static JsonObject step(int status, String state, String voucher) {
        JsonObject s = new JsonObject();
        s.addProperty("status", status);
        s.addProperty("state", state);
        s.addProperty("voucher", voucher);
        s.addProperty("createTime", Store.now());
        return s;
    }

    /**
     * POST /order/orderAfterSales/v1/addAfterSales (form cause, money, score, orderId, orderItemIds,
     * state, type 1 refund / 2 service, voucher): one open application per order, for items of a
     * paid order, asking no more than was paid.
     */
    private Reply addAfterSales(Request req) {
        JsonObject user = req.user();
        JsonObject o = own(req, req.required("orderId"));
        if (status(o).equals("WAIT_PAY") || status(o).equals("CANCEL")) throw new ApiError(Reply.BAD_REQUEST, "订单未支付");
        String cause = req.required("cause");
        for (JsonObject a : store.table("after_sales")) {
            int s = a.get("status").getAsInt();
            if (a.get("orderId").getAsString().equals(o.get("id").getAsString()) && s != 2 && s != 6 && s != 7) {
                throw new ApiError(Reply.BAD_REQUEST, "该订单已有售后申请在处理中");
            }
        }
        double money;
        int score;
        try {
            money = Double.parseDouble(req.param("money", "").isEmpty() ? "0" : req.param("money"));
            score = Integer.parseInt(req.param("score", "").isEmpty() ? "0" : req.param("score"));
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.BAD_REQUEST, "退款金额格式错误");
        }
        if (money < 0 || money > o.get("realPrice").getAsDouble()) throw new ApiError(Reply.BAD_REQUEST, "退款金额不能大于实际付款金额");
        Set<String> ids = new HashSet<>(Arrays.asList(req.required("orderItemIds").split(",")));
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("orderItems")) {
            if (ids.remove(e.getAsJsonObject().get("id").getAsString())) items.add(e.deepCopy());
        }
        if (!ids.isEmpty() || items.size() == 0) throw new ApiError(Reply.BAD_REQUEST, "退款商品不属于该订单");
        String voucher = req.param("voucher", "");
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId("after_sales"));
        a.addProperty("orderId", o.get("id").getAsInt());
        a.addProperty("storeId", o.get("shopId").getAsInt());
        a.addProperty("userId", Integer.parseInt(store.id(user)));
        a.addProperty("orderItemIds", req.required("orderItemIds"));
        a.addProperty("type", req.intParam("type", 1));
        a.addProperty("cause", cause);
        a.addProperty("state", req.param("state", ""));
        a.addProperty("status", 1);
        a.addProperty("createTime", Store.now());
        a.addProperty("voucher", voucher);
        a.addProperty("money", money(money));
        a.addProperty("score", score);
        a.add("shopOrderItems", items);
        JsonArray steps = new JsonArray();
        steps.add(step(1, cause, voucher));
        a.add("items", steps);
        store.table("after_sales").add(a);
        return Reply.ok(a.get("id").getAsString());
    }

    /** GET /order/orderAfterSales/v1/getOrderAfterSalesById ?orderId -> List&lt;AfterSaleDetailBean&gt; of the caller, newest first */
    private Reply afterSales(Request req) {
        JsonObject o = own(req, req.required("orderId"));
        JsonArray out = new JsonArray();
        List<JsonObject> rows = store.table("after_sales");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).get("orderId").getAsString().equals(o.get("id").getAsString())) out.add(rows.get(i));
        }
        return Reply.ok(out);
    }

    /** DELETE /order/orderAfterSales/v1/revocationAfterSales ?afterSalesId: an application not yet decided */
    private Reply revokeAfterSales(Request req) {
        JsonObject a = store.find("after_sales", "id", req.required("afterSalesId"));
        if (a == null || !a.get("userId").getAsString().equals(store.id(req.user()))) throw new ApiError(Reply.NOT_FOUND, "售后申请不存在");
        int s = a.get("status").getAsInt();
        if (s != 1 && s != 4) throw new ApiError(Reply.BAD_REQUEST, "该申请不能撤销");
        a.addProperty("status", 7);
        a.getAsJsonArray("items").add(step(7, "买家撤销", ""));
        return Reply.ok("");
    }
}
