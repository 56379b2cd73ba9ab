/*
 * Carries results of photo and voice uploads, downloads, playback and recording from any thread to
 * the H5 page on the main thread. Each public method packs its arguments into a Bundle inside a
 * Message whose what selects the kind of event (1 photo upload, 2 voice upload, 3 photo download,
 * 4 voice download, 5 playback end, 6 record finish, 7 volume) and whose arg1 is RESULT_OK or
 * RESULT_FAILED. The main-looper handler dispatches on what to a private handler method, which
 * rebuilds a result object and passes it to the H5Notifier taken from the activity. Successful
 * photo and voice downloads are also recorded on the activity before the page is told.
 */
package com.webank.mbank.ccs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.webank.mbank.ccs.handler.H5Notifier;
import com.webank.mbank.ccs.handler.result.AudioResult;
import com.webank.mbank.ccs.handler.result.ErrorMessage;
import com.webank.mbank.ccs.handler.result.PhotoResult;
import com.webank.mbank.ccs.model.RemoteFile;

public class H5Messenger {

    /**
     * Distinct from Activity.RESULT_OK (-1); the handler methods only test arg1 against RESULT_OK,
     * so any other value, this one included, takes the failure branch.
     */
    private static final int RESULT_FAILED = -2;

    private Handler handler;
    private H5Notifier h5Handler;
    private CloudServiceActivity activity;

