/*
 * Single shared SDK built on BaseSdk that adds linked debug, logging, HTTP logging and certificate
 * flags, crash-report setup, and registration of the crash-report and X5 configs. initBugly builds
 * a strategy whose crash callback merges extra data from each registered WhenCrash; addBuglySdk
 * re-registers BuglySdkConfig with a forced call each time; initX5 registers the preload config
 * once. A context must be set through get(Context) or context() first, since these helpers read
 * getApp().
 */
package com.webank.mbank.wepower;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.wemarket.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeBaseSdk extends BaseSdk {

    public static final String TAG = "WeBaseSdk";

    public static final String CONFIG_BUGLY = "_config_bugly";
    public static final String CONFIG_X5 = "_config_x5";

    /**
     * Hides BaseSdk's static of the same name, so WeBaseSdk.get() and BaseSdk.get() return
     * different objects.
     */
    private static WeBaseSdk sdk;
    protected String sdkAppId;
    /**
     * debug 总开关，开启调试模式
     */
    protected boolean debug = false;
    protected boolean verifyCert = true;

    /**
     * Copies debug's initial false at construction; later changes go only through the open and
     * close methods.
     */
    protected boolean openLog = debug;
    protected boolean openHttpLog = false;

    private String buglyAppId;

    public static WeBaseSdk get() {
        return get(null);
    }

    /**
     * The context is applied on every non-null call, replacing the stored one.
     */
    public static WeBaseSdk get(Context app) {
        if (sdk == null) {
            sdk = new WeBaseSdk();
        }
        if(app != null) {
            sdk.context(app);
        }
        return sdk;
    }



    private WeBaseSdk(){
    }

    public BaseSdk debug(boolean debug) {
        if(debug)
            openDebug();
        else
            closeDebug();
        return this;
    }

    public BaseSdk log(boolean log) {
        if(log)
            openLog();
        else
            closeLog();
        return this;
    }

    public BaseSdk httpLog(boolean log) {
        if(log)
            openHttpLog();
        else
            closeHttpLog();
        return this;
    }

    public BaseSdk verifyCert(boolean log) {
        if(log)
            openVerifyCert();
        else
            closeVerifyCert();
        return this;
    }

    /**
     * 开启调试总开关，也会打开log开关
     */
    public void openDebug() {
        // Debug turns logging on, but not HTTP logging, and leaves certificate checking unchanged.
        debug = true;
        openLog();
    }

    public void openLog() {
        openLog = true;
        //注意:log开关不会打开http的log开关，如果有用到http的log
        // 功能，则请同时开启httpLog
    }

    public void openHttpLog() {
        openHttpLog = true;
    }

    public void openVerifyCert() {
        verifyCert = true;
    }

    /**
     * 关闭调试总开关
     */
    public void closeDebug() {
        // Turning debug off also turns all logging off and re-enables certificate checking, e.g.
        // verifyCert(false) followed by debug(false) leaves verifyCert true.
        debug = false;
        closeLog();
        openVerifyCert();
    }

    public void closeLog() {
        openLog = false;
        //关闭log时也会关闭http的log
        closeHttpLog();
    }

    public void closeHttpLog() {
        openHttpLog = false;
    }

    public void closeVerifyCert() {
        verifyCert = false;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public boolean isOpenHttpLog() {
        return openHttpLog;
    }

    public boolean isVerifyCert() {
        return verifyCert;
    }


    @Override
    public WeBaseSdk context(Context app) {
        super.context(app);
        return this;
    }

    public String getBuglyAppId(){
        // Prefers the id given to initBugly and falls back to the one from addBuglySdk when that
        // is null or empty.
        if (buglyAppId != null && !buglyAppId.equals("")) return buglyAppId;
        else return sdkAppId;
    }

    /**
     * 添加Crash回调，crash发生时回调给用户
     * @param crash
     * @return
     */
    public WeBaseSdk addCrashStartCallback(WhenCrash crash) {
        if (crash != null) {
            // Only the map's keys are used, so adding the same callback twice keeps one entry.
            mWhenCrashList.put(crash, 0);
        }

        return this;
    }

    /**
     * 去除Crash回调，crash发生时的回调
     * @param crash
     * @return
     */
    public WeBaseSdk removeCrashStartCallback(WhenCrash crash) {
        if (crash != null) {
            mWhenCrashList.remove(crash);
        }

        return this;
    }


    private Map<WhenCrash, Integer> mWhenCrashList
            = new HashMap<>();
    protected CrashReport.UserStrategy strategy;

    public CrashReport.UserStrategy initBugly(String buglyAppId) {
        // The strategy and its crash callback are built only once, and later calls just update
        // buglyAppId; if addBuglySdk already created the strategy, this branch is skipped and no
        // crash callback is attached.
        if(strategy == null) {
            strategy = new CrashReport.UserStrategy(getApp());
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
               @Override
               public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                          String errorMessage, String errorStack) {

                   Log.d(TAG, "onCrashHandleStart:crashType"+crashType+",errorType:"+errorType+",errorMessage:"+errorMessage);


                   // Extra crash data merges every callback's map in HashMap key order; on
                   // duplicate keys the value read later wins, and null results are skipped.
                   Map<String, String> map = new HashMap<>();
                   Set<WhenCrash> keySet = mWhenCrashList.keySet();
                   Iterator<WhenCrash> iterator = keySet.iterator();
                   while(iterator.hasNext()) {
                       WhenCrash crash = iterator.next();
                       Map<String, String> temp = crash.onCrash();
                       if (temp != null) {
                           map.putAll(temp);
                       }
                   }
                   return map;
               }

                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                    // No extra binary data is attached to crash reports.
                    return null;
                }
            });
        }
        this.buglyAppId = buglyAppId;
        return strategy;
    }

    public void addBuglySdk(String buglySdkAppId, String sdkVersion){

        WeBankLogger.i(TAG,"add bugly sdk:buglySdkAppId="+buglySdkAppId+",sdkVersion:"+sdkVersion);
        // This id also becomes the crash-report app id, through getBuglyAppId, when initBugly was
        // given none.
        this.sdkAppId = buglySdkAppId;
        if (strategy == null) {
            strategy = new CrashReport.UserStrategy(getApp());
        }
        BuglySdkConfig buglySdkConfig = new BuglySdkConfig();
        buglySdkConfig.sdkAppId(buglySdkAppId).version(sdkVersion);
        // Forced, so each call replaces the previous config and runs call() again with the new id
        // and version.
        callSdkConfig(CONFIG_BUGLY, buglySdkConfig, true);
    }

    private ISdkConfig x5Config;
    public void initX5() {
        // One config object is reused, and because the key is not forced, the preload runs on the
        // first call only.
        if (x5Config == null) {
            x5Config = new X5SdkConfig();
        }

        callSdkConfig(CONFIG_X5, x5Config);
    }

    /**
     * Implementations return key-value pairs that are added to a crash report when a crash is
     * handled.
     */
    public static abstract class WhenCrash {

        public abstract Map<String, String> onCrash();

    }



}
