// Stand-in for the app's REST backend (test only): app/api/CoffeeApi.kt, app/api/CouponApi.kt and the coupon
// calls of ShopApi (coupons on sale) and OrderApi (exchange): my coupons, buying them, giving them to a friend
// by phone, the give/receive records and claiming a coupon given to me.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CoffeeRoutes {

    /** A user coupon given away and not claimed yet: it is the receiver's, but not usable until claimed. */
    static final int STATE_GIVEN = 3;

    private final Store store;

    CoffeeRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/v2/member/mycoupon/search", this::myCoupons);
        r.get("/v1/coupon/metadata", this::metadata);
        r.get("/v1/member/mycoupon/quantity", this::quantity);
        r.get("/v2/coupon/buyable/search", this::buyable);
        r.post("/v2/shop/coupon/bookingBuyCoupon", this::book);
        r.post("/v2/shop/coupon/buyCoupon", this::buy);
        r.post("/v2/shop/coupon/payBuyCoupon", this::pay);
        r.post("/v2/shop/givecoupon/give", this::give);
        r.get("/v2/shop/givecoupon/giveHistory", this::history);
        r.get("/v2/shop/givecoupon/giveCount", this::giveCount);
        r.put("/v2/shop/givecoupon/getCou", this::claim);
        r.post("/v2/shop/exchange/exchangeCoupon", this::exchange);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The coupon kind (coupons table) by its numeric id or its couponId code. */
    private JsonObject coupon(String id) {
        JsonObject c = store.find("coupons", "couponId", id);
        return c != null ? c : store.find("coupons", "id", id);
    }

    /** A user coupon as SaleCouponBean: the row plus its kind's fields. */
    private JsonObject saleCoupon(JsonObject uc) {
        JsonObject b = new JsonObject();
        JsonObject c = coupon(uc.get("couponId").getAsString());
        if (c != null) for (String k : c.keySet()) b.add(k, c.get(k));
        for (String k : uc.keySet()) b.add(k, uc.get(k));
        return b;
    }

    private void checkPayPwd(JsonObject user, String pwd) {
        if (!store.checkPayPassword(user, pwd)) throw new ApiError(Reply.PASSWORD_WRONG, "支付密码错误");
    }

    /** The {id, num} pairs of a body array (buyCoupons, detail) with their coupons on sale. */
    private List<JsonObject[]> lines(Request req, String field) {
        JsonElement arr = req.json().isJsonObject() ? req.json().getAsJsonObject().get(field) : null;
        if (arr == null || !arr.isJsonArray() || arr.getAsJsonArray().size() == 0) {
            throw new ApiError(Reply.BAD_REQUEST, "缺少参数" + field);
        }
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonElement e : arr.getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = store.find("buyable_coupons", "id", line.get("id").getAsString());
            if (item == null) throw new ApiError(Reply.NOT_FOUND, "优惠券不存在");
            if (line.get("num").getAsInt() < 1) throw new ApiError(Reply.BAD_REQUEST, "数量错误");
            out.add(new JsonObject[]{line, item});
        }
        return out;
    }

    /** Adds num unused coupons of a kind to the user. */
    private void issue(JsonObject user, JsonObject kind, int num) {
        for (int i = 0; i < num; i++) {
            JsonObject uc = new JsonObject();
            long id = store.nextId("user_coupons");
            uc.addProperty("id", id);
            uc.addProperty("memId", store.id(user));
            uc.addProperty("couponId", kind.get("couponId").getAsString());
            uc.addProperty("no", "NO" + String.format("%04d", id));
            uc.addProperty("state", 0);
            uc.addProperty("holdTime", Store.now());
            store.table("user_coupons").add(uc);
        }
    }

    private static int beans(JsonObject user) {
        String s = Store.str(user, "score", "0");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static double balance(JsonObject user) {
        return user.has("balance") ? user.get("balance").getAsDouble() : 0.0;
    }

    // ---- my coupons ------------------------------------------------------------------------

    /** GET /v2/member/mycoupon/search?pageNo&pageSize&state[&uses=GIVEABLE][&couponType] -> List&lt;SaleCouponBean&gt; */
    private Reply myCoupons(Request req) {
        String me = store.id(req.user());
        int state = req.intParam("state", 0);
        boolean giveable = "GIVEABLE".equals(req.param("uses"));
        String type = req.param("couponType");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject uc : store.table("user_coupons")) {
            if (!me.equals(Store.str(uc, "memId", "")) || uc.get("state").getAsInt() != state) continue;
            JsonObject b = saleCoupon(uc);
            if (giveable && !(b.has("giveable") && b.get("giveable").getAsBoolean())) continue;
            if (type != null && !type.equals(Store.str(b, "type", ""))) continue;
            out.add(b);
        }
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v1/coupon/metadata?id -> List&lt;CouponDetailBean&gt; (one kind, by id or couponId) */
    private Reply metadata(Request req) {
        JsonObject c = coupon(req.required("id"));
        if (c == null) throw new ApiError(Reply.NOT_FOUND, "优惠券不存在");
        JsonArray out = new JsonArray();
        out.add(c);
        return Reply.ok(out);
    }

    /** GET /v1/member/mycoupon/quantity?memberId -> CouponCountBean of the caller */
    private Reply quantity(Request req) {
        String me = store.id(req.user());
        int[] n = new int[3];
        for (JsonObject uc : store.table("user_coupons")) {
            int s = uc.get("state").getAsInt();
            if (me.equals(Store.str(uc, "memId", "")) && s >= 0 && s < 3) n[s]++;
        }
        JsonObject b = new JsonObject();
        b.addProperty("unused", n[0]);
        b.addProperty("used", n[1]);
        b.addProperty("expired", n[2]);
        return Reply.ok(b);
    }

    // ---- buying ----------------------------------------------------------------------------

    /** GET /v2/coupon/buyable/search?uses -> List&lt;ShopExchangeBean&gt;: the coupons on sale with their kind */
    private Reply buyable(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject item : store.table("buyable_coupons")) {
            JsonObject b = item.deepCopy();
            b.add("coupon", coupon(item.get("couponId").getAsString()));
            out.add(b);
        }
        return Reply.ok(out);
    }

    /** Total of the lines in yuan (prices are in cents). */
    private double total(List<JsonObject[]> lines) {
        long cents = 0;
        for (JsonObject[] l : lines) cents += (long) l[1].get("price").getAsInt() * l[0].get("num").getAsInt();
        return cents / 100.0;
    }

    /** POST /v2/shop/coupon/bookingBuyCoupon {buyCoupons:[{id,num}]} -> BuyCouponCoffeeBean: the beans each pay way gives */
    private Reply book(Request req) {
        req.user();
        double total = total(lines(req, "buyCoupons"));
        JsonObject b = new JsonObject();
        b.addProperty("otherPayCoffeeBean", String.format("%.2f", total));
        b.addProperty("balancePayCoffeeBean", String.format("%.2f", total * 2));
        b.addProperty("balancePayTips", "余额支付可得双倍咖啡豆");
        return Reply.ok(b);
    }

    /** POST /v2/shop/coupon/buyCoupon {buyCoupons} -> PayBalanceBean: an unpaid order */
    private Reply buy(Request req) {
        JsonObject user = req.user();
        List<JsonObject[]> lines = lines(req, "buyCoupons");
        JsonObject order = new JsonObject();
        long id = store.nextId("coupon_orders");
        order.addProperty("id", id);
        order.addProperty("orderId", "CB" + id);
        order.addProperty("userId", store.id(user));
        order.addProperty("amount", total(lines));
        JsonArray items = new JsonArray();
        for (JsonObject[] l : lines) items.add(l[0]);
        order.add("buyCoupons", items);
        order.addProperty("state", "UNPAID");
        order.addProperty("ctime", Store.now());
        store.table("coupon_orders").add(order);
        JsonObject b = new JsonObject();
        b.addProperty("orderId", "CB" + id);
        return Reply.ok(b);
    }

    /** POST /v2/shop/coupon/payBuyCoupon {payWay, orderId, payPwd} -> PayResultBen. Balance pays here (coupons
     *  issued, beans given); Alipay/WeChat get their order strings and the order waits for the payment. */
    private Reply pay(Request req) {
        JsonObject user = req.user();
        JsonObject order = store.find("coupon_orders", "orderId", req.required("orderId"));
        if (order == null || !store.id(user).equals(order.get("userId").getAsString())) {
            throw new ApiError(Reply.NOT_FOUND, "订单不存在");
        }
        if (!"UNPAID".equals(order.get("state").getAsString())) throw new ApiError(Reply.BAD_REQUEST, "订单已支付");
        String way = req.required("payWay");
        double amount = order.get("amount").getAsDouble();
        JsonObject b = new JsonObject();
        switch (way) {
            case "BALANCE_PAY":
                checkPayPwd(user, req.param("payPwd"));
                if (balance(user) < amount) throw new ApiError(Reply.BAD_REQUEST, "余额不足");
                user.addProperty("balance", Math.round((balance(user) - amount) * 100) / 100.0);
                WalletRoutes.paid(store, user, amount);
                user.addProperty("score", String.valueOf(beans(user) + (int) Math.floor(amount * 2)));
                for (JsonElement e : order.getAsJsonArray("buyCoupons")) {
                    JsonObject line = e.getAsJsonObject();
                    JsonObject item = store.find("buyable_coupons", "id", line.get("id").getAsString());
                    issue(user, coupon(item.get("couponId").getAsString()), line.get("num").getAsInt());
                }
                order.addProperty("state", "PAID");
                order.addProperty("payWay", way);
                b.addProperty("payMethod", 0);
                break;
            case "AIL_PAY":
                b.addProperty("payMethod", 1);
                b.addProperty("aliPay", "out_trade_no=" + order.get("orderId").getAsString()
                        + "&total_amount=" + String.format("%.2f", amount));
                break;
            case "WECHAT_PAY":
                JsonObject wx = new JsonObject();
                wx.addProperty("prepayid", "wx" + order.get("orderId").getAsString());
                wx.addProperty("noncestr", store.randomToken().substring(0, 16));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.addProperty("package", "Sign=WXPay");
                b.addProperty("payMethod", 2);
                b.add("wxPay", wx);
                break;
            default:
                throw new ApiError(Reply.BAD_REQUEST, "不支持的支付方式");
        }
        return Reply.ok(b);
    }

    // ---- giving ----------------------------------------------------------------------------

    /** POST /v2/shop/givecoupon/give {payPwd, toPhone, myCouponIds:[id]}: the coupons go to the friend, to be claimed */
    private Reply give(Request req) {
        JsonObject user = req.user();
        String toPhone = req.required("toPhone").trim();
        JsonObject to = store.userByPhone(toPhone);
        if (to == null) throw new ApiError(Reply.USER_NOT_FOUND, "该手机号未注册");
        if (store.id(to).equals(store.id(user))) throw new ApiError(Reply.BAD_REQUEST, "不能赠送给自己");
        checkPayPwd(user, req.param("payPwd"));
        JsonElement ids = req.json().getAsJsonObject().get("myCouponIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            throw new ApiError(Reply.BAD_REQUEST, "请选择咖啡券");
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) {
            JsonObject uc = store.find("user_coupons", "id", e.getAsString());
            JsonObject kind = uc == null ? null : coupon(uc.get("couponId").getAsString());
            boolean held = uc != null && store.id(user).equals(Store.str(uc, "memId", ""))
                    && uc.get("state").getAsInt() == 0 && kind != null
                    && kind.has("giveable") && kind.get("giveable").getAsBoolean();
            if (!held || coupons.contains(uc)) throw new ApiError(Reply.BAD_REQUEST, "可赠送的咖啡券不足");
            coupons.add(uc);
        }
        JsonArray moved = new JsonArray();
        for (JsonObject uc : coupons) {
            uc.addProperty("memId", store.id(to));
            uc.addProperty("state", STATE_GIVEN);
            moved.add(uc.get("id"));
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", String.valueOf(store.nextId("coupon_gives")));
        g.addProperty("userId", store.id(user));
        g.addProperty("phone", Store.str(user, "phone", ""));
        g.addProperty("toUserId", store.id(to));
        g.addProperty("toPhone", toPhone);
        g.addProperty("quantity", String.valueOf(coupons.size()));
        g.addProperty("status", "1");
        g.addProperty("ctime", Store.now());
        g.add("couponIds", moved);
        store.table("coupon_gives").add(g);
        return Reply.ok("");
    }

    private boolean mine(JsonObject g, String me, boolean received) {
        return me.equals(g.get(received ? "toUserId" : "userId").getAsString());
    }

    /** GET /v2/shop/givecoupon/giveHistory?pageNo&pageSize&type -> List&lt;CoffeeGiveRecordBean&gt;, newest first:
     *  type "receive" lists what was given to the caller, any other what the caller gave. */
    private Reply history(Request req) {
        String me = store.id(req.user());
        boolean received = "receive".equals(req.param("type"));
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject g : store.table("coupon_gives")) if (mine(g, me, received)) out.add(0, g);
        return Reply.page(out, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** GET /v2/shop/givecoupon/giveCount -> GiveReceiveCountResult: the caller's give and receive records */
    private Reply giveCount(Request req) {
        String me = store.id(req.user());
        int send = 0, receive = 0;
        for (JsonObject g : store.table("coupon_gives")) {
            if (mine(g, me, false)) send++;
            if (mine(g, me, true)) receive++;
        }
        JsonObject b = new JsonObject();
        b.addProperty("send", send);
        b.addProperty("receive", receive);
        return Reply.ok(b);
    }

    /** PUT /v2/shop/givecoupon/getCou {id}: the receiver claims a gift; its coupons become usable */
    private Reply claim(Request req) {
        String me = store.id(req.user());
        JsonObject g = store.find("coupon_gives", "id", req.required("id"));
        if (g == null || !mine(g, me, true)) throw new ApiError(Reply.NOT_FOUND, "赠送记录不存在");
        if (!"1".equals(g.get("status").getAsString())) throw new ApiError(Reply.BAD_REQUEST, "已领取");
        for (JsonElement id : g.getAsJsonArray("couponIds")) {
            store.find("user_coupons", "id", id.getAsString()).addProperty("state", 0);
        }
        g.addProperty("status", "2");
        g.addProperty("getTime", Store.now());
        return Reply.ok("");
    }

    // ---- exchange --------------------------------------------------------------------------

    /** POST /v2/shop/exchange/exchangeCoupon {detail:[{id,num}], payPwd}: coupons on sale paid with beans (or,
     *  for those priced without beans, with balance) */
    private Reply exchange(Request req) {
        JsonObject user = req.user();
        List<JsonObject[]> lines = lines(req, "detail");
        checkPayPwd(user, req.param("payPwd"));
        int beans = 0;
        double money = 0;
        for (JsonObject[] l : lines) {
            int num = l[0].get("num").getAsInt();
            int b = l[1].get("beans").getAsInt();
            if (b > 0) beans += b * num;
            else money += l[1].get("price").getAsInt() * num / 100.0;
        }
        if (beans(user) < beans) throw new ApiError(Reply.BAD_REQUEST, "咖啡豆不足");
        if (balance(user) < money) throw new ApiError(Reply.BAD_REQUEST, "余额不足");
        user.addProperty("score", String.valueOf(beans(user) - beans));
        user.addProperty("balance", Math.round((balance(user) - money) * 100) / 100.0);
        for (JsonObject[] l : lines) issue(user, coupon(l[1].get("couponId").getAsString()), l[0].get("num").getAsInt());
        return Reply.ok("");
    }
}
