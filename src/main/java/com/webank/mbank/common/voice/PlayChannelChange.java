/*
 * Switches audio output between loudspeaker, earpiece and wired headset. A proximity sensor
 * listener picks the earpiece when something covers the sensor and the loudspeaker otherwise,
 * unless a wired headset is plugged in. A broadcast receiver for headset plug events picks the
 * headset or the loudspeaker. Each switch is reported to the optional listeners as STATUS_ON or
 * STATUS_OFF. The AudioManager and SensorManager come from the Application passed in, which also
 * registers and unregisters the headset receiver.
 */
package com.webank.mbank.common.voice;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

public class PlayChannelChange implements SensorEventListener {

    private static final String TAG = "PlayChannelChange";
    private Sensor sensor;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private SensorChangeListener sensorChangeListener;
    private HeadsetChangeListener headsetChangeListener;
    private HeadsetReceiver receiver;
    private Application mContext;

    public PlayChannelChange(Application context) {
        receiver = new HeadsetReceiver();
        audioManager = ((AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE));
        sensorManager = ((SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE));
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // The proximity listener is active from construction, so sensor-driven routing starts
        // before registerHeadSetReceiver is called.
        sensorManager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        this.mContext = context;
    }

    public void setSensorChangeListener(SensorChangeListener sensorChangeListener) {
        this.sensorChangeListener = sensorChangeListener;
    }

    public void setHeadsetChangeListener(HeadsetChangeListener headsetChangeListener) {
        this.headsetChangeListener = headsetChangeListener;
    }

    public void changeToSpeaker() {
        BaseVoiceLogger.i(TAG, "changeToSpeaker");
        // MODE_NORMAL is set so that the output leaves the call mode that changeToReceiver puts in
        // place.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    public void changeToHeadset() {
        BaseVoiceLogger.i(TAG, "changeToHeadset");
        // Only the speakerphone flag is cleared; the audio mode is left as it was.
        audioManager.setSpeakerphoneOn(false);
    }

    public void changeToReceiver() {
        BaseVoiceLogger.i(TAG, "changeToReceiver");
        audioManager.setSpeakerphoneOn(false);
        // MODE_IN_COMMUNICATION exists from API 11.
        // Earpiece output needs one of these call modes with the speakerphone off.
        if (Build.VERSION.SDK_INT >= 11) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    public boolean isWiredHeadsetOn() {
        BaseVoiceLogger.i(TAG, "isWiredHeadsetOn");
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * unRegisterHeadSetReceiver should only follow this call, since unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void registerHeadSetReceiver() {
        IntentFilter filter_system = new IntentFilter();
        filter_system.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(receiver, filter_system);
        sensorManager.registerListener(this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterHeadSetReceiver() {
        sensorManager.unregisterListener(this);
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        BaseVoiceLogger.i(TAG, "onSensorChanged");
        // While a wired headset is plugged in, proximity readings are ignored and output stays on
        // the headset.
        if (!isWiredHeadsetOn()) {
            float value = sensorEvent.values[0];
            // A reading equal to the sensor's maximum range is taken as uncovered; any smaller
            // value, such as 0, is taken as covered.
            if (value == sensor.getMaximumRange()) {//未遮蔽
                changeToSpeaker();
                if (sensorChangeListener != null)
                    sensorChangeListener.sensorChanged(SensorChangeListener.STATUS_OFF);
            } else {//遮蔽
                changeToReceiver();
                if (sensorChangeListener != null)
                    sensorChangeListener.sensorChanged(SensorChangeListener.STATUS_ON);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        BaseVoiceLogger.i(TAG, "onAccuracyChanged =" + accuracy);
    }

    /**
     * STATUS_ON means covered and routed to the earpiece; STATUS_OFF means uncovered and routed to
     * the loudspeaker.
     */
    public interface SensorChangeListener {
        int STATUS_ON = 1;
        int STATUS_OFF = 0;

        void sensorChanged(int status);
    }

    /**
     * STATUS_ON is sent after routing to the headset on plug-in, and STATUS_OFF after routing to
     * the loudspeaker on removal.
     */
    public interface HeadsetChangeListener {
        int STATUS_ON = 1;
        int STATUS_OFF = 0;

        void headsetChanged(int status);
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // The "state" extra is 1 when a headset is plugged in and 0 when it is
                    // removed. A missing extra defaults to 0 and is treated as removal, while any
                    // other value changes nothing.
                    int state = intent.getIntExtra("state", 0);
                    BaseVoiceLogger.d(TAG, "headset state change:"+(state==1?"headset":"speaker"));
                    if (state == 1) {
                        changeToHeadset();
                        if (headsetChangeListener!=null)
                        headsetChangeListener.headsetChanged(HeadsetChangeListener.STATUS_ON);
                    } else if (state == 0) {
                        changeToSpeaker();
                        if (headsetChangeListener != null)
                            headsetChangeListener.headsetChanged(HeadsetChangeListener.STATUS_OFF);
                    }
                    break;
            }
        }
    }
}
