/*
 * Keeps the bookkeeping of one fingerprint check apart from the device: a subclass's doIdentify
 * starts the reader and reports each event through onSucceed, onNotMatch, onFailed and
 * onCatchException. startIdentify resets the counters before doIdentify; success or the last miss
 * ends the check through cancelIdentify. From then on the canceled flag makes every late device
 * event a no-op until the next startIdentify. The subclass also sets the hardware and enrolled
 * flags that isEnable combines.
 */
package com.sybero.bsd.utils.finger;

import android.app.Activity;

/**
 * Common part of a fingerprint reader: counts the failed tries up to the allowed number and hands
 * the outcome to the FingerprintIdentifyListener. A subclass talks to the device.
 */
public abstract class BaseFingerprint {

    protected Activity mActivity;

    private FingerprintIdentifyListener mIdentifyListener;
    private FingerprintIdentifyExceptionListener mExceptionListener;

    /**
     * Misses so far in this check; set to the limit once the check has ended.
     */
    private int mNumberOfFailures = 0;
    /**
     * Only a default; every startIdentify replaces it.
     */
    private int mMaxAvailableTimes = 3;

    private boolean mIsHardwareEnable = false;
    private boolean mIsRegisteredFingerprint = false;
    /**
     * True once the check has ended or been cancelled; the on* methods then ignore late events
     * from the device.
     */
    private boolean mIsCanceledIdentify = false;

    public BaseFingerprint(Activity activity, FingerprintIdentifyExceptionListener exceptionListener) {
        mActivity = activity;
        mExceptionListener = exceptionListener;
    }

    /**
     * Starts reading; the listener hears of a match, of each miss with the tries left, and of the
     * last miss as a failure.
     */
    public void startIdentify(int maxAvailableTimes, FingerprintIdentifyListener listener) {
        mMaxAvailableTimes = maxAvailableTimes;
        mIsCanceledIdentify = false;
        // Reset before doIdentify, since the device may report at once.
        mNumberOfFailures = 0;
        mIdentifyListener = listener;
        doIdentify();
    }

    public void cancelIdentify() {
        mIsCanceledIdentify = true;
        doCancelIdentify();
    }

    protected void onSucceed() {
        if (mIsCanceledIdentify) {
            return;
        }
        // Uses up the remaining tries, so the check counts as over.
        mNumberOfFailures = mMaxAvailableTimes;
        if (mIdentifyListener != null) {
            mIdentifyListener.onSucceed();
        }
        // Stops the reader and sets the canceled flag, so events that still arrive are dropped.
        cancelIdentify();
    }

    protected void onNotMatch() {
        if (mIsCanceledIdentify) {
            return;
        }
        // With a limit of 3: the first miss makes it 1 and reports 2 left, the second reports 1
        // left, the third reaches 3 and fails.
        if (++mNumberOfFailures < mMaxAvailableTimes) {
            if (mIdentifyListener != null) {
                mIdentifyListener.onNotMatch(mMaxAvailableTimes - mNumberOfFailures);
            }
            return;
        }
        onFailed();
    }

    protected void onFailed() {
        if (mIsCanceledIdentify) {
            return;
        }
        mNumberOfFailures = mMaxAvailableTimes;
        if (mIdentifyListener != null) {
            mIdentifyListener.onFailed();
        }
        cancelIdentify();
    }

    /**
     * A null exception, or no exception listener, is dropped silently.
     */
    protected void onCatchException(Throwable exception) {
        if (mExceptionListener != null && exception != null) {
            mExceptionListener.onCatchException(exception);
        }
    }

    public boolean isEnable() {
        // Both a reader and an enrolled finger are needed.
        return mIsHardwareEnable && mIsRegisteredFingerprint;
    }

    public boolean isHardwareEnable() {
        return mIsHardwareEnable;
    }

    protected void setHardwareEnable(boolean hardwareEnable) {
        mIsHardwareEnable = hardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return mIsRegisteredFingerprint;
    }

    protected void setRegisteredFingerprint(boolean registeredFingerprint) {
        mIsRegisteredFingerprint = registeredFingerprint;
    }

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    public interface FingerprintIdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
