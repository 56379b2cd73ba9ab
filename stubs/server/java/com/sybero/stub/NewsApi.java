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
