// Stand-in for the customer-service SDK's ErrorMessage: a recording/playing status sent to the page ({"message_id","code","msg"}).
package com.webank.mbank.ccs.handler.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessage {
    private String messageId;
    private int code;
    private String msg;

    public ErrorMessage(String messageId, int code, String msg) {
        this.messageId = messageId;
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        JSONObject json = new JSONObject();
        try {
            json.put("message_id", messageId);
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return getData();
    }
}
