/*
 * Singleton entry point that prepares shared base services and opens CloudServiceActivity. init
 * fetches WeBaseSdk on every call, runs crash-report setup and X5 preloading only on the first
 * call, then disables logging each time. launch calls init, requires four non-empty string extras,
 * and forwards the whole Bundle to the activity.
 */
package com.webank.mbank.ccs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.webank.mbank.baseui.imagepicker.ImgPrLogger;
import com.webank.mbank.common.voice.BaseVoiceLogger;
import com.webank.mbank.wepower.WeBaseSdk;

public class WeCcsSdk {

    private static final String TAG = "WeCssSdk";
    private boolean isInited = false;
    private static WeCcsSdk _instance;
    private WeBaseSdk baseSdk;

    /**
     * 单例对象
     *
     * @return 单例对象
     */
    public static synchronized WeCcsSdk getInstance() {
        // Lazily created under the class lock that static synchronized takes, so concurrent first
        // calls cannot create two instances.
        if (_instance == null) {
            _instance = new WeCcsSdk();
        }
        return _instance;
    }

    public static final String KEY_APP_ID = "extra_app_id";
    public static final String KEY_USER_ID = "extra_user_id";
    public static final String KEY_NONCE = "extra_nonce";
    public static final String KEY_SIGNATURE = "extra_sign";
    public static final String KEY_USER_INFO = "extra_user_info";

    public void init(Context context) {
        // Fetched before the isInited check, so initBugly and initX5 always have a base SDK to
        // call on.
        baseSdk = WeBaseSdk.get(context);
        if (!isInited) {
            initBugly();
            initX5();
            isInited = true;
        }
        // Runs after the first-time setup, so the debug lines in initBugly and initX5 are still
        // printed on the first call; every later call finds logging already off.
        initLog();
    }

    private void initLog() {
        CssLog.disableLogs();
        BaseVoiceLogger.closeLog();
        ImgPrLogger.closeLog();
    }

    private void initX5() {
        CssLog.debug(TAG, "start pre loading x5");
        baseSdk.initX5();
    }

    private void initBugly() {
        CssLog.debug(TAG, "start init bugly");
        // Drops everything up to and including the first 'v': indexOf gives 0 here, so
        // substring(1) yields "1.2.2"; without a 'v' indexOf is -1 and substring(0) keeps the
        // whole string.
        String version = "v1.2.2";
        int versionAt = version.indexOf('v');
        version = version.substring(versionAt + 1);
        CssLog.debug(TAG, "sdk version=" + version);
        baseSdk.addBuglySdk("YOUR_BUGLY_APP_ID", version);
        baseSdk.debug(false);
    }

    public void launch(Activity activity, Bundle params) {

        // This line is printed only on the first launch, since init disables CssLog logging before
        // any later call reaches it.
        CssLog.info(TAG, "start launch ccs sdk.");
        init(activity);

        // A null Bundle or a missing or empty value for any of the four required keys stops the
        // launch; KEY_USER_INFO is not checked and may be absent.
        if (params == null
                || TextUtils.isEmpty(params.getString(KEY_USER_ID))
                || TextUtils.isEmpty(params.getString(KEY_APP_ID))
                || TextUtils.isEmpty(params.getString(KEY_NONCE))
                || TextUtils.isEmpty(params.getString(KEY_SIGNATURE))) {
            Toast.makeText(activity, "参数不足", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, CloudServiceActivity.class);
        // Every extra is passed on unchanged, including user info and any keys the caller added.
        intent.putExtras(params);
        activity.startActivity(intent);
    }
}