    public H5Messenger(CloudServiceActivity activity) {
        // Binding to the main looper makes every H5Notifier callback below run on the UI thread,
        // whatever thread called the public notify or on method.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    handleFile(message);
                } else if (message.what == 1) {
                    handleUpload(message);
                } else if (message.what == 4) {
                    handleVoice(message);
                } else if (message.what == 3) {
                    handlePhoto(message);
                } else if (message.what == 5) {
                    handleRecordEnd(message);
                } else if (message.what == 6) {
                    handleDuration(message);
                } else if (message.what == 7) {
                    handleVolume(message);
                }
            }
        };
        this.activity = activity;
        // The notifier is read once here, so a notifier the activity hands out later is not seen
        // by this messenger.
        h5Handler = activity.getH5Handler();
    }

    /**
     * The sign argument travels under "file_hash" and comes back as the hash of the PhotoResult
     * built in handleUpload.
     */
    public void notifyUploadSuccess(String messageId, String fileId, String sign) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putString("file_id", fileId);
        bundle.putString("file_hash", sign);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    /**
     * Shares what 1 with notifyUploadSuccess; only arg1 lets handleUpload tell success from
     * failure.
     */
    public void onPhotoUploadFail(String messageId, int failedType, String error) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", failedType);
        bundle.putString("failed_msg", error);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    /**
     * Despite the generic name, what 2 is handled by handleFile, which reports a voice upload
     * result.
     */
    public void notifyFileSuccess(String messageId, String fileId, String sign) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putString("file_id", fileId);
        bundle.putString("file_hash", sign);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    public void onVoiceUploadFail(String messageId, int failedType, String error) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", failedType);
        bundle.putString("failed_msg", error);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    public void notifyVoiceSuccess(String messageId, int duration, String audioData) {
        Message message = new Message();
        message.what = 4;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("duration", duration);
        bundle.putString("path", audioData);
        message.setData(bundle);

        handler.sendMessage(message);

    }

    /**
     * Argument order differs from the success call: the id comes last and is stored as
     * "message_id" so handleVoice reads it the same way in both cases.
     */
    public void notifyVoiceFailed(int errorCode, String errorMessage, String localId) {
        Message message = new Message();
        message.what = 4;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", localId);
        bundle.putInt("failed_type", errorCode);
        bundle.putString("failed_msg", errorMessage);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    /**
     * The path is not forwarded to the page; handlePhoto only uses it to register the photo on the
     * activity.
     */
    public void notifyPhotoSuccess(String messageId, String imageData, String path) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putString("photo_data", imageData);
        bundle.putString("path", path);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    public void notifyPhotoFailed(int errorCode, String errorMessage, String messageId) {
        Message message = new Message();
        message.what = 3;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", errorCode);
        bundle.putString("failed_msg", errorMessage);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    /**
     * Playback end and error share what 5 and are delivered through onVoicePlayingMsg; the
     * failed_type put here is not read, because handleRecordEnd uses fixed codes 0 and 1 instead.
     */
    public void onVoicePlayEnd(String messageId) {
        Message message = new Message();
        message.what = 5;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", 0);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    public void onVoicePlayError(String messageId, String reason) {
        Message message = new Message();
        message.what = 5;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", 1);
        bundle.putString("failed_msg", reason);
        message.setData(bundle);

        handler.sendMessage(message);
    }


    /**
     * What 6 is handled by handleDuration, which turns the recorded length into an AudioResult for
     * the page.
     */
    public void onVoiceRecordFinish(String messageId, int duration) {
        Message message = new Message();
        message.what = 6;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("duration", duration);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Sends the raw reading; clamping to 0..100 happens only on the main thread in handleVolume.
     */
    public void onVoiceVolume(double voiceVolumes) {
        CssLog.debug("CssHandlers", "voiceVolumes:" + voiceVolumes);
        Message message = new Message();
        message.what = 7;
        message.arg1 = Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putDouble("volume", voiceVolumes);
        message.setData(bundle);
        handler.sendMessage(message);

    }

    /**
     * On this failure path handleDuration reports a duration of 0 together with the reason.
     */
    public void onVoiceRecordError(String messageId, String reason) {
        Message message = new Message();
        message.what = 6;
        message.arg1 = RESULT_FAILED;
        Bundle bundle = new Bundle();
        bundle.putString("message_id", messageId);
        bundle.putInt("failed_type", 1);
        bundle.putString("failed_msg", reason);
        message.setData(bundle);

        handler.sendMessage(message);
    }

    private void handleVolume(Message msg) {
        int res_volume = clampVolume(msg.getData().getDouble("volume"));
        CssLog.debug("CssHandlers", "result volume: " + res_volume);
        h5Handler.setVolume(res_volume);
    }

    /**
     * Limits the value to 0..100 and then truncates toward zero, for example 123.7 gives 100, -5
     * gives 0 and 42.9 gives 42; NaN fails both comparisons and casts to 0.
     */
    private int clampVolume(double volume) {
        double res_volume = volume;
        if (volume > 100) {
            res_volume = 100.0;
        }
        if (volume < 0) {
            res_volume = 0.0;
        }
        return (int) res_volume;
    }

    private void handleDuration(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            AudioResult audioResult = AudioResult.resultWithDuration(true, "", getMessageString(msg, "message_id"), getMessageInt(msg, "duration"));
            h5Handler.onVoiceRecordFinish(audioResult);
        } else {
            AudioResult audioResult = AudioResult.resultWithDuration(false, getMessageString(msg, "failed_msg"), getMessageString(msg, "message_id"), 0);
            h5Handler.onVoiceRecordFinish(audioResult);
        }
    }

    /**
     * Success always sends code 0 with an empty message, failure code 1 with the stored reason.
     */
    private void handleRecordEnd(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            h5Handler.onVoicePlayingMsg(new ErrorMessage(getMessageString(msg, "message_id"), 0, ""));
        } else {
            h5Handler.onVoicePlayingMsg(new ErrorMessage(getMessageString(msg, "message_id"), 1, getMessageString(msg, "failed_msg")));
        }
    }

    private void handlePhoto(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            PhotoResult result = PhotoResult.successWithImage(getMessageString(msg, "message_id"), getMessageString(msg, "photo_data"));
            // The activity is updated before the page is notified, so the photo path is already
            // registered when the page reacts to the result.
            activity.addCurrentPhoto(result.getMessageId(), getMessageString(msg, "path"));
            h5Handler.onPhotoDownloadFinish(result);
        } else {
            h5Handler.onPhotoDownloadFinish(PhotoResult.errorWithMessage(getMessageString(msg, "message_id"), getMessageString(msg, "failed_msg")));
        }
    }

    private void handleVoice(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            // The "path" extra put by notifyVoiceSuccess becomes the local location of the
            // RemoteFile kept by the activity under the same message id.
            RemoteFile file = new RemoteFile(getMessageString(msg, "message_id"), getMessageString(msg, "path"), getMessageInt(msg, "duration"));
            activity.addCurrentVoice(getMessageString(msg, "message_id"), file);
            AudioResult audioResult = AudioResult.resultWithDuration(true, "", getMessageString(msg, "message_id"), getMessageInt(msg, "duration"));
            h5Handler.onVoiceDownloadFinish(audioResult);
        } else {
            // A failed download always reports duration 0, whatever was recorded.
            AudioResult audioResult = AudioResult.resultWithDuration(false, getMessageString(msg, "failed_msg"), getMessageString(msg, "message_id"), 0);
            h5Handler.onVoiceDownloadFinish(audioResult);
        }
    }

    private void handleUpload(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            PhotoResult result = PhotoResult.successWithFile(getMessageString(msg, "message_id"), getMessageString(msg, "file_id"), getMessageString(msg, "file_hash"));
            h5Handler.onPhotoUploadFinish(result);
        } else {
            // The failed_type read here exists only in failure bundles; a missing int key would
            // read as 0.
            h5Handler.onPhotoUploadFinish(PhotoResult.failure(getMessageInt(msg, "failed_type"), getMessageString(msg, "failed_msg"), getMessageString(msg, "message_id")));
        }
    }

    private void handleFile(Message msg) {
        if (msg.arg1 == Activity.RESULT_OK) {
            AudioResult result = AudioResult.successWithFile(getMessageString(msg, "message_id"), getMessageString(msg, "file_id"), getMessageString(msg, "file_hash"));
            h5Handler.onVoiceUploadFinish(result);
        } else {
            h5Handler.onVoiceUploadFinish(AudioResult.failure(getMessageInt(msg, "failed_type"), getMessageString(msg, "failed_msg"), getMessageString(msg, "message_id")));

        }
    }

    /**
     * Returns null when the key is absent, as on success paths that never put "failed_msg".
     */
    private String getMessageString(Message msg, String name) {
        return msg.getData().getString(name);
    }

    /**
     * Returns 0 when the key is absent, which is why failure paths can still ask for "duration".
     */
    private int getMessageInt(Message msg, String name) {
        return msg.getData().getInt(name);
    }
}
