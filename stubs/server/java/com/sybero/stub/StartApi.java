// Part of the stand-in backend: what the app's start calls (splash image, ads, version list).
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartApi {
    private StartApi() {
    }

    static void register(StubServer s) {
        State st = s.state;
        // splash images: [{bigUrl, startTime, endTime}]
        s.on("get_img", call -> {
            JsonObject r = StubServer.ok();
            r.add("image", images(st, st.seedArray("splash")));
            return r;
        });
        // ads of every module, each with its typeName
        s.on("getad", call -> {
            JsonObject r = StubServer.ok();
            r.add("image", images(st, st.seedArray("ads")));
            return r;
        });
        // the app's versions, oldest first: the app compares the last one with its own versionCode
        s.on("check_latest_version", call -> {
            JsonArray versions = st.seedArray("versions");
            for (JsonElement v : versions) {
                JsonObject o = v.getAsJsonObject();
                o.addProperty("path", st.url(o.get("path").getAsString()));
            }
            return versions;
        });
        s.onUser("mobile_credit_card_in_progress", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("inProcess", String.valueOf(creditCardInProcess(st, call.user)));
            return StubServer.ok(data);
        });
    }

    /** Whether the user has a credit-card application that is not yet decided or withdrawn (30, 40, 50 end one). */
    static boolean creditCardInProcess(State st, JsonObject user) {
        for (JsonObject card : WorkbenchApi.cards(st)) {
            String state = card.get("state").getAsString();
            if (user.get("mobile").getAsString().equals(card.get("applyUserMobile").getAsString())
                    && !state.equals("30") && !state.equals("40") && !state.equals("50")) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray images(State st, JsonArray list) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("bigUrl", st.url(o.get("bigUrl").getAsString()));
        }
        return list;
    }
}
