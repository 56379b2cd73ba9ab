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
        registerInnovation(s);
    }

    static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The records of a table that the logged-in user made, newest first. */
    static List<JsonObject> mine(State st, String table, StubServer.Call call) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject o : st.table(table)) {
            if (str(o, "mobile").equals(str(call.user, "mobile"))) {
                out.add(0, o);
            }
        }
        return out;
    }

    static JsonObject withFields(JsonObject reply, JsonObject fields) {
        fields.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    static void registerInnovation(StubServer s) {
        State st = s.state;
        s.onUser("query_projects_innov", call -> StubServer.ok(page(st.seedArray("innovProjects"), call)));
        // one project, its fields at the top level
        s.onUser("query_project_innov", call -> {
            JsonObject p = byId(st.seedArray("innovProjects"), call.p("id"));
            return p == null ? StubServer.fail(1, "no such project") : withFields(StubServer.ok(), p);
        });
        // the H5 page of a project (subType 1), training (2) or case (3)
        s.on("h5_info_innov", call -> {
            String kind = st.seed.getAsJsonObject("innovPages").has(call.p("subType"))
                    ? st.seed.getAsJsonObject("innovPages").get(call.p("subType")).getAsString() : "";
            return StubServer.Reply.html("<html><body><h3>" + kind + "</h3><p>" + call.p("id") + "</p></body></html>");
        });
        // a project application: industry and a fund of at most 2 decimals; a tax benefit (declareType 3)
        // also needs the taxpayer's name and code
        s.onUser("add_apply_project_innov", call -> {
            JsonObject project = null;
            for (JsonElement e : st.seedArray("innovProjects")) {
                if (str(e.getAsJsonObject(), "projectCode").equals(call.p("projectCode"))) {
                    project = e.getAsJsonObject();
                }
            }
            if (project == null || call.p("applyIndustry").isEmpty() || !call.p("applyFund").matches("\\d+(\\.\\d{1,2})?")) {
                return StubServer.fail(6, "data invalid");
            }
            if ("3".equals(str(project, "declareType")) && (call.p("taxSubName").isEmpty() || call.p("taxSubCode").isEmpty())) {
                return StubServer.fail(6, "data invalid");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.newId());
            rec.addProperty("mobile", str(call.user, "mobile"));
            rec.addProperty("status", "待审核");
            call.params.forEach(rec::addProperty);
            st.table("projectApplies").add(rec);
            return StubServer.ok();
        });
        s.onUser("query_apply_projects_state_innov", call -> StubServer.ok(page(mine(st, "projectApplies", call), call)));
        // trainings
        s.onUser("query_trains_innov", call -> StubServer.ok(page(st.seedArray("innovTrainings"), call)));
        s.onUser("query_train_innov", call -> {
            JsonObject t = byId(st.seedArray("innovTrainings"), call.p("id"));
            return t == null ? StubServer.fail(1, "no such training") : withFields(StubServer.ok(), t);
        });
        // a training application (by trainCode) of 1 to 15 people at the training's price; kept unpaid (isPay 2)
        s.onUser("add_apply_train_innov", call -> {
            JsonObject t = null;
            for (JsonElement e : st.seedArray("innovTrainings")) {
                if (str(e.getAsJsonObject(), "trainCode").equals(call.p("trainCode"))) {
                    t = e.getAsJsonObject();
                }
            }
            int n = call.intParam("personNum", 0);
            if (t == null || n < 1 || n > 15) {
                return StubServer.fail(6, "data invalid");
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.newId());
            rec.addProperty("trainId", str(t, "id"));
            rec.addProperty("mobile", str(call.user, "mobile"));
            rec.addProperty("trainName", str(t, "trainName"));
            rec.addProperty("trainType", t.get("trainType").getAsInt());
            rec.addProperty("personNum", String.valueOf(n));
            rec.addProperty("payPrice", String.valueOf(n * t.get("trainPrice").getAsDouble()));
            rec.addProperty("isPay", "2");
            st.table("trainApplies").add(rec);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(rec, "id"));
            return StubServer.ok(data);
        });
        s.onUser("query_apply_train_innov", call -> {
            JsonObject a = byId(mine(st, "trainApplies", call), call.p("id"));
            return a == null ? StubServer.fail(1, "no such application") : withFields(StubServer.ok(), a.deepCopy());
        });
        // marks an application paid only when the payment stand-in (table "trainPayments", set by a
        // test's own call) holds a payment for it: otherwise it stays unpaid
        s.onUser("update_apply_train_innov", call -> {
            JsonObject a = byId(mine(st, "trainApplies", call), call.p("id"));
            if (a == null || byId(st.table("trainPayments"), call.p("id")) == null) {
                return StubServer.fail(8, "not paid");
            }
            a.addProperty("isPay", "1");
            return StubServer.ok();
        });
        s.onUser("query_apply_trains_state_innov", call -> StubServer.ok(page(mine(st, "trainApplies", call), call)));
        s.onUser("query_cases_innov", call -> StubServer.ok(page(st.seedArray("innovCases"), call)));
        // applications counted by project and by training, from the stored applications
        s.onUser("query_statistics_innov", call -> {
            JsonArray rows = new JsonArray();
            count(rows, st.seedArray("innovProjects"), "projectName", st.table("projectApplies"), "projectCode", "projectCode");
            count(rows, st.seedArray("innovTrainings"), "trainName", st.table("trainApplies"), "trainId", "id");
            return StubServer.ok(page(rows, call));
        });
    }

    private static void count(JsonArray rows, JsonArray items, String nameField, List<JsonObject> applies, String applyKey, String itemKey) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int n = 0;
            for (JsonObject a : applies) {
                if (str(a, applyKey).equals(str(item, itemKey))) {
                    n++;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(item, "id"));
            row.addProperty("trainName", str(item, nameField));
            row.addProperty("count", String.valueOf(n));
            rows.add(row);
        }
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
        // the older flat service grid: [{id, type, name, desc, company}]
        s.on("old_customer_service", call -> StubServer.ok(st.seedArray("oldServices")));
        // an outer link's page
        s.on("h5/service_online.html", call -> StubServer.Reply.html("<html><body><h3>在线客服</h3><p>工作时间 8:00-17:00</p></body></html>"));
        // a service's terms (type, levelId list) and the user levels [{levelId, name, desc, userType}], by product id
        s.on("customer_service_detail", call -> {
            for (JsonElement e : st.seedArray("serviceTerms")) {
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
        s.onUser("customer_add_law", call -> apply(st, call, "1", "conditionDesc", "serviceType"));
        // a doctor's appointment: a description of the illness, a hospital level the user's level may apply for
        s.onUser("customer_add_hospital", call -> apply(st, call, "2", "conditionDesc", "serviceType", "applPhone",
                "applName", "applRelation", "applTime", "applDep"));
        // an epidemic consultation: a description, the kind (植物/动物) and its object
        s.onUser("customer_add_epi", call -> apply(st, call, "3", "conditionDesc", "serviceType", "target", "applTime", "applPhone"));
        // a grant application with the admission letter uploaded as imgFile
        s.onUser("customer_add_grant", call -> {
            if (!call.files.containsKey("imgFile")) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject r = apply(st, call, "4", "applPhone", "applName", "applRelation", "collage", "major", "applTime");
            if (r.get("success").getAsBoolean()) {
                List<JsonObject> kept = st.table("serviceOrders");
                kept.get(kept.size() - 1).addProperty("imgFile", st.url(st.keepFile("imgFile.jpg", call.files.get("imgFile"))));
            }
            return r;
        });
        // an insurance application; no company when the bank is to choose it
        s.onUser("customer_add_insurance", call -> apply(st, call, "5", "insuranceType", "applPhone", "applName", "applRelation"));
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
                    o.addProperty("pic", st.url(str(o, "pic")));
                    found.add(o);
                }
            }
            return StubServer.ok(page(found, call));
        });
    }

    /**
     * Keeps a service application (productType 1 law .. 5 insurance) among the user's service orders, as
     * 待受理: every named field must be filled, and the user's level must be in the levelId list of the chosen
     * term (serviceType; a service with one term checks that one, as the app does).
     */
    static JsonObject apply(State st, StubServer.Call call, String type, String... required) {
        for (String f : required) {
            if (call.p(f).isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
        }
        if (!levelAllowed(st, call.p("productId"), call.p("serviceType"), str(call.user, "userLevelId"))) {
            return StubServer.fail(7, "level not allowed");
        }
        JsonObject rec = new JsonObject();
        call.params.forEach(rec::addProperty);
        rec.addProperty("id", st.newId());
        rec.addProperty("userId", str(call.user, "userId"));
        rec.addProperty("productName", serviceName(st, call.p("productId")));
        rec.addProperty("productType", type);
        rec.addProperty("applyTime", java.time.LocalDate.now().toString());
        rec.addProperty("statusList", "1");
        rec.addProperty("status", "待受理");
        st.table("serviceOrders").add(rec);
        return StubServer.ok();
    }

    /** The catalogue's name of the service whose product is productId. */
    static String serviceName(State st, String productId) {
        for (JsonElement tab : st.seedArray("serviceMenus")) {
            for (JsonElement o : tab.getAsJsonObject().getAsJsonArray("option")) {
                JsonObject opt = o.getAsJsonObject();
                if (opt.has("product") && str(opt.getAsJsonObject("product"), "productId").equals(productId)) {
                    return str(opt, "name");
                }
            }
        }
        return "";
    }

    static boolean levelAllowed(State st, String productId, String type, String levelId) {
        for (JsonElement e : st.seedArray("serviceTerms")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "productId").equals(productId)) {
                JsonArray terms = o.getAsJsonArray("term");
                for (JsonElement t : terms) {
                    if ((terms.size() == 1 || str(t.getAsJsonObject(), "type").equals(type))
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
