// Part of the stand-in backend: accounts, login and sessions.
package com.sybero.stub;

import com.google.gson.JsonObject;

import java.util.Map;

final class AccountApi {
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
                String code = st.smsCode("getlogincode", mobile);
                if (call.p("mobileValidateCode").isEmpty()) {
                    return StubServer.fail(31, "code needed");
                }
                if (code == null || !code.equals(call.p("mobileValidateCode"))) {
                    return StubServer.fail(16, "wrong code");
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
        // third-party login: an account bound to the openId of that type
        s.on("sso_log", call -> {
            for (JsonObject user : st.users.values()) {
                String key = "openId_" + call.p("type");
                if (!call.p("openId").isEmpty() && user.has(key) && user.get(key).getAsString().equals(call.p("openId"))) {
                    StubServer.login(call, st, user.get("mobile").getAsString());
                    return userReply(user);
                }
            }
            return StubServer.fail(1, "user not bound");
        });
    }
}
