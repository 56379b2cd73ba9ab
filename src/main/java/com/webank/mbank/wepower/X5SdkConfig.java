/*
 * Preloads the X5 web engine through reflection, so the app still runs when the QbSdk class is
 * absent. call() finds QbSdk and tries the two-argument initX5Environment(Context,
 * PreInitCallback); only if that method is missing does it try the three-argument form, passing
 * the init-type enum constant FIRSTUSE_AND_PRELOAD. A missing class or method is logged and the
 * method returns without throwing.
 */
package com.webank.mbank.wepower;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * <p>x5内核的预加载配置.</p>
 */

public class X5SdkConfig extends BaseSdk.ISdkConfig {

    /**
     * <p>初始化x5.</p>
     */
    @Override
    public void call(BaseSdk sdk) {
        WeBankLogger.d(BaseSdk.TAG, "start pre loading x5");

        Class qbSdkClass = null;
        try {
            qbSdkClass = Class.forName("com.tencent.smtt.sdk.QbSdk");
        } catch (ClassNotFoundException e) {
            WeBankLogger.w(BaseSdk.TAG, "QbSdk is not exist,return;");
            return;
        }

        if (qbSdkClass == null) {
            WeBankLogger.w(BaseSdk.TAG, "QbSdk is null,return;");
            return;
        }
        Method methodInit = null;
        Class qbSdkCallbackClass = null;
        try {
            // Resolved before either lookup so both signatures can use it; if this class is
            // missing, the ClassNotFoundException goes to the outer catch and the three-argument
            // form is not tried.
            qbSdkCallbackClass = Class.forName("com.tencent.smtt.sdk.QbSdk$PreInitCallback");
            methodInit = (Method) qbSdkClass.getMethod("initX5Environment", new Class[]{Context.class, qbSdkCallbackClass});
            if (methodInit != null) {
                // Static method, so the receiver is null; the callback argument is null too.
                methodInit.invoke(null, new Object[]{sdk.getApp(), null});
                WeBankLogger.i(BaseSdk.TAG, "initX5Environment use two parameter method version.");
            }
        } catch (NoSuchMethodException ex) {
            try {
                //新的sdk中
                Class qbSdkWebviewInitType = Class.forName("com.tencent.smtt.sdk.QbSdk$WebviewInitType");
                methodInit = (Method) qbSdkClass.getMethod("initX5Environment",
                        new Class[]{Context.class, qbSdkWebviewInitType, qbSdkCallbackClass});
                if (methodInit != null) {
                    methodInit.invoke(null, new Object[]{sdk.getApp(),
                            getEnum(qbSdkWebviewInitType, "FIRSTUSE_AND_PRELOAD"), null});
                    WeBankLogger.i(BaseSdk.TAG, "initX5Environment use three parameter method version.");
                }
            } catch (NoSuchMethodException ex1) {
                WeBankLogger.e(BaseSdk.TAG, "There is no initX5Environment method:" + ex1.getMessage());
                ex1.printStackTrace();
            } catch (Exception ex2) {
                WeBankLogger.e(BaseSdk.TAG, "There is no initX5Environment method:" + ex2.getMessage());
                ex2.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            WeBankLogger.e(BaseSdk.TAG, "There is no initX5Environment method:" + ex.getMessage());
        }

    }

    @SuppressWarnings("unchecked")
    private static Enum getEnum(String enumFullName, String enumName) {
        Enum result = null;
        try {
            Class enumClass = Class.forName(enumFullName);
            result = getEnum(enumClass, enumName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Enum getEnum(Class enumClass, String enumName) {
        try {

            // For a non-enum class this is null, and the loop's NullPointerException is caught, so
            // null is returned.
            Object[] enumConstants = enumClass.getEnumConstants();
            for (Object enumConstant : enumConstants) {
                Enum e = (Enum) enumConstant;
                // Matches the exact constant name, e.g. "FIRSTUSE_AND_PRELOAD"; with no match,
                // null is returned.
                if (e.name().equals(enumName)) {
                    return e;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
