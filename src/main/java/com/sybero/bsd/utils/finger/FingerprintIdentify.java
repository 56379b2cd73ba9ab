/*
 * Front end for the fingerprint check: the only reader it builds is AndroidFingerprint, which
 * fills the hardware and enrolled flags in its constructor and talks to FingerprintManager.
 * startIdentify passes the tries and listener to BaseFingerprint, which counts misses and decides
 * success or failure from the callbacks AndroidFingerprint forwards. cancelIdentify fires the
 * CancellationSignal; the cancel error this brings back is ignored, so a cancelled check reports
 * nothing more.
 */
package com.sybero.bsd.utils.finger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint check over the device's FingerprintManager (Android 6.0 and later). Without a
 * reader, or without an enrolled finger, isHardwareEnable / isRegisteredFingerprint answer false
 * and startIdentify does nothing, so callers fall back to the password.
 */
public class FingerprintIdentify {

    private final BaseFingerprint mFingerprint;

    public FingerprintIdentify(Activity activity) {
        this(activity, null);
    }

    public FingerprintIdentify(Activity activity, BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        mFingerprint = new AndroidFingerprint(activity, exceptionListener);
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        // When disabled the listener is never called, not even onFailed.
        if (!isFingerprintEnable()) {
            return;
        }
        mFingerprint.startIdentify(maxAvailableTimes, listener);
    }

    public void cancelIdentify() {
        mFingerprint.cancelIdentify();
    }

    public boolean isFingerprintEnable() {
        return mFingerprint.isEnable();
    }

    public boolean isHardwareEnable() {
        return mFingerprint.isHardwareEnable();
    }

    public boolean isRegisteredFingerprint() {
        return mFingerprint.isRegisteredFingerprint();
    }

    /**
     * Reads the device through FingerprintManager. Any exception (no permission, a broken
     * service) goes to the exception listener and leaves the reader disabled.
     */
    private static class AndroidFingerprint extends BaseFingerprint {

        private FingerprintManager mFingerprintManager;
        private CancellationSignal mCancellationSignal;

        AndroidFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
            super(activity, exceptionListener);
            // Below Android 6.0 the manager stays null and both flags stay false, so doIdentify is
            // never reached through startIdentify.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            try {
                mFingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
                if (mFingerprintManager != null) {
                    // The two flags are set separately, so callers can tell a missing reader from
                    // a reader with no enrolled finger.
                    setHardwareEnable(mFingerprintManager.isHardwareDetected());
                    setRegisteredFingerprint(mFingerprintManager.hasEnrolledFingerprints());
                }
            } catch (Throwable e) {
                onCatchException(e);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        protected void doIdentify() {
            try {
                // A fresh signal for each check, because a cancelled signal cannot be used again.
                mCancellationSignal = new CancellationSignal();
                // No CryptoObject and flags 0; the result only tells that an enrolled finger was
                // presented.
                mFingerprintManager.authenticate(null, mCancellationSignal, 0,
                        new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                onSucceed();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                // A finger that was read but not recognised counts as one miss.
                                onNotMatch();
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                // A cancel we asked for ends quietly; any other error ends the
                                // check as failed.
                                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                                    onFailed();
                                }
                            }
                        }, null);
            } catch (Throwable e) {
                onCatchException(e);
                // The listener still hears the check end when authenticate could not be started.
                onFailed();
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        protected void doCancelIdentify() {
            try {
                if (mCancellationSignal != null) {
                    // Cancelling makes the system send FINGERPRINT_ERROR_CANCELED, which the
                    // callback above ignores.
                    mCancellationSignal.cancel();
                    // Cleared so a second cancel does nothing.
                    mCancellationSignal = null;
                }
            } catch (Throwable e) {
                onCatchException(e);
            }
        }
    }
}
