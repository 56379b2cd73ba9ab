/*
 * Grid screen of the picker. In load mode it loads folders through ImageFolderLoader and shows the
 * first folder's images when no folder is current; otherwise it shows images passed in the intent.
 * Tapping an image opens the pager preview with request code 1, and tapping the camera cell starts
 * a capture with request code 2. Both results end this screen with the chosen images. Selections
 * live in the shared ImagePicker, which this screen clears when it is destroyed.
 */
package com.webank.mbank.baseui.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.webank.mbank.baseui.imagepicker.ImageDataSource;
import com.webank.mbank.baseui.imagepicker.ImageFolderLoader;
import com.webank.mbank.baseui.imagepicker.model.ImageFolder;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.baseui.imagepicker.statusbar.StatusBarHelper;
import com.webank.mbank.baseui.imagepicker.ui.adapter.ImageGridAdapter;
import com.webank.mbank.imagepicker.R;

import java.util.ArrayList;

/**
 * <p>文件描述：图片网格选择界面<p>
 */
public class ImageGridActivity extends BaseImagePickerActivity
        implements ImageDataSource.FolderLoadCallback {
    private ImageDataSource imageLoader;
    private ImageGridAdapter adapter;
    private GridView gridView;

    @Override
    protected int getLayoutId() {
        return R.layout.imgpr_activity_image_grid_selector;
    }

    @Override
    public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
        // 未指定文件夹时显示第一个文件夹的图片
        if (TextUtils.isEmpty(picker.currentFolder()) && folders != null
                && folders.size() > 0) {
            picker.setImageItems(folders.get(0).getImages());
            adapter.setItems(folders.get(0).getImages());
        }
    }

    @Override
    public boolean hasBottomBar() {
        return true;
    }

    @Override
    public Context getContext() {
        return ImageGridActivity.this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first, so a preview result with request code 1 is forwarded and finishes the
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 需要将拍照得到的图片加入路径
            ImageItem imageItem = new ImageItem();
            imageItem.setPath(picker.getTakeImageFile().getAbsolutePath());
            // The new photo replaces any earlier selection, so the returned list holds just that
            // photo.
            picker.clearSelect();
            picker.selectImage(imageItem);
            Intent intent = new Intent();
            intent.putExtra("extra_image_item",
                    picker.getSelectedImages());
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor2(ImageGridActivity.this, getResources().getColor(R.color.imgpr_primary_color));
        if (!loadMode) {
            // In load mode selectedImages stays null here, and the adapter's items arrive later
            // from onFoldersLoaded.
            selectedImages = getIntent().getParcelableArrayListExtra("extra_image_item");
        }
        gridView = findView(R.id.image_grid);
        adapter = new ImageGridAdapter(ImageGridActivity.this, selectedImages, picker);
        gridView.setAdapter(adapter);
        adapter.setImageClickListener(new ImageGridAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View itemView, ArrayList<ImageItem> selectedImages, ImageItem imageItem,
                                     int adapterPosition) {
                picker.startPagerPreview(ImageGridActivity.this, null, adapterPosition,
                        1, true);
            }
        });
        // Hidden at start. The base onSelectionChanged shows it once something is selected,
        // because hasBottomBar returns true.
        bottomBar.setVisibility(View.GONE);
        adapter.setSelectListener(new ImageGridAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged(boolean select, ImageItem imageItem) {
            }

            @Override
            public void onShowMessage(String message) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ImageGridActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter.setCameraListener(new ImageGridAdapter.OnCameraClickListener() {
            @Override
            public void onCameraClick() {
                // Request code 2 is matched in onActivityResult to read the captured file from
                // picker.
                picker.takePicture(ImageGridActivity.this, 2);
            }
        });
        if (loadMode) {
            imageLoader = new ImageFolderLoader(ImageGridActivity.this);
            imageLoader.loadFolder(picker.currentFolder(), ImageGridActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared picker's selection so a later picker session does not inherit it.
        picker.clearSelect();
        if (imageLoader != null) {
            imageLoader.refresh();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the cells so that checks changed in the pager show up.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startImagePicker(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
