// Stand-in for the crash reporter of the vendor SDK (com.tencent.bugly.wemarket, not served by any registry; the served bugly crashreport has another package): keeps the values it is given and reports nothing.
package com.tencent.bugly.wemarket.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final Map<String, String> sUserData = new HashMap<>();
    private static final Map<String, String> sSdkExtraData = new HashMap<>();
    private static String sAppId;
    private static boolean sDebug;
    private static UserStrategy sStrategy;

    private CrashReport() {
    }

    /** Called when a crash is caught; the answers would go with the report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                      String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                       String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug,
                                                    UserStrategy strategy) {
        // Only the arguments are kept; unlike Bugly, no uncaught-exception handler is installed,
        // so crashes are never caught and the strategy's CrashHandleCallback is never called.
        sAppId = appId;
        sDebug = isDebug;
        sStrategy = strategy;
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
    }

    public static synchronized void setSdkExtraData(Context context, String sdkAppId, String sdkVersion) {
        sSdkExtraData.put(sdkAppId, sdkVersion);
    }
}
