// Stand-in for the customer-service SDK's PhotoResult: a photo pick/download/upload result sent to the page as JSON.
package com.webank.mbank.ccs.handler.result;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoResult {
    private String messageId;
    private JSONObject data = new JSONObject();

    private PhotoResult(boolean result, String messageId) {
        this.messageId = messageId;
        put("result", result);
        put("message_id", messageId);
    }

    private PhotoResult put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    // 选取或拍照得到的图片, photoData为base64编码的JPEG
    public static PhotoResult successWithPhoto(String messageId, String photoData) {
        return new PhotoResult(true, messageId).put("photo_data", photoData);
    }

    // 下载得到的图片, 与选取的图片同样格式
    public static PhotoResult successWithImage(String messageId, String photoData) {
        return successWithPhoto(messageId, photoData);
    }

    // 上传完成
    public static PhotoResult successWithFile(String messageId, String fileId, String fileHash) {
        return new PhotoResult(true, messageId).put("file_id", fileId).put("file_hash", fileHash);
    }

    public static PhotoResult errorWithMessage(String messageId, String msg) {
        return new PhotoResult(false, messageId).put("msg", msg);
    }

    public static PhotoResult failure(int failedType, String msg, String messageId) {
        return new PhotoResult(false, messageId).put("failed_type", failedType).put("msg", msg);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getData() {
        return data.toString();
    }

    // 日志用: 不含图片数据
    public String getDescription() {
        return "message_id=" + messageId + ",result=" + data.optBoolean("result")
                + ",photo_data.length=" + data.optString("photo_data").length();
    }
}
