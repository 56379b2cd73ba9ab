// Stand-in for the customer-service SDK's MediaDirs: the app's own folders for chat photos and voices.
package com.webank.mbank.ccs.util;

import android.content.Context;

import java.io.File;

public class MediaDirs {

    /**
     * Returns the named folder in the app's external files, or in its internal files when no
     * external storage is mounted. The folder is created if missing.
     */
    public static File getMediaDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir;
    }
}
