// Part of the stand-in backend: the farm market: listings, favourites, carts, orders, refunds, recruitment.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the farm market calls from four State tables: marketProducts, marketRecruits,
 * marketCollections and marketOrders. register copies the seed products and recruitment posts into
 * their tables when marketProducts is empty. Orders carry integer statuses, and
 * market_order_update and business_marketorderupdate change a status only where canMove finds the
 * target in NEXT. SELLER_SETS decides whether the seller or the buyer of each order may set a
 * status, and a move to 3 lowers the listing's amount by the order's intentAmount, not below 0.
 * Status 100 marks a cart entry and 99 a deleted order, and orders() and the counts leave both
 * out. product(), order() and recruit() answer with deep copies that gain derived fields (seller
 * name, full image urls, favourite and cart flags), and page() slices them with a default pageSize
 * of 10.
 */
final class MarketApi {
    private MarketApi() {
    }

    /**
     * A listing or recruitment post the app submits (status 1, awaiting review) is published (2) at once: the
     * stand-in has no back office to review it. The owner's screens offer their actions on published ones.
     */
    static final String PUBLISHED = "2";

    /** Cart entries are orders in this status; 99 deletes an order. */
    static final int CART = 100;
    static final int DELETED = 99;

    /** The statuses an order may move to from each status (MarketOrderHelper / MarketOrderOperateServiceImpl). */
    static final Map<Integer, int[]> NEXT = new HashMap<>();
    /** The new statuses that only the seller of an order may set; the rest are the buyer's. */
    static final List<Integer> SELLER_SETS = Arrays.asList(6, 9, 10, 12, 94);

    static {
        NEXT.put(CART, new int[]{2, DELETED});
        NEXT.put(1, new int[]{2, 93, 94});
        NEXT.put(2, new int[]{3, 90});
        NEXT.put(3, new int[]{6, 5, 8});
        NEXT.put(4, new int[]{9, 10});
        NEXT.put(6, new int[]{7});
        NEXT.put(7, new int[]{8});
        NEXT.put(8, new int[]{9, 10});
        NEXT.put(9, new int[]{11});
        NEXT.put(11, new int[]{12});
        for (int closed = 90; closed <= 94; closed++) {
            NEXT.put(closed, new int[]{DELETED});
        }
    }

    static boolean canMove(int from, int to) {
        int[] next = NEXT.get(from);
        if (next != null) {
            for (int n : next) {
                if (n == to) {
                    return true;
                }
            }
        }
        return false;
    }

