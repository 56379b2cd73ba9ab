package com.webank.mbank.ccs;

import android.content.Context;

import com.webank.mbank.ccs.util.MediaDirs;

import java.io.File;

public class CssDefaults {

    /**
     * 最大值
     *
     * @return 最大值
     */
    public static long getMaxSize() {
        // 500 * 1000 = 500,000, in whatever unit callers compare it against.
        return 500 * 1000;
    }

    /**
     * 最大时长
     *
     * @return 最大时长
     */
    public static int getMaxDuration() {
        // 1 * 60 = 60.
        return 1 * 60;
    }

    public static int getMaxCount() {
        return 1;
    }

    /**
     * 获取保存录音文件的目录
     *
     * @param context 应用程序的上下文
     * @return 保存录音文件的目录
     */
    public static File getVoiceDir(Context context) {
        // Recordings go to the "voices" media directory and photos to "photos", both resolved by
        // MediaDirs.
        return MediaDirs.getMediaDir(context, "voices");
    }

    /**
     * 获取拍照保存的目录
     *
     * @param context 应用程序的上下文
     * @return 拍照保存的目录
     */
    public static File getPhotoDir(Context context) {
        return MediaDirs.getMediaDir(context, "photos");
    }
}
