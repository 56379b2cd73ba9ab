// Part of the stand-in backend: deposits, wealth products, payment, tools, data and customer services.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

public final class DepositApi {
    private DepositApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
        deposits(s, st);
        finance(s, st);
        payment(s, st);
        services(s, st);
        reports(s, st);
        financeOrders(s, st);
        // the figures of one data item (title = its group, name = the item); none for an unknown item
        s.onUser("data_detail", call -> {
            JsonArray rows = where(where(st.seedArray("dataItems"), "title", call.p("title")), "name", call.p("name"));
            return StubServer.ok(rows.size() == 0 ? new JsonArray() : rows.get(0).getAsJsonObject().getAsJsonArray("rows"));
        });
    }

    /** The rows of list whose field equals value (a blank value matches every row). */
    static JsonArray where(JsonArray list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value.isEmpty() || (o.has(field) && o.get(field).getAsString().equals(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** One page (pageNo from 1, pageSize as asked, 10 when absent) of list. */
    static JsonArray page(StubServer.Call call, List<JsonElement> list) {
        int size = Math.max(1, call.intParam("pageSize", 10));
        int from = (Math.max(1, call.intParam("pageNo", 1)) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < list.size() && i < from + size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static String userId(StubServer.Call call) {
        return call.user.get("userId").getAsString();
    }

    /** The records of the table that belong to the caller, newest first. */
    static List<JsonElement> mine(State st, String table, StubServer.Call call) {
        List<JsonElement> out = new java.util.ArrayList<>();
        List<JsonObject> rows = st.table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).get("userId").getAsString().equals(userId(call))) {
                out.add(rows.get(i));
            }
        }
        return out;
    }

    static JsonObject find(State st, String table, String id) {
        for (JsonObject o : st.table(table)) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---- deposits and appointments

    private static void deposits(StubServer s, State st) {
        // the products, currencies and deposit types the rate screen and the calculator build on
        s.on("depo_get_product", call -> {
            JsonObject r = StubServer.ok();
            r.add("depoProduct", st.seedArray("depositProducts"));
            r.add("currencyType", st.seedArray("currencyTypes"));
            r.add("depoType", st.seedArray("depositTypes"));
            return r;
        });
        // the rates of a product by type and sub-type, paged
        s.on("deporate", call -> {
            if (!call.p("termName").isEmpty()) {
                // the interest calculator: currency as type, 个人/单位存款 as subType, the term by name
                JsonArray rows = where(st.seedArray("calculatorRates"), "productId", call.p("productId"));
                rows = where(where(rows, "type", call.p("type")), "termName", call.p("termName"));
                return StubServer.ok(where(rows, "subType", call.p("subType")));
            }
            JsonArray rows = where(st.seedArray("depositRates"), "productId", call.p("productId"));
            rows = where(rows, "type", call.p("type"));
            rows = where(rows, "subType", call.p("subType"));
            return StubServer.ok(page(call, rows.asList()));
        });
        // a deposit or withdrawal appointment; the amount (万元) must reach the product's serviceAmount
        s.onUser("apply_depo_product", call -> {
            JsonObject product = null;
            for (JsonElement e : where(st.seedArray("depositProducts"), "productId", call.p("productId"))) {
                product = e.getAsJsonObject();
            }
            double amount = num(call.p("appointAccount"));
            if (product == null || call.p("appointTime").isEmpty() || call.p("appointName").isEmpty()
                    || call.p("telephone").isEmpty() || call.p("website").isEmpty() || !(amount > 0)) {
                return StubServer.fail(6, "data empty");
            }
            if ("1".equals(call.p("productType")) && amount < product.get("serviceAmount").getAsDouble()) {
                return StubServer.fail(3, "amount below serviceAmount");
            }
            if ("1".equals(call.p("appointType")) && call.p("address").isEmpty()) {
                return StubServer.fail(6, "address empty");
            }
            JsonObject o = new JsonObject();
            String id = st.newId();
            o.addProperty("id", id);
            o.addProperty("orderId", "D" + id);
            o.addProperty("userId", userId(call));
            for (String f : new String[]{"productId", "productName", "productType", "appointType", "appointTime",
                    "appointAccount", "appointName", "telephone", "address", "website", "termId", "qukuanTerm",
                    "currencyType"}) {
                o.addProperty(f, call.p(f));
            }
            o.addProperty("status", 0);
            st.table("depoOrders").add(o);
            return StubServer.ok();
        });
        // the caller's totals in 万元: booked deposits, withdrawals and what remains
        s.onUser("customer_depo_order_statstic", call -> {
            double in = 0;
            double out = 0;
            for (JsonElement e : mine(st, "depoOrders", call)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("status").getAsInt() == 3) {
                    continue;
                }
                double a = num(o.get("appointAccount").getAsString());
                if ("1".equals(o.get("productType").getAsString())) {
                    in += a;
                } else {
                    out += a;
                }
            }
            JsonObject r = StubServer.ok();
            r.addProperty("totalInAmount", in);
            r.addProperty("totalOutAmount", out);
            r.addProperty("totalRemainAmount", in - out);
            return r;
        });
        s.onUser("depo_order_list", call -> StubServer.ok(page(call, mine(st, "depoOrders", call))));
        // cancels an appointment of a later day (code 33 for one of today or earlier)
        s.onUser("depo_cancel", call -> {
            JsonObject o = find(st, "depoOrders", call.p("id"));
            if (o == null || !o.get("userId").getAsString().equals(userId(call))) {
                return StubServer.fail(3, "no such order");
            }
            String time = o.get("appointTime").getAsString();
            if (time.length() < 10 || !LocalDate.parse(time.substring(0, 10)).isAfter(LocalDate.now())) {
                return StubServer.fail(33, "can not cancel today");
            }
            o.addProperty("status", 3);
            return StubServer.ok();
        });
    }

    // ---- wealth products and their orders

    private static void finance(StubServer s, State st) {
        // the products of a risk type (1..3) and operation mode (1..3), paged
        s.on("finance_list", call -> {
            JsonArray rows = where(st.seedArray("financeProducts"), "riskType", call.p("riskType"));
            rows = where(rows, "operationMode", call.p("operationMode"));
            return StubServer.ok(page(call, rows.asList()));
        });
        // one product's fields at the top level of the reply
        s.on("buy_finance_detail", call -> {
            JsonArray rows = where(st.seedArray("financeProducts"), "id", call.p("id"));
            if (call.p("id").isEmpty() || rows.size() == 0) {
                return StubServer.fail(3, "no such product");
            }
            JsonObject r = StubServer.ok();
            for (java.util.Map.Entry<String, JsonElement> e : rows.get(0).getAsJsonObject().entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            return r;
        });
        // an order of amount (元) with mac = MD5(id + amount + userId + encryptRandom): 7 for a wrong mac,
        // 17 above what is left (leaveAmount, 万元), 11 below startAmount or for a sold-out product
        s.onUser("buy_finance", call -> {
            JsonArray rows = where(st.seedArray("financeProducts"), "id", call.p("id"));
            if (call.p("id").isEmpty() || rows.size() == 0) {
                return StubServer.fail(11, "no such product");
            }
            JsonObject product = rows.get(0).getAsJsonObject();
            String mac = State.md5(call.p("id") + call.p("amount") + userId(call) + call.user.get("encryptRandom").getAsString());
            if (!mac.equals(call.p("mac"))) {
                return StubServer.fail(7, "mac mismatch");
            }
            double amount = num(call.p("amount"));
            if (amount > num(product.get("leaveAmount").getAsString()) * 10000) {
                return StubServer.fail(17, "beyond the amount left");
            }
            if (!(amount >= num(product.get("startAmount").getAsString()))) {
                return StubServer.fail(11, "below startAmount");
            }
            JsonObject o = new JsonObject();
            String id = st.newId();
            o.addProperty("id", id);
            o.addProperty("orderNo", "F" + id);
            o.addProperty("userId", userId(call));
            o.addProperty("productId", product.get("id").getAsString());
            o.addProperty("name", product.get("name").getAsString());
            o.addProperty("yield", product.get("yield").getAsString());
            o.addProperty("limit", product.get("limit").getAsString());
            o.addProperty("amount", call.p("amount"));
            o.addProperty("status", "0");
            o.addProperty("createTime", System.currentTimeMillis());
            st.table("financeOrders").add(o);
            JsonObject r = StubServer.ok();
            r.addProperty("orderNo", o.get("orderNo").getAsString());
            return r;
        });
    }

    // ---- payment: a billing stand-in

    /** Minutes after which an unpaid wealth order is closed. */
    static final long CLOSE_AFTER_MS = 20 * 60 * 1000L;

    /** The test's own call: marks the wealth order paid, as the billing service would after a real payment. */
    public static void setPaid(State st, String orderNo) {
        synchronized (st) {
            for (JsonObject o : st.table("financeOrders")) {
                if (o.get("orderNo").getAsString().equals(orderNo)) {
                    o.addProperty("status", "1");
                }
            }
        }
    }

    private static void payment(StubServer s, State st) {
        // the payment page: unpaid unless a test has called setPaid; its bridge (appInterface) reports the result
        s.on("payment", call -> {
            JsonObject user = null;
            for (JsonObject u : st.users.values()) {
                if (u.get("userId").getAsString().equals(call.p("userId"))) {
                    user = u;
                }
            }
            JsonObject order = null;
            for (JsonObject o : st.table("financeOrders")) {
                if (o.get("orderNo").getAsString().equals(call.p("orderNo"))) {
                    order = o;
                }
            }
            boolean valid = user != null && order != null && State.md5(call.p("orderNo") + call.p("bankId") + call.p("payAmount")
                    + call.p("userId") + user.get("encryptRandom").getAsString()).equals(call.p("mac"));
            if (valid) {
                // the card the order is paid with, for the order's detail
                order.addProperty("bankId", call.p("bankId"));
            }
            String text;
            String report = "onPayFail";
            if (!valid) {
                text = "订单信息有误";
            } else if ("1".equals(order.get("status").getAsString())) {
                text = "支付成功";
                report = "onPaySuccess";
            } else if (System.currentTimeMillis() - order.get("createTime").getAsLong() > CLOSE_AFTER_MS) {
                order.addProperty("status", "2");
                text = "订单已关闭";
            } else {
                text = "未支付";
                report = null;
            }
            String script = report == null ? "" : "<script>if (window.appInterface) { appInterface." + report + "(); }</script>";
            return StubServer.Reply.html("<html><body><p id=\"state\">" + text + "</p>" + script + "</body></html>");
        });
    }

    // ---- my wealth orders: rows and totals computed from the orders buy_finance keeps

    /** One wealth order as the user centre's list shows it (status as its label, dates from the buying day). */
    static JsonObject orderRow(State st, JsonObject o) {
        JsonObject product = where(st.seedArray("financeProducts"), "id", o.get("productId").getAsString()).get(0).getAsJsonObject();
        long created = o.get("createTime").getAsLong();
        LocalDate bought = java.time.Instant.ofEpochMilli(created).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        int limit = (int) num(product.get("limit").getAsString());
        LocalDate due = bought.plusDays(1);
        LocalDate over = due.plusDays(limit);
        double amount = num(o.get("amount").getAsString());
        String status = o.get("status").getAsString();
        if ("0".equals(status) && System.currentTimeMillis() - created > CLOSE_AFTER_MS) {
            status = "2";
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", o.get("id").getAsString());
        r.addProperty("orderNo", o.get("orderNo").getAsString());
        r.addProperty("productId", product.get("id").getAsString());
        r.addProperty("productName", product.get("name").getAsString());
        r.addProperty("status", "1".equals(status) ? "已付款" : "2".equals(status) ? "已关闭" : "未付款");
        r.addProperty("buyAmount", o.get("amount").getAsString());
        r.addProperty("buyDate", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(created)));
        r.addProperty("expectRevenue", String.format("%.2f", amount * num(product.get("yield").getAsString()) / 100 / 365 * limit));
        r.addProperty("yield", product.get("yield").getAsString());
        r.addProperty("limitDay", product.get("limit").getAsString());
        r.addProperty("productAmount", product.get("amount").getAsString());
        r.addProperty("dueDate", due.toString());
        r.addProperty("overValueDate", over.toString());
        r.addProperty("returnDate", over.toString());
        r.addProperty("intervalDay", Math.max(0, java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), over)) + "天");
        r.addProperty("payMethod", product.get("payMethod").getAsString());
        JsonObject card = o.has("bankId") ? find(st, "cards", o.get("bankId").getAsString()) : null;
        if ("1".equals(status) && card != null) {
            r.addProperty("bankNo", card.get("cardAbbreNo").getAsString());
            r.addProperty("bankName", card.get("bankName").getAsString());
            r.addProperty("payDate", bought.toString());
        }
        return r;
    }

    private static void financeOrders(StubServer s, State st) {
        // the caller's paid orders: revenue of the matured ones, principal and revenue still to come of the others
        s.onUser("order_statistic", call -> {
            double revenue = 0;
            double waitPrincipal = 0;
            double waitRevenue = 0;
            for (JsonElement e : mine(st, "financeOrders", call)) {
                JsonObject row = orderRow(st, e.getAsJsonObject());
                if (!"已付款".equals(row.get("status").getAsString())) {
                    continue;
                }
                double expect = num(row.get("expectRevenue").getAsString());
                if (LocalDate.parse(row.get("overValueDate").getAsString()).isBefore(LocalDate.now())) {
                    revenue += expect;
                } else {
                    waitPrincipal += num(row.get("buyAmount").getAsString());
                    waitRevenue += expect;
                }
            }
            JsonObject r = StubServer.ok();
            r.addProperty("totalRevenue", String.format("%.2f", revenue));
            r.addProperty("totalWaitPricipal", String.format("%.2f", waitPrincipal));
            r.addProperty("totalWaitRevenue", String.format("%.2f", waitRevenue));
            return r;
        });
        // the caller's orders, newest first, paged
        s.onUser("finance_order_list", call -> {
            List<JsonElement> rows = new java.util.ArrayList<>();
            for (JsonElement e : mine(st, "financeOrders", call)) {
                rows.add(orderRow(st, e.getAsJsonObject()));
            }
            return StubServer.ok(page(call, rows));
        });
    }

    // ---- statistics report pages: the caller's records of the page's table, counted

    private static void reports(StubServer s, State st) {
        for (JsonElement e : st.seedArray("reportPages")) {
            JsonObject page = e.getAsJsonObject();
            String title = page.get("title").getAsString();
            String table = page.get("table").getAsString();
            s.onUser(page.get("path").getAsString(), call -> StubServer.Reply.html("<html><head><title>" + title
                    + "</title></head><body><h3>" + title + "</h3><p id=\"count\">" + mine(st, table, call).size()
                    + "</p></body></html>"));
        }
    }

    // ---- service orders (records in the table serviceOrders: productType 1 law .. 5 insurance)

    private static void services(StubServer s, State st) {
        // the caller's orders by kind, and the finished ones (statusList 3) in total
        s.onUser("customer_service_order_statistic", call -> {
            int[] byType = new int[6];
            int done = 0;
            for (JsonElement e : mine(st, "serviceOrders", call)) {
                JsonObject o = e.getAsJsonObject();
                byType[Math.max(0, Math.min(5, (int) num(o.get("productType").getAsString())))]++;
                if ("3".equals(o.get("statusList").getAsString())) {
                    done++;
                }
            }
            JsonObject r = StubServer.ok();
            r.addProperty("total", done);
            r.addProperty("law", byType[1]);
            r.addProperty("hospital", byType[2]);
            r.addProperty("epi", byType[3]);
            r.addProperty("grant", byType[4]);
            r.addProperty("assurance", byType[5]);
            return r;
        });
        // the caller's orders whose statusList is one of status (comma separated), paged
        s.onUser("customer_service_order", call -> {
            List<String> wanted = java.util.Arrays.asList(call.p("status").split(","));
            List<JsonElement> rows = new java.util.ArrayList<>();
            for (JsonElement e : mine(st, "serviceOrders", call)) {
                if (call.p("status").isEmpty() || wanted.contains(e.getAsJsonObject().get("statusList").getAsString())) {
                    rows.add(e);
                }
            }
            return StubServer.ok(page(call, rows));
        });
        // one order's fields at the top level of the reply
        s.onUser("customer_service_one_info", call -> {
            JsonObject o = find(st, "serviceOrders", call.p("id"));
            if (o == null || !o.get("userId").getAsString().equals(userId(call))) {
                return StubServer.fail(3, "no such order");
            }
            JsonObject r = StubServer.ok();
            for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            return r;
        });
    }
}
