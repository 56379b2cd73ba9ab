// Part of the stand-in backend: news, the customer-service catalogue and two-innovation.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class NewsApi {
    private NewsApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
        // news categories (tabs): [{name, value, path, option: [{name, value, path}]}]
        s.on("news_type_list", call -> StubServer.ok(st.seedArray("newsTypes")));
        // articles of one category path, newest first as seeded, filtered by keyWord in the title, paged
        s.on("news_list", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : st.seedArray("news")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("path").getAsString().equals(call.p("path")) && o.get("title").getAsString().contains(call.p("keyWord"))) {
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });
        // one article by id, or the first of a category path
        s.on("news_detail", call -> {
            for (JsonElement e : st.seedArray("news")) {
                JsonObject o = e.getAsJsonObject();
                if (call.p("id").isEmpty() ? o.get("path").getAsString().equals(call.p("path")) : o.get("id").getAsString().equals(call.p("id"))) {
                    return StubServer.ok(o);
                }
            }
            return StubServer.fail(1, "no such news");
        });
        registerService(s);
    }

    static void registerService(StubServer s) {
        State st = s.state;
        // the service catalogue: tabs [{name, option: [{name, typeId, isOuterLink, product, option}]}]; links made whole
        s.on("customer_service", call -> {
            JsonArray menus = st.seedArray("serviceMenus");
            for (JsonElement tab : menus) {
                for (JsonElement o : tab.getAsJsonObject().getAsJsonArray("option")) {
                    JsonObject opt = o.getAsJsonObject();
                    if ("true".equals(str(opt, "isOuterLink"))) {
                        JsonObject product = opt.getAsJsonObject("product");
                        product.addProperty("jumpUrl", st.url(product.get("jumpUrl").getAsString()));
                    }
                }
            }
            return StubServer.ok(menus);
        });
        // an outer link's page
        s.on("h5/service_online.html", call -> StubServer.Reply.html("<html><body><h3>在线客服</h3><p>工作时间 8:00-17:00</p></body></html>"));
        // a legal service's terms (type, levelId list) and levels, by product id
        s.on("customer_service_detail", call -> {
            for (JsonElement e : st.seedArray("lawTerms")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "productId").equals(call.p("id"))) {
                    JsonObject r = StubServer.ok();
                    r.add("term", o.get("term"));
                    r.add("level", o.get("level"));
                    return r;
                }
            }
            return StubServer.fail(1, "no such service");
        });
        // a legal service application: a case description, and a service type the user's level may apply for
        s.onUser("customer_add_law", call -> {
            if (call.p("conditionDesc").isEmpty() || call.p("serviceType").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            if (!levelAllowed(st, call.p("productId"), call.p("serviceType"), str(call.user, "userLevelId"))) {
                return StubServer.fail(7, "level not allowed");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.newId());
            rec.addProperty("mobile", str(call.user, "mobile"));
            call.params.forEach(rec::addProperty);
            st.table("lawApplications").add(rec);
            return StubServer.ok();
        });
        // discount merchants: the filters' choices, then the merchants of a product by discount type, area and level
        s.on("customer_recruit_selector", call -> {
            JsonObject r = StubServer.ok();
            st.seed.getAsJsonObject("recruitSelector").entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
            return r;
        });
        s.on("customer_recruit_list", call -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : st.seedArray("merchants")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "productId").equals(call.p("productId")) && matches(o, call, "discountType")
                        && matches(o, call, "area") && matches(o, call, "levelId")) {
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });
    }

    static boolean levelAllowed(State st, String productId, String type, String levelId) {
        for (JsonElement e : st.seedArray("lawTerms")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "productId").equals(productId)) {
                for (JsonElement t : o.getAsJsonArray("term")) {
                    if (str(t.getAsJsonObject(), "type").equals(type)
                            && java.util.Arrays.asList(str(t.getAsJsonObject(), "levelId").replace("\"", "").split(",")).contains(levelId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** An empty filter matches everything. */
    static boolean matches(JsonObject o, StubServer.Call call, String field) {
        return call.p(field).isEmpty() || call.p(field).equals(str(o, field));
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The page pageNo (from 1) of pageSize rows the app asks for. */
    static JsonArray page(JsonArray all, StubServer.Call call) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonArray page(List<JsonObject> all, StubServer.Call call) {
        JsonArray a = new JsonArray();
        all.forEach(a::add);
        return page(a, call);
    }
}
