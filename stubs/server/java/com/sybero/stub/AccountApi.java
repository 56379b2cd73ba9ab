// Part of the stand-in backend: accounts, login and sessions.
package com.sybero.stub;

import com.google.gson.JsonObject;

import java.util.Map;

public final class AccountApi {
    private AccountApi() {
    }

    /** The login reply: success, and the user's fields at the top level (never the password hash). */
    static JsonObject userReply(JsonObject user) {
        JsonObject r = StubServer.ok();
        for (Map.Entry<String, com.google.gson.JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("passwordHash") && !e.getKey().equals("smsLogin")) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    static void register(StubServer s) {
        State st = s.state;
        // mobile + password hash; an account marked smsLogin also needs the code of getlogincode (31 asks for it)
        s.on("login", call -> {
            String mobile = call.p("mobile");
            if (mobile.isEmpty() || call.p("password").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            JsonObject user = st.users.get(mobile);
            if (user == null) {
                return StubServer.fail(1, "user not exist");
            }
            if (!user.get("passwordHash").getAsString().equals(call.p("password"))) {
                return StubServer.fail(9, "wrong password");
            }
            if (user.has("smsLogin") && user.get("smsLogin").getAsBoolean()) {
                if (call.p("mobileValidateCode").isEmpty()) {
                    return StubServer.fail(31, "code needed");
                }
                JsonObject bad = checkSms(st, "getlogincode", mobile, call.p("mobileValidateCode"));
                if (bad != null) {
                    return bad;
                }
            }
            StubServer.login(call, st, mobile);
            return userReply(user);
        });
        s.on("getlogincode", call -> {
            String mobile = call.p("userName");
            if (mobile.isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            if (!st.users.containsKey(mobile)) {
                return StubServer.fail(1, "user not exist");
            }
            st.sendSms("getlogincode", mobile);
            return StubServer.ok();
        });
        // third-party login: an account bound to the openId of that type (any type when the app sends none, as
        // the re-login does); an openId of a sign-in screen that no account has yet answers bind, and its session
        // waits for bind_regist or bind_login
        s.on("sso_log", call -> {
            for (JsonObject user : st.users.values()) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : user.entrySet()) {
                    boolean typeFits = call.p("type").isEmpty() ? e.getKey().startsWith("openId_") : e.getKey().equals("openId_" + call.p("type"));
                    if (!call.p("openId").isEmpty() && typeFits && e.getValue().getAsString().equals(call.p("openId"))) {
                        StubServer.login(call, st, user.get("mobile").getAsString());
                        return userReply(user);
                    }
                }
            }
            if (call.p("type").isEmpty() || call.p("openId").isEmpty()) {
                return StubServer.fail(1, "user not bound");
            }
            String sid = java.util.UUID.randomUUID().toString().replace("-", "");
            JsonObject pending = new JsonObject();
            pending.addProperty("sid", sid);
            pending.addProperty("type", call.p("type"));
            pending.addProperty("openId", call.p("openId"));
            st.table("pending_binds").add(pending);
            call.newSession = sid;
            JsonObject r = StubServer.ok();
            r.addProperty("bind", true);
            return r;
        });
        // binding the waiting openId: to a new account (with the register SMS code) or to an existing one
        s.on("bind_regist", call -> {
            JsonObject pending = pendingBind(st, call);
            if (pending == null) {
                return StubServer.fail(3, "nothing to bind");
            }
            String mobile = call.p("mobile");
            if (st.users.containsKey(mobile)) {
                return StubServer.fail(2, "user exists");
            }
            JsonObject bad = checkSms(st, "register_message", mobile, call.p("code"));
            if (bad != null) {
                return bad;
            }
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("passwordHash", call.p("password"));
            u.addProperty("userId", st.newId());
            u.addProperty("userType", "0");
            u.addProperty("userRealName", "");
            u.addProperty("idCertified", "0");
            u.addProperty("headImg", "");
            u.addProperty("workbench", "false");
            st.users.put(mobile, u);
            return bind(st, call, pending, u);
        });
        s.on("bind_login", call -> {
            JsonObject pending = pendingBind(st, call);
            if (pending == null) {
                return StubServer.fail(3, "nothing to bind");
            }
            JsonObject u = st.users.get(call.p("mobile"));
            if (u == null) {
                return StubServer.fail(1, "user not exist");
            }
            if (!u.get("passwordHash").getAsString().equals(call.p("password"))) {
                return StubServer.fail(9, "wrong password");
            }
            return bind(st, call, pending, u);
        });
        registerMore(s);
        registerCards(s);
        Relay.start(s);
        registerIdentity(s);
        // the online customer service: a signed nonce for the chat page, the page itself (weccs_page_host)
        s.onUser("get_people_service_url", call -> {
            String nonce = "n" + st.newId();
            JsonObject r = StubServer.ok();
            r.addProperty("nonce", nonce);
            r.addProperty("sign", State.md5(nonce + call.user.get("userId").getAsString()));
            return r;
        });
        // the chat's photo and voice uploads (weccs_media_host): the file is kept and named by fileId
        s.on("ems-abac/inApp/upload", call -> {
            if (call.files.isEmpty()) {
                JsonObject f = new JsonObject();
                f.addProperty("code", "1");
                f.addProperty("msg", "no file");
                return f;
            }
            Map.Entry<String, byte[]> part = call.files.entrySet().iterator().next();
            String path = st.keepFile(call.fileNames.getOrDefault(part.getKey(), "media"), part.getValue());
            JsonObject r = new JsonObject();
            r.addProperty("code", "0");
            r.addProperty("msg", "ok");
            r.addProperty("fileId", path);
            r.addProperty("fileHash", State.md5(new String(part.getValue(), java.nio.charset.StandardCharsets.ISO_8859_1)));
            return r;
        });
        s.on("s/cloudCustomerService-mobile/index.html", call -> StubServer.Reply.html(
                "<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><p>您好，请问有什么可以帮您？</p></body></html>"));
        // the YYT news categories of the seed, icons as whole addresses on this server
        s.on("user_centre_yyt_info", call -> {
            com.google.gson.JsonArray list = st.seedArray("yytInfo");
            for (com.google.gson.JsonElement e : list) {
                for (com.google.gson.JsonElement o : e.getAsJsonObject().getAsJsonArray("option")) {
                    JsonObject sub = o.getAsJsonObject();
                    sub.addProperty("icon", st.url(sub.get("icon").getAsString()));
                }
            }
            return StubServer.ok(list);
        });
        // a new avatar (multipart part headImg): kept and served back under files/
        s.onUser("person_change_head_img", call -> {
            byte[] img = call.files.get("headImg");
            if (img == null || img.length == 0) {
                return StubServer.fail(6, "data empty");
            }
            String url = st.url(st.keepFile(call.fileNames.getOrDefault("headImg", "head.png"), img));
            call.user.addProperty("headImg", url);
            JsonObject r = StubServer.ok();
            r.addProperty("headImgUrl", url);
            return r;
        });
    }

    static JsonObject pendingBind(State st, StubServer.Call call) {
        for (JsonObject p : st.table("pending_binds")) {
            if (p.get("sid").getAsString().equals(call.sessionId)) {
                return p;
            }
        }
        return null;
    }

    static JsonObject bind(State st, StubServer.Call call, JsonObject pending, JsonObject user) {
        user.addProperty("openId_" + pending.get("type").getAsString(), pending.get("openId").getAsString());
        st.table("pending_binds").remove(pending);
        StubServer.login(call, st, user.get("mobile").getAsString());
        return userReply(user);
    }

    /** A kept SMS code of purpose for mobile: 16 when none was sent, 10 when it differs; null when it matches. */
    static JsonObject checkSms(State st, String purpose, String mobile, String code) {
        String kept = st.smsCode(purpose, mobile);
        if (kept == null) {
            return StubServer.fail(16, "no code");
        }
        return kept.equals(code) ? null : StubServer.fail(10, "wrong code");
    }

    /** Sends a code to a mobile that must (or must not) have an account. */
    static StubServer.Handler sms(State st, String purpose, boolean mustExist) {
        return call -> {
            String mobile = call.p("mobile");
            if (mobile.isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            if (st.users.containsKey(mobile) != mustExist) {
                return mustExist ? StubServer.fail(1, "user not exist") : StubServer.fail(2, "user exists");
            }
            st.sendSms(purpose, mobile);
            return StubServer.ok();
        };
    }

    static void registerMore(StubServer s) {
        State st = s.state;
        s.on("register_message", sms(st, "register_message", false));
        // the recommender's name by his 8-character code (the userId padded with zeros)
        s.on("get_recommend_name", call -> {
            JsonObject r = StubServer.ok();
            for (JsonObject u : st.users.values()) {
                if (String.format("%08d", u.get("userId").getAsInt()).equals(call.p("recommendCode"))) {
                    r.addProperty("recommendName", u.get("userRealName").getAsString());
                }
            }
            return r;
        });
        s.on("register", call -> {
            String mobile = call.p("mobile");
            if (mobile.isEmpty() || call.p("password").isEmpty() || call.p("code").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            if (st.users.containsKey(mobile)) {
                return StubServer.fail(2, "user exists");
            }
            JsonObject bad = checkSms(st, "register_message", mobile, call.p("code"));
            if (bad != null) {
                return bad;
            }
            JsonObject u = new JsonObject();
            u.addProperty("mobile", mobile);
            u.addProperty("passwordHash", call.p("password"));
            u.addProperty("userId", st.newId());
            u.addProperty("userType", call.p("userType"));
            u.addProperty("userRealName", call.p("realName"));
            u.addProperty("loginName", call.p("name"));
            u.addProperty("recommendCode", call.p("recommendCode"));
            u.addProperty("idCertified", "0");
            u.addProperty("idNo", "");
            u.addProperty("headImg", "");
            u.addProperty("creditOn", "0");
            u.addProperty("encryptRandom", "n" + mobile.substring(7));
            u.addProperty("userLevel", "普通用户");
            u.addProperty("userLevelId", "1");
            u.addProperty("workbench", "false");
            st.users.put(mobile, u);
            return StubServer.ok();
        });
        s.on("news_type_regagreement", call -> StubServer.ok(new com.google.gson.JsonPrimitive(
                st.seed.has("regAgreement") ? st.seed.get("regAgreement").getAsString() : "")));
        s.on("find_password_message", sms(st, "find_password_message", true));
        s.on("find_password", call -> {
            JsonObject user = st.users.get(call.p("mobile"));
            if (user == null) {
                return StubServer.fail(1, "user not exist");
            }
            JsonObject bad = checkSms(st, "find_password_message", call.p("mobile"), call.p("code"));
            if (bad != null) {
                return bad;
            }
            user.addProperty("passwordHash", call.p("password"));
            return StubServer.ok();
        });
        s.onUser("reset_password_message", sms(st, "reset_password_message", true));
        // old hash in password, new hash in newPassword, the code sent to the logged-in mobile
        s.onUser("reset_password", call -> {
            JsonObject user = call.user;
            String mobile = user.get("mobile").getAsString();
            JsonObject bad = checkSms(st, "reset_password_message", mobile, call.p("code"));
            if (bad != null) {
                return bad;
            }
            if (!user.get("passwordHash").getAsString().equals(call.p("password"))) {
                return StubServer.fail(9, "wrong password");
            }
            user.addProperty("passwordHash", call.p("newPassword"));
            return StubServer.ok();
        });
        // a code to the new mobile, which must be free
        s.onUser("get_id", sms(st, "get_id", false));
        s.onUser("change_phone", call -> {
            JsonObject user = call.user;
            String mobile = call.p("mobile");
            if (st.users.containsKey(mobile)) {
                return StubServer.fail(2, "user exists");
            }
            JsonObject bad = checkSms(st, "get_id", mobile, call.p("code"));
            if (bad != null) {
                return bad;
            }
            if (!user.get("passwordHash").getAsString().equals(call.p("password"))) {
                return StubServer.fail(9, "wrong password");
            }
            st.users.remove(user.get("mobile").getAsString());
            user.addProperty("mobile", mobile);
            st.users.put(mobile, user);
            for (Map.Entry<String, String> e : st.sessions.entrySet()) {
                if (e.getKey().equals(call.sessionId)) {
                    e.setValue(mobile);
                }
            }
            return StubServer.ok();
        });
        s.on("logout", call -> {
            if (call.sessionId != null) {
                st.sessions.remove(call.sessionId);
            }
            return StubServer.ok();
        });
        // the seed's messages to every user, newest first, paged by pageIndex/pageSize; status 1 unread, 2 read
        s.onUser("person_notice", call -> {
            com.google.gson.JsonArray all = st.seedArray("messages");
            com.google.gson.JsonArray page = new com.google.gson.JsonArray();
            int size = call.intParam("pageSize", 10);
            int from = (call.intParam("pageIndex", 1) - 1) * size;
            for (int i = all.size() - 1 - from; i >= 0 && page.size() < size; i--) {
                JsonObject m = all.get(i).getAsJsonObject();
                m.addProperty("status", isRead(st, call.user, m.get("id").getAsString()) ? "2" : "1");
                m.remove("content");
                page.add(m);
            }
            return StubServer.ok(page);
        });
        s.onUser("person_notice_detail", call -> {
            for (com.google.gson.JsonElement e : st.seedArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("id").getAsString().equals(call.p("id"))) {
                    if (!isRead(st, call.user, call.p("id"))) {
                        JsonObject read = new JsonObject();
                        read.addProperty("userId", call.user.get("userId").getAsString());
                        read.addProperty("id", call.p("id"));
                        st.table("notice_read").add(read);
                    }
                    JsonObject r = StubServer.ok();
                    for (Map.Entry<String, com.google.gson.JsonElement> f : m.entrySet()) {
                        r.add(f.getKey(), f.getValue());
                    }
                    return r;
                }
            }
            return StubServer.fail(3, "no such message");
        });
    }

    /** Bank cards of the logged-in user: at most three, each added with the code, token and traceNo of get_bank_message. */
    static void registerCards(StubServer s) {
        State st = s.state;
        s.onUser("list_bank_cards", call -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (JsonObject c : st.table("cards")) {
                if (c.get("userId").getAsString().equals(call.user.get("userId").getAsString())) {
                    list.add(c);
                }
            }
            return StubServer.ok(list);
        });
        s.onUser("delete_card", call -> {
            boolean gone = st.table("cards").removeIf(c -> c.get("id").getAsString().equals(call.p("id"))
                    && c.get("userId").getAsString().equals(call.user.get("userId").getAsString()));
            return gone ? StubServer.ok() : StubServer.fail(3, "no such card");
        });
        s.onUser("get_bank_message", call -> {
            if (call.p("cardNo").isEmpty() || call.p("mobile").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            st.sendSms("get_bank_message", call.p("mobile"));
            JsonObject r = StubServer.ok();
            r.addProperty("token", "T" + st.newId());
            r.addProperty("traceNo", "N" + st.newId());
            JsonObject pending = new JsonObject();
            pending.addProperty("token", r.get("token").getAsString());
            pending.addProperty("traceNo", r.get("traceNo").getAsString());
            pending.addProperty("cardNo", call.p("cardNo"));
            st.table("card_traces").add(pending);
            return r;
        });
        s.onUser("add_chard", call -> {
            boolean traced = false;
            for (JsonObject t : st.table("card_traces")) {
                traced |= t.get("token").getAsString().equals(call.p("token")) && t.get("traceNo").getAsString().equals(call.p("traceNo"))
                        && t.get("cardNo").getAsString().equals(call.p("cardNo"));
            }
            if (!traced) {
                return StubServer.fail(23, "bad token");
            }
            JsonObject bad = checkSms(st, "get_bank_message", call.p("mobile"), call.p("code"));
            if (bad != null) {
                return bad;
            }
            int mine = 0;
            for (JsonObject c : st.table("cards")) {
                mine += c.get("userId").getAsString().equals(call.user.get("userId").getAsString()) ? 1 : 0;
            }
            if (mine >= 3) {
                return StubServer.fail(14, "at most 3 cards");
            }
            for (JsonObject c : st.table("cards")) {
                if (c.has("cardNo") && c.get("cardNo").getAsString().equals(call.p("cardNo"))) {
                    return StubServer.fail(2, "card bound");
                }
            }
            String cardNo = call.p("cardNo");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.newId());
            c.addProperty("userId", call.user.get("userId").getAsString());
            c.addProperty("bankCode", call.p("bankCode"));
            c.addProperty("bankName", bankName(call.p("bankCode")));
            c.addProperty("cardNo", cardNo);
            c.addProperty("cardAbbreNo", cardNo.substring(Math.max(0, cardNo.length() - 4)));
            st.table("cards").add(c);
            return StubServer.ok();
        });
    }

    static String bankName(String code) {
        String[] codes = {"CMB", "BOC", "CCB", "ABC", "ICBC"};
        String[] names = {"招商银行", "中国银行", "建设银行", "农业银行", "工商银行"};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                return names[i];
            }
        }
        return code;
    }

    /** Real-name authentication: the ID photos (imgType 1 front, 2 back) and the personal data. */
    static void registerIdentity(StubServer s) {
        State st = s.state;
        s.onUser("get_userimage", call -> {
            JsonObject r = StubServer.ok();
            com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
            for (JsonObject i : st.table("id_images")) {
                if (i.get("userId").getAsString().equals(call.user.get("userId").getAsString()) && i.has("used")) {
                    imgs.add(i);
                }
            }
            r.add("userImage", imgs);
            return r;
        });
        // multipart part "file" with imageType; the url goes into insertUrls of person_info
        s.onUser("bind_up_load_file", call -> {
            byte[] img = call.files.get("file");
            if (img == null || img.length == 0) {
                return StubServer.fail(6, "data empty");
            }
            String url = st.url(st.keepFile(call.fileNames.getOrDefault("file", "id.jpg"), img));
            JsonObject rec = new JsonObject();
            rec.addProperty("userId", call.user.get("userId").getAsString());
            rec.addProperty("imgType", call.p("imageType"));
            rec.addProperty("bigImgUrl", url);
            st.table("id_images").add(rec);
            JsonObject r = StubServer.ok();
            r.addProperty("url", url);
            return r;
        });
        s.onUser("person_info", call -> {
            JsonObject user = call.user;
            if (call.p("userRealName").isEmpty() || call.p("idNo").isEmpty()) {
                return StubServer.fail(6, "data empty");
            }
            for (JsonObject other : st.users.values()) {
                if (other != user && other.has("idNo") && other.get("idNo").getAsString().equalsIgnoreCase(call.p("idNo"))) {
                    return StubServer.fail(30, "id number in use");
                }
            }
            for (String f : new String[]{"userRealName", "idNo", "sex", "telephone", "job", "company", "regProv", "regCity",
                    "regCountry", "regAdd", "locProv", "locCity", "locCountry", "locAdd"}) {
                user.addProperty(f, call.p(f));
            }
            user.addProperty("idCertified", "1");
            java.util.List<String> urls = java.util.Arrays.asList(call.p("insertUrls").split(","));
            for (JsonObject i : st.table("id_images")) {
                if (urls.contains(i.get("bigImgUrl").getAsString())) {
                    i.addProperty("used", true);
                }
            }
            return StubServer.ok();
        });
    }

    /** The websocket port that the app's rtc_socket_address setting names. */
    public static final int RTC_PORT = 8091;

    /**
     * The video interview's signal relay: a websocket on RTC_PORT. Each connection belongs to the account of its
     * session cookie; a message from one side goes to every other connection, and tests speak for the far side
     * with send(). Started once and kept across resets (it reads the sessions of the server's current state).
     */
    public static final class Relay extends org.java_websocket.server.WebSocketServer {
        private static Relay running;
        private final StubServer server;
        /** Every message a connection sent, oldest first. */
        public final java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

        private Relay(StubServer server) {
            super(new java.net.InetSocketAddress("127.0.0.1", RTC_PORT));
            this.server = server;
            setReuseAddr(true);
        }

        static synchronized void start(StubServer s) {
            if (running == null) {
                running = new Relay(s);
                running.start();
            }
        }

        public static Relay get() {
            return running;
        }

        /** Frees the relay's port with the server's (StubServer.shared). */
        static synchronized void release() {
            if (running != null) {
                try {
                    running.stop(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                running = null;
            }
        }

        private String mobileOf(org.java_websocket.WebSocket conn) {
            String cookie = conn.<String>getAttachment();
            State st = server.state;
            synchronized (st) {
                return cookie == null ? null : st.sessions.get(cookie);
            }
        }

        /** Sends text to every connection of the account with this mobile; the number reached. */
        public int send(String mobile, String text) {
            int n = 0;
            for (org.java_websocket.WebSocket c : getConnections()) {
                if (mobile.equals(mobileOf(c))) {
                    c.send(text);
                    n++;
                }
            }
            return n;
        }

        @Override
        public void onOpen(org.java_websocket.WebSocket conn, org.java_websocket.handshake.ClientHandshake handshake) {
            String cookie = handshake.getFieldValue("Cookie");
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(StubServer.SESSION_COOKIE)) {
                    conn.setAttachment(kv[1]);
                }
            }
        }

        @Override
        public void onMessage(org.java_websocket.WebSocket conn, String message) {
            received.add(message);
            for (org.java_websocket.WebSocket c : getConnections()) {
                if (c != conn) {
                    c.send(message);
                }
            }
        }

        @Override
        public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(org.java_websocket.WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }

    static boolean isRead(State st, JsonObject user, String id) {
        for (JsonObject r : st.table("notice_read")) {
            if (r.get("id").getAsString().equals(id) && r.get("userId").getAsString().equals(user.get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
