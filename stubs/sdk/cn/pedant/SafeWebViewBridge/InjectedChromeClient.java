// Stand-in for the SafeWebViewBridge library's InjectedChromeClient (not served by any registry): a WebChromeClient that gives the page a JS object whose functions call the public static methods of a Java class.
package cn.pedant.SafeWebViewBridge;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The page sees window[injectedName] with one function per public static method of the injected
 * class. A call goes to Java as prompt() with a JSON call description:
 * {"bridge": name, "method": m, "args": [...]}. onJsPrompt invokes the method (a first parameter
 * of type WebView receives the calling WebView) and answers {"code": 200, "result": value}, or
 * {"code": 500, "result": message} on failure; the JS function returns the result or throws.
 */
public class InjectedChromeClient extends WebChromeClient {
    private static final String TAG = "InjectedChromeClient";

    private final String mInjectedName;
    private final Class<?> mInjectedCls;
    private final String mJsCode;

    public InjectedChromeClient(String injectedName, Class<?> injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
        mJsCode = buildJs();
    }

    /** The bridge object, defined once per page; the functions are named after the methods. */
    private String buildJs() {
        Set<String> names = new LinkedHashSet<>();
        for (Method method : mInjectedCls.getDeclaredMethods()) {
            int mod = method.getModifiers();
            if (Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
                names.add(method.getName());
            }
        }
        String quotedName = JSONObject.quote(mInjectedName);
        StringBuilder js = new StringBuilder();
        js.append("(function(){")
                .append("if(window[").append(quotedName).append("]&&window[").append(quotedName).append("].__bridge)return;")
                .append("var call=function(m,a){var args=[];")
                .append("for(var i=0;i<a.length;i++){args.push(a[i]===undefined?null:a[i]);}")
                .append("var r=prompt(JSON.stringify({bridge:").append(quotedName).append(",method:m,args:args}));")
                .append("var o=JSON.parse(r);")
                .append("if(o.code!==200){throw new Error(o.result);}")
                .append("return o.result;};")
                .append("var b={__bridge:true};");
        for (String name : names) {
            js.append("b[").append(JSONObject.quote(name)).append("]=function(){return call(")
                    .append(JSONObject.quote(name)).append(",arguments);};");
        }
        js.append("window[").append(quotedName).append("]=b;})()");
        return js.toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Injected again while the page loads; the script defines the object only once per page.
        if (newProgress > 25) {
            view.loadUrl("javascript:" + mJsCode);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        JSONObject call = parseCall(message);
        if (call == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(invoke(view, call));
        return true;
    }

    /** The call description, or null when the prompt is an ordinary one. */
    private JSONObject parseCall(String message) {
        if (message == null || !message.startsWith("{")) {
            return null;
        }
        try {
            JSONObject call = new JSONObject(message);
            return mInjectedName.equals(call.optString("bridge", null)) ? call : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private String invoke(WebView view, JSONObject call) {
        String name = call.optString("method");
        JSONArray args = call.optJSONArray("args");
        int argCount = args == null ? 0 : args.length();
        try {
            for (Method method : mInjectedCls.getDeclaredMethods()) {
                int mod = method.getModifiers();
                if (!Modifier.isPublic(mod) || !Modifier.isStatic(mod) || !method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                int offset = types.length > 0 && WebView.class.isAssignableFrom(types[0]) ? 1 : 0;
                if (types.length - offset != argCount) {
                    continue;
                }
                Object[] values = new Object[types.length];
                if (offset == 1) {
                    values[0] = view;
                }
                for (int i = 0; i < argCount; i++) {
                    values[i + offset] = convert(args.get(i), types[i + offset]);
                }
                // The injected class may be a package-private nested class.
                method.setAccessible(true);
                Object ret = method.invoke(null, values);
                return answer(200, method.getReturnType() == void.class ? JSONObject.NULL : toJson(ret));
            }
            return answer(500, "no method " + name + " with " + argCount + " arguments");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "call " + name + " failed", e.getCause());
            return answer(500, String.valueOf(e.getCause()));
        } catch (Exception e) {
            Log.e(TAG, "call " + name + " failed", e);
            return answer(500, String.valueOf(e));
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type.getName());
            }
            return null;
        }
        if (type == String.class || type == CharSequence.class) {
            return String.valueOf(value);
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value));
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value));
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(String.valueOf(value));
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(String.valueOf(value));
        }
        // JSONObject, JSONArray or Object take the parsed value as it is.
        return value;
    }

    private static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        return String.valueOf(value);
    }

    private static String answer(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("result", result).toString();
        } catch (JSONException e) {
            return "{\"code\":500,\"result\":\"bad result\"}";
        }
    }
}
