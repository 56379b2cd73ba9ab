/*
 * Scans camera preview frames for an ID card on the decode thread's looper and uploads the first
 * usable frame for recognition. A decode message carries the frame bytes with its width and height
 * in arg1 and arg2. detect maps the on-screen framing rectangle into frame coordinates and runs
 * the native detector. A passing frame is written as JPEG to the front or back file and uploaded.
 * The network callbacks then call handleResult or reportFailure, which fill the SDK's shared
 * result and post a success or failure message to the activity's capture handler. cardSide,
 * netStartTime and bitmapSaved are shared across these steps.
 */
package com.webank.mbank.ocr.decode;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fujikoli.recdetectdemo.Jni.ScanRecNative;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.GetIDCardResultFirst;
import com.webank.mbank.ocr.net.GetIDCardResultSecond;
import com.webank.mbank.ocr.net.Param;
import com.webank.mbank.ocr.net.Result;
import com.webank.mbank.ocr.tools.DisplayUtils;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.IDCardEditActivity;
import com.webank.mbank.ocr.ui.component.PreviewMaskView;
import com.webank.mbank.ocr.ui.component.RectView;
import com.webank.mbank.ccs.net.upload.BaseResponse;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 检测预览帧并上传识别的Handler
 */

final class DecodeHandler extends Handler {

    /**
     * Package-visible so that both result callbacks log under this handler's tag.
     */
    static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    /**
     * Package-visible because the result callbacks write error codes and messages through it
     * directly.
     */
    WbCloudOcrSDK ocrSdk;
    /**
     * The SDK-owned result object; handleResult writes recognised fields into it, so the SDK reads
     * them there rather than from a message.
     */
    private final EXIDCardResult result;
    private CameraManager cameraManager;
    /**
     * Message ids come from resource ids, and handleMessage and the posts to the capture handler
     * compare against them.
     */
    private final int decodeMsg;
    private final int quitMsg;
    private final int succeededMsg;
    private final int failedMsg;
    /**
     * Fixed paths, 1.jpg for the front and 2.jpg for the back; every saved frame overwrites the
     * same file, and the success path reports these paths.
     */
    private File frontFile;
    private File backFile;
    /**
     * Screen resolution, used in detect to scale the screen-space crop rectangle down to frame
     * pixels.
     */
    private Point previewSize;
    private RectView rectView;

    /**
     * Framing rectangle in screen pixels, captured once in the constructor.
     */
    private int cropLeft;
    private int cropTop;
    private int cropRight;
    private int cropBottom;
    /**
     * Counts detect calls; it is only written to the log.
     */
    private int decodeCount;
    private PreviewMaskView maskView;
    /**
     * "0" for the front side and "1" for the back, set in detect just before uploadFile reads it.
     */
    private String cardSide;

    /**
     * Set just before an upload starts; handleResult subtracts it to log the network time.
     */
    long netStartTime;
    private boolean bitmapSaved;

