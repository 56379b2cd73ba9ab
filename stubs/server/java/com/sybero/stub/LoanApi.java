// Part of the stand-in backend: customer loans: products, applications, credit lines, progress.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answers the loan calls of a StubServer. Products, credit lines, menus, branches and form
 * templates are read from State seed arrays, while orders and uploaded material files are kept in
 * State tables. loan_simple_submitorder creates an order object in state 10 with an empty flow,
 * and flow() appends dated steps to it. update_credit_loanOrder later writes the saved form onto
 * that same object, and loan_order_detail rebuilds the form from it. A user's orders are matched
 * by mobile and listed newest first. page() slices by pageNo and pageSize and returns every row
 * when no pageSize is sent.
 */
final class LoanApi {
    /** Order states: submitted, approved (40), refused (50). */
    static final String SUBMITTED = "10", APPROVED = "40", REFUSED = "50";

    private LoanApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
        // the product menu: one tab a type
        s.on("loan_product_menu", call -> StubServer.ok(st.seedArray("loanMenu")));
        // products of one type (creditFlag 0), or the credit-line products (creditFlag 1), paged
        s.on("loan_product_list", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.seedArray("loanProducts")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "creditFlag").equals(call.p("creditFlag").isEmpty() ? "0" : call.p("creditFlag"))
                        && (call.p("productTypeId").isEmpty() || str(p, "productTypeId").equals(call.p("productTypeId")))) {
                    rows.add(p);
                }
            }
            return StubServer.ok(page(rows, call));
        });
        // one product: a list of one, named and identified as the detail screen reads it
        s.on("loan_product_detail", call -> {
            JsonObject p = product(st, call.p("productId"));
            JsonArray data = new JsonArray();
            if (p != null) {
                p.addProperty("id", str(p, "productId"));
                p.addProperty("name", str(p, "productName"));
                data.add(p);
            }
            return StubServer.ok(data);
        });
        // branches that serve loans (or mortgages)
        s.on("loanOrg", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : st.seedArray("loanOrgs")) {
                if (str(e.getAsJsonObject(), "service").equals(call.p("service"))) {
                    data.add(e);
                }
            }
            return StubServer.ok(data);
        });
        // a new order (a loan, or a credit-line application when the product has creditFlag 1)
        s.onUser("loan_simple_submitorder", call -> {
            JsonObject in = JsonParser.parseString(call.p("creditLoan")).getAsJsonObject();
            JsonObject p = product(st, str(in, "productId"));
            if (p == null || str(in, "loanMoney").isEmpty() || str(in, "loanMonth").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject order = in.deepCopy();
            String id = st.newId();
            order.addProperty("id", id);
            order.addProperty("orderId", id);
            order.addProperty("mobile", str(call.user, "mobile"));
            order.addProperty("applyUserName", str(call.user, "userRealName"));
            order.addProperty("type", "1".equals(str(p, "creditFlag")) ? "2" : "1");
            order.addProperty("creditType", str(p, "creditType"));
            order.addProperty("loanRateType", str(p, "loanRateType"));
            order.addProperty("loanRate", str(p, "rate"));
            order.addProperty("state", SUBMITTED);
            order.addProperty("loanStateShowName", "已提交");
            order.addProperty("materialState", "0");
            order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            order.add("flow", new JsonArray());
            flow(order, "提交申请");
            st.table("loanOrders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", id);
            return StubServer.ok(data);
        });
        // 1: an order of this product is in process; 2: a credit line of its type is there;
        // 3: the credit application of its type was refused; 0: no credit line yet
        s.onUser("has_loan_order_in_process", call -> {
            JsonObject p = product(st, call.p("productId"));
            if (p == null) {
                return StubServer.fail(6, "no product");
            }
            String process = "0";
            for (JsonObject o : orders(st, call.user)) {
                if (str(o, "productId").equals(str(p, "productId")) && !done(o)) {
                    process = "1";
                }
            }
            if (process.equals("0") && !"1".equals(str(p, "creditFlag"))) {
                if (creditLine(st, call.user, str(p, "creditType")) != null) {
                    process = "2";
                } else {
                    for (JsonObject o : orders(st, call.user)) {
                        if ("2".equals(str(o, "type")) && str(o, "creditType").equals(str(p, "creditType"))
                                && REFUSED.equals(str(o, "state"))) {
                            process = "3";
                        }
                    }
                }
            }
            JsonObject r = StubServer.ok();
            r.addProperty("process", process);
            return r;
        });
        // the user's credit lines: totals and one part a credit type; used = loans not refused
        s.onUser("user_credit_money", call -> {
            JsonArray part = new JsonArray();
            double all = 0, used = 0;
            for (JsonElement e : st.seedArray("creditLines")) {
                JsonObject c = e.getAsJsonObject();
                if (!str(c, "mobile").equals(str(call.user, "mobile"))) {
                    continue;
                }
                double money = Double.parseDouble(str(c, "creditMoney"));
                double loaned = 0;
                for (JsonObject o : orders(st, call.user)) {
                    if ("1".equals(str(o, "type")) && str(o, "creditType").equals(str(c, "creditType"))
                            && !REFUSED.equals(str(o, "state"))) {
                        loaned += Double.parseDouble(str(o, "loanMoney"));
                    }
                }
                c.remove("mobile");
                c.addProperty("loanMoney", num(loaned));
                c.addProperty("leftMoney", num(money - loaned));
                part.add(c);
                all += money;
                used += loaned;
            }
            JsonObject totle = new JsonObject();
            totle.addProperty("creditMoney", num(all));
            totle.addProperty("loanMoney", num(used));
            totle.addProperty("leftMoney", num(all - used));
            JsonObject data = new JsonObject();
            data.add("totle", totle);
            data.add("part", part);
            return StubServer.ok(data);
        });
        // the user's orders: type 1 loans, 2 credit applications; searchState 1 in process, 2 done
        s.onUser("business_userCenterloanList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            double have = 0;
            for (JsonObject o : orders(st, call.user)) {
                if (!call.p("type").isEmpty() && !str(o, "type").equals(call.p("type"))) {
                    continue;
                }
                if (APPROVED.equals(str(o, "state"))) {
                    have += Double.parseDouble(str(o, "loanMoney"));
                }
                if (call.p("searchState").equals("1") && done(o) || call.p("searchState").equals("2") && !done(o)) {
                    continue;
                }
                rows.add(o);
            }
            JsonObject r = StubServer.ok(page(rows, call));
            r.addProperty("haveLoanMoney", num(have));
            r.addProperty("waitLoanMoney", num(sum(rows, SUBMITTED)));
            return r;
        });
        // the totals of the user's loans: pending and paid out
        s.onUser("work_loan_ype_statistic", call -> {
            List<JsonObject> loans = new ArrayList<>();
            for (JsonObject o : orders(st, call.user)) {
                if ("1".equals(str(o, "type"))) {
                    loans.add(o);
                }
            }
            double wait = sum(loans, SUBMITTED), paid = sum(loans, APPROVED);
            JsonObject r = StubServer.ok(new JsonArray());
            r.getAsJsonArray("data").add(pie("待放款", wait));
            r.getAsJsonArray("data").add(pie("已放款", paid));
            r.addProperty("total", num(wait + paid));
            return r;
        });
        // an order's progress, oldest step first
        s.onUser("loan_order_pass_flowlist", call -> {
            JsonObject o = order(st, call.user, call.p("orderId"));
            return o == null ? StubServer.fail(6, "no order") : StubServer.ok(o.getAsJsonArray("flow").deepCopy());
        });
        // a reminder to the bank about an order in process
        s.onUser("reminder_loanOrder", call -> {
            JsonObject o = order(st, call.user, call.p("orderId"));
            if (o == null || done(o)) {
                return StubServer.fail(6, "no order in process");
            }
            flow(o, "客户催办");
            return StubServer.ok();
        });
        // an order with its application form: the templates of the seed and the stored answers
        s.onUser("loan_order_detail", call -> {
            JsonObject o = order(st, call.user, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(6, "no order");
            }
            // the applicant gets an id the saved form names its order by (update_credit_loanOrder)
            if (o.has("loanOrderApplyPerson") && str(o.getAsJsonObject("loanOrderApplyPerson"), "id").isEmpty()) {
                o.getAsJsonObject("loanOrderApplyPerson").addProperty("id", st.newId());
            }
            JsonObject creditLoan = o.deepCopy();
            creditLoan.remove("flow");
            creditLoan.remove("templetValues");
            JsonObject p = product(st, str(o, "productId"));
            // each material with the pictures the saved form kept for it, comma-joined
            JsonArray materials = p == null ? new JsonArray() : p.getAsJsonArray("loanProductMaterialList").deepCopy();
            for (JsonElement m : materials) {
                JsonArray urls = o.has("materialUrls") ? o.getAsJsonObject("materialUrls").getAsJsonArray(str(m.getAsJsonObject(), "materialId")) : null;
                if (urls != null) {
                    List<String> joined = new ArrayList<>();
                    urls.forEach(u -> joined.add(u.getAsString()));
                    m.getAsJsonObject().addProperty("url", String.join(",", joined));
                }
            }
            creditLoan.add("loanProductMaterialList", materials);
            creditLoan.remove("materialUrls");
            if (!creditLoan.has("loanOrderApplyPerson")) {
                JsonObject person = person(call.user);
                person.addProperty("id", str(o, "id"));
                creditLoan.add("loanOrderApplyPerson", person);
            }
            JsonObject data = new JsonObject();
            data.add("creditLoan", creditLoan);
            JsonObject r = StubServer.ok(data);
            // each template with the answers the order's form kept for it (pictures as their uploaded url)
            JsonArray templets = st.seedArray("loanTemplates");
            for (JsonElement t : templets) {
                JsonObject kept = o.has("templetValues") ? o.getAsJsonObject("templetValues") : new JsonObject();
                String templetId = str(t.getAsJsonObject(), "templetId");
                if (kept.has(templetId)) {
                    t.getAsJsonObject().add("templetValueJson", kept.get(templetId).deepCopy());
                }
            }
            r.add("templetList", templets);
            return r;
        });
        // the applicant's own details that a new form starts from (personType 1: the applicant)
        s.onUser("loan_loanPersonDetail", call -> {
            JsonObject data = new JsonObject();
            data.add("loanOrderApplyPerson", person(call.user));
            return StubServer.ok(data);
        });
        // the completed form of an order
        s.onUser("update_credit_loanOrder", call -> {
            JsonObject in = JsonParser.parseString(call.p("creditLoan").isEmpty() ? "{}" : call.p("creditLoan")).getAsJsonObject();
            JsonObject o = order(st, call.user, call.p("orderId").isEmpty() ? str(in, "id") : call.p("orderId"));
            // a form without the order's id names it by its applicant's id, as loan_order_detail handed it out
            String personId = in.has("loanOrderApplyPerson") && in.get("loanOrderApplyPerson").isJsonObject()
                    ? str(in.getAsJsonObject("loanOrderApplyPerson"), "id") : "";
            for (JsonObject x : orders(st, call.user)) {
                if (o == null && !personId.isEmpty() && personId.equals(x.has("loanOrderApplyPerson")
                        ? str(x.getAsJsonObject("loanOrderApplyPerson"), "id") : str(x, "id"))) {
                    o = x;
                }
            }
            if (o == null) {
                return StubServer.fail(6, "no order");
            }
            for (String k : call.params.keySet()) {
                o.addProperty("form_" + k, call.p(k));
            }
            // the form's template answers, by template, for the form to show them again
            if (!str(in, "templetValueList").isEmpty()) {
                JsonObject kept = new JsonObject();
                for (JsonElement e : JsonParser.parseString(str(in, "templetValueList")).getAsJsonArray()) {
                    kept.add(str(e.getAsJsonObject(), "templetId"), e.getAsJsonObject().get("templetValue"));
                }
                o.add("templetValues", kept);
            }
            // material pictures: the uploaded ones (insertUrls) join their material, the deleted ones (deleteUrls) leave it
            JsonObject pics = o.has("materialUrls") ? o.getAsJsonObject("materialUrls") : new JsonObject();
            for (String u : str(in, "insertUrls").split(",")) {
                for (JsonObject f : st.table("loanMaterialFiles")) {
                    if (str(f, "url").equals(u)) {
                        if (!pics.has(str(f, "materialId"))) {
                            pics.add(str(f, "materialId"), new JsonArray());
                        }
                        pics.getAsJsonArray(str(f, "materialId")).add(u);
                    }
                }
            }
            for (String u : str(in, "deleteUrls").split(",")) {
                for (String m : pics.keySet()) {
                    pics.getAsJsonArray(m).remove(new com.google.gson.JsonPrimitive(u));
                }
            }
            o.add("materialUrls", pics);
            // the applicant, guarantor, assets and repayment as the form saved them, for the form to show again
            for (String k : new String[]{"loanOrderApplyPerson", "loanOrderEnsurePerson", "loanOrderAssets"}) {
                if (in.has(k)) {
                    o.add(k, in.get(k));
                }
            }
            o.addProperty("repayType", str(in, "repayType"));
            o.addProperty("materialState", "1");
            flow(o, "完善申请资料");
            return StubServer.ok();
        });
        // a picture of the application form; its url reaches the order with the form (update_credit_loanOrder)
        s.onUser("template_file_save", call -> {
            JsonObject r = StubServer.ok();
            for (String name : call.files.keySet()) {
                r.addProperty("url", st.url(st.keepFile(name + ".jpg", call.files.get(name))));
            }
            if (!r.has("url")) {
                return StubServer.fail(6, "no file");
            }
            return r;
        });
        // a material picture of an application (the form's "上传资料" page)
        s.onUser("loan_file_up_load", call -> {
            if (call.files.isEmpty()) {
                return StubServer.fail(6, "no file");
            }
            String name = call.files.keySet().iterator().next();
            JsonObject r = StubServer.ok();
            r.addProperty("url", st.url(st.keepFile(call.p("materialId") + ".jpg", call.files.get(name))));
            // which material the picture is of, for the form that saves it (update_credit_loanOrder)
            JsonObject file = new JsonObject();
            file.addProperty("url", str(r, "url"));
            file.addProperty("materialId", call.p("materialId"));
            st.table("loanMaterialFiles").add(file);
            return r;
        });
        // the page a shared product link opens
        s.on("share_loan", call -> {
            JsonObject p = product(st, call.p("id"));
            return StubServer.Reply.html("<html><body><h1>" + (p == null ? "" : str(p, "productName"))
                    + "</h1></body></html>");
        });
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The user's own details as a loan form's applicant. */
    static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("name", str(user, "userRealName"));
        person.addProperty("gender", str(user, "sex"));
        person.addProperty("idNo", str(user, "idNo"));
        String idNo = str(user, "idNo");
        person.addProperty("age", idNo.length() == 18
                ? String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(idNo.substring(6, 10))) : "");
        person.addProperty("mobile", str(user, "mobile"));
        person.addProperty("regAddress", str(user, "regAdd"));
        // the areas under the keys the forms read: register* and reg* the household's, live* and family* where one lives
        for (String[] a : new String[][]{{"register", "reg"}, {"reg", "reg"}, {"live", "loc"}, {"family", "loc"}}) {
            for (String part : new String[]{"Prov", "City", "Country"}) {
                person.addProperty(a[0] + part, str(user, a[1] + part));
                person.addProperty(a[0] + part + "Name", str(user, a[1] + part + "Name"));
            }
            person.addProperty(a[0] + "Address", str(user, a[1] + "Add"));
        }
        person.addProperty("registerProvince", str(user, "regProv"));
        person.addProperty("regProvince", str(user, "regProv"));
        person.addProperty("familyProvince", str(user, "locProv"));
        return person;
    }

    static JsonObject product(State st, String id) {
        for (JsonElement e : st.seedArray("loanProducts")) {
            if (str(e.getAsJsonObject(), "productId").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject creditLine(State st, JsonObject user, String creditType) {
        for (JsonElement e : st.seedArray("creditLines")) {
            JsonObject c = e.getAsJsonObject();
            if (!creditType.isEmpty() && str(c, "mobile").equals(str(user, "mobile")) && str(c, "creditType").equals(creditType)
                    && APPROVED.equals(str(c, "state"))) {
                return c;
            }
        }
        return null;
    }

    /** The user's orders, newest first. */
    static List<JsonObject> orders(State st, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : st.table("loanOrders")) {
            if (str(o, "mobile").equals(str(user, "mobile"))) {
                mine.add(0, o);
            }
        }
        return mine;
    }

    static JsonObject order(State st, JsonObject user, String id) {
        for (JsonObject o : orders(st, user)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static boolean done(JsonObject o) {
        return APPROVED.equals(str(o, "state")) || REFUSED.equals(str(o, "state"));
    }

    static double sum(List<JsonObject> orders, String state) {
        double d = 0;
        for (JsonObject o : orders) {
            if (state.equals(str(o, "state"))) {
                d += Double.parseDouble(str(o, "loanMoney"));
            }
        }
        return d;
    }

    static JsonObject pie(String name, double value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", num(value));
        return o;
    }

    static void flow(JsonObject order, String info) {
        JsonObject step = new JsonObject();
        step.addProperty("dealInfo", info);
        step.addProperty("dealDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.getAsJsonArray("flow").add(step);
    }

    /** pageNo (from 1) of pageSize rows; all rows when the app sends no page. */
    static JsonArray page(List<JsonObject> rows, StubServer.Call call) {
        int size = call.intParam("pageSize", rows.size() == 0 ? 1 : rows.size());
        int from = (call.intParam("pageNo", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, rows.size()); i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }
}
