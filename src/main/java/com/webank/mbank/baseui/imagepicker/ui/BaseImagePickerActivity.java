/*
 * Base screen for the picker's grid and pager activities. onCreate reads the mode extras, fetches
 * the shared ImagePicker and registers for its selection changes. It then inflates the subclass
 * layout through the overridden setContentView, which binds the title bar, bottom bar, count label
 * and buttons. The count label is refreshed on every selection change and in onStart, and the
 * listener is removed in onDestroy. A preview launched with request code 1 that returns RESULT_OK
 * is passed straight back to this activity's caller.
 */
package com.webank.mbank.baseui.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.webank.mbank.baseui.imagepicker.ImagePicker;
import com.webank.mbank.baseui.imagepicker.Picker;
import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.imagepicker.R;

import java.util.ArrayList;

/**
 * <p>文件描述：图片选择基类Activity<p>
 */
public abstract class BaseImagePickerActivity extends AppCompatActivity implements
        ImagePicker.PickChangedListener,
        Picker {
    protected boolean loadMode = true;
    protected boolean selectMode = true;
    private boolean specialPreview = false;
    protected ImagePicker picker;

    protected ArrayList<ImageItem> selectedImages;
    protected View titleBar;
    protected View bottomBar;
    private View okButton;
    private View backButton;
    /**
     * 已选数量
     */
    protected TextView countView;

    protected abstract int getLayoutId();

    @Override
    public void onSelectionChanged(int size) {
        countView.setText(" " + size + " ");
        if (hasBottomBar()) {
            if (size <= 0) {
                findViewById(R.id.bottom_bar).setVisibility(View.GONE);
                okButton.setEnabled(false);
            } else {
                findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong target type fails
     * with ClassCastException at the call site.
     */
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    public boolean hasBottomBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used for preview launches. Confirming in the preview therefore
        // finishes this screen too, handing the preview's data to this activity's caller.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        loadMode = getIntent().getBooleanExtra("key_load_mode", true);
        selectMode = getIntent().getBooleanExtra("key_select_mode", true);
        specialPreview = getIntent().getBooleanExtra("extra_is_special_preview", false);
        // Must be set before setContentView below, because the overridden setContentView reads the
        // selection from picker.
        picker = ImagePicker.getInstance();
        picker.addPickChangedListener(this);
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picker.removePickChangedListener(this);
    }

    @Override
    protected void onStart() {
        // Refreshes the count when returning from another screen that changed the shared
        // selection.
        super.onStart();
        countView.setText(" " + picker.getSelectedImages().size() + " ");
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        titleBar = findViewById(R.id.title_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        backButton = findViewById(R.id.btn_back);
        countView = findView(R.id.btn_preview_num);
        okButton = findViewById(R.id.btn_pick_ok);
        // 如果是非选择模式
        if (!selectMode) {
            bottomBar.setVisibility(View.GONE);
            findViewById(R.id.btn_pick).setVisibility(View.GONE);
        }
        // 点击返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View previewButton = findView(R.id.btn_preview);
        if (selectMode) // 点击预览
        {
            countView.setText(" " + picker.getSelectedImages().size() + " ");
            if (specialPreview) {
                previewButton.setClickable(false);
            }
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when the selection is empty or on a special preview.
                    if (picker.getSelectedImages().size() > 0 && selectMode && !specialPreview) {
                        picker.startPagerPreviewForSelectedImages(BaseImagePickerActivity.this,
                                1, true);
                    }
                }
            });
            // 完成按钮
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty selection only shows a hint. Otherwise the selected list goes back
                    // to the caller under extra_image_item with RESULT_OK.
                    if (picker.getSelectedImages().size() == 0) {
                        Toast.makeText(BaseImagePickerActivity.this,
                                getString(R.string.imgpr_tip_pick_none),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("extra_image_item",
                                picker.getSelectedImages());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }
}
