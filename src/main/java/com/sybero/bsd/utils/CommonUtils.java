/*
 * Static helpers shared across the app: a private preferences store named "cache", dialogs and
 * toasts, reading text from assets and private files, loan-title lookup, null and number checks,
 * and bitmap reshaping. The cache helpers, getLoanTypeTitle(), getDeviceId() and saveUserInfor()
 * all use the same "cache" store, so keys written by one are read or wiped by another. All dialog
 * helpers build on MainApplication.currActivity, which must point to a live activity when they are
 * called. They funnel into showDialogNoTitle and the three showDialog variants, which differ only
 * in where the text goes and which buttons appear.
 */
package com.sybero.bsd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CommonUtils {

    public static final String TAG = LogUtils.makeLogTag(CommonUtils.class);

    /**
     * The literal text "null" counts as blank, as do null and "". The check is case-sensitive and
     * does not trim, so isBlank("NULL") and isBlank(" ") are both false.
     */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Exact negation of isBlank, with the same handling of "null", case and whitespace.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.length() > 0 && !"null".equals(str);
    }

    /**
     * Chooses, in showAlert(ALERT_TYPE, int), whether a string resource is shown as a dialog or as
     * a toast.
     */
    public enum ALERT_TYPE {TOAST, DIALOG}

    /**
     * Reads FLAG_DEBUGGABLE from the app's own ApplicationInfo; any exception is swallowed and
     * reported as not debuggable.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 保存String到缓存中
     *
     * @param key
     * @param value
     */
    public static void saveStringToCache(String key, String value) {
        // A blank key or value, including the text "null", is silently dropped and nothing is
        // stored. A key therefore cannot be cleared through this method; use removeStringToCache.
        if (isBlank(key) || isBlank(value)) {
            return;
        }
        SharedPreferences sp = MainApplication.getContext().getSharedPreferences(
                "cache", MainApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        // commit() writes synchronously, so a read straight after this call sees the new value.
        ed.commit();

    }

    /**
     * 移除缓存中的字段
     *
     * @param key
     */
    public static void removeStringToCache(String key) {
        if (isBlank(key)) {
            return;
        }
        SharedPreferences sp = MainApplication.getContext().getSharedPreferences(
                "cache", MainApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove(key);
        ed.commit();
    }

    /**
     * 从缓存中取出String
     *
     * @param key
     * @param value 如果从缓存中取出字段为null替换的值
     * @return
     */
    public static String readStringFromCache(String key, String value) {
        SharedPreferences sp = MainApplication.getContext().getSharedPreferences(
                "cache", MainApplication.getContext().MODE_PRIVATE);
        // The fallback is returned only when the key is absent; a stored value is returned as is.
        return sp.getString(key, value);
    }

    /**
     * 从缓存中取出String，不存在时返回 ""
     *
     * @param key
     * @return
     */
    public static String readStringFromCache(String key) {
        return readStringFromCache(key, "");
    }

    /**
     * 获取金融产品的标题
     *
     * @return String 返回标题
     */
    public static String getLoanTypeTitle() {
        String title;

        // "loanType" is parsed as an int and defaults to "0" when absent; a non-numeric stored
        // value throws NumberFormatException. Cases 0, 1 and 2 pick the credit, guarantee and
        // mortgage strings; any other number falls back to credit.
        switch (Integer.parseInt(CommonUtils.readStringFromCache("loanType", "0"))) {
            case 0: {
                // Resources come from MainApplication.currActivity, so a current activity must be
                // set.
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_credit_loan).toString();
            }
            break;
            case 1: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_guarantee_loan).toString();
            }
            break;
            case 2: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_mortgage_loan).toString();
            }
            break;
            default: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_credit_loan).toString();
            }
            break;
        }

        return title;
    }

    /**
     * 获取金融产品的标题
     *
     * @param index 区分金融产品的类型
     * @return String 返回标题
     */
    public static String getLoanTypeTitle(int index) {
        String title;
        // Same mapping as the no-argument version, but from a caller-supplied index. For example,
        // 2 gives the mortgage title and 7 falls back to the credit title.
        switch (index) {
            case 0: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_credit_loan).toString();
            }
            break;
            case 1: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_guarantee_loan).toString();
            }
            break;
            case 2: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_mortgage_loan).toString();
            }
            break;
            default: {
                Resources res = MainApplication.currActivity.getResources();
                title = res.getText(R.string.apply_credit_loan).toString();
            }
            break;
        }

        return title;
    }

    /**
     * 返回用户在设备的唯一标识
     *
     * @return
     */
    public static String getDeviceId() {
        Context mContext = MainApplication.getContext();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, androidId;
        // The telephony device ID is preferred. If it is null, ANDROID_ID is used unless it equals
        // the fixed literal below, and then a random UUID is used instead. A UUID is generated
        // fresh on each such call, so the result is not stable across calls.
        tmDevice = tm.getDeviceId();
        androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId;
        if (tmDevice != null) {
            deviceId = tmDevice;
        } else {
            if (!"9774d56d682e549c".equals(androidId)) {
                deviceId = androidId;
            } else {
                deviceId = UUID.randomUUID().toString();
            }
        }
        SharedPreferences sp = MainApplication.getContext().getSharedPreferences(
                "cache", MainApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The chosen ID is also stored under "token" in the cache, replacing any earlier value;
        // saveUserInfor's clear() later removes it.
        ed.putString("token", deviceId);
        ed.commit();

        return deviceId;
    }

    /**
     * 显示toast
     *
     * @param value
     */
    public static void showToast(String value) {
        ToastUtils.showShortToast(value);
    }


    /**
     * Shows the string resource as the message, with a single confirm button whose only action is
     * to dismiss.
     */
    public static void showAlertDialog(int value) {
        showAlert(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Unlike the int variant, this path ends in showDialog(String, ...), which puts the text in
     * the title rather than the message.
     */
    public static void showAlertDialog(String value) {
        showAlert(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Puts the text in the message with an empty title, again with one dismiss-only confirm
     * button.
     */
    public static void showAlertNoTitleDialog(String value) {
        showNoTitleAlert(value, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void showAlert(String value, DialogInterface.OnClickListener yesListener) {
        // A null cancel listener means the dialog gets no negative button.
        showDialog(value, yesListener, null);
    }

    public static void showNoTitleAlert(String value, DialogInterface.OnClickListener yesListener) {
        showDialogNoTitle(value, yesListener, null);
    }

    /**
     * 显示没有提示标题的对话框
     */
    public static void showDialogNoTitle(String value, DialogInterface.OnClickListener yesListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // The dialog is owned by whichever activity is current at call time.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currActivity);
        builder.setMessage(value);
        builder.setTitle("");

        // Each button is added only when its listener is non-null; with both listeners null the
        // dialog has no buttons.
        if (yesListener != null) {
            builder.setPositiveButton(R.string.confirm, yesListener);
        }

        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it, so the user must act on the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示对话框
     *
     * @param value          提示内容
     * @param yesListener    确定按钮类
     * @param cancelListener 取消按钮类
     */
    public static void showDialog(String value, DialogInterface.OnClickListener yesListener,
                                  DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currActivity);
        // The whole text goes into the title and no message is set.
        builder.setTitle(value);

        if (yesListener != null) {
            builder.setPositiveButton(R.string.confirm, yesListener);
        }

        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 显示对话框
     *
     * @param title          提示标题
     * @param msg            提示内容
     * @param confirmListener    确定按钮类
     * @param cancelListener 取消按钮类
     */
    public static void showDialog(String title, String msg, DialogInterface.OnClickListener confirmListener,
                                  DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currActivity);
        // Both a title and a message are set here, unlike the single-text variants.
        builder.setTitle(title);
        builder.setMessage(msg);

        if (confirmListener != null) {
            builder.setPositiveButton(R.string.confirm, confirmListener);
        }

        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showAlert(int value, DialogInterface.OnClickListener listener) {
        // Routes to the int showDialog, which shows the resource as the message, with no cancel
        // button.
        showDialog(value, listener, null);
    }

    /**
     * 显示对话框
     *
     * @param value          提示内容
     * @param yesListener    确定按钮类
     * @param cancelListener 取消按钮类
     */
    public static void showDialog(int value, DialogInterface.OnClickListener yesListener,
                                  DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currActivity);
        // The resource ID is used as the message and no title is set, matching the String no-title
        // variant rather than showDialog(String, ...).
        builder.setMessage(value);

        if (yesListener != null) {
            builder.setPositiveButton(R.string.confirm, yesListener);
        }

        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 读取asset目录下assets文件
     *
     * @param context
     * @param assetPath 相对于asset目录的路径
     * @return
     */
    public static String readAssetJsonFile(Context context, String assetPath) {
        String ret = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(assetPath);

            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            ret = new String(buffer, "utf-8");

        } catch (IOException e) {
            // On IOException, for example a missing asset, the error is logged and null is
            // returned.
            LogUtils.LOGD(TAG, "Failed to read json file:" + assetPath, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtils.LOGD(TAG, "Failed to close stream", e);
            }
        }

        return ret;
    }


    /**
     * 用于根据给定来显示对话框或者Toast
     *
     * @param method
     * @param msg
     */
    public static void showAlert(ALERT_TYPE method, int msg) {
        // DIALOG goes through showAlertDialog(int). TOAST resolves the string from currActivity's
        // resources. A null method throws NullPointerException at the switch.
        switch (method) {
            case DIALOG:
                showAlertDialog(msg);
                break;
            case TOAST:
                ToastUtils.showToast(MainApplication.currActivity, MainApplication.currActivity.getResources().getString(msg));
                break;
        }
    }

    /**
     * 保存登入与其他信息到缓存与设置中心
     *
     * @param mobile
     * @param password
     */
    public static void saveUserInfor(String mobile, String password, JSONObject object) {
        Map<String, String> maps = new HashMap<String, String>();
        // optString returns "" for a missing key. A missing userType therefore matches neither
        // branch, and no userType entry is stored.
        String userType = object.optString("userType");
        // Types "0" and "1" store a basic profile. Type "2" also stores permission, consoleUserId
        // and consoleUserRealName. Every key written after this block is stored for any type,
        // possibly as "".
        if (userType.equals("0") || userType.equals("1")) {
            maps.put("telephone", object.optString("telephone"));
            maps.put("sex", object.optString("sex"));
            maps.put("job", object.optString("job"));
            maps.put("company", object.optString("company"));
            maps.put("idNo", object.optString("idNo"));
            maps.put("userType", userType);

        } else if (userType.equals("2")) {

            maps.put("sex", object.optString("sex"));
            maps.put("telephone", object.optString("telephone"));
            maps.put("permission", object.optString("permission"));
            maps.put("consoleUserId", object.optString("consoleUserId"));
            maps.put("consoleUserRealName", object.optString("consoleUserRealName"));
            maps.put("userType", "2");
            maps.put("job", object.optString("job"));
            maps.put("idNo", object.optString("idNo"));
            maps.put("company", object.optString("company"));
            maps.put("telephone", object.optString("telephone"));
        }

        maps.put("creditOn", object.optString("creditOn"));
        maps.put("idCertified", object.optString("idCertified"));
        // The argument is stored first and then replaced by the JSON "mobile" when that is not
        // blank. For example, argument "a" with JSON "b" stores "b"; with JSON "" it stores "a";
        // if both are blank, no mobile key is written.
        if (isNotBlank(mobile)) {
            maps.put("mobile", mobile);
        }

        if (isNotBlank(object.optString("mobile"))) {
            maps.put("mobile", object.optString("mobile"));
        }

        // The password is stored exactly as passed in.
        maps.put("password", password);
        maps.put("encryptRandom", object.optString("encryptRandom"));
        maps.put("userId", object.optString("userId"));
        maps.put("userRealName", object.optString("userRealName"));

        maps.put("regCountry", object.optString("regCountry"));
        maps.put("regCity", object.optString("regCity"));
        maps.put("regProv", object.optString("regProv"));
        maps.put("regAdd", object.optString("regAdd"));

        maps.put("locProv", object.optString("locProv"));
        maps.put("locCity", object.optString("locCity"));
        maps.put("locCountry", object.optString("locCountry"));
        maps.put("locAdd", object.optString("locAdd"));

        maps.put("regCityName", object.optString("regCityName"));
        maps.put("regProvName", object.optString("regProvName"));
        maps.put("regCountryName", object.optString("regCountryName"));
        maps.put("locProvName", object.optString("locProvName"));
        maps.put("locCityName", object.optString("locCityName"));
        maps.put("locCountryName", object.optString("locCountryName"));
        maps.put("userLevel", object.optString("userLevel"));
        maps.put("userLevelId", object.optString("userLevelId"));
        maps.put("headImg", object.optString("headImg"));

        //抢单开关
        maps.put("grabLoanOn", object.optString("grabLoanOn"));
        maps.put("recommendCodeOn", object.optString("recommendCodeOn"));
        maps.put("rateListOn", object.optString("rateListOn"));
        maps.put("depoHomeOn", object.optString("depoHomeOn"));
        maps.put("workbench", object.optString("workbench"));

        maps.put("deptId", object.optString("deptId"));
        maps.put("deptName", object.optString("deptName"));

        SharedPreferences sp = MainApplication.getContext().getSharedPreferences(
                "cache", MainApplication.getContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Clearing and committing first leaves only this login's keys in the cache. This also
        // removes "token", "loanType" and anything saved earlier through saveStringToCache.
        editor.clear();
        editor.commit();

        for (String key : maps.keySet()) {
            // Each entry goes both to PreferenceUtil.commitString and into the "cache" editor. The
            // single commit after the loop applies all editor writes together.
            PreferenceUtil.commitString(key, maps.get(key));

            editor.putString(key, maps.get(key));
        }

        editor.commit();

        // The login flag is set only after both stores have been written.
        MainApplication.setLogin(true);
    }


    /**
     * 保存文件到应用内存中
     */
    public static void saveContents(String contents, String fileName) {
        FileOutputStream outputStream = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name. Any exception, including a
            // NullPointerException from null contents, is logged and swallowed.
            outputStream = MainApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(contents.getBytes());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to write file to internal space!", e);
        }

        // This runs even after a failure, because the catch above handles every Exception.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                LogUtils.LOGE(TAG, "Failed to close output stream", e);
            }
        }
    }

    /**
     * 从应用内存中读取文件
     *
     * @param fileName
     * @return
     */
    public static String readContents(String fileName) {
        String ret = null;
        FileInputStream inputStream = null;
        try {
            inputStream = MainApplication.getContext().openFileInput(fileName);
            // The buffer is sized from available() and filled with a single read, then decoded as
            // UTF-8. If the file is missing or the read fails, null is returned.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            ret = new String(buffer, "utf-8");
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to write file to internal space!", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.LOGE(TAG, "Failed to close input stream", e);
                }
            }
        }

        return ret;
    }

    /**
     * 校验包名及是否存在
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        boolean installed = false;
        // A null or empty package name returns false without querying PackageManager.
        if ((pkgName == null) || "".equals(pkgName)) {
            return installed;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException for a package that is not installed;
            // the catch turns that into false.
            ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }


    /**
     * 修改钱数的文本大小
     *
     * @param moneyStr
     * @param context
     * @return 成功返回CharSequence，失败返回 String 类型
     */
    public static CharSequence changeMoneyText(String moneyStr, Context context) {
        CharSequence result;

        // The text from the last "." to the end, dot included, is resized to 12dp converted to
        // pixels. For example, "1234.56" resizes indices 4 to 7, which is ".56". Input that is
        // null or has no dot is returned unchanged as a plain String, so it may be null.
        if (moneyStr != null && moneyStr.contains(".")) {
            int lastPointIndex = moneyStr.lastIndexOf(".");
            int startChangeIndex = lastPointIndex;
            result = CharSequenceUtils.changeTextSize(moneyStr, DensityUtils.dp2px(context, 12.0F), startChangeIndex, moneyStr.length());
        } else {
            result = moneyStr;
        }

        return result;
    }

    /**
     * 传入字符串判断是否有效输出 空 or null 均输出 ""
     *
     * @param check
     * @return
     */
    public static String formatNull(String check) {
        // The "null" match is case-insensitive, so "NULL" also becomes "", unlike isBlank. An
        // empty string passes through unchanged.
        return check == null || "null".equals(check.toLowerCase()) ? "" : check;
    }

    public static String formatNull(String check, String valueDefault) {
        // Only null or any-case "null" yields the default; an empty string is returned as "", not
        // the default.
        return check == null || "null".equals(check.toLowerCase()) ? valueDefault : check;
    }

    /**
     * 判断是数字，还是double,integer都可以
     *
     * @param string 传入值
     * @return 是数字就true
     */
    public static boolean isNumber(String string) {
        return isInteger(string) || isDouble(string);
    }

    /**
     * 判断传入字符串是不是double类型
     *
     * @param string
     * @return
     */
    public static boolean isDouble(String string) {
        boolean isDouble = false;
        try {
            // The text must parse as a double and also contain ".". So "3" gives false, "3.0"
            // gives true, and "1e5" gives false even though it parses.
            Double.parseDouble(string);
            if (string.contains(".")) {
                isDouble = true;
            }
        } catch (NumberFormatException nfe) {
            isDouble = false;
        }

        return isDouble;
    }

    /**
     * 判断传入字符串是否是integer类型
     *
     * @param string
     * @return 是true
     */
    public static boolean isInteger(String string) {
        boolean isInteger = false;
        try {
            // Limited to int range: "3000000000" gives false. Null also gives false, because
            // parseInt throws NumberFormatException for null.
            Integer.parseInt(string);
            isInteger = true;
        } catch (NumberFormatException nfe) {
            isInteger = false;
        }

        return isInteger;
    }

    /**
     * 将图片宽度缩放为高度的9/4，高度不变
     *
     * @param bm    原先的bitmap图片
     * @return      处理后的bitmap图片
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // 获得图片的宽，高
        if(bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        int newWidth = height * 9 / 4;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = 1;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

}