    /**
     * Handler binds to the looper of the thread that constructs it, so DecodeThread builds this
     * after Looper.prepare on its own thread.
     */
    DecodeHandler(CaptureActivity activity) {
        WLogger.d(TAG, "decodeHandler captureActivity");
        decodeCount = 0;
        this.activity = activity;
        this.cameraManager = activity.getCameraManager();
        this.maskView = activity.getPreviewMaskView();
        decodeMsg = R.id.decode;
        succeededMsg = R.id.decode_succeeded;
        failedMsg = R.id.decode_failed;
        quitMsg = R.id.quit;

        ocrSdk = WbCloudOcrSDK.getInstance();
        result = ocrSdk.getResultReturn();
        bitmapSaved = false;
        // Creates the ocr directory and empty target files up front; failures are only printed,
        // and FileOutputStream in saveFrameToJpeg creates or truncates the file on write anyway.
        String path1 = activity.getFilesDir().getAbsolutePath() + "/ocr/";
        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path2 = path1 + "1.jpg";
        frontFile = new File(path2);
        if (!frontFile.exists()) {
            try {
                frontFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String path3 = path1 + "2.jpg";
        backFile = new File(path3);
        if (!backFile.exists()) {
            try {
                backFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Screen size and framing rect are read once here, so later layout changes are not
        // reflected in detection.
        previewSize = DisplayUtils.getScreenResolution(activity);
        rectView = activity.getRectView();
        Rect crop = DisplayUtils.getFramingRect(activity);
        cropLeft = crop.left;
        cropTop = crop.top;
        cropRight = crop.right;
        cropBottom = crop.bottom;
    }

    /**
     * Exceptions from decoding are printed and swallowed so the looper keeps serving messages; a
     * quit message stops the looper, which ends DecodeThread.run.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == decodeMsg) {
            try {
                decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == quitMsg) {
            try {
                if (Looper.myLooper() != null) {
                    Looper.myLooper().quit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty code is a failure with code -30000. A non-"0" code, or a "0" code with no result
     * body, is a failure that keeps the server's code and message. Only "0" plus a body succeeds:
     * it stops the SDK, stores ocrId in Param so the next upload uses the second request, and
     * fills the result.
     */
    final void handleResult(BaseResponse baseResponse, Result msg) {
        if (!TextUtils.isEmpty(baseResponse.code)) {
            if (!"0".equals(baseResponse.code) || msg == null) {
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                reportFailure();
            } else {
                // 返回结果成功
                ocrSdk.setErrorCode(baseResponse.code);
                ocrSdk.setErrorMsg(baseResponse.msg);
                ocrSdk.setStop(true);
                Param.setOcrId(msg.ocrId);

                // The front side supplies the personal fields and the front image path; the back
                // side supplies the issuing authority, validity and back image path.
                if (activity.isFrontSide()) {
                    result.frontFullImageSrc = frontFile.getAbsolutePath();
                    result.name = msg.name;
                    result.sex = msg.sex;
                    result.nation = msg.nation;
                    result.birth = msg.birth;
                    result.address = msg.address;
                    result.cardNum = msg.idcard;
                    WLogger.d(TAG, "result is" + result.toString());
                } else {
                    result.backFullImageSrc = backFile.getAbsolutePath();
                    result.office = msg.authority;
                    result.validDate = msg.validDate;
                    WLogger.d(TAG, "result is" + result.toString());
                }
                // These fields are copied whichever side was scanned.
                result.sign = msg.sign;
                result.orderNo = msg.orderNo;
                result.ocrId = msg.ocrId;
                result.warning = msg.warning;
                if (activity.getCaptureHandler() != null) {
                    //发送成功消息
                    Message.obtain(activity.getCaptureHandler(), succeededMsg, null).sendToTarget();
                }
                long netEndTime = System.currentTimeMillis();
                Log.d(TAG, "net time is " + (netEndTime - netStartTime));
            }
        } else {
            ocrSdk.setErrorCode("-30000");
            ocrSdk.setErrorMsg("baseResponse code is null");
            reportFailure();
        }
    }

    /**
     * Param's card type is set from cardSide first. An empty stored ocrId selects the
     * first-request endpoint, otherwise the second; both callbacks report back into this handler.
     */
    private void uploadFile(File imageFile) {

        Param.setCardType(cardSide);
        if (TextUtils.isEmpty(Param.getOcrId())) {
            WLogger.d(TAG, "是第一次,不要传OcrId");
            GetIDCardResultFirst.requestExec("api/ocrapp/upload", imageFile, new FirstResultCallback(this));
        } else {
            WLogger.d(TAG, "不是第一次,要传OcrId");
            GetIDCardResultSecond.requestExec("api/ocrapp/upload", imageFile, new SecondResultCallback(this));
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        detect(data, width, height);
    }

    /**
     * Dimensions and format come from the live camera parameters, not from the message's arg1 and
     * arg2. The whole frame is compressed at JPEG quality 40. It returns false for null or empty
     * data, or when the file cannot be opened or closed.
     */
    public static boolean saveFrameToJpeg(byte[] data, CameraManager cameraManager, File outFile) {
        long time1 = System.currentTimeMillis();
        boolean saveOk = false;
        if (data != null && data.length != 0) {
            Camera.Parameters parameters = cameraManager.getCamera().getParameters();
            int previewFormat = parameters.getPreviewFormat();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            Rect crop = new Rect(0, 0, width, height);
            YuvImage img = new YuvImage(data, previewFormat, width, height, null);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            img.compressToJpeg(crop, 40, out);
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            WLogger.d(TAG, "getBitMap time2=" + (System.currentTimeMillis() - time1));
            saveOk = true;
        }
        return saveOk;
    }

    /**
     * Clears bitmapSaved and posts failedMsg to the capture handler.
     */
    private void sendDecodeFailed() {
        bitmapSaved = false;
        Message.obtain(activity.getCaptureHandler(), failedMsg).sendToTarget();
    }

    /**
     * rotatedWidth and rotatedHeight are whatever PreviewFrameCallback put in arg1 and arg2. roi
     * and recClarity are output arrays filled by the native call.
     */
    private void detect(byte[] data, int rotatedWidth, int rotatedHeight) {

        long init1 = System.currentTimeMillis();
        decodeCount++;
        Log.d(TAG, "init() start time is " + (init1 - IDCardEditActivity.startTime));
        long init2 = System.currentTimeMillis();
        int[] roi = new int[8];
        int[] recClarity = new int[3];

        // Screen-to-frame ratio per axis. For example, a 1080x1920 screen and a 720x1280 frame
        // give 1.5; cropLeft 150 maps to 100, and the 5-pixel widening passes 95.
        float scaleX = (float) previewSize.x / rotatedWidth;
        float scaleY = (float) previewSize.y / rotatedHeight;

        // 检测窗口换算到预览帧尺寸，并向外扩大5像素
        ScanRecNative.nativeDetect(data, rotatedWidth, rotatedHeight,
                (int) (cropLeft / scaleX) - 5, (int) (cropTop / scaleY) - 5,
                (int) (cropRight / scaleX) + 5, (int) (cropBottom / scaleY) + 5,
                1600, recClarity, roi);

        long nativeDect = System.currentTimeMillis();
        WLogger.d(TAG, "捕获窗口尺寸 leftX:" + (int) (cropLeft / scaleX) + "-leftY--" + (int) (cropTop / scaleY)
                + "bottomX:" + (int) (cropRight / scaleX) + "bottomY:" + (int) (cropBottom / scaleY));

        // Flag bits in recClarity[2] are tested in this order, so the first set bit decides. The
        // log labels them outside the region (0x02), blurred (0x01) and missing corner (0x04). For
        // example, a value of 3 is handled as outside the region. Each case clears the
        // rect-detected state when that feature is enabled.
        if ((recClarity[2] & 0x02) != 0) {
            WLogger.d(TAG, "不在ROI区域内");
            if (activity.isRectDetectEnabled()) {
                activity.setRectDetected(false);
            }
            sendDecodeFailed();
        } else if ((recClarity[2] & 0x01) != 0) {
            WLogger.d(TAG, "图片模糊");
            if (activity.isRectDetectEnabled()) {
                activity.setRectDetected(false);
            }
            sendDecodeFailed();
        } else if ((recClarity[2] & 0x04) != 0) {
            WLogger.d(TAG, "图片缺角");
            if (activity.isRectDetectEnabled()) {
                activity.setRectDetected(false);
            }
            sendDecodeFailed();
        } else {
            long recDect2 = System.currentTimeMillis();
            WLogger.d(TAG, "nativeRecDetect time is " + (recDect2 - IDCardEditActivity.startTime));
            WLogger.d(TAG, "points[0] is " + (roi[0]) + "  count is  " + (decodeCount));

            // 边框和焦点检测都通过了
            if (roi[0] != 0) {
                if (activity.isRectDetectEnabled()) {
                    activity.setRectDetected(true);
                }
                WLogger.d(TAG, "边框和焦点检测都通过了");
                // Must be set before uploadFile, which copies it into Param.
                cardSide = activity.isFrontSide() ? "0" : "1";
                if (activity.isFrontSide()) {
                    WLogger.d(TAG, "预览帧此时聚焦成功且正面有脸");
                    bitmapSaved = saveFrameToJpeg(data, cameraManager, frontFile);
                } else {
                    WLogger.d(TAG, "预览帧此时聚焦成功");
                    bitmapSaved = saveFrameToJpeg(data, cameraManager, backFile);
                }
                // Stamped before the save result is checked, so it is also set on frames that fail
                // to save.
                netStartTime = System.currentTimeMillis();
                if (bitmapSaved) {
                    WLogger.d(TAG, "bitmap is not null flag is true getBitMapFile time is " + (netStartTime - recDect2));
                    if (activity.isFrontSide()) {
                        uploadFile(frontFile);
                    } else {
                        uploadFile(backFile);
                    }
                } else {
                    WLogger.w(TAG, "bitmap is  null flag is false");
                    sendDecodeFailed();
                }
            } else {
                WLogger.d(TAG, "points[0] is zero" + (roi[0]));
                sendDecodeFailed();
            }
        }
    }

    /**
     * Shared failure path for handleResult and both callbacks; it skips the post when the capture
     * handler is null.
     */
    final void reportFailure() {
        bitmapSaved = false;
        if (activity.getCaptureHandler() != null) {
            Message.obtain(activity.getCaptureHandler(), failedMsg).sendToTarget();
        }
    }
}
