// Part of the stand-in backend: the staff workbench: approvals, credit cards, statistics.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class WorkbenchApi {
    private WorkbenchApi() {
    }

    /** The table of that name, filled from the seed list of the same name the first time it is asked for. */
    static List<JsonObject> seeded(State st, String name) {
        List<JsonObject> t = st.table(name);
        if (t.isEmpty() && !st.tables.containsKey(name + ".seeded")) {
            st.table(name + ".seeded");
            for (JsonElement e : st.seedArray(name)) {
                t.add(e.getAsJsonObject());
            }
        }
        return t;
    }

    /** The loan orders the workbench approves: the seed's workLoanOrders, kept and changed in st.table. */
    static List<JsonObject> orders(State st) {
        return seeded(st, "workLoanOrders");
    }

    static JsonObject order(State st, String id) {
        for (JsonObject o : orders(st)) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The approval steps of an order type, in flow order. */
    static JsonArray steps(State st) {
        return st.seedArray("loanSteps");
    }

    /** Where an order goes from its state after the decision doFlag (a committee's agree or notagree: as pass or
     *  reject); null when the step is unknown. */
    static String nextState(State st, String state, String doFlag) {
        JsonArray steps = steps(st);
        for (int i = 0; i < steps.size(); i++) {
            JsonObject step = steps.get(i).getAsJsonObject();
            if (!s(step, "fromState").equals(state)) {
                continue;
            }
            switch (doFlag) {
                case "pass":
                case "agree":
                    return i + 1 < steps.size() ? s(steps.get(i + 1).getAsJsonObject(), "fromState") : "40";
                case "reject":
                case "notagree":
                    return "50";
                case "back":
                    return s(steps.get(0).getAsJsonObject(), "fromState");
                case "laststep":
                    return i > 0 ? s(steps.get(i - 1).getAsJsonObject(), "fromState") : state;
                default:
                    return null;
            }
        }
        return null;
    }

    static JsonObject step(State st, String state) {
        for (JsonElement e : steps(st)) {
            if (s(e.getAsJsonObject(), "fromState").equals(state)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The committee of a sign step (flowType 2): the staff whose permissions hold the step's; none for other steps. */
    static List<String> committee(State st, JsonObject step) {
        List<String> ids = new java.util.ArrayList<>();
        for (JsonObject u : st.users.values()) {
            if (step != null && "2".equals(s(step, "flowType")) && "true".equals(s(u, "workbench"))
                    && s(u, "permission").contains(s(step, "permission"))) {
                ids.add(s(u, "userId"));
            }
        }
        return ids;
    }

    /** The votes cast on the order at the sign step of that state (user id: agree or notagree), kept on the order. */
    static JsonObject votes(JsonObject o, String state) {
        if (!o.has("votes")) {
            o.add("votes", new JsonObject());
        }
        if (!o.getAsJsonObject("votes").has(state)) {
            o.getAsJsonObject("votes").add(state, new JsonObject());
        }
        return o.getAsJsonObject("votes").getAsJsonObject(state);
    }

    static int agreed(JsonObject votes) {
        int yes = 0;
        for (java.util.Map.Entry<String, JsonElement> v : votes.entrySet()) {
            yes += "agree".equals(v.getValue().getAsString()) ? 1 : 0;
        }
        return yes;
    }

    /** A committee's verdict: agree once more than half of it agreed, notagree once half of it refused, else null. */
    static String verdict(int members, JsonObject votes) {
        int yes = agreed(votes);
        return yes * 2 > members ? "agree" : (votes.size() - yes) * 2 >= members ? "notagree" : null;
    }

    static String stateName(State st, String state) {
        if ("40".equals(state)) {
            return "通过";
        }
        if ("50".equals(state)) {
            return "不通过";
        }
        for (JsonElement e : steps(st)) {
            if (s(e.getAsJsonObject(), "fromState").equals(state)) {
                return s(e.getAsJsonObject(), "stateName");
            }
        }
        return "";
    }

    static JsonArray page(List<JsonObject> rows, StubServer.Call call) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    /** Credit-card applications: the seed's creditCards, kept and changed in st.table. */
    static List<JsonObject> cards(State st) {
        return seeded(st, "creditCards");
    }

    static JsonObject card(State st, String id) {
        for (JsonObject o : cards(st)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    static boolean fin(JsonObject o) {
        return "40".equals(s(o, "state")) || "50".equals(s(o, "state"));
    }

    /** A card as the approver sees it: may audit it (holds it, not final), may grab it (nobody holds it). */
    static JsonObject cardFor(JsonObject o, JsonObject user) {
        JsonObject c = o.deepCopy();
        c.addProperty("auditPermission", String.valueOf(!fin(o) && s(user, "userId").equals(s(o, "assignUserId"))));
        c.addProperty("grabPermission", String.valueOf(!fin(o) && s(o, "assignUserId").isEmpty()));
        return c;
    }

    /** Deposit appointments as the workbench handles them: the seed's workDepoOrders, kept in st.table. */
    static List<JsonObject> depoOrders(State st) {
        return seeded(st, "workDepoOrders");
    }

    static JsonObject depoOrder(State st, String id) {
        return NewsApi.byId(depoOrders(st), id);
    }

    /** The terms an appointment may take: the depositRates of its product of the kind (subType) of its
     * term, as {id, depoTerm, depoRate}. */
    static JsonArray depoTerms(State st, JsonObject o) {
        String kind = null;
        for (JsonElement e : st.seedArray("depositRates")) {
            if (s(e.getAsJsonObject(), "id").equals(s(o, "termId"))) {
                kind = s(e.getAsJsonObject(), "subType");
            }
        }
        JsonArray terms = new JsonArray();
        for (JsonElement e : st.seedArray("depositRates")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "productId").equals(s(o, "productId")) && s(r, "subType").equals(kind)) {
                JsonObject term = new JsonObject();
                term.addProperty("id", s(r, "id"));
                term.addProperty("depoTerm", s(r, "termName").isEmpty() ? s(r, "typeName") : s(r, "termName"));
                term.addProperty("depoRate", s(r, "rate"));
                terms.add(term);
            }
        }
        return terms;
    }

    /** Orders of the type applied for between start and end (yyyyMMdd, either may be empty), summed by the
     * field key (category, num, amount in 万元; none counts 0); orders with that field empty are left out. */
    static JsonArray tally(State st, StubServer.Call call, String type, String key) {
        String from = call.p("start");
        String to = call.p("end");
        java.util.Map<String, JsonObject> byKey = new java.util.LinkedHashMap<>();
        for (JsonObject o : orders(st)) {
            String day = s(o, "createDate").replace("-", "").substring(0, 8);
            if (!type.equals(s(o, "type")) || s(o, key).isEmpty() || !from.isEmpty() && day.compareTo(from) < 0
                    || !to.isEmpty() && day.compareTo(to) > 0) {
                continue;
            }
            JsonObject row = byKey.computeIfAbsent(s(o, key), k -> {
                JsonObject r = new JsonObject();
                r.addProperty("category", k);
                r.addProperty("num", 0);
                r.addProperty("amount", 0);
                return r;
            });
            row.addProperty("num", row.get("num").getAsInt() + 1);
            row.addProperty("amount", row.get("amount").getAsInt() + (int) DepositApi.num(s(o, "loanMoney")));
        }
        JsonArray out = new JsonArray();
        byKey.values().forEach(out::add);
        return out;
    }

    static void register(StubServer s) {
        {
            // a credit product's template application and the applicant page of the review forms
            State st = s.state;
            // the credit line a template application may get: half the yearly income (yearIncome, 万元) at most the
            // product's maxMoney; -1 when the form lacks it
            java.util.function.BiFunction<JsonObject, JsonObject, Double> creditLine = (loan, product) -> {
                double income = -1;
                try {
                    for (JsonElement t : com.google.gson.JsonParser.parseString(s(loan, "templetValueList")).getAsJsonArray()) {
                        JsonObject v = t.getAsJsonObject().getAsJsonObject("templetValue");
                        if (v != null && v.has("yearIncome")) {
                            income = Double.parseDouble(s(v, "yearIncome"));
                        }
                    }
                } catch (RuntimeException e) {
                    return -1.0;
                }
                return income <= 0 ? -1.0 : Math.min(income / 2, Double.parseDouble(s(product, "maxMoney")));
            };
            java.util.function.Function<String, JsonObject> parse = text -> {
                try {
                    return com.google.gson.JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    return new JsonObject();
                }
            };
            // a credit product's form templates (the seed's creditTemplets)
            s.onUser("template_get", call -> {
                JsonArray list = new JsonArray();
                for (JsonElement e : st.seedArray("creditTemplets")) {
                    if (s(e.getAsJsonObject(), "productId").equals(call.p("productId"))) {
                        list.add(e);
                    }
                }
                if (list.size() == 0) {
                    return StubServer.fail(1, "产品不存在");
                }
                JsonObject r = StubServer.ok();
                r.add("templetList", list);
                return r;
            });
            // the check before a template application: the credit line it may get
            s.onUser("has_loan_check_loan", call -> {
                JsonObject loan = parse.apply(call.p("creditLoan"));
                JsonObject p = LoanApi.product(st, s(loan, "productId"));
                if (p == null) {
                    return StubServer.fail(1, "产品不存在");
                }
                if (s(loan, "assignOrgId").isEmpty()) {
                    return StubServer.fail(6, "请选择网点");
                }
                double line = creditLine.apply(loan, p);
                if (line <= 0) {
                    return StubServer.fail(6, "请完善信息");
                }
                JsonObject r = StubServer.ok();
                r.addProperty("creditMoney", line);
                r.addProperty("creditName", "年收入(万元)");
                r.addProperty("bigMoney", LoanApi.num(line * 2));
                return r;
            });
            // an order of the workbench as its applicant page reads it (staff only); any other order is LoanApi's
            StubServer.Handler loanOrderDetail = s.route("loan_order_detail");
            s.onUser("loan_order_detail", call -> {
                JsonObject w = order(st, call.p("orderId"));
                if (w == null || !"true".equals(s(call.user, "workbench"))) {
                    return loanOrderDetail.handle(call);
                }
                JsonObject cl = new JsonObject();
                for (String k : new String[]{"id", "loanMoney", "loanMonth", "loanUseway", "productName", "productId", "repayType", "assignOrgName"}) {
                    cl.addProperty(k, s(w, k));
                }
                JsonObject person = w.has("loanOrderApplyPerson") ? w.getAsJsonObject("loanOrderApplyPerson").deepCopy() : null;
                if (person == null) {
                    JsonObject u = new JsonObject();
                    for (JsonObject x : st.users.values()) {
                        if (s(x, "userId").equals(s(w, "applyUserId"))) {
                            u = x;
                        }
                    }
                    String idNo = s(w, "idNo");
                    person = new JsonObject();
                    person.addProperty("id", "p" + s(w, "id"));
                    person.addProperty("name", s(w, "applyUserName"));
                    person.addProperty("idNo", idNo);
                    person.addProperty("gender", idNo.length() == 18 ? String.valueOf((idNo.charAt(16) - '0') % 2) : "");
                    person.addProperty("age", idNo.length() == 18
                            ? String.valueOf(java.time.Year.now().getValue() - Integer.parseInt(idNo.substring(6, 10))) : "");
                    person.addProperty("mobile", s(u, "mobile"));
                    person.addProperty("regAddress", s(u, "regAdd"));
                    person.addProperty("familyAddress", s(u, "locAdd"));
                }
                cl.add("loanOrderApplyPerson", person);
                JsonArray materials = st.seedArray("workOrderMaterials");
                for (JsonElement m : materials) {
                    m.getAsJsonObject().addProperty("url", s(w, "applyMaterials"));
                }
                cl.add("loanProductMaterialList", materials);
                JsonObject data = new JsonObject();
                data.add("creditLoan", cl);
                JsonObject r = StubServer.ok(data);
                r.add("templetList", new JsonArray());
                return r;
            });
            // the applicant page of a workbench order (staff), or a new credit application from a product's
            // template form; every other call is LoanApi's
            StubServer.Handler updateCreditLoanOrder = s.route("update_credit_loanOrder");
            s.onUser("update_credit_loanOrder", call -> {
                JsonObject loan = parse.apply(call.p("creditLoan"));
                String id = call.p("orderId").isEmpty() ? s(loan, "id") : call.p("orderId");
                JsonObject w = id.isEmpty() || !"true".equals(s(call.user, "workbench")) ? null : order(st, id);
                if (w != null) {
                    if (!loan.has("loanOrderApplyPerson") || !loan.get("loanOrderApplyPerson").isJsonObject()) {
                        return StubServer.fail(6, "data empty");
                    }
                    w.add("loanOrderApplyPerson", loan.get("loanOrderApplyPerson"));
                    w.addProperty("repayType", s(loan, "repayType"));
                    java.util.LinkedHashSet<String> urls = new java.util.LinkedHashSet<>();
                    for (String u : (s(w, "applyMaterials") + "," + s(loan, "insertUrls")).split(",")) {
                        if (!u.isEmpty()) {
                            urls.add(u);
                        }
                    }
                    urls.removeAll(java.util.Arrays.asList(s(loan, "deleteUrls").split(",")));
                    w.addProperty("applyMaterials", String.join(",", urls));
                    return StubServer.ok();
                }
                if (!id.isEmpty() || !"1".equals(s(loan, "creditFlag"))) {
                    return updateCreditLoanOrder.handle(call);
                }
                JsonObject p = LoanApi.product(st, s(loan, "productId"));
                if (p == null || s(loan, "assignOrgId").isEmpty() || !loan.has("loanOrderApplyPerson")) {
                    return StubServer.fail(6, "data empty");
                }
                double line = creditLine.apply(loan, p);
                if (line <= 0) {
                    return StubServer.fail(6, "请完善信息");
                }
                for (JsonObject o : LoanApi.orders(st, call.user)) {
                    if (s(o, "productId").equals(s(p, "productId")) && !LoanApi.done(o)) {
                        return StubServer.fail(2, "您有未完成的申请");
                    }
                }
                JsonObject o = new JsonObject();
                id = st.newId();
                o.addProperty("id", id);
                o.addProperty("orderId", id);
                o.addProperty("mobile", s(call.user, "mobile"));
                o.addProperty("applyUserName", s(loan.getAsJsonObject("loanOrderApplyPerson"), "name"));
                o.addProperty("productId", s(p, "productId"));
                o.addProperty("productName", s(p, "productName"));
                o.addProperty("type", "2");
                o.addProperty("creditType", s(p, "creditType"));
                o.addProperty("loanMoney", LoanApi.num(line));
                o.addProperty("loanMonth", "");
                o.addProperty("assignOrgId", s(loan, "assignOrgId"));
                o.addProperty("assignOrgName", s(loan, "assignOrgName"));
                o.add("loanOrderApplyPerson", loan.get("loanOrderApplyPerson"));
                o.addProperty("templetValueList", s(loan, "templetValueList"));
                o.addProperty("state", LoanApi.SUBMITTED);
                o.addProperty("loanStateShowName", "已提交");
                o.addProperty("materialState", "0");
                o.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                o.add("flow", new JsonArray());
                LoanApi.flow(o, "提交申请");
                st.table("loanOrders").add(o);
                return StubServer.ok();
            });
            // the approver's entries on a credit card's forms ([{templetId, templetValue}]), kept as its templet_<id>
            s.onUser("mobile_submit_temple_value", call -> {
                JsonObject o = card(st, call.p("orderId"));
                if (o == null || fin(o) || !s(call.user, "userId").equals(s(o, "assignUserId"))) {
                    return StubServer.fail(3, "不能修改");
                }
                JsonObject kept = new JsonObject();
                try {
                    for (JsonElement e : com.google.gson.JsonParser.parseString(call.p("templetValueList")).getAsJsonArray()) {
                        kept.add("templet_" + s(e.getAsJsonObject(), "templetId"), e.getAsJsonObject().get("templetValue"));
                    }
                } catch (RuntimeException e) {
                    return StubServer.fail(6, "data empty");
                }
                kept.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                return StubServer.ok();
            });
            // the letters a form links to (the seed's letters, by type)
            s.onUser("get_html_by", call -> {
                for (JsonElement e : st.seedArray("letters")) {
                    if (s(e.getAsJsonObject(), "type").equals(call.p("type"))) {
                        return StubServer.ok(e.getAsJsonObject().get("html"));
                    }
                }
                return StubServer.fail(1, "无此文档");
            });
        }
        State st = s.state;
        // the approval queue: dealType 1 waiting (not final, mine or nobody's; at a sign step: each committee
        // member's until he has voted), 3 handled by me, 4 all; with orderId just that order
        s.onUser("approve_loan_list", call -> {
            String me = s(call.user, "userId");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject o : orders(st)) {
                if (!call.p("type").isEmpty() && !call.p("type").equals(s(o, "type"))
                        || !call.p("orderId").isEmpty() && !call.p("orderId").equals(s(o, "id"))) {
                    continue;
                }
                boolean fin = "40".equals(s(o, "state")) || "50".equals(s(o, "state"));
                List<String> board = committee(st, step(st, s(o, "state")));
                boolean mine = board.isEmpty() ? me.equals(s(o, "assignUserId")) : board.contains(me) && !votes(o, s(o, "state")).has(me);
                boolean handled = o.has("handledBy") && o.getAsJsonArray("handledBy").contains(new com.google.gson.JsonPrimitive(me));
                String deal = call.p("dealType");
                if ("1".equals(deal) && !(!fin && (mine || s(o, "assignUserId").isEmpty()))
                        || "3".equals(deal) && !(handled || fin && mine)) {
                    continue;
                }
                rows.add(o);
            }
            return StubServer.ok(page(rows, call));
        });
        // grab an order nobody holds yet: it becomes the caller's (from state 0 at the first step)
        s.onUser("customer_loan_order", call -> {
            JsonObject o = order(st, call.p("grapLoanOrderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            if (!s(o, "assignUserId").isEmpty() || "40".equals(s(o, "state")) || "50".equals(s(o, "state"))) {
                return StubServer.fail(2, "此单已被他人接单");
            }
            String first = "0".equals(s(o, "state")) ? s(steps(st).get(0).getAsJsonObject(), "fromState") : s(o, "state");
            o.addProperty("state", first);
            o.addProperty("stateName", stateName(st, first));
            o.addProperty("assignUserId", s(call.user, "userId"));
            o.addProperty("assignUserName", s(call.user, "userRealName"));
            JsonObject r = StubServer.ok();
            r.addProperty("stateName", stateName(st, first));
            return r;
        });
        // the steps of the order's flow; workState 1 for the steps reached, 2 for those ahead
        s.onUser("loan_state_List", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            JsonArray steps = steps(st);
            int reached = -1;
            for (int i = 0; i < steps.size(); i++) {
                if (s(steps.get(i).getAsJsonObject(), "fromState").equals(s(o, "state"))) {
                    reached = i;
                }
            }
            boolean fin = "40".equals(s(o, "state")) || "50".equals(s(o, "state"));
            for (int i = 0; i < steps.size(); i++) {
                steps.get(i).getAsJsonObject().addProperty("workState", fin || i <= reached ? "1" : "2");
            }
            return StubServer.ok(steps);
        });
        // one step's view of the order: its fields, history, templates and materials
        s.onUser("approve_hisList", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            JsonObject data = o.deepCopy();
            JsonArray his = new JsonArray();
            for (JsonObject h : st.table("workLoanHistory")) {
                if (s(h, "orderId").equals(s(o, "id"))) {
                    his.add(h.deepCopy());
                }
            }
            data.add("allHis", his);
            data.addProperty("ershen", "");
            data.addProperty("ziliao", "");
            // a sign step: the size of its committee, the votes so far, the verdict and whether the caller may still vote
            List<String> board = committee(st, step(st, call.p("state")));
            if (!board.isEmpty()) {
                JsonObject votes = votes(o, call.p("state"));
                String verdict = verdict(board.size(), votes);
                data.addProperty("committeCount", board.size());
                data.addProperty("yes", agreed(votes));
                data.addProperty("no", votes.size() - agreed(votes));
                data.addProperty("result", verdict == null ? "" : "agree".equals(verdict) ? "通过" : "不通过");
                data.addProperty("mehaveComcommittee", String.valueOf(!board.contains(s(call.user, "userId")) || votes.has(s(call.user, "userId"))));
            }
            JsonObject r = StubServer.ok(data);
            r.addProperty("mobileToken", "t" + s(o, "id") + "_" + s(o, "orderVersion"));
            JsonArray templets = st.seedArray("loanTemplets");
            for (JsonElement t : templets) {
                String key = "templet_" + s(t.getAsJsonObject(), "templetId");
                if (o.has(key)) {
                    t.getAsJsonObject().add("templetValueJson", o.get(key));
                }
            }
            r.add("templetList", templets);
            JsonArray materials = st.seedArray("loanMaterials");
            for (JsonElement m : materials) {
                String key = "material_" + s(m.getAsJsonObject(), "id");
                m.getAsJsonObject().addProperty("url", o.has(key) ? s(o, key) : "");
            }
            r.add("loanProductMaterialList", materials);
            r.addProperty("name", s(o, "applyUserName"));
            r.addProperty("idNo", s(o, "idNo"));
            return r;
        });
        // a decision on the order's current step: opinion (doFlag), remark, the advice and, where the
        // step asks for it, the approver's password hash; at a sign step a member's vote (agree, notagree),
        // the order moving on with the committee's verdict
        s.onUser("loan_approve_process", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            if (!call.p("state").equals(s(o, "state"))) {
                return StubServer.fail(3, "订单状态已变更");
            }
            if (call.p("doFlag").isEmpty() || call.p("remark").isEmpty() && !"pass".equals(call.p("doFlag"))) {
                return StubServer.fail(6, "请填写审批意见和原因");
            }
            for (JsonElement e : steps(st)) {
                JsonObject step = e.getAsJsonObject();
                if (s(step, "fromState").equals(s(o, "state")) && "1".equals(s(step, "checkPassword"))
                        && !s(call.user, "passwordHash").equals(call.p("autidPassword"))) {
                    return StubServer.fail(9, "审批密码错误");
                }
            }
            String flag = call.p("doFlag");
            List<String> board = committee(st, step(st, s(o, "state")));
            if (!board.isEmpty()) {
                JsonObject votes = votes(o, s(o, "state"));
                if (!board.contains(s(call.user, "userId")) || votes.has(s(call.user, "userId"))
                        || !"agree".equals(flag) && !"notagree".equals(flag)) {
                    return StubServer.fail(3, "不能表决");
                }
                votes.addProperty(s(call.user, "userId"), flag);
                flag = verdict(board.size(), votes);
            }
            String next = flag == null ? s(o, "state") : nextState(st, s(o, "state"), flag);
            if (next == null) {
                return StubServer.fail(6, "审批意见无效");
            }
            JsonObject h = new JsonObject();
            h.addProperty("orderId", s(o, "id"));
            h.addProperty("state", s(o, "state"));
            h.addProperty("stateName", s(o, "stateName"));
            h.addProperty("doFlag", call.p("doFlag"));
            h.addProperty("remark", call.p("remark"));
            h.addProperty("money", call.p("money"));
            h.addProperty("userName", s(call.user, "userRealName"));
            st.table("workLoanHistory").add(h);
            if (!o.has("handledBy")) {
                o.add("handledBy", new JsonArray());
            }
            o.getAsJsonArray("handledBy").add(s(call.user, "userId"));
            o.addProperty("state", next);
            o.addProperty("stateName", stateName(st, next));
            o.addProperty("orderVersion", String.valueOf(Integer.parseInt(s(o, "orderVersion")) + 1));
            return StubServer.ok();
        });
        // the staff of a department who may take an order over
        s.onUser("list_selectDeptPermissionUser", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.seedArray("deptStaff")) {
                if (s(e.getAsJsonObject(), "deptId").equals(call.p("deptId"))) {
                    out.add(e);
                }
            }
            return StubServer.ok(out);
        });
        // hands the order to another approver
        s.onUser("list_fina_assignLoanOrde", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null || call.p("assignUserId").isEmpty()) {
                return StubServer.fail(1, "订单不存在");
            }
            o.addProperty("assignUserId", call.p("assignUserId"));
            o.addProperty("assignUserName", call.p("assignUserName"));
            o.addProperty("assignOrgId", call.p("assignOrgId"));
            return StubServer.ok();
        });
        // the credit-card queue: handleState 1 waiting (mine or nobody's), 2 handled by me, 3 all
        s.onUser("mobile_credit_card_auditlist", call -> {
            String me = s(call.user, "userId");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject o : cards(st)) {
                boolean handled = o.has("handledBy") && o.getAsJsonArray("handledBy").contains(new com.google.gson.JsonPrimitive(me));
                String hs = call.p("handleState");
                if ("1".equals(hs) && !(!fin(o) && (me.equals(s(o, "assignUserId")) || s(o, "assignUserId").isEmpty()))
                        || "2".equals(hs) && !handled) {
                    continue;
                }
                rows.add(cardFor(o, call.user));
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : page(rows, call)) {
                out.add(e);
            }
            return StubServer.ok(out);
        });
        // one card with its steps, history and materials
        s.onUser("mobile_get_credit_card_audit_view", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null) {
                return StubServer.fail(1, "申请不存在");
            }
            JsonObject data = new JsonObject();
            data.add("state", st.seedArray("creditCardSteps"));
            JsonArray his = new JsonArray();
            for (JsonObject h : st.table("creditCardHistory")) {
                if (s(h, "cardId").equals(s(o, "id"))) {
                    his.add(h.deepCopy());
                }
            }
            data.add("historyList", his);
            data.add("creditCard", cardFor(o, call.user));
            data.add("allUploadMaterial", new JsonArray());
            return StubServer.ok(data);
        });
        // the amount the bank's scoring advises: none here, so the approver enters one
        s.onUser("mobile_get_credit_advice_amount", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("creditCardAdviceAmount", "0");
            return StubServer.ok(data);
        });
        s.onUser("mobile_grab_credit_card", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null || fin(o) || !s(o, "assignUserId").isEmpty()) {
                return StubServer.fail(3, "已被他人接单");
            }
            o.addProperty("assignUserId", s(call.user, "userId"));
            if ("0".equals(s(o, "state"))) {
                o.addProperty("state", "1");
            }
            return StubServer.ok();
        });
        // a decision on the card's step: pass moves on (the last step grants creditAmount), reject
        // ends it, back returns it to the first step; a pass needs an amount above 0
        s.onUser("mobile_audit_credit_card", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null || fin(o) || !s(call.user, "userId").equals(s(o, "assignUserId"))) {
                return StubServer.fail(1, "无权审批");
            }
            if (!call.p("version").equals(s(o, "version"))) {
                return StubServer.fail(3, "申请已变更");
            }
            String flag = call.p("doFlag");
            double amount;
            try {
                amount = Double.parseDouble(call.p("creditAmount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (!"reject".equals(flag) && amount <= 0) {
                return StubServer.fail(6, "金额不能为0");
            }
            JsonArray steps = st.seedArray("creditCardSteps");
            String next = null;
            for (int i = 0; i < steps.size(); i++) {
                if (s(steps.get(i).getAsJsonObject(), "state").equals(s(o, "state"))) {
                    next = "pass".equals(flag) ? (i + 1 < steps.size() ? s(steps.get(i + 1).getAsJsonObject(), "state") : "40")
                            : "reject".equals(flag) ? "50" : "back".equals(flag) ? s(steps.get(0).getAsJsonObject(), "state") : null;
                }
            }
            if (next == null) {
                return StubServer.fail(6, "审批意见无效");
            }
            JsonObject h = new JsonObject();
            h.addProperty("cardId", s(o, "id"));
            h.addProperty("state", s(o, "state"));
            h.addProperty("dealDate", "2026-12-14 10:00");
            h.addProperty("doUserName", s(call.user, "userRealName"));
            h.addProperty("remark", call.p("remark"));
            h.addProperty("result", "pass".equals(flag) ? "1" : "reject".equals(flag) ? "2" : "3");
            for (JsonElement e : steps) {
                if (s(e.getAsJsonObject(), "state").equals(s(o, "state"))) {
                    h.addProperty("stateName", s(e.getAsJsonObject(), "stateName"));
                }
            }
            st.table("creditCardHistory").add(h);
            if (!o.has("handledBy")) {
                o.add("handledBy", new JsonArray());
            }
            o.getAsJsonArray("handledBy").add(s(call.user, "userId"));
            if (!"reject".equals(flag)) {
                o.addProperty("creditAmount", call.p("creditAmount"));
            }
            o.addProperty("state", next);
            o.addProperty("version", String.valueOf(Integer.parseInt(s(o, "version")) + 1));
            return StubServer.ok();
        });
            // deposit appointments of the staff member's branch, by status (statusList "1" or "3,4"; none: all)
        s.onUser("work_bench_depoorder", call -> {
            List<String> wanted = call.p("statusList").isEmpty() ? null : java.util.Arrays.asList(call.p("statusList").split(","));
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject o : depoOrders(st)) {
                if (wanted == null || wanted.contains(s(o, "status"))) {
                    rows.add(o);
                }
            }
            return StubServer.ok(page(rows, call));
        });
        s.on("depoorder_language", call -> StubServer.ok(st.seedArray("depoOrderReasons")));
        // cancel a waiting appointment: a reason is required
        s.onUser("depoorder_cancel", call -> {
            JsonObject o = null;
            for (JsonObject d : depoOrders(st)) {
                if (s(d, "id").equals(call.p("id"))) {
                    o = d;
                }
            }
            if (o == null || !"1".equals(s(o, "status"))) {
                return StubServer.fail(1, "预约不存在或已处理");
            }
            if (call.p("cancelReason").trim().isEmpty()) {
                return StubServer.fail(6, "请填写原因");
            }
            o.addProperty("status", "3");
            o.addProperty("cancelReason", call.p("cancelReason"));
            return StubServer.ok();
        });
        // an appointment for its completion screen, with the terms it may take
        s.onUser("get_production_info", call -> {
            JsonObject o = depoOrder(st, call.p("id"));
            if (o == null) {
                return StubServer.fail(1, "预约不存在");
            }
            JsonObject data = o.deepCopy();
            // the screen compares termId with its terms: "" where it has none
            data.addProperty("termId", s(o, "termId"));
            JsonObject r = StubServer.ok(data);
            r.add("depoTerms", depoTerms(st, o));
            return r;
        });
        // a waiting appointment done at the counter or the door: the time (yyyyMMddHHmmss), amount, term
        // (termId of a deposit, qukuanTerm of a withdrawal) and address it was done with
        s.onUser("depoorder_complete", call -> {
            JsonObject o = depoOrder(st, call.p("id"));
            if (o == null || !"1".equals(s(o, "status"))) {
                return StubServer.fail(1, "预约不存在或已处理");
            }
            String time = call.p("appointTime");
            JsonObject term = null;
            for (JsonElement e : depoTerms(st, o)) {
                if (s(e.getAsJsonObject(), "id").equals(call.p("termId"))) {
                    term = e.getAsJsonObject();
                }
            }
            if (!(DepositApi.num(call.p("appointAccount")) > 0) || time.length() < 12 || "1".equals(s(o, "productType")) && term == null) {
                return StubServer.fail(6, "请确认数据正确");
            }
            o.addProperty("appointTime", time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                    + " " + time.substring(8, 10) + ":" + time.substring(10, 12));
            o.addProperty("appointAccount", call.p("appointAccount"));
            if (term != null) {
                o.addProperty("termId", s(term, "id"));
                o.addProperty("depoTerm", s(term, "depoTerm"));
            } else {
                o.addProperty("qukuanTerm", call.p("qukuanTerm"));
            }
            if (!call.p("address").isEmpty()) {
                o.addProperty("address", call.p("address"));
            }
            o.addProperty("status", "2");
            return StubServer.ok();
        });
        // confirm an appointment waiting for confirmation (5): it waits to be done (1)
        s.onUser("mobile_confirm_order", call -> {
            JsonObject o = depoOrder(st, call.p("assignId"));
            if (o == null || !"5".equals(s(o, "status"))) {
                return StubServer.fail(1, "预约不存在或已处理");
            }
            o.addProperty("status", "1");
            return StubServer.ok();
        });
            // loan orders applied for between start and end (yyyyMMdd, either may be empty), by product
        s.onUser("work_loan_order", call -> StubServer.ok(tally(st, call, "1", "productName")));
        // credit applications of that time, by product
        s.onUser("work_loan_credit", call -> StubServer.ok(tally(st, call, "2", "productName")));
        // the staff of that time ranked by the loan amounts they hold, then by the credit amounts
        s.onUser("work_loan_rank", call -> {
            JsonArray data = new JsonArray();
            for (String type : new String[]{"1", "2"}) {
                JsonArray rank = tally(st, call, type, "assignUserName");
                rank.asList().sort((a, b) -> b.getAsJsonObject().get("amount").getAsInt() - a.getAsJsonObject().get("amount").getAsInt());
                data.add(rank);
            }
            return StubServer.ok(data);
        });
            // the credit-card application form: its templates (with the values of a card sent back for changes)
        s.onUser("credit_card_templet", call -> {
            JsonObject data = new JsonObject();
            data.add("templetList", st.seedArray("creditCardTemplets"));
            return StubServer.ok(data);
        });
        // a customer's application: a new card waiting in state 0 for a manager to take it
        s.onUser("mobile_credit_card_apply", call -> {
            com.google.gson.JsonArray values;
            try {
                values = com.google.gson.JsonParser.parseString(call.p("templetValueList")).getAsJsonArray();
            } catch (RuntimeException e) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", st.newId());
            card.addProperty("state", "0");
            card.addProperty("cardType", "金穗贷记卡");
            card.addProperty("applyQuota", "1");
            card.addProperty("creditAmount", "0");
            card.addProperty("createTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
            card.addProperty("applyUserName", s(call.user, "userRealName"));
            card.addProperty("applyUserMobile", s(call.user, "mobile"));
            card.addProperty("version", "1");
            card.addProperty("assignUserId", "");
            card.add("templetValueList", values);
            cards(st).add(card);
            return StubServer.ok();
        });
            // the customer's own card applications, newest first
        s.onUser("mobile_credit_query_creditcard", call -> {
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject o : cards(st)) {
                if (s(call.user, "mobile").equals(s(o, "applyUserMobile"))) {
                    rows.add(0, o);
                }
            }
            return StubServer.ok(page(rows, call));
        });
        // the customer withdraws an application nobody has taken yet (state 0)
        s.onUser("mobile_credit_cancel_card", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null || !s(call.user, "mobile").equals(s(o, "applyUserMobile")) || !"0".equals(s(o, "state"))) {
                return StubServer.fail(3, "不能取消");
            }
            o.addProperty("state", "30");
            return StubServer.ok();
        });
        // a credit-line application (creditLoan: the form as JSON); one a staff member files for a
        // customer (submitFlag 2) starts at the first step in that staff member's hands
        s.onUser("credit_loan", call -> {
            JsonObject loan = SanquanApi.creditLoan(call);
            if (loan.size() == 0) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject person = loan.has("loanOrderApplyPerson") && loan.get("loanOrderApplyPerson").isJsonObject()
                    ? loan.getAsJsonObject("loanOrderApplyPerson") : new JsonObject();
            boolean forCustomer = "2".equals(s(loan, "submitFlag"));
            JsonObject o = new JsonObject();
            o.addProperty("id", st.newId());
            o.addProperty("type", "2");
            o.addProperty("state", forCustomer ? "1" : "0");
            o.addProperty("stateName", forCustomer ? stateName(st, "1") : "待抢单");
            o.addProperty("productName", "授信");
            o.addProperty("loanMoney", "");
            o.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            o.addProperty("applyUserName", forCustomer ? s(person, "name") : s(call.user, "userRealName"));
            o.addProperty("mobile", s(person, "mobile"));
            o.addProperty("idNo", s(person, "idNo"));
            o.addProperty("assignUserId", forCustomer ? s(call.user, "userId") : "");
            o.addProperty("assignUserName", forCustomer ? s(call.user, "userRealName") : "");
            o.addProperty("haveApprove", "0");
            o.addProperty("orderVersion", "1");
            o.add("creditLoan", loan);
            orders(st).add(o);
            return StubServer.ok();
        });
            // the workbench statistics: the seed's counts of each kind within start..end (yyyyMMdd), by category
        for (String path : new String[]{"work_deposit", "work_news", "work_grant", "work_hospital", "work_law",
                "work_epidemice", "work_insurrance", "work_discount"}) {
            s.onUser(path, call -> {
                java.util.Map<String, Integer> byCategory = new java.util.LinkedHashMap<>();
                int total = 0;
                for (JsonElement e : st.seedArray("workStats")) {
                    JsonObject r = e.getAsJsonObject();
                    String day = s(r, "day");
                    if (!s(r, "path").equals(path) || !call.p("start").isEmpty() && day.compareTo(call.p("start")) < 0
                            || !call.p("end").isEmpty() && day.compareTo(call.p("end")) > 0) {
                        continue;
                    }
                    byCategory.merge(s(r, "category"), r.get("num").getAsInt(), Integer::sum);
                    total += r.get("num").getAsInt();
                }
                JsonArray data = new JsonArray();
                for (java.util.Map.Entry<String, Integer> e : byCategory.entrySet()) {
                    JsonObject r = new JsonObject();
                    r.addProperty("category", e.getKey());
                    r.addProperty("num", e.getValue());
                    data.add(r);
                }
                JsonObject reply = StubServer.ok(data);
                reply.addProperty("totalCount", total);
                reply.addProperty("num", total);
                return reply;
            });
        }
            // the applicant's credit score (the bureau's stand-in: a number derived from the id number)
        s.onUser("get_search", call -> {
            if (call.p("idNo").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            int sum = 0;
            for (char c : call.p("idNo").toCharArray()) {
                sum += Character.isDigit(c) ? c - '0' : 10;
            }
            String val = String.valueOf(550 + sum * 3 % 300);
            JsonObject data = new JsonObject();
            data.addProperty("val", val);
            JsonObject r = StubServer.ok(data);
            r.addProperty("val", val);
            return r;
        });
        // the dishonest-debtor check page (name, searchIdNo): the court's list stands in the seed
        for (String path : new String[]{"has_search_check", "not_search_check"}) {
            s.onUser(path, call -> {
                JsonObject hit = null;
                for (JsonElement e : st.seedArray("dishonestDebtors")) {
                    if (s(e.getAsJsonObject(), "idNo").equals(call.p("searchIdNo"))) {
                        hit = e.getAsJsonObject();
                    }
                }
                String name = call.p("name").replace("<", "&lt;");
                String body = hit == null
                        ? "<p>" + name + "：未查询到失信被执行记录</p>"
                        : "<p>" + name + "：有失信被执行记录</p><p>" + s(hit, "court") + " " + s(hit, "caseNo") + "</p>";
                return StubServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>失信被执行人查询</title></head><body>"
                        + body + "</body></html>");
            });
        }
        // the step's material pictures of an order: insertUrls kept, deleteUrls dropped
        s.onUser("approve_save_pic", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            for (JsonElement e : st.seedArray("loanMaterials")) {
                JsonObject m = e.getAsJsonObject();
                if (!s(m, "loanState").equals(s(o, "state"))) {
                    continue;
                }
                String key = "material_" + s(m, "id");
                java.util.LinkedHashSet<String> urls = new java.util.LinkedHashSet<>();
                for (String u : (s(o, key) + "," + call.p("insertUrls")).split(",")) {
                    if (!u.isEmpty()) {
                        urls.add(u);
                    }
                }
                urls.removeAll(java.util.Arrays.asList(call.p("deleteUrls").split(",")));
                o.addProperty(key, String.join(",", urls));
            }
            return StubServer.ok();
        });
            // the approver's entries on an order's step forms: [{templetId, templetValue}]
        s.onUser("template_save", call -> {
            JsonObject o = order(st, call.p("orderId"));
            if (o == null) {
                return StubServer.fail(1, "订单不存在");
            }
            JsonArray values;
            try {
                values = com.google.gson.JsonParser.parseString(call.p("templetValueList")).getAsJsonArray();
            } catch (RuntimeException e) {
                return StubServer.fail(6, "data empty");
            }
            for (JsonElement e : values) {
                JsonObject v = e.getAsJsonObject();
                o.add("templet_" + s(v, "templetId"), v.get("templetValue"));
            }
            return StubServer.ok();
        });
        // the credit-line product a customer applies for, with the materials it asks for
        s.onUser("credit_code", call -> StubServer.ok(st.seedArray("creditLineProduct")));
        // a customer's credit-line application (creditLoan: the form as JSON): waits in state 0 for a
        // manager; one still in process refuses another (29)
        s.onUser("credit_order", call -> {
            JsonObject loan = SanquanApi.creditLoan(call);
            if (loan.size() == 0) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject person = loan.has("loanOrderApplyPerson") && loan.get("loanOrderApplyPerson").isJsonObject()
                    ? loan.getAsJsonObject("loanOrderApplyPerson") : new JsonObject();
            double money;
            try {
                money = Double.parseDouble(s(loan, "loanMoney"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (s(person, "name").isEmpty() || money <= 0) {
                return StubServer.fail(6, "data empty");
            }
            for (JsonObject o : orders(st)) {
                if ("2".equals(s(o, "type")) && s(call.user, "userId").equals(s(o, "applyUserId")) && !fin(o)) {
                    return StubServer.fail(29, "已有审批中的申请");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", st.newId());
            o.addProperty("type", "2");
            o.addProperty("state", "0");
            o.addProperty("stateName", "待抢单");
            o.addProperty("productName", s(loan, "productName"));
            o.addProperty("loanMoney", s(loan, "loanMoney"));
            o.addProperty("loanUseway", s(loan, "loanUseway"));
            o.addProperty("assignOrgId", s(loan, "assignOrgId"));
            o.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            o.addProperty("applyUserId", s(call.user, "userId"));
            o.addProperty("applyUserName", s(person, "name"));
            o.addProperty("mobile", s(person, "mobile"));
            o.addProperty("idNo", s(person, "idNo"));
            o.addProperty("assignUserId", "");
            o.addProperty("assignUserName", "");
            o.addProperty("haveApprove", "0");
            o.addProperty("orderVersion", "1");
            o.add("creditLoan", loan);
            orders(st).add(o);
            return StubServer.ok();
        });
        // draws on the customer's approved credit lines (loanMoney, in 万元): no more than is left
        s.onUser("fetch_credit_order", call -> {
            double line = 0;
            for (JsonElement e : st.seedArray("creditLines")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "mobile").equals(s(call.user, "mobile")) && "40".equals(s(c, "state"))) {
                    line += Double.parseDouble(s(c, "creditMoney"));
                }
            }
            for (JsonObject d : st.table("creditDraws")) {
                if (s(d, "mobile").equals(s(call.user, "mobile"))) {
                    line -= Double.parseDouble(s(d, "loanMoney"));
                }
            }
            double money;
            try {
                money = Double.parseDouble(call.p("loanMoney"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0 || money > line) {
                return StubServer.fail(6, "超出可用额度");
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", st.newId());
            d.addProperty("mobile", s(call.user, "mobile"));
            d.addProperty("loanMoney", call.p("loanMoney"));
            st.table("creditDraws").add(d);
            return StubServer.ok();
        });
        // a card's approval materials: the seed's step templates, each with what the approvers kept for it
        // (mobile_submit_temple_value's templet_<id>)
        s.onUser("mobile_get_Credit_all_temp", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null) {
                return StubServer.fail(1, "申请不存在");
            }
            JsonArray templets = st.seedArray("creditCardMaterialTemplets");
            for (JsonElement t : templets) {
                String key = "templet_" + s(t.getAsJsonObject(), "templetId");
                if (o.has(key)) {
                    t.getAsJsonObject().add("templetValueJson", o.get(key));
                }
            }
            JsonObject data = new JsonObject();
            data.add("templetList", templets);
            return StubServer.ok(data);
        });
        // a card application's form for review: the card templates with the values the customer gave
        s.onUser("mobile_get_credit_card_aduti_templet", call -> {
            JsonObject o = card(st, call.p("id"));
            if (o == null) {
                return StubServer.fail(1, "申请不存在");
            }
            JsonArray templets = st.seedArray("creditCardTemplets");
            if (o.has("templetValueList")) {
                for (JsonElement v : o.getAsJsonArray("templetValueList")) {
                    for (JsonElement t : templets) {
                        if (s(t.getAsJsonObject(), "templetId").equals(s(v.getAsJsonObject(), "templetId"))) {
                            t.getAsJsonObject().add("templetValueJson", v.getAsJsonObject().get("templetValue"));
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("templetList", templets);
            data.add("creditCard", cardFor(o, call.user));
            return StubServer.ok(data);
        });
    }
}
