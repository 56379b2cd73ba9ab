// Stand-in for the image picker's ImageFolderLoader: reads the device's pictures from MediaStore, grouped by folder.
package com.webank.mbank.baseui.imagepicker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.webank.mbank.baseui.imagepicker.model.ImageFolder;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Queries on a background thread and answers on the main thread. The first folder holds every
 * picture ("所有图片"); the others follow, one per directory, newest pictures first.
 */
public class ImageFolderLoader implements ImageDataSource {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Bumped by refresh(), so a query still running then is not delivered.
    private volatile int generation = 0;

    public ImageFolderLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        generation++;
    }

    /**
     * folderPath limits the pictures to that directory; null or empty loads all of them.
     */
    @Override
    public void loadFolder(final String folderPath, final FolderLoadCallback callback) {
        final int started = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageFolder> folders = query(folderPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started == generation) {
                            callback.onFoldersLoaded(folders);
                        }
                    }
                });
            }
        }, "ImageFolderLoader").start();
    }

    private ArrayList<ImageFolder> query(String folderPath) {
        ArrayList<ImageItem> all = new ArrayList<>();
        Map<String, ArrayList<ImageItem>> byDir = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    String dir = new File(path).getParent();
                    if (folderPath != null && folderPath.length() > 0 && !folderPath.equals(dir)) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.setPath(path);
                    all.add(item);
                    if (!byDir.containsKey(dir)) {
                        byDir.put(dir, new ArrayList<ImageItem>());
                    }
                    byDir.get(dir).add(item);
                }
            } finally {
                cursor.close();
            }
        }
        ArrayList<ImageFolder> folders = new ArrayList<>();
        if (all.size() > 0) {
            folders.add(folder("所有图片", "/", all));
            for (Map.Entry<String, ArrayList<ImageItem>> entry : byDir.entrySet()) {
                folders.add(folder(new File(entry.getKey()).getName(), entry.getKey(), entry.getValue()));
            }
        }
        return folders;
    }

    private static ImageFolder folder(String name, String path, ArrayList<ImageItem> images) {
        ImageFolder folder = new ImageFolder();
        folder.setName(name);
        folder.setPath(path);
        folder.setImages(images);
        folder.setCover(images.get(0));
        return folder;
    }
}