    static void register(StubServer s) {
        State st = s.state;
        if (st.table("marketProducts").isEmpty()) {
            for (JsonElement e : st.seedArray("marketProducts")) {
                st.table("marketProducts").add(e.getAsJsonObject());
            }
            for (JsonElement e : st.seedArray("marketRecruits")) {
                st.table("marketRecruits").add(e.getAsJsonObject());
            }
        }

        // listings on the market, by tradeType, category (a one-digit productType is a whole group) and keyword
        s.on("market_product_query", call -> {
            List<JsonObject> hits = new ArrayList<>();
            String type = call.p("productType");
            for (JsonObject p : st.table("marketProducts")) {
                if (!str(p, "status").equals(PUBLISHED) || !str(p, "tradeType").equals(call.p("tradeType"))) {
                    continue;
                }
                if (!type.isEmpty() && !(type.length() == 1 ? str(p, "productType").startsWith(type) : str(p, "productType").equals(type))) {
                    continue;
                }
                if (!call.p("keyword").isEmpty() && !str(p, "title").contains(call.p("keyword"))) {
                    continue;
                }
                hits.add(product(st, p, call.user));
            }
            return StubServer.ok(page(hits, call));
        });
        s.on("market_product_detail", call -> {
            JsonObject p = find(st.table("marketProducts"), call.p("id"));
            return p == null ? StubServer.fail(1, "no such product") : StubServer.ok(product(st, p, call.user));
        });
        // add (type 1) or remove (type 2) favourites; productId may list several
        s.onUser("collection", call -> {
            List<JsonObject> favs = st.table("marketCollections");
            String me = str(call.user, "userId");
            for (String id : call.p("productId").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                favs.removeIf(f -> str(f, "userId").equals(me) && str(f, "productId").equals(id)
                        && str(f, "collectType").equals(call.p("collectType")));
                if (call.p("type").equals("1")) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userId", me);
                    f.addProperty("productId", id);
                    f.addProperty("collectType", call.p("collectType"));
                    favs.add(f);
                }
            }
            return StubServer.ok();
        });
        // a new order (status 2), cart entry (100) or offer on a buy request (1)
        s.onUser("market_product_order", call -> {
            JsonObject p = find(st.table("marketProducts"), call.p("productId"));
            String me = str(call.user, "userId");
            if (call.p("orderType").equals("2")) {
                // the owner closes a published recruitment post as done (status 6)
                JsonObject r = find(st.table("marketRecruits"), call.p("id"));
                if (r == null || !str(r, "createUser").equals(me) || !str(r, "status").equals(PUBLISHED)) {
                    return StubServer.fail(1, "no such post");
                }
                r.addProperty("status", "6");
                return StubServer.ok();
            }
            int amount = call.intParam("intentAmount", 0);
            if (p == null) {
                return StubServer.fail(1, "no such product");
            }
            if (str(p, "createUser").equals(me) && call.p("status").equals("6")) {
                p.addProperty("status", "6");
                return StubServer.ok();
            }
            if (str(p, "createUser").equals(me)) {
                return StubServer.fail(2, "自己发布的商品无法购买");
            }
            if (amount <= 0 || (str(p, "tradeType").equals("1") && amount > p.get("amount").getAsInt())) {
                return StubServer.fail(3, "库存不足");
            }
            int status = call.intParam("status", -1);
            if (status == CART) {
                for (JsonObject o : st.table("marketOrders")) {
                    if (o.get("status").getAsInt() == CART && str(o, "buyerId").equals(me) && str(o, "productId").equals(str(p, "id"))) {
                        return StubServer.ok();
                    }
                }
            }
            boolean sell = str(p, "tradeType").equals("1");
            JsonObject o = new JsonObject();
            String id = st.newId();
            o.addProperty("id", id);
            o.addProperty("orderCode", "MO" + id);
            o.addProperty("productId", str(p, "id"));
            o.addProperty("orderType", call.p("orderType"));
            o.addProperty("status", status);
            o.addProperty("buyerId", sell ? me : str(p, "createUser"));
            o.addProperty("sellerId", sell ? str(p, "createUser") : me);
            o.addProperty("createUser", me);
            o.addProperty("intentName", call.p("intentName"));
            o.addProperty("intentPhone", call.p("intentPhone"));
            o.addProperty("intentPrice", call.p("intentPrice"));
            o.addProperty("intentAmount", amount);
            o.addProperty("intentPlaceCode", call.p("intentPlace"));
            o.addProperty("workPlace", call.p("workPlace"));
            o.addProperty("descri", call.p("descri"));
            st.table("marketOrders").add(o);
            JsonObject r = StubServer.ok();
            r.addProperty("id", id);
            r.addProperty("orderNo", "MO" + id);
            return r;
        });
        // moves orders (orderId may list several, amount alongside) along NEXT, each by its own side
        s.onUser("market_order_update", call -> {
            String me = str(call.user, "userId");
            int to = call.intParam("newStatus", -1);
            String[] ids = call.p("orderId").split(",");
            String[] amounts = call.p("amount").split(",");
            List<JsonObject> orders = new ArrayList<>();
            for (String id : ids) {
                JsonObject o = find(st.table("marketOrders"), id);
                if (o == null) {
                    return StubServer.fail(1, "no such order");
                }
                String side = SELLER_SETS.contains(to) ? "sellerId" : "buyerId";
                if (to != DELETED && !str(o, side).equals(me)
                        || to == DELETED && !str(o, "buyerId").equals(me) && !str(o, "sellerId").equals(me)) {
                    return StubServer.fail(4, "not your order");
                }
                if (!canMove(o.get("status").getAsInt(), to)) {
                    return StubServer.fail(5, "status " + o.get("status").getAsInt() + " cannot become " + to);
                }
                if (to == 8 && call.p("returnReason").isEmpty() || to == 10 && call.p("refuseReason").isEmpty()) {
                    return StubServer.fail(6, "请先选择退款原因");
                }
                orders.add(o);
            }
            for (int i = 0; i < orders.size(); i++) {
                JsonObject o = orders.get(i);
                if (i < amounts.length && !amounts[i].isEmpty()) {
                    o.addProperty("intentAmount", Integer.parseInt(amounts[i].trim()));
                }
                for (String f : new String[]{"returnReason", "returnDesc", "returnMoney", "logisticsCompany", "logisticsOrderno",
                        "logisticsDesc", "cancleReason", "refuseReason", "refuseDesc", "workPlace"}) {
                    if (!call.p(f).isEmpty()) {
                        o.addProperty(f, call.p(f));
                    }
                }
                if (!call.p("intentPlace").isEmpty()) {
                    o.addProperty("intentPlaceCode", call.p("intentPlace"));
                }
                if (to == 3) {
                    JsonObject p = find(st.table("marketProducts"), str(o, "productId"));
                    p.addProperty("amount", Math.max(0, p.get("amount").getAsInt() - o.get("intentAmount").getAsInt()));
                }
                o.addProperty("status", to);
            }
            return StubServer.ok();
        });
        // the cart: entries in status 100, one array per seller
        s.onUser("cart_list", call -> {
            Map<String, JsonArray> shops = new java.util.LinkedHashMap<>();
            for (JsonObject o : st.table("marketOrders")) {
                if (o.get("status").getAsInt() == CART && str(o, "buyerId").equals(str(call.user, "userId"))) {
                    shops.computeIfAbsent(str(o, "sellerId"), k -> new JsonArray()).add(order(st, o, call.user));
                }
            }
            return StubServer.ok(page(new ArrayList<>(shops.values()), call));
        });
        s.on("guess_like_list", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.table("marketProducts")) {
                if (str(p, "status").equals(PUBLISHED) && str(p, "tradeType").equals("1")
                        && (call.user == null || !str(p, "createUser").equals(str(call.user, "userId")))) {
                    hits.add(product(st, p, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // the buyer's delivery address: the account's own address
        s.onUser("receive_address_list", call -> {
            JsonObject u = call.user;
            JsonObject a = new JsonObject();
            a.addProperty("place", str(u, "locCountry"));
            a.addProperty("area", str(u, "locProvName") + str(u, "locCityName") + str(u, "locCountryName"));
            a.addProperty("address", str(u, "locAdd"));
            a.addProperty("name", str(u, "userRealName"));
            a.addProperty("mobile", str(u, "mobile"));
            a.addProperty("isDefault", "1");
            JsonArray list = new JsonArray();
            list.add(a);
            return StubServer.ok(list);
        });
        // orders I placed: on sell listings (tradeType 1) or offers on buy requests (2)
        s.onUser("market_order_commit", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : orders(st, call)) {
                JsonObject p = find(st.table("marketProducts"), str(o, "productId"));
                if (str(o, "createUser").equals(str(call.user, "userId")) && str(p, "tradeType").equals(call.p("tradeType"))) {
                    hits.add(order(st, o, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // orders on my listings: on sell listings each order, on buy requests each request with its orders
        s.onUser("market_order_publish", call -> {
            String me = str(call.user, "userId");
            List<JsonObject> hits = new ArrayList<>();
            if (call.p("tradeType").equals("1")) {
                for (JsonObject o : orders(st, call)) {
                    JsonObject p = find(st.table("marketProducts"), str(o, "productId"));
                    if (str(p, "createUser").equals(me) && str(p, "tradeType").equals("1")) {
                        hits.add(order(st, o, call.user));
                    }
                }
            } else {
                for (JsonObject p : st.table("marketProducts")) {
                    if (!str(p, "createUser").equals(me) || !str(p, "tradeType").equals("2")) {
                        continue;
                    }
                    JsonArray list = new JsonArray();
                    for (JsonObject o : orders(st, call)) {
                        if (str(o, "productId").equals(str(p, "id"))) {
                            list.add(order(st, o, call.user));
                        }
                    }
                    if (list.size() > 0) {
                        JsonObject r = product(st, p, call.user);
                        r.add("marketOrderList", list);
                        hits.add(r);
                    }
                }
            }
            return StubServer.ok(page(hits, call));
        });
        s.onUser("market_suborder_publish", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject o : orders(st, call)) {
                if (str(o, "productId").equals(call.p("productId"))) {
                    hits.add(order(st, o, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // the caller's favourites of a tradeType, each with its listing
        s.onUser("market_product_collection", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.table("marketProducts")) {
                if (str(p, "tradeType").equals(call.p("tradeType")) && product(st, p, call.user).get("isCollected").getAsBoolean()) {
                    JsonObject f = new JsonObject();
                    f.addProperty("productId", str(p, "id"));
                    f.add("marketProduct", product(st, p, call.user));
                    hits.add(f);
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // a new listing (multipart, images under "images"): price and amount above 0, title and description given
        s.onUser("market_product_release", call -> {
            JsonObject p = new JsonObject();
            String id = st.newId();
            p.addProperty("id", id);
            p.addProperty("productCode", "P" + id);
            p.addProperty("tradeType", call.p("tradeType"));
            p.addProperty("createUser", str(call.user, "userId"));
            p.addProperty("status", PUBLISHED);
            p.addProperty("declareDate", java.time.LocalDate.now().toString());
            p.addProperty("img", "");
            String refused = edit(st, p, call);
            if (refused != null) {
                return StubServer.fail(2, refused);
            }
            st.table("marketProducts").add(p);
            JsonObject r = StubServer.ok();
            r.addProperty("id", id);
            return r;
        });
        // the owner edits a listing (imgDel names images to drop), takes it down (status 4) or deletes it (5)
        s.onUser("business_marketproductupdate", call -> {
            JsonObject p = find(st.table("marketProducts"), call.p("id"));
            if (p == null || !str(p, "createUser").equals(str(call.user, "userId"))) {
                return StubServer.fail(1, "no such product");
            }
            if (call.p("title").isEmpty()) {
                p.addProperty("status", call.p("status"));
                return StubServer.ok();
            }
            JsonObject copy = p.deepCopy();
            List<String> drop = Arrays.asList(call.p("imgDel").split(","));
            List<String> keep = new ArrayList<>();
            for (String i : str(p, "img").split(",")) {
                if (!i.isEmpty() && !drop.contains(st.url(i))) {
                    keep.add(i);
                }
            }
            copy.addProperty("img", String.join(",", keep));
            String refused = edit(st, copy, call);
            if (refused != null) {
                return StubServer.fail(2, refused);
            }
            for (String k : copy.keySet()) {
                p.add(k, copy.get(k));
            }
            p.addProperty("status", call.p("status").isEmpty() || call.p("status").equals("1") ? PUBLISHED : call.p("status"));
            return StubServer.ok();
        });
        // the caller's own listings of a tradeType, deleted ones (status 5) left out
        s.onUser("business_marketProductQuery", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : st.table("marketProducts")) {
                if (str(p, "createUser").equals(str(call.user, "userId")) && str(p, "tradeType").equals(call.p("tradeType"))
                        && !str(p, "status").equals("5")) {
                    hits.add(product(st, p, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // recruitment posts: published ones by keyword in the name; a post with its favourite flag
        s.on("market_product_recruit", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject r : st.table("marketRecruits")) {
                if (str(r, "status").equals(PUBLISHED) && str(r, "name").contains(call.p("keyword"))) {
                    hits.add(recruit(st, r, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        s.on("market_product_recruit_detail", call -> {
            JsonObject r = find(st.table("marketRecruits"), call.p("id"));
            JsonArray list = new JsonArray();
            if (r != null) {
                list.add(recruit(st, r, call.user));
            }
            return r == null ? StubServer.fail(1, "no such post") : StubServer.ok(list);
        });
        // a new recruitment post (published at once); a short-term one (type 2) starts today or later and ends after it starts
        s.onUser("market_product_add", call -> {
            String refused = recruitRefused(call);
            if (refused != null) {
                return StubServer.fail(2, refused);
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", st.newId());
            for (String f : new String[]{"name", "amount", "price", "unit", "type", "startDate", "endDate", "jobPlace", "linkName",
                    "linkPhone", "descri"}) {
                r.addProperty(f, call.p(f));
            }
            r.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            r.addProperty("createUser", str(call.user, "userId"));
            r.addProperty("status", PUBLISHED);
            st.table("marketRecruits").add(r);
            return StubServer.ok();
        });
        // the caller's own recruitment posts in the asked statuses
        s.onUser("market_recruit_centre", call -> {
            List<String> wanted = Arrays.asList(call.p("statusList").split(","));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject r : st.table("marketRecruits")) {
                if (str(r, "createUser").equals(str(call.user, "userId")) && wanted.contains(str(r, "status"))) {
                    hits.add(recruit(st, r, call.user));
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // the owner changes a post (published again at once)
        s.onUser("market_recruit_centre_change", call -> {
            JsonObject r = find(st.table("marketRecruits"), call.p("id"));
            if (r == null || !str(r, "createUser").equals(str(call.user, "userId"))) {
                return StubServer.fail(1, "no such post");
            }
            String refused = recruitRefused(call);
            if (refused != null) {
                return StubServer.fail(2, refused);
            }
            for (String f : new String[]{"name", "amount", "price", "unit", "type", "startDate", "endDate", "jobPlace", "linkName",
                    "linkPhone", "descri"}) {
                r.addProperty(f, call.p(f));
            }
            r.addProperty("status", PUBLISHED);
            return StubServer.ok();
        });
        // the owner takes a post down (4) or deletes it (5)
        s.onUser("market_recruit_up_collection_centre", call -> {
            JsonObject r = find(st.table("marketRecruits"), call.p("id"));
            if (r == null || !str(r, "createUser").equals(str(call.user, "userId"))
                    || !Arrays.asList("4", "5").contains(call.p("status"))) {
                return StubServer.fail(1, "no such post");
            }
            r.addProperty("status", call.p("status"));
            return StubServer.ok();
        });
        // the caller's favourite recruitment posts (collectType 2), each under marketJob; nobody logged in: none
        s.on("market_recruit_my_collection_centre", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject f : st.table("marketCollections")) {
                JsonObject r = find(st.table("marketRecruits"), str(f, "productId"));
                if (call.user != null && r != null && str(f, "userId").equals(str(call.user, "userId"))
                        && str(f, "collectType").equals("2") && !str(r, "status").equals("5")) {
                    JsonObject hit = new JsonObject();
                    hit.add("marketJob", recruit(st, r, call.user));
                    hits.add(hit);
                }
            }
            return StubServer.ok(page(hits, call));
        });
        // the older order lists: the orders I placed (business_marketorderquery) or got on my listings (..sale), by status
        for (String[] q : new String[][]{{"business_marketorderquery", "buyerId"}, {"business_marketorderquerysale", "sellerId"}}) {
            s.onUser(q[0], call -> {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject o : orders(st, call)) {
                    JsonObject p = find(st.table("marketProducts"), str(o, "productId"));
                    if (str(o, q[1]).equals(str(call.user, "userId")) && str(p, "tradeType").equals(call.p("tradeType"))) {
                        hits.add(order(st, o, call.user));
                    }
                }
                return StubServer.ok(page(hits, call));
            });
        }
        // the older screens' order moves: cancel (9, here closed by the buyer: 90) or delete (5: 99), along NEXT
        s.onUser("business_marketorderupdate", call -> {
            JsonObject o = find(st.table("marketOrders"), call.p("id"));
            String me = str(call.user, "userId");
            int to = call.p("status").equals("9") ? 90 : call.p("status").equals("5") ? DELETED : -1;
            if (o == null || !str(o, "buyerId").equals(me) && !str(o, "sellerId").equals(me)
                    || !canMove(o.get("status").getAsInt(), to)) {
                return StubServer.fail(5, "this order cannot be changed so");
            }
            o.addProperty("status", to);
            return StubServer.ok();
        });
        s.onUser("business_marketcountstatis", call -> counts(st, str(call.user, "userId")));
        s.onUser("market_order_detail", call -> {
            JsonObject o = find(st.table("marketOrders"), call.p("id"));
            return o == null ? StubServer.fail(1, "no such order") : StubServer.ok(order(st, o, call.user));
        });
    }

    /** Why a new or changed recruitment post is refused; null when it is whole. */
    static String recruitRefused(StubServer.Call call) {
        for (String f : new String[]{"name", "amount", "unit", "jobPlace", "linkName", "linkPhone", "descri"}) {
            if (call.p(f).isEmpty()) {
                return "请填写完整信息";
            }
        }
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        if (call.p("type").equals("2") && (call.p("startDate").compareTo(today) < 0
                || call.p("endDate").compareTo(call.p("startDate")) < 0)) {
            return "请选择正确的招工起始时间（从今天起计算）";
        }
        return null;
    }

    /** Sets a listing's fields from a release or edit call and adds its uploaded images; a reason when refused. */
    static String edit(State st, JsonObject p, StubServer.Call call) {
        if (call.p("title").isEmpty() || call.p("descri").isEmpty()) {
            return "请填写完整信息";
        }
        // a buy request may leave its price open
        boolean sell = str(p, "tradeType").equals("1");
        double price;
        double amount;
        try {
            price = !sell && call.p("price").isEmpty() ? 0 : Double.parseDouble(call.p("price"));
            amount = Double.parseDouble(call.p("amount"));
        } catch (NumberFormatException e) {
            return "请填写完整信息";
        }
        if (sell && price <= 0 || amount <= 0) {
            return "价格和数量应该大于0";
        }
        p.addProperty("title", call.p("title"));
        p.addProperty("descri", call.p("descri"));
        p.addProperty("price", price);
        p.addProperty("amount", (int) amount);
        p.addProperty("unit", call.p("unit"));
        if (!call.p("productType").isEmpty()) {
            p.addProperty("productType", call.p("productType"));
        }
        JsonObject place = new JsonObject();
        place.addProperty("id", call.p("madePlace"));
        p.add("madePlace", place);
        List<String> imgs = new ArrayList<>();
        for (String i : str(p, "img").split(",")) {
            if (!i.isEmpty()) {
                imgs.add(i);
            }
        }
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            imgs.add(st.keepFile("market.jpg", f.getValue()));
        }
        p.addProperty("img", String.join(",", imgs));
        return null;
    }

    /** Counts of the caller's listings, favourites and orders, by group: sell, buy, (none), recruitment. */
    static JsonObject counts(State st, String me) {
        int[] on = new int[4];
        int[] done = new int[4];
        int[] fav = new int[4];
        int[] trade = new int[4];
        for (JsonObject p : st.table("marketProducts")) {
            int g = str(p, "tradeType").equals("1") ? 0 : 1;
            if (str(p, "createUser").equals(me)) {
                on[g] += str(p, "status").equals(PUBLISHED) ? 1 : 0;
                done[g] += str(p, "status").equals("6") ? 1 : 0;
            }
            for (JsonObject f : st.table("marketCollections")) {
                fav[g] += str(f, "userId").equals(me) && str(f, "productId").equals(str(p, "id")) ? 1 : 0;
            }
        }
        for (JsonObject r : st.table("marketRecruits")) {
            if (str(r, "createUser").equals(me)) {
                on[3] += str(r, "status").equals(PUBLISHED) ? 1 : 0;
                done[3] += str(r, "status").equals("6") ? 1 : 0;
            }
            for (JsonObject f : st.table("marketCollections")) {
                fav[3] += str(f, "userId").equals(me) && str(f, "productId").equals(str(r, "id")) ? 1 : 0;
            }
        }
        int open = 0;
        for (JsonObject o : st.table("marketOrders")) {
            int status = o.get("status").getAsInt();
            boolean mine = str(o, "buyerId").equals(me) || str(o, "sellerId").equals(me);
            if (mine && status != CART && status != DELETED) {
                open++;
                trade[str(o, "orderType").equals("2") ? 3 : 0] += status == 7 || status == 12 ? 1 : 0;
            }
        }
        JsonObject r = StubServer.ok();
        r.add("productOnStatis", array(on));
        r.add("productCompleteStatis", array(done));
        r.add("productCollectStatis", array(fav));
        r.add("productTradeStatis", array(trade));
        r.addProperty("orderNum", String.valueOf(open));
        return r;
    }

    static JsonArray array(int[] values) {
        JsonArray a = new JsonArray();
        for (int v : values) {
            a.add(v);
        }
        return a;
    }

    /** Orders in the asked statuses (a comma list; none asked: every open one), neither carts nor deleted. */
    static List<JsonObject> orders(State st, StubServer.Call call) {
        List<String> wanted = call.p("status").isEmpty() ? null : Arrays.asList(call.p("status").split(","));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : st.table("marketOrders")) {
            int status = o.get("status").getAsInt();
            if (status != CART && status != DELETED && (wanted == null || wanted.contains(String.valueOf(status)))) {
                hits.add(o);
            }
        }
        return hits;
    }

    /** A listing as the app reads it: with its seller's name and, for the caller, favourite and cart flags. */
    static JsonObject product(State st, JsonObject p, JsonObject me) {
        JsonObject r = p.deepCopy();
        JsonObject seller = userById(st, str(p, "createUser"));
        r.addProperty("createUserName", seller == null ? "" : str(seller, "userRealName"));
        r.addProperty("createUserMobile", seller == null ? "" : str(seller, "mobile"));
        List<String> imgs = new ArrayList<>();
        for (String i : str(p, "img").split(",")) {
            if (!i.isEmpty()) {
                imgs.add(st.url(i));
            }
        }
        r.addProperty("img", String.join(",", imgs));
        boolean fav = false;
        boolean cart = false;
        if (me != null) {
            for (JsonObject f : st.table("marketCollections")) {
                fav |= str(f, "userId").equals(str(me, "userId")) && str(f, "productId").equals(str(p, "id"));
            }
            for (JsonObject o : st.table("marketOrders")) {
                cart |= o.get("status").getAsInt() == CART && str(o, "buyerId").equals(str(me, "userId"))
                        && str(o, "productId").equals(str(p, "id"));
            }
        }
        String status = str(p, "status");
        r.addProperty("statusName", status.equals(PUBLISHED) ? "在售" : status.equals("4") ? "已下架" : status.equals("6") ? "已成交" : "");
        r.addProperty("isCollected", fav);
        r.addProperty("isCart", cart);
        return r;
    }

    /** A recruitment post as the app reads it, with the caller's favourite flag (favourites of collectType 2). */
    static JsonObject recruit(State st, JsonObject r, JsonObject me) {
        JsonObject out = r.deepCopy();
        boolean fav = false;
        for (JsonObject f : st.table("marketCollections")) {
            fav |= me != null && str(f, "userId").equals(str(me, "userId")) && str(f, "productId").equals(str(r, "id"));
        }
        out.addProperty("isCollected", fav);
        return out;
    }

    /** An order as the app reads it: with its listing (marketProduct) and its place as an object. */
    static JsonObject order(State st, JsonObject o, JsonObject me) {
        JsonObject r = o.deepCopy();
        r.remove("intentPlaceCode");
        r.add("marketProduct", product(st, find(st.table("marketProducts"), str(o, "productId")), me));
        JsonObject place = new JsonObject();
        JsonObject buyer = userById(st, str(o, "buyerId"));
        place.addProperty("province", buyer == null ? "" : str(buyer, "locProvName"));
        place.addProperty("city", buyer == null ? "" : str(buyer, "locCityName"));
        place.addProperty("county", buyer == null ? "" : str(buyer, "locCountryName"));
        r.add("intentPlace", place);
        r.addProperty("orderNo", str(o, "orderCode"));
        // the order's title, logistics and refund fields, as the detail and refund screens read them
        JsonObject extent = new JsonObject();
        extent.addProperty("title", str(r.getAsJsonObject("marketProduct"), "title"));
        for (String f : new String[]{"returnReason", "returnDesc", "returnMoney", "logisticsCompany", "logisticsOrderno",
                "logisticsDesc", "refuseReason", "refuseDesc"}) {
            extent.addProperty(f, str(o, f));
        }
        r.add("marketOrderExtent", extent);
        return r;
    }

    static JsonArray page(List<? extends JsonElement> all, StubServer.Call call) {
        int size = call.intParam("pageSize", 10);
        int from = (call.intParam("pageNo", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject find(List<JsonObject> table, String id) {
        for (JsonObject o : table) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static JsonObject userById(State st, String userId) {
        for (JsonObject u : st.users.values()) {
            if (str(u, "userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
