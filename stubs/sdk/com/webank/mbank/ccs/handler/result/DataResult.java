// Stand-in for the customer-service SDK's DataResult: the answer of a native action to the page ({"result":..,"msg":..}).
package com.webank.mbank.ccs.handler.result;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResult {
    private boolean result;
    private String msg;

    private DataResult(boolean result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public static DataResult successEmpty() {
        return new DataResult(true, "");
    }

    public static DataResult failure() {
        return new DataResult(false, "");
    }

    public static DataResult failureWithMessage(String msg) {
        return new DataResult(false, msg);
    }

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    // 与H5MessageHandler里手工拼的回复同样的键
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
