// Part of the stand-in backend: land rights: listings, applications, rights confirmation.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listings (table "lzt_listing") hold their own state only as 1 待审核, 2 已发布 or 5 已下架; 3 待确认 and
 * 4 已成交 follow from their applications (table "lzt_apply": 1 待确认, 2 已成交, 3 已拒绝). Rights
 * confirmations are kept in table "quequan". The seed's sanquanListings and sanquanApplications start
 * the tables; landTypes, landAreas, deadlines, directions and sanquanRegions are the codes the calls
 * accept; sanquanProduct is the sanquan loan product with its form template (template_get and
 * has_loan_check_loan, paths shared with the loan areas).
 */
final class SanquanApi {
    private SanquanApi() {
    }

    static final String LISTINGS = "lzt_listing";
    static final String APPLIES = "lzt_apply";
    static final String QUEQUAN = "quequan";

    static void register(StubServer s) {
        State st = s.state;
        if (st.table(LISTINGS).isEmpty()) {
            for (JsonElement e : st.seedArray("sanquanListings")) {
                st.table(LISTINGS).add(e.getAsJsonObject());
            }
            for (JsonElement e : st.seedArray("sanquanApplications")) {
                st.table(APPLIES).add(e.getAsJsonObject());
            }
        }

        // the hall: open listings (published, or waiting on applications) of one direction, filtered
        s.on("lzt_apply_list", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : st.table(LISTINGS)) {
                int state = listingState(st, l);
                if ((state == 2 || state == 3) && same(l, "direction", call.p("direction"))
                        && (call.p("landType").isEmpty() || same(l, "landType", call.p("landType")))
                        && (call.p("deadline").isEmpty() || same(l, "deadline", call.p("deadline")))
                        && (call.p("area").isEmpty() || same(l, "landArea", call.p("area")))
                        && (call.p("provinceId").isEmpty() || same(l, "provinceId", call.p("provinceId")))
                        && (call.p("cityId").isEmpty() || same(l, "cityId", call.p("cityId")))) {
                    found.add(listingItem(l));
                }
            }
            return StubServer.ok(page(found, call));
        });

        // a new application to a listing; with id and state, the listing's owner accepts (2) or refuses (3) one
        s.onUser("lzt_apply_add", call -> {
            String mobile = call.user.get("mobile").getAsString();
            JsonObject listing = find(st.table(LISTINGS), "changeId", call.p("changeId"));
            if (listing == null) {
                return StubServer.fail(1, "流转信息不存在");
            }
            if (!call.p("id").isEmpty()) {
                return decide(st, call, mobile, listing);
            }
            if (call.p("applyer").trim().isEmpty() || call.p("tel").trim().isEmpty() || call.p("amount").trim().isEmpty()) {
                return StubServer.fail(6, "请填写完整的申请信息");
            }
            int state = listingState(st, listing);
            if (state != 2 && state != 3) {
                return StubServer.fail(2, "该流转信息已不可申请");
            }
            if (str(listing, "owner").equals(mobile)) {
                return StubServer.fail(3, "不能申请自己发布的流转信息");
            }
            JsonObject a = new JsonObject();
            a.addProperty("applyId", "SQ" + st.newId());
            a.addProperty("changeId", str(listing, "changeId"));
            a.addProperty("owner", mobile);
            a.addProperty("applyer", call.p("applyer").trim());
            a.addProperty("tel", call.p("tel").trim());
            a.addProperty("amount", call.p("amount").trim());
            a.addProperty("state", 1);
            st.table(APPLIES).add(a);
            JsonObject data = new JsonObject();
            data.addProperty("applyId", str(a, "applyId"));
            return StubServer.ok(data);
        });

        // the user's own applications: changeId, direction (the listing's) and state
        s.onUser("lzt_apply_order_list", call -> {
            String mobile = call.user.get("mobile").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : st.table(APPLIES)) {
                JsonObject l = find(st.table(LISTINGS), "changeId", str(a, "changeId"));
                if (str(a, "owner").equals(mobile) && l != null && same(l, "direction", call.p("direction"))
                        && (call.p("landType").isEmpty() || same(l, "landType", call.p("landType")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("changeId", str(a, "changeId"));
                    o.add("direction", l.get("direction"));
                    o.add("state", a.get("state"));
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });

        // publish a listing: it waits for the bank's review (state 1)
        s.onUser("lzt_publish", call -> {
            if (call.p("address").trim().isEmpty() || call.p("provinceName").isEmpty() || call.p("cityName").isEmpty()
                    || !known(st.seedArray("sanquanRegions"), call.p("provinceId"))) {
                return StubServer.fail(6, "请填写土地位置");
            }
            if (!inRange(call.p("landArea"), st.seedArray("landAreas")) || !inRange(call.p("landType"), st.seedArray("landTypes"))
                    || !inRange(call.p("deadline"), st.seedArray("deadlines")) || !inRange(call.p("direction"), st.seedArray("directions"))) {
                return StubServer.fail(6, "请选择完整的土地信息");
            }
            if (call.p("price").trim().isEmpty()) {
                return StubServer.fail(6, "请输入价格");
            }
            JsonObject l = new JsonObject();
            String id = st.newId();
            l.addProperty("id", id);
            l.addProperty("changeId", "LZ" + id);
            l.addProperty("owner", call.user.get("mobile").getAsString());
            for (String k : new String[]{"provinceName", "cityName", "countryName", "provinceId", "cityId", "countryId",
                    "address", "issuer", "tel", "price"}) {
                l.addProperty(k, call.p(k).trim());
            }
            for (String k : new String[]{"landArea", "landType", "deadline", "direction"}) {
                l.addProperty(k, Integer.parseInt(call.p(k)));
            }
            l.addProperty("state", 1);
            st.table(LISTINGS).add(l);
            JsonObject data = new JsonObject();
            data.addProperty("changeId", str(l, "changeId"));
            return StubServer.ok(data);
        });

        // the user's own listings of one direction, by state
        s.onUser("lzt_publish_query", call -> {
            String mobile = call.user.get("mobile").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : st.table(LISTINGS)) {
                int state = listingState(st, l);
                if (str(l, "owner").equals(mobile) && same(l, "direction", call.p("direction"))
                        && (call.p("state").isEmpty() || call.p("state").equals(String.valueOf(state)))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("changeId", str(l, "changeId"));
                    o.add("landType", l.get("landType"));
                    o.add("direction", l.get("direction"));
                    o.addProperty("state", state);
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });

        // the applications waiting on one of the user's listings
        s.onUser("lzt_publish_apply_list", call -> {
            JsonObject l = find(st.table(LISTINGS), "changeId", call.p("changeId"));
            if (l == null || !str(l, "owner").equals(call.user.get("mobile").getAsString())) {
                return StubServer.fail(1, "流转信息不存在");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : st.table(APPLIES)) {
                if (str(a, "changeId").equals(str(l, "changeId")) && a.get("state").getAsInt() == 1) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"applyId", "applyer", "tel", "amount"}) {
                        o.add(k, a.get(k));
                    }
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });

        // a rights confirmation application: it starts as 1 已受理
        s.onUser("add_quequan", call -> {
            for (String k : new String[]{"applyer", "applyNo", "occupation", "tel", "homeAddress", "landAddress"}) {
                if (call.p(k).trim().isEmpty()) {
                    return StubServer.fail(6, "请填写完整的申请信息");
                }
            }
            if (!inRange(call.p("landType"), st.seedArray("landTypes")) || !inRange(call.p("landArea"), st.seedArray("landAreas"))) {
                return StubServer.fail(6, "请选择完整的土地信息");
            }
            JsonObject q = new JsonObject();
            q.addProperty("applyId", "QQ" + st.newId());
            q.addProperty("owner", call.user.get("mobile").getAsString());
            for (String k : new String[]{"applyer", "applyNo", "occupation", "tel", "homeAddress", "landAddress"}) {
                q.addProperty(k, call.p(k).trim());
            }
            q.addProperty("landType", Integer.parseInt(call.p("landType")));
            q.addProperty("landArea", Integer.parseInt(call.p("landArea")));
            q.addProperty("applyDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            q.addProperty("state", 1);
            st.table(QUEQUAN).add(q);
            JsonObject data = new JsonObject();
            data.addProperty("applyId", str(q, "applyId"));
            return StubServer.ok(data);
        });

        // the user's rights confirmation applications, newest first
        s.onUser("query_quequan", call -> {
            String mobile = call.user.get("mobile").getAsString();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject q : st.table(QUEQUAN)) {
                if (str(q, "owner").equals(mobile)) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"applyId", "applyDate", "state"}) {
                        o.add(k, q.get(k));
                    }
                    found.add(0, o);
                }
            }
            return StubServer.ok(page(found, call));
        });

        // The loan check of the sanquan product (a valuation of the land). These paths are shared with the
        // loan areas: only the sanquan product's calls are answered here, any other goes on to the handler
        // another area registered for the path.
        JsonObject product = st.seed.getAsJsonObject("sanquanProduct");
        String productId = str(product, "productId");
        forProduct(s, "template_get", call -> call.p("productId").equals(productId), call -> {
            JsonObject r = StubServer.ok();
            r.add("templetList", product.getAsJsonArray("templetList").deepCopy());
            return r;
        });
        forProduct(s, "has_loan_check_loan", call -> productId.equals(str(creditLoan(call), "productId")),
                call -> valuation(creditLoan(call)));
    }

    /** The form values of a loan check: templetValueList holds [{templetId, templetValue: {key: value}}]. */
    private static JsonObject valuation(JsonObject creditLoan) {
        JsonObject values = new JsonObject();
        try {
            for (JsonElement t : com.google.gson.JsonParser.parseString(str(creditLoan, "templetValueList")).getAsJsonArray()) {
                for (java.util.Map.Entry<String, JsonElement> e : t.getAsJsonObject().getAsJsonObject("templetValue").entrySet()) {
                    values.add(e.getKey(), e.getValue());
                }
            }
        } catch (RuntimeException e) {
            return StubServer.fail(6, "请完善信息");
        }
        double area;
        double yearly;
        double years;
        try {
            area = Double.parseDouble(str(values, "landArea"));
            yearly = Double.parseDouble(str(values, "yearlyValue"));
            years = Double.parseDouble(str(values, "years"));
        } catch (NumberFormatException e) {
            return StubServer.fail(6, "请完善信息");
        }
        if (area <= 0 || yearly <= 0 || years <= 0) {
            return StubServer.fail(6, "请完善信息");
        }
        // the land's value: its yearly output over the years left (at most 30); half of it can be lent
        double value = Math.round(yearly * Math.min(years, 30) * 100) / 100.0;
        JsonObject r = StubServer.ok();
        r.addProperty("creditMoney", Math.round(value * 50) / 100.0);
        r.addProperty("creditName", "土地估值(万元)");
        r.addProperty("bigMoney", String.valueOf(value));
        return r;
    }

    /** The creditLoan form field as JSON; an empty object when it is missing or not JSON. */
    static JsonObject creditLoan(StubServer.Call call) {
        try {
            return com.google.gson.JsonParser.parseString(call.p("creditLoan")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Registers path for the calls mine accepts, keeping the handler (and the login rule) another area
     * registered for it before for every other call; without one, other calls are refused.
     */
    private static void forProduct(StubServer s, String path, java.util.function.Predicate<StubServer.Call> mine,
                                   StubServer.Handler handler) {
        StubServer.Handler other = s.route(path);
        StubServer.Handler both = call -> mine.test(call) ? handler.handle(call)
                : other != null ? other.handle(call) : StubServer.fail(1, "产品不存在");
        if (other != null && !s.needsLogin(path)) {
            s.on(path, both);
        } else {
            s.onUser(path, both);
        }
    }

    /** The owner's answer to one waiting application; accepting one refuses the others of the listing. */
    private static JsonObject decide(State st, StubServer.Call call, String mobile, JsonObject listing) {
        if (!str(listing, "owner").equals(mobile)) {
            return StubServer.fail(3, "只能处理自己发布的流转信息");
        }
        JsonObject a = find(st.table(APPLIES), "applyId", call.p("id"));
        if (a == null || !str(a, "changeId").equals(str(listing, "changeId")) || a.get("state").getAsInt() != 1) {
            return StubServer.fail(2, "该申请已处理");
        }
        if (!call.p("state").equals("2") && !call.p("state").equals("3")) {
            return StubServer.fail(6, "处理结果有误");
        }
        a.addProperty("state", Integer.parseInt(call.p("state")));
        if (call.p("state").equals("2")) {
            for (JsonObject other : st.table(APPLIES)) {
                if (other != a && str(other, "changeId").equals(str(listing, "changeId")) && other.get("state").getAsInt() == 1) {
                    other.addProperty("state", 3);
                }
            }
        }
        return StubServer.ok();
    }

    /** 1 待审核, 2 已发布, 3 待确认 (applications wait), 4 已成交 (one accepted), 5 已下架. */
    static int listingState(State st, JsonObject l) {
        int own = l.get("state").getAsInt();
        if (own != 2) {
            return own;
        }
        boolean waiting = false;
        for (JsonObject a : st.table(APPLIES)) {
            if (str(a, "changeId").equals(str(l, "changeId"))) {
                int s = a.get("state").getAsInt();
                if (s == 2) {
                    return 4;
                }
                waiting |= s == 1;
            }
        }
        return waiting ? 3 : 2;
    }

    /** A listing as the hall shows it (no owner). */
    private static JsonObject listingItem(JsonObject l) {
        JsonObject o = l.deepCopy();
        o.remove("owner");
        o.remove("state");
        return o;
    }

    static JsonArray page(List<JsonObject> all, StubServer.Call call) {
        int size = Math.max(1, call.intParam("pageSize", 20));
        int from = Math.max(0, call.intParam("pageNo", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject find(List<JsonObject> table, String key, String value) {
        for (JsonObject o : table) {
            if (!value.isEmpty() && str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean same(JsonObject o, String key, String value) {
        return str(o, key).equals(value);
    }

    /** A 1-based code of one of the seed list's entries. */
    private static boolean inRange(String code, JsonArray list) {
        try {
            int c = Integer.parseInt(code);
            return c >= 1 && c <= list.size();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean known(JsonArray regions, String code) {
        for (JsonElement e : regions) {
            if (str(e.getAsJsonObject(), "code").equals(code)) {
                return true;
            }
        }
        return false;
    }
}
