/*
 * Opens a single-image picker and hands the chosen local path back to the caller, together with
 * the caller's "id" extra. onCreate reads the id and calls pickImage. If storage read permission
 * is missing, it is requested, and onRequestPermissionsResult retries pickImage only on a grant.
 * The picker's REQUEST_IMAGE result becomes this activity's own result, always RESULT_OK, with a
 * "data" extra only when a path was picked.
 */
package com.sybero.bsd.ui.activities.loanedit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.PermissionUrils;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

public class EmptyChoosePicActivity extends BaseActivity {
    /**
     * Caller's value from the "id" extra, 0 when absent; it is put back on every result.
     */
    private long id;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private ArrayList<String> mSelectPath;
    public static final int REQUEST_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_no_bg);
        try {
            id = Long.valueOf(getIntent().getLongExtra("id",0));
        }catch (Exception e){
            finish();
        }
        pickImage();
    }

    /**
     * Only the first path is returned. A null or empty list still finishes with RESULT_OK and the
     * id, but with no "data" extra.
     */
    public void setActivityResultBack(ArrayList<String> localUrl){
        if (null!=localUrl&&localUrl.size()!=0){
            mSelectPath = localUrl;
            String data = mSelectPath.get(0);
            //处理成功的条件
            Intent intent = getIntent();
            intent.putExtra("id",id);
            intent.putExtra("data",data);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            Intent intent = getIntent();
            intent.putExtra("id",id);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
            }else{
                // A cancelled picker also reports RESULT_OK, without data.
                Intent intent = getIntent();
                intent.putExtra("id",id);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first result retries the picker.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    private void pickImage() {
        // READ_EXTERNAL_STORAGE was introduced in API 16, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(MainApplication.currActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionUrils.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.mis_permission_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }
        // Single-select picker with a camera entry. origin preselects mSelectPath, which is null
        // until a selection is stored.
        MultiImageSelector selector = MultiImageSelector.create(MainApplication.currActivity);
        selector.showCamera(true);
        selector.count(1);
        selector.single();
        selector.origin(mSelectPath);
        selector.start(EmptyChoosePicActivity.this, REQUEST_IMAGE);
    }
}
