/*
 * Receives actions sent by the H5 page and turns each one into a call on the ActivityCallback
 * host, sometimes with a reply through the JSON callback. Each handler is a field annotated with
 * its H5Action. The constructor stores the host and then passes this object to
 * NativeHandlerRegistry, which finds those fields by reflection and registers them on the host's
 * web view. Handlers log the request, read its JSON and call the host, reply with a DataResult as
 * JSON, or do both. A JSON error is printed and usually ends the handler with no reply. Only
 * voice_start, voice_play and voice_pause ever reply.
 */
package com.webank.mbank.ccs.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.webank.mbank.ccs.CssLog;
import com.webank.mbank.ccs.handler.result.DataResult;
import com.webank.mbank.ccs.handler.result.DownloadEntity;
import com.webank.mbank.web.webview2.JsonCallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5发送事件给android，android需要回复的操作类：增加处理事件步骤：
 * 1：定义相应的Handler（处理逻辑）NativeHandler或NativeJsonHandler，并用@NativeMethodHandler注解
 * 2：在NativeHandlerRegistry.H5Action中增加对应关系
 */
public class H5MessageHandler {
    // 接收H5的页面处理消息
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.process_page)
    private NativeHandlerRegistry.NativeJsonHandler processPageHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            // The base NativeJsonHandler.handler has an empty body, so this super call does
            // nothing here or in the handlers below.
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.processPage:" + jsonObject.toString());
            try {
                // A missing type key throws JSONException, which is printed, and processPage is
                // not called. valueOf needs the exact constant name, such as "close" for
                // BackType.close.
                String type = jsonObject.getString("type");
                host.processPage(BackType.valueOf(type));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 定义返回按钮的操作方式
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.set_pop_type)
    private NativeHandlerRegistry.NativeJsonHandler setPopTypeHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.set_pop_type:" + jsonObject.toString());
            try {
                // pop_type decides how later back actions are handled; for example "by_h5" gives
                // BackType.by_h5, which H5Notifier.onBack checks before it asks the page.
                String popType = jsonObject.getString("pop_type");
                host.setBackType(BackType.valueOf(popType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 开始录音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_start)
    private NativeHandlerRegistry.NativeJsonHandler voiceStartHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_start:" + jsonObject.toString());
            try {
                // A missing message_id throws before startVoice runs, so the page gets no reply.
                String messageId = jsonObject.getString("message_id");
                DataResult result = host.startVoice(messageId);
                // The reply holds only the result flag and the msg of the host's DataResult, for
                // example {"result":true,"msg":"..."}.
                JSONObject json = new JSONObject();
                json.put("result", result.isResult());
                json.put("msg", result.getMsg());
                function.onCallBack(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 取消录音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_cancel)
    private NativeHandlerRegistry.NativeJsonHandler voiceCancelHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_cancel:" + jsonObject.toString());
            // No request fields are read and no reply is sent.
            host.cancelVoice();
        }
    };

    // 完成录音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_finish)
    private NativeHandlerRegistry.NativeJsonHandler voiceFinishHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_finish:" + jsonObject.toString());
            // No request fields are read and no reply is sent from here.
            host.finishVoice();
        }
    };


    // 播放语音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_play)
    private NativeHandlerRegistry.NativeJsonHandler voicePlayHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_play:" + jsonObject.toString());
            try {
                // The page always gets one reply: the host's DataResult as JSON, or the failure
                // result when message_id is missing.
                String messageId = jsonObject.getString("message_id");

                function.onCallBack(host.playVoice(messageId).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
                function.onCallBack(DataResult.failure().toJson());
            }
        }
    };

    // 下载语音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voices_download)
    private NativeHandlerRegistry.NativeJsonHandler voicesDownloadHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voices_download:" + jsonObject.toString());
            try {
                List<DownloadEntity> params = new ArrayList<>();
                JSONArray voices = jsonObject.getJSONArray("voices");
                // An empty voices array ends the handler without a host call or a reply.
                if (null == voices || voices.length() == 0) {
                    return ;
                }

                // Each entry needs voice_url, message_id, file_id and file_hash. One missing key
                // throws and drops the whole batch. For example, two full entries give two
                // DownloadEntity objects in array order.
                for (int i = 0; i < voices.length(); ++i) {
                    JSONObject voice = voices.getJSONObject(i);
                    params.add(new DownloadEntity(voice.getString("voice_url")
                            , voice.getString("message_id")
                            , voice.getString("file_id")
                            , voice.getString("file_hash")));
                }

                host.downloadVoice(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 上传语音
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_upload)
    private NativeHandlerRegistry.NativeJsonHandler voiceUploadHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_upload:" + jsonObject.toString());

            // optString gives an empty string when message_id is absent, and uploadVoice is still
            // called with that value.
            String messageId = jsonObject.optString("message_id");
            host.uploadVoice(messageId);
        }
    };

    // 关闭X5
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.close_x5)
    private NativeHandlerRegistry.NativeJsonHandler closeX5Handler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.closeX5:" + jsonObject.toString());
            // The request body is only logged, and no reply is sent.
            host.closeX5();
        }
    };

    // 停止语音播放
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.voice_pause)
    private NativeHandlerRegistry.NativeJsonHandler voicePauseHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.voice_pause:" + jsonObject.toString());

            // Playback is stopped first, then the handler always replies with an empty success
            // result.
            host.stopVoice();
            function.onCallBack(DataResult.successEmpty().toJson());
        }
    };

    // 拍照
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.photo_take)
    private NativeHandlerRegistry.NativeJsonHandler photoTakeHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.photo_take:" + jsonObject.toString());

            try {
                // A missing message_id throws, and takePhoto is not called.
                String messageId = jsonObject.getString("message_id");
                host.takePhoto(messageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 选取图片
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.photo_pick)
    private NativeHandlerRegistry.NativeJsonHandler photoPickHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.photo_pick:" + jsonObject.toString());
            try {
                // optJSONArray returns null when message_ids is absent or not an array, and then
                // the host gets an empty list. An element that can't be read as a string throws,
                // and pickPhoto is not called.
                JSONArray photoIds = jsonObject.optJSONArray("message_ids");
                ArrayList<String> messageIds = new ArrayList<>();
                if (photoIds != null) {
                    for (int i = 0; i < photoIds.length(); ++i) {
                        String messageId = photoIds.getString(i);

                        messageIds.add(messageId);
                    }
                }

                host.pickPhoto(messageIds);
            } catch (JSONException e) {
                e.printStackTrace();
                CssLog.error("NativeJsHandler", "error resolve json data:" + jsonObject.toString());
            }
        }
    };

    // 上传图片
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.photo_upload)
    private NativeHandlerRegistry.NativeJsonHandler photoUploadHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.photo_upload:" + jsonObject.toString());

            // A missing message_id becomes an empty string, and uploadPhoto is still called with
            // it.
            String messageId = jsonObject.optString("message_id");
            host.uploadPhoto(messageId);
        }
    };

    // 下载图片
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.photo_download)
    private NativeHandlerRegistry.NativeJsonHandler photoDownloadHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.photo_download:" + jsonObject.toString());
            try {
                List<DownloadEntity> params = new ArrayList<>();
                // An empty photos array returns early. Each entry needs photo_url, message_id,
                // file_id and file_hash, or the whole batch is dropped.
                JSONArray photos = jsonObject.getJSONArray("photos");
                if (null == photos || photos.length() == 0) {
                    return;
                }

                for (int i = 0; i < photos.length(); ++i) {
                    JSONObject photo = photos.getJSONObject(i);
                    params.add(new DownloadEntity(photo.getString("photo_url")
                            , photo.getString("message_id")
                            , photo.getString("file_id")
                            , photo.getString("file_hash")));
                }

                host.downloadPhoto(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    // 图片预览
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.photo_preview)
    private NativeHandlerRegistry.NativeJsonHandler photoPreviewHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.photo_preview:" + jsonObject.toString());
            try {
                ArrayList<String> photoArray = new ArrayList<>();
                // photos and message_id are required. index, x, y, width and height all fall back
                // to 0 when absent.
                JSONArray photos = jsonObject.getJSONArray("photos");
                String messageId = jsonObject.getString("message_id");

                int index = jsonObject.optInt("index", 0);
                int x = jsonObject.optInt("x", 0);
                int y = jsonObject.optInt("y", 0);
                int width = jsonObject.optInt("width");
                int height = jsonObject.optInt("height");

                // Only each entry's message_id is kept, and empty ones are dropped. For example,
                // [{"message_id":"a"},{"message_id":""}] gives ["a"]. An entry with no message_id
                // throws and cancels the preview.
                if (photos != null) {
                    for (int i = 0; i < photos.length(); ++i) {
                        JSONObject photo = photos.getJSONObject(i);
                        String msgId = photo.getString("message_id");
                        String fileId = photo.optString("file_id");
                        String fileHash = photo.optString("file_hash");
                        if (!TextUtils.isEmpty(msgId)) {
                            photoArray.add(msgId);
                        }
                    }
                }

                // The host is called only when at least one id remains; index is passed on without
                // a bounds check.
                if (photoArray.size() > 0) {
                    host.previewImage(photoArray, messageId, index, x, y, width, height);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 打开网页
    @NativeMethodHandler(action = NativeHandlerRegistry.H5Action.open_url)
    private NativeHandlerRegistry.NativeJsonHandler openUrlHandler = new NativeHandlerRegistry.NativeJsonHandler() {
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {
            super.handler(jsonObject, function);
            CssLog.debug("NativeJsHandler", "H5CallNative.open_url:" + jsonObject.toString());
            // A missing or empty url does nothing; otherwise the host opens it with Bundle.EMPTY.
            String url = jsonObject.optString("url", "");
            if (!TextUtils.isEmpty(url)) {
                host.openUrl(url, Bundle.EMPTY);
            }
        }
    };

    /**
     * Handlers read this field when they run, not when they are created, so setting it in the
     * constructor is early enough.
     */
    private ActivityCallback host;

    public H5MessageHandler(ActivityCallback activityCallback) {
        this.host = activityCallback;

        // Field initializers run before this body, so every handler field already exists when the
        // registry reflects over them. This host field is not a handler and is skipped.
        NativeHandlerRegistry.registerHandlers(this, activityCallback.getWebView());
    }
}
