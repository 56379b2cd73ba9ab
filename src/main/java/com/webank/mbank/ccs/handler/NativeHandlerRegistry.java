/*
 * Registers annotated handler fields of an object on a BridgeWebView so the H5 page can call them
 * by action name. registerHandlers reads each of the target's declared fields by reflection. Any
 * NativeHandler or NativeJsonHandler value that carries @NativeMethodHandler is registered under
 * its H5Action's name. H5Action lists the actions and the string each one is registered under.
 */
package com.webank.mbank.ccs.handler;

import android.support.annotation.NonNull;

import com.webank.mbank.web.webview2.BridgeHandler;
import com.webank.mbank.web.webview2.BridgeWebView;
import com.webank.mbank.web.webview2.JsonBridgeHandler;
import com.webank.mbank.web.webview2.JsonCallBackFunction;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class NativeHandlerRegistry {

    // 通过反射把带有@NativeMethodHandler注解的处理器字段注册到webView
    public static void registerHandlers(Object target, BridgeWebView webView) {
        // getDeclaredFields sees only fields declared on the target's own class, so handler fields
        // inherited from a superclass are not registered.
        Field[] fields = target.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Private fields are opened for reading, and the prior accessibility is restored at
            // the end of each iteration.
            boolean isAccessible = field.isAccessible();
            if (!isAccessible) {
                field.setAccessible(true);
            }

            Object fieldValue = null;
            try {
                // If the read fails, fieldValue stays null and the field is skipped.
                fieldValue = field.get(target);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((fieldValue instanceof NativeHandler
                    || fieldValue instanceof NativeJsonHandler)
                    ) {
                Annotation an = field.getAnnotation(NativeMethodHandler.class);

                // A handler field without the annotation is ignored.
                if (an != null) {
                    NativeMethodHandler methodHandler = (NativeMethodHandler)an;
                    H5Action action = methodHandler.action();

                    // Plain handlers and JSON handlers go to different webView registration
                    // methods.
                    if (fieldValue instanceof NativeHandler) {
                        registerHandler(webView, action, (NativeHandler) fieldValue);
                    } else {
                        registerJsonHandler(webView, action, (NativeJsonHandler) fieldValue);
                    }
                }
            }

            field.setAccessible(isAccessible);
        }
    }

    private static void registerHandler(
            BridgeWebView webView
            , H5Action action
            , @NonNull NativeHandler handler) {
        webView.registerHandler(action.name, handler);
    }

    private static void registerJsonHandler(
            BridgeWebView webView
            , H5Action action
            , @NonNull NativeJsonHandler handler) {
        webView.registerJSONHandler(action.name, handler);
    }

    public static abstract class NativeHandler implements BridgeHandler {}
    public static abstract class NativeJsonHandler extends JsonBridgeHandler {
        /**
         * The empty default lets subclasses call super without side effects.
         */
        @Override
        public void handler(JSONObject jsonObject, JsonCallBackFunction function) {}
    }

    public enum H5Action {

        /**
         * Most names match their constants, but open_url is registered as open_window and
         * photo_download as photos_download.
         */
        process_page("process_page")

        , set_pop_type("set_pop_type")

        , voice_start("voice_start")
        , voice_cancel("voice_cancel")
        , voice_finish("voice_finish")
        , voice_play("voice_play")
        , voice_pause("voice_pause")
        , voice_upload("voice_upload")

        , photo_take("photo_take")
        , photo_pick("photo_pick")
        , photo_preview("photo_preview")
        , photo_upload("photo_upload")
        , photo_download("photos_download")

        , voices_download("voices_download")

        , open_url("open_window")
        , close_x5("close_x5")
        ;

        public String name;

        H5Action(String name) {
            this.name = name;
        }
    }
}
