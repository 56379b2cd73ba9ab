// Stand-in for the customer-service SDK's AudioResult: a voice record/download/upload result sent to the page as JSON.
package com.webank.mbank.ccs.handler.result;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioResult {
    private JSONObject data = new JSONObject();

    private AudioResult(boolean result, String messageId) {
        put("result", result);
        put("message_id", messageId);
    }

    private AudioResult put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    // duration: 录音时长, 单位秒
    public static AudioResult resultWithDuration(boolean result, String msg, String messageId, int duration) {
        return new AudioResult(result, messageId).put("msg", msg).put("duration", duration);
    }

    // 上传完成
    public static AudioResult successWithFile(String messageId, String fileId, String fileHash) {
        return new AudioResult(true, messageId).put("file_id", fileId).put("file_hash", fileHash);
    }

    public static AudioResult failure(int failedType, String msg, String messageId) {
        return new AudioResult(false, messageId).put("failed_type", failedType).put("msg", msg);
    }

    public String getData() {
        return data.toString();
    }
}
