/*
 * Contract for an image source that can refresh itself and load the folders under a path, handing
 * back an ImageFolder list through a callback.
 */
package com.webank.mbank.baseui.imagepicker;

import com.webank.mbank.baseui.imagepicker.model.ImageFolder;

import java.util.ArrayList;

public interface ImageDataSource {

    void refresh();
    void loadFolder(String folderPath, FolderLoadCallback callback);

    interface FolderLoadCallback {
        void onFoldersLoaded(ArrayList<ImageFolder> imageFolders);
    }
}
