/*
 * Keeps SDK state: feature switches with optional integer levels, free-form properties, an
 * application context, and a registry of config callbacks keyed by name. Instances come either per
 * string key from sdk() or as one shared object from get(), and the two are separate.
 * callSdkConfig stores a config and calls it immediately, only once per key unless forced; endSdk
 * later walks the registry and calls onEnd on the other registered configs.
 */
package com.webank.mbank.wepower;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * app主要是用于取各种值
 * config是回调用的
 * switchMap是功能开关
 * property主要用于临时存一些数据
 */
public class BaseSdk {
    public static final String TAG = "BaseSdk";
    /**
     * Records which config keys have already been called; callSdkConfig checks it to skip repeats.
     */
    private Map<String, Boolean> configMap = new HashMap<>();
    /**
     * Latest config object registered under each key; endSdk iterates it.
     */
    private Map<String, ISdkConfig> sdkConfigMap = new HashMap<>();
    /**
     * switchMap是功能开关，kv键值对，
     * 功能开关时时，作为kv配置时则返回正整数value值，没有值时返回0为true,没有此键时为-1返回false
     * 即:
     * int v = getOpen(String key);
     * if(v==0){
     *      //功能开关是开启的没有按更细的配置，
     * }else if(v > 0 ){
     *      //更细的管控，具体返回的正整数值未知
     * }else if(v < 0){
     *      //功能开关是关闭的
     * }
     */
    private Map<String, Integer> switchMap = new HashMap<>();
    private Map<String, Object> properties = new HashMap<>();
    protected Context app;
    private static BaseSdk sdk;
    public final static int CLOSE = -1;

    public final static String CONFIG_END_SDK = "_endSdk";

    /**
     * Created lazily on the first sdk() call; never holds the instance returned by get().
     */
    private static Map<String,BaseSdk> sdkMap;
    /**
     * 获取sdk 实例,可有多个sdk实例，这里使用key做为区分
     *
     * @param key
     * @return
     */
    public static  BaseSdk sdk(String key){
        // The same key returns the same instance, e.g. sdk("a") twice yields one object while
        // sdk("b") creates another.
        if (TextUtils.isEmpty(key)) throw new IllegalArgumentException("sdk key must not be empty");
        BaseSdk _sdk;
        if(sdkMap == null) sdkMap = new HashMap<>();
        if(sdkMap.containsKey(key)){
            _sdk = sdkMap.get(key);
        }else{
            Log.d(TAG,"new sdk");
            _sdk = new BaseSdk();
            sdkMap.put(key,_sdk);
        }
        return _sdk;
    }
    public static BaseSdk get() {
        if (sdk == null) {
            sdk = new BaseSdk();
        }
        return sdk;
    }

    protected BaseSdk() {
    }


    public BaseSdk context(Context app) {

        if (app == null) {
            throw new IllegalArgumentException("app context must not be null");
        }

        // Keeps the application context rather than the one passed in, so passing an Activity does
        // not keep that Activity referenced here.
        this.app = app.getApplicationContext();

        return this;
    }

    public void open(String key) {
        // Value 0 means on, with no finer setting.
        this.open(key, 0);
    }

    public void open(String key, int vlaue) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not be empty");
        }

        switchMap.put(key, vlaue);
    }

    public void close(String key) {
        switchMap.remove(key);
    }

    public void isOpen(String key) {
        switchMap.containsKey(key);
    }

    /**
     * Example: after open("x", 3) this returns 3, after open("x") it returns 0, and after
     * close("x") or for an unknown key it returns CLOSE (-1); a negative value passed to open
     * comes back unchanged and reads like closed.
     */
    public int getOpen(String key) {
        if (switchMap.containsKey(key)) {
            return switchMap.get(key).intValue();
        } else {
            return CLOSE;
        }
    }


    public Context getApp() {
        return app;
    }

    /**
     * 通知所有注册的sdk config，开始进行初始化
     */
    public void endSdk() {
        // The end hook is itself registered under CONFIG_END_SDK, so through this unforced path it
        // runs once and a second endSdk call does nothing.
        ISdkConfig<BaseSdk> endSdkConfig = new ISdkConfig<BaseSdk>() {
            @Override
            public void call(BaseSdk baseSdk) {
                Iterator<Map.Entry<String, ISdkConfig>> iterator = sdkConfigMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ISdkConfig> next = iterator.next();
                    String key = next.getKey();
                    // Skips its own entry; onEnd calls follow HashMap iteration order, not
                    // registration order.
                    if (!CONFIG_END_SDK.equals(key)) {
                        ISdkConfig config = next.getValue();
                        if (config != null) {
                            config.onEnd(baseSdk);
                        }

                    }
                }
            }
        };
        callSdkConfig(CONFIG_END_SDK, endSdkConfig);
    }

    /**
     * 注册SDK config，回调，如果已经注册过了，则不会重复注册，注册后，会马上进行回调
     *
     * @param sdkConfigKey
     * @param sdkConfig
     * @return
     */
    public BaseSdk callSdkConfig(String sdkConfigKey, ISdkConfig sdkConfig) {
        return callSdkConfig(sdkConfigKey, sdkConfig, false);
    }

    /**
     * 注册SDK config，回调，如果已经注册过了，则不会重复注册，注册后，会马上进行回调
     *
     * @param sdkConfigKey
     * @param sdkConfig
     * @param forceCall    强制回调，如果已经注册的关键字内容相同，则sdkConfig会被替换掉
     * @return
     */
    public BaseSdk callSdkConfig(String sdkConfigKey, ISdkConfig sdkConfig, boolean forceCall) {
        // The key is marked before call() runs, so a config that registers itself again under the
        // same key, unforced, is skipped rather than recursing.
        boolean hasConfig = hasConfig(sdkConfigKey);
        if (forceCall || !hasConfig) {
            WeBankLogger.i(TAG, "call sdk config:forceCall="+forceCall+",hasConfig="+hasConfig);
            // With forceCall the earlier config for the key is replaced and the new one is called
            // even though the key was already called.
            sdkConfigMap.put(sdkConfigKey, sdkConfig);
            config(sdkConfigKey);
            sdkConfig.call(this);
        }
        return this;
    }

    public BaseSdk property(String key, Object object) {
        properties.put(key, object);
        return this;
    }

    public Object property(String key) {
        return properties.get(key);
    }


    private boolean hasConfig(String sdkConfigKey) {
        Boolean hasConfig = configMap.get(sdkConfigKey);
        return hasConfig == null ? false : hasConfig.booleanValue();
    }


    private void config(String key) {
        configMap.put(key, true);
    }

    private void config(String configKey, boolean value) {
        configMap.put(configKey, value);
    }

    /**
     * sdk配置
     *
     * @param <T>
     */
    public static abstract class ISdkConfig<T extends BaseSdk> {

        /**
         * Each config has its own property map, separate from the SDK's properties.
         */
        private Map<String, Object> properties = new HashMap<>();

        public abstract void call(T sdk);

        public void onStart(T sdk) {
        }

        public void onEnd(T sdk) {
        }

        public void property(String key, Object object) {
            properties.put(key, object);
        }

        public Object property(String key) {
            return properties.get(key);
        }

    }

}
