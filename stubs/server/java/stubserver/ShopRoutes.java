// Stand-in for the app's REST backend (test only): app/api/ShopApi.kt (goods, cart, stores) and the
// ordering half of app/api/OrderApi.kt (preview, booking, buy now). The orders made here are rows of
// the "shop_orders" table that OrderRoutes lists, shows and takes payment for.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ShopRoutes {

    /** How long an unpaid order may be paid (OrderDetailBean.canPayResidueTime is this deadline). */
    static final long PAY_WINDOW_MS = 15 * 60_000;

    private final Store store;

    ShopRoutes(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.get("/shop/goods/v1/getById/iToken", this::goodsDetail);
        r.post("/v2/shop/cart/addShopCart", this::addCart);
        r.get("/v2/shop/cart/getShopCartList", this::cartList);
        r.put("/v2/shop/cart/updateShopCart", this::updateCart);
        r.delete("/v2/shop/cart/deleteShopCart", this::deleteCart);
        r.get("/v1/shop/metadata", this::shopMetadata);
        r.get("/v1/shop/search", this::searchShops);
        r.post("/v2/shop/order/preBooking", req -> Reply.ok(preview(req, cartLines(req))));
        r.post("/v2/shop/order/buyNowBooking", req -> Reply.ok(preview(req, buyNowLines(req))));
        r.post("/v2/shop/order/doBooking", this::book);
        r.post("/v2/shop/order/buyNow", this::buyNow);
    }

    // ---- goods -----------------------------------------------------------------------------

    private JsonObject product(String id) {
        JsonObject p = store.find("products", "id", id);
        if (p == null || p.get("status").getAsInt() != 1) throw new ApiError(Reply.NOT_FOUND, "商品不存在或已下架");
        return p;
    }

    /** A spec of the product (product_specs.json: id, productId, unit, perPrice in cents, giveBeans). */
    private JsonObject spec(JsonObject product, String specId) {
        JsonObject s = store.find("product_specs", "id", specId);
        if (s == null || !s.get("productId").getAsString().equals(product.get("id").getAsString())) {
            throw new ApiError(Reply.BAD_REQUEST, "商品规格不存在");
        }
        return s;
    }

    /** GET /shop/goods/v1/getById/iToken?id -> GoodsDetailBean */
    private Reply goodsDetail(Request req) {
        return Reply.ok(product(req.required("id")));
    }

    // ---- cart ------------------------------------------------------------------------------

    private List<JsonObject> myCart(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.table("carts")) if (c.get("userId").getAsString().equals(store.id(user))) out.add(c);
        return out;
    }

    private JsonObject ownCartRow(JsonObject user, String id) {
        for (JsonObject c : myCart(user)) if (c.get("id").getAsString().equals(id)) return c;
        throw new ApiError(Reply.NOT_FOUND, "购物车商品不存在");
    }

    private int quantity(String value) {
        int n;
        try {
            n = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.BAD_REQUEST, "数量格式错误");
        }
        if (n < 1) throw new ApiError(Reply.BAD_REQUEST, "数量不能小于1");
        return n;
    }

    private void checkStock(JsonObject product, int wanted) {
        if (wanted > product.get("stock").getAsInt()) throw new ApiError(Reply.BAD_REQUEST, "库存不足");
    }

    /** POST /v2/shop/cart/addShopCart {amount, productId, shopId, specId}: same spec adds up */
    private Reply addCart(Request req) {
        JsonObject user = req.user();
        int amount = quantity(req.required("amount"));
        JsonObject product = product(req.required("productId"));
        JsonObject spec = spec(product, req.required("specId"));
        JsonObject row = null;
        for (JsonObject c : myCart(user)) if (c.get("specId").getAsString().equals(spec.get("id").getAsString())) row = c;
        int total = amount + (row == null ? 0 : row.get("amount").getAsInt());
        checkStock(product, total);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", store.nextId("carts"));
            row.addProperty("userId", store.id(user));
            row.addProperty("productId", product.get("id").getAsString());
            row.addProperty("productName", product.get("goodsName").getAsString());
            row.addProperty("shopId", product.get("storeId").getAsString());
            row.addProperty("specId", spec.get("id").getAsString());
            row.addProperty("spec", spec.get("unit").getAsString());
            row.addProperty("price", spec.get("perPrice").getAsDouble() / 100);
            store.table("carts").add(row);
        }
        row.addProperty("amount", total);
        return Reply.ok("");
    }

    /** GET /v2/shop/cart/getShopCartList?shopId&pageNo&pageSize: shopId 0 is every shop */
    private Reply cartList(Request req) {
        String shopId = req.param("shopId", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : myCart(req.user())) {
            if (shopId.equals("0") || c.get("shopId").getAsString().equals(shopId)) rows.add(c);
        }
        return Reply.page(rows, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** PUT /v2/shop/cart/updateShopCart {amount, shopCartId} */
    private Reply updateCart(Request req) {
        JsonObject row = ownCartRow(req.user(), req.required("shopCartId"));
        int amount = quantity(req.required("amount"));
        checkStock(product(row.get("productId").getAsString()), amount);
        row.addProperty("amount", amount);
        return Reply.ok("");
    }

    /** DELETE /v2/shop/cart/deleteShopCart {shopCartIds: [..]} */
    private Reply deleteCart(Request req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids(req, "shopCartIds")) rows.add(ownCartRow(user, id));
        for (JsonObject c : rows) store.table("carts").remove(c);
        return Reply.ok("");
    }

    /** A list field of the JSON body as strings; a missing or empty list is refused. */
    private List<String> ids(Request req, String name) {
        List<String> out = new ArrayList<>();
        JsonElement body = req.json();
        JsonElement list = body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) out.add(e.getAsString());
        if (out.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "缺少参数" + name);
        return out;
    }

    // ---- stores ----------------------------------------------------------------------------

    /** GET /v1/shop/metadata?id -> List&lt;ShopStoreInfoBean&gt; (the one store) */
    private Reply shopMetadata(Request req) {
        JsonObject shop = store.find("shops", "id", req.required("id"));
        if (shop == null) throw new ApiError(Reply.NOT_FOUND, "门店不存在");
        JsonArray out = new JsonArray();
        out.add(shop);
        return Reply.ok(out);
    }

    /** GET /v1/shop/search?name&amp;locate.latitude&amp;locate.longitude&amp;pageNo&amp;pageSize: open stores, nearest first */
    private Reply searchShops(Request req) {
        String name = req.param("name", "");
        double lat = Double.parseDouble(req.param("locate.latitude", "0"));
        double lng = Double.parseDouble(req.param("locate.longitude", "0"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : store.table("shops")) {
            if (s.get("state").getAsInt() != 1 || !s.get("name").getAsString().contains(name)) continue;
            JsonObject row = s.deepCopy();
            row.addProperty("distance", Math.round(distance(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble())));
            found.add(row);
        }
        found.sort(Comparator.comparingLong(s -> s.get("distance").getAsLong()));
        return Reply.page(found, req.intParam("pageNo", 1), req.intParam("pageSize", 20));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371009.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- preview and booking ---------------------------------------------------------------

    /** One line of an order: product, spec and quantity (and the cart row it came from, if any). */
    private static final class Line {
        JsonObject product;
        JsonObject spec;
        int quantity;
        JsonObject cartRow;

        double price() {
            return spec.get("perPrice").getAsDouble() / 100;
        }
    }

    private List<Line> cartLines(Request req) {
        JsonObject user = req.user();
        List<Line> lines = new ArrayList<>();
        for (String id : ids(req, "shopCartIds")) {
            JsonObject row = ownCartRow(user, id);
            Line l = new Line();
            l.product = product(row.get("productId").getAsString());
            l.spec = spec(l.product, row.get("specId").getAsString());
            l.quantity = row.get("amount").getAsInt();
            l.cartRow = row;
            lines.add(l);
        }
        return lines;
    }

    private List<Line> buyNowLines(Request req) {
        req.user();
        List<Line> lines = new ArrayList<>();
        JsonElement body = req.json();
        JsonElement list = body.isJsonObject() ? body.getAsJsonObject().get("buyNowProducts") : null;
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Line l = new Line();
                l.product = product(o.get("productId").getAsString());
                l.spec = spec(l.product, o.get("specId").getAsString());
                l.quantity = quantity(o.get("quantity").getAsString());
                lines.add(l);
            }
        }
        if (lines.isEmpty()) throw new ApiError(Reply.BAD_REQUEST, "缺少参数buyNowProducts");
        return lines;
    }

    private static double total(List<Line> lines) {
        double t = 0;
        for (Line l : lines) t += l.price() * l.quantity;
        return t;
    }

    /** The coupon definition (coupons.json) of a user coupon row (user_coupons.json). */
    private JsonObject couponOf(JsonObject userCoupon) {
        return store.find("coupons", "couponId", userCoupon.get("couponId").getAsString());
    }

    /** What a coupon takes off this total; negative when it cannot be used on it. Types (the order
     *  coupon screen's): 0 money off, 1 discount (90 = 9折), 2 full-reduce, 3 one free item. */
    private static double couponDiscount(JsonObject c, List<Line> lines) {
        double total = total(lines);
        long now = System.currentTimeMillis();
        if (now < c.get("holdStartDate").getAsLong() || now > c.get("holdExpireDate").getAsLong()) return -1;
        switch (c.get("type").getAsInt()) {
            case 0:
                return total >= c.get("applyMoney").getAsDouble() ? Math.min(total, c.get("money").getAsDouble()) : -1;
            case 1: {
                int d = c.get("discount").getAsInt();
                if (d <= 0 || d >= 100 || total < c.get("applyMoney").getAsDouble()) return -1;
                return round2(total * (100 - d) / 100);
            }
            case 2:
                return total >= c.get("full").getAsDouble() ? Math.min(total, c.get("reduce").getAsDouble()) : -1;
            case 3: {
                double max = 0;
                for (Line l : lines) max = Math.max(max, l.price());
                return max;
            }
            default:
                return -1;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The caller's unused coupons (user_coupons state 0; 1 used, 2 expired, 3 given) as OrderPreviewCouponBean, each marked whether it fits. */
    private JsonArray couponList(JsonObject user, List<Line> lines) {
        JsonArray out = new JsonArray();
        for (JsonObject uc : store.table("user_coupons")) {
            if (!uc.get("memId").getAsString().equals(store.id(user)) || uc.get("state").getAsInt() != 0) continue;
            JsonObject c = couponOf(uc);
            if (c == null) continue;
            JsonObject b = c.deepCopy();
            b.addProperty("id", uc.get("id").getAsInt());
            b.addProperty("no", uc.get("no").getAsString());
            b.addProperty("memId", store.id(user));
            b.addProperty("state", uc.get("state").getAsInt());
            b.addProperty("use", couponDiscount(c, lines) >= 0);
            out.add(b);
        }
        return out;
    }

    /** The user coupon named by myCouponIds (its id), checked to fit these lines; null when none. */
    private JsonObject chosenCoupon(Request req, JsonObject user, List<Line> lines) {
        String id = req.param("myCouponIds");
        if (id == null || id.isBlank()) return null;
        JsonObject uc = store.find("user_coupons", "id", id);
        if (uc == null || !uc.get("memId").getAsString().equals(store.id(user)) || uc.get("state").getAsInt() != 0) {
            throw new ApiError(Reply.BAD_REQUEST, "优惠券不可用");
        }
        JsonObject c = couponOf(uc);
        if (c == null || couponDiscount(c, lines) < 0) throw new ApiError(Reply.BAD_REQUEST, "优惠券不可用");
        return uc;
    }

    /** OrderPreviewBean of the lines: totals from the items, the chosen coupon taken off. */
    private JsonObject preview(Request req, List<Line> lines) {
        JsonObject user = req.user();
        JsonObject uc = chosenCoupon(req, user, lines);
        double total = round2(total(lines));
        double discount = uc == null ? 0 : round2(couponDiscount(couponOf(uc), lines));
        JsonArray coupons = couponList(user, lines);
        int usable = 0;
        for (JsonElement e : coupons) if (e.getAsJsonObject().get("use").getAsBoolean()) usable++;
        JsonArray items = new JsonArray();
        double beans = 0;
        int quantity = 0;
        for (Line l : lines) {
            JsonObject i = new JsonObject();
            i.addProperty("productId", l.product.get("id").getAsString());
            i.addProperty("productName", l.product.get("goodsName").getAsString());
            i.addProperty("productTypeId", l.product.get("goodsTypeId").getAsString());
            i.addProperty("specId", l.spec.get("id").getAsString());
            i.addProperty("spec", l.spec.get("unit").getAsString());
            i.addProperty("quantity", l.quantity);
            i.addProperty("price", l.price());
            items.add(i);
            beans += l.product.get("obtainCoffeeBean").getAsDouble() * l.quantity;
            quantity += l.quantity;
        }
        JsonObject p = new JsonObject();
        p.addProperty("shopId", lines.get(0).product.get("storeId").getAsInt());
        p.addProperty("totalPrice", total);
        p.addProperty("totalQuantity", quantity);
        p.addProperty("discountMoney", discount);
        p.addProperty("realPrice", round2(total - discount));
        p.addProperty("packageFee", 0);
        p.addProperty("logisticsFee", 0);
        p.addProperty("checkedMyCouponId", uc == null ? 0 : uc.get("id").getAsInt());
        if (uc != null) p.addProperty("checkedCouponName", couponOf(uc).get("name").getAsString());
        p.addProperty("canUseCouponNum", usable);
        p.addProperty("use", false);
        p.addProperty("balancePayCoffeeBean", String.valueOf(Math.round(beans)));
        p.addProperty("otherPayCoffeeBean", String.valueOf(Math.round(beans)));
        p.addProperty("balancePayTips", "储值后余额支付");
        p.add("couponLists", coupons);
        p.add("orderCoffeeItems", items);
        return p;
    }

    /** Makes the WAIT_PAY order of the lines: stock taken, coupon used, cart rows removed. */
    private Reply createOrder(Request req, List<Line> lines) {
        JsonObject user = req.user();
        JsonObject p = preview(req, lines);
        for (Line l : lines) checkStock(l.product, l.quantity);
        JsonObject uc = chosenCoupon(req, user, lines);
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        String id = String.valueOf(store.nextId("shop_orders"));
        o.addProperty("id", id);
        o.addProperty("tradeId", "T" + id);
        o.addProperty("userId", Integer.parseInt(store.id(user)));
        o.addProperty("shopId", p.get("shopId").getAsInt());
        JsonArray items = new JsonArray();
        int n = 0;
        for (Line l : lines) {
            JsonObject i = new JsonObject();
            i.addProperty("id", ++n);
            i.addProperty("productId", l.product.get("id").getAsString());
            i.addProperty("productName", l.product.get("goodsName").getAsString());
            i.addProperty("productTypeId", l.product.get("goodsTypeId").getAsString());
            i.addProperty("image", l.product.get("coverImg").getAsString());
            i.addProperty("specId", l.spec.get("id").getAsString());
            i.addProperty("spec", l.spec.get("unit").getAsString());
            i.addProperty("quantity", l.quantity);
            i.addProperty("price", l.price());
            items.add(i);
            l.product.addProperty("stock", l.product.get("stock").getAsInt() - l.quantity);
            l.product.addProperty("buyCount", l.product.get("buyCount").getAsInt() + l.quantity);
            if (l.cartRow != null) store.table("carts").remove(l.cartRow);
        }
        o.add("orderItems", items);
        o.addProperty("totalPrice", p.get("totalPrice").getAsDouble());
        o.addProperty("couponDiscountPrice", p.get("discountMoney").getAsDouble());
        o.addProperty("discountPrice", p.get("discountMoney").getAsDouble());
        o.addProperty("realPrice", p.get("realPrice").getAsDouble());
        o.addProperty("totalQuantity", p.get("totalQuantity").getAsInt());
        o.addProperty("coffeeBean", Double.parseDouble(p.get("balancePayCoffeeBean").getAsString()));
        o.addProperty("packageFee", 0.0);
        o.addProperty("logisticsFee", 0.0);
        o.addProperty("clubCardDiscountPrice", 0.0);
        o.addProperty("takeFoodNo", "");
        o.addProperty("useMyCouponIds", uc == null ? "" : uc.get("id").getAsString());
        o.addProperty("status", "WAIT_PAY");
        o.addProperty("payWay", 0);
        o.addProperty("ctime", Store.now());
        o.addProperty("canPayResidueTime", now + PAY_WINDOW_MS);
        if (uc != null) {
            uc.addProperty("state", 1);
            uc.addProperty("usedTime", Store.now());
        }
        store.table("shop_orders").add(o);
        JsonObject result = new JsonObject();
        result.addProperty("id", Long.parseLong(id));
        result.addProperty("actualPrice", o.get("realPrice").getAsDouble());
        return Reply.ok(result);
    }

    /** POST /v2/shop/order/doBooking {shopCartIds, shopId, myCouponIds} -> CreateOrderResult */
    private Reply book(Request req) {
        return createOrder(req, cartLines(req));
    }

    /** POST /v2/shop/order/buyNow {buyNowProducts, shopId, myCouponIds} -> CreateOrderResult */
    private Reply buyNow(Request req) {
        return createOrder(req, buyNowLines(req));
    }
}
