/*
 * Full-screen pager preview over a list of images. The list comes from extra_image_item or, when
 * none is passed, from the picker's full image list, and the pager starts at a position taken from
 * the intent. In select mode a check box mirrors whether the current page's image is in the shared
 * selection, and it adds or removes that image within the picker's limit. Tapping a photo toggles
 * the title and bottom bars between shown, with a translucent status mask, and hidden full screen.
 */
package com.webank.mbank.baseui.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.webank.mbank.baseui.imagepicker.ImagePicker;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.baseui.imagepicker.statusbar.StatusBarHelper;
import com.webank.mbank.baseui.imagepicker.ui.adapter.ImagePagerAdapter;
import com.webank.mbank.imagepicker.R;

/**
 * <p>文件描述：多图查看界面<p>
 */
public class ImagePagerActivity extends BaseImagePickerActivity {
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;

    private int currentPosition = 0;
    private CheckBox selectBox;

    @Override
    protected int getLayoutId() {
        return R.layout.imgpr_activity_image_preview_pager;
    }

    protected void toggleToolbar() {
        // Hiding uses mask alpha 0 and FLAG_FULLSCREEN. Showing restores alpha 68, the value
        // onCreate starts with, and clears the flag. The bottom bar only moves in select mode.
        if (titleBar.getVisibility() == View.VISIBLE) {
            StatusBarHelper.setTranslucentStatus(this, 0, titleBar);
            titleBar.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.imgpr_top_out));
            titleBar.setVisibility(View.INVISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(selectMode) {
                bottomBar.setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.imgpr_fade_out));
                bottomBar.setVisibility(View.INVISIBLE);
            }
        } else {
            StatusBarHelper.setTranslucentStatus(this, 68, titleBar);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.imgpr_top_in));
            titleBar.setVisibility(View.VISIBLE);
            if (selectMode) {
                bottomBar.setAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.impgr_fade_in));
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These run after super.onCreate, so the base setContentView already used the base reading
        // of key_select_mode, whose default is true, while this reading defaults to false.
        loadMode = false;
        selectMode = getIntent().getBooleanExtra("key_select_mode", false);
        int color = getResources().getColor(R.color.imgpr_pager_toolbar_bg);
        bottomBar.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
        ((TextView) findViewById(R.id.label_preview_left)).setTextColor(-1);
        ((TextView) findViewById(R.id.label_preview_right)).setTextColor(-1);
        StatusBarHelper.setTranslucentStatus(this, 68, titleBar);
        selectedImages = getIntent().getParcelableArrayListExtra("extra_image_item");
        if (selectedImages == null || selectedImages.size() == 0)  //未传入图片时显示全部图片
        {
            selectedImages = ImagePicker.getInstance().getAllImages();
        }
        // Defaults to 0 when no position is passed.
        currentPosition = getIntent().getIntExtra("extra_current_position", 0);

        if (selectMode) {
            selectBox = findView(R.id.btn_pick);
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A CheckBox toggles its checked state before onClick runs, so isChecked here
                    // is the new state the user asked for.
                    if(selectBox.isChecked()) {
                        if (picker.canAdd()) {
                            picker.selectImage(selectedImages.get(currentPosition));
                        } else {
                            selectBox.setChecked(false);
                            Toast.makeText(
                                    ImagePagerActivity.this,
                                    String.format(getString(R.string.imgpr_label_preview_count),
                                                    "" + picker.getSelectLimit()),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        picker.unselectImage(selectedImages.get(currentPosition));
                    }
                }
            });

            // Out-of-range positions fall back to the first page; for example, position 5 with 3
            // images becomes 0. The isEmpty check keeps get from running on an empty list.
            if (currentPosition < 0 || currentPosition > selectedImages.size() - 1) {
                currentPosition = 0;
            }
            //根据当前图片的状态，判断是否添加过
            if (!selectedImages.isEmpty() && picker.isSelected(selectedImages.get(currentPosition))) {
                selectBox.setChecked(true);
            } else {
                selectBox.setChecked(false);
            }
        }

        pager = (ViewPager) findViewById(R.id.image_pager);
        pagerAdapter = new ImagePagerAdapter(this, selectedImages,
                ImagePicker.getInstance());
        // Clamped again because the block above only runs in select mode.
        if (currentPosition < 0 || currentPosition > selectedImages.size() - 1) {
            currentPosition = 0;
        }
        pager.setAdapter(pagerAdapter);
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(currentPosition, false);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPosition on the visible page so the check box acts on that image;
                // selectBox is null outside select mode.
                currentPosition = position;
                if (selectBox != null) {
                    ImageItem imageItem = selectedImages.get(currentPosition);
                    if (picker.isSelected(imageItem)) {
                        selectBox.setChecked(true);
                    } else {
                        selectBox.setChecked(false);
                    }
                }
            }
        });
        pagerAdapter
                .setPhotoTapListener(new ImagePagerAdapter.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageItem item, View view, float x,
                                           float y) {
                        toggleToolbar();
                    }
                });
    }

    @Override
    public void startImagePicker(Intent intent, int requestCode) {
        // Lets the picker start screens for a result that comes back to this activity's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

}
