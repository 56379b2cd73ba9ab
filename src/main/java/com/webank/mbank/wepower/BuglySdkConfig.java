/*
 * Crash-report config: call() attaches the app's package name, label and version name as extra
 * report data, and onEnd initializes crash reporting with the SDK's app id, debug flag and
 * strategy. call() runs at registration through callSdkConfig, while onEnd runs later from endSdk.
 */
package com.webank.mbank.wepower;

import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.wemarket.crashreport.CrashReport;

public class BuglySdkConfig extends BaseSdk.ISdkConfig<WeBaseSdk> {
    private String sdkAppId;
    private String version;

    public BuglySdkConfig sdkAppId(String buglySdkAppId) {
        this.sdkAppId = buglySdkAppId;
        return this;
    }

    public BuglySdkConfig version(String version) {
        this.version = version;
        return this;
    }

    @Override
    public void call(WeBaseSdk sdk) {
        Log.d("BuglySdkConfig", "call()");
        // sdk.app must already be set through context(), since every step here dereferences it.
        CrashReport.setSdkExtraData(sdk.app, sdkAppId, version);
        CrashReport.putUserData(sdk.app, "appVersion", getVersionName(sdk));
        String appLabel = sdk.app.getPackageManager().getApplicationLabel(sdk.app.getApplicationInfo()) + "";
        CrashReport.putUserData(sdk.app, "appName", sdk.app.getPackageName() + ":" + appLabel);
        Log.d("BuglySdkConfig", "app label:" + appLabel);
        CrashReport.putUserData(sdk.app, "app名称", appLabel);
    }

    @Override
    public void onEnd(WeBaseSdk sdk) {
        Log.d("BuglySdkConfig", "onEnd()");
        // getBuglyAppId prefers the id given to initBugly and otherwise uses the id from
        // addBuglySdk.
        CrashReport.initCrashReport(sdk.app, sdk.getBuglyAppId(), sdk.debug, sdk.strategy);
    }


    private String getVersionName(WeBaseSdk sdk) {
        String versionName = "";
        try {
            // If the package lookup fails, the version name stays empty instead of the call
            // failing.
            versionName = sdk.app.getPackageManager()
                    .getPackageInfo(sdk.app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
