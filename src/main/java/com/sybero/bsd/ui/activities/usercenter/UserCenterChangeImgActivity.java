/*
 * Lets the user replace their avatar. The screen first shows the avatar URL cached under
 * "headImg". The toolbar's choose action checks storage read permission and opens a single-image
 * picker, and the picked path comes back through onActivityResult to setActivityResultBack. That
 * path is uploaded as a multipart file part named "headImg" while a non-cancelable loading dialog
 * covers the screen. On a success reply the URL in "headImgUrl" is cached under "headImg" and
 * displayed, so the next initData starts from it. initData creates the loading dialog, which must
 * exist before any upload, and each response callback cancels it.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PermissionUrils;
import com.sybero.bsd.widget.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.newtakephoto.ChooseFrameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterChangeImgActivity extends BaseActivity {

    /**
     * Request code passed to the picker in pickImage and matched in onActivityResult; the two uses
     * must stay equal.
     */
    public static final int REQUEST_IMAGE             = 2;
    /**
     * Request code handed to PermissionUrils when storage read access is missing.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    public static final String TAG =
            LogUtils.makeLogTag(UserCenterChangeImgActivity.class);

    /**
     * Paths from the last successful pick, handed back to the picker as its prior selection so
     * that reopening it shows the earlier choice; null until the first pick.
     */
    private ArrayList<String>           mSelectPath;
    private CircleImageView             civPersonAvatar;
    /**
     * Blocking progress dialog, shown in UpLoadCardImg and cancelled in every response callback.
     */
    private Dialog                      loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_person_pic);
        setupActionBar();
        initData();
        // Stored globally because pickImage, the picker and the default error handler take
        // MainApplication.currActivity as their context rather than this.
        MainApplication.currActivity = this;
    }

    //加载初始
    private void initData() {
        civPersonAvatar = (CircleImageView) findViewById(R.id.civ_person_avatar);

        // An empty cached value means no avatar URL is known yet, so the layout's default image
        // stays.
        if(CommonUtils.readStringFromCache("headImg","").length() != 0) {
            ImageLoader.getInstance().displayImage(
                    CommonUtils.readStringFromCache("headImg",""),civPersonAvatar);
        }

        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        // Not cancelable, so a touch outside cannot dismiss it while the upload runs.
        loading.setCancelable(false);

        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the first back press while the dialog
                // shows keeps it open during the upload.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.user_about_avatar));
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBarToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Only the choose action does anything; every other item is still reported as
                    // handled by returning true.
                    case R.id.action_choose:
                        pickImage();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_user_center_change_img, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns the chosen paths under "intent_selected_picture". A cancelled pick gives a
            // result other than RESULT_OK and is ignored.
            setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
        }
    }

    //更换头像
    public void setActivityResultBack(ArrayList<String> localUrl) {
        // A null or empty list means nothing usable came back, so no upload starts.
        if (localUrl == null || localUrl.size() == 0) {
            return;
        } else {
            mSelectPath = localUrl;
            // Only the first path is uploaded; pickImage limits the picker to one image.
            UpLoadCardImg(mSelectPath.get(0));
        }
    }

    //检查读取存储权限后打开图片选择
    private void pickImage() {
        // The runtime read permission is checked only from Jelly Bean on, and below that the
        // picker opens directly. When the permission is missing, this call only asks for it and
        // does not open the picker in the same pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(MainApplication.currActivity,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            PermissionUrils.requestPermission(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            ChooseFrameUtils.getInstance().checkNowFrame("");
            MultiImageSelector selector = MultiImageSelector.create(MainApplication.currActivity);
            // Enables the camera tile, sets single selection with a limit of one, and passes the
            // previous pick as the origin.
            selector.showCamera(true);
            selector.count(1);
            selector.single();
            selector.origin(mSelectPath);
            // The result comes back to onActivityResult under REQUEST_IMAGE.
            selector.start(MainApplication.currActivity, REQUEST_IMAGE);
        }
    }

    //上传头像
    private void UpLoadCardImg(String paths) {
        // Shown first, so the back key and outside touches stay blocked until a callback cancels
        // it.
        loading.show();
        // Sent empty, so the request carries no form fields, only the file part.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_person_change_head_img);
        ArrayList<String> pathList = new ArrayList<String>();
        pathList.add(paths);
        RequestManager.ExtendListener extListener = UpLoadImgResponse();
        List<MultipartRequest.FileWrapper> wrapperList = new ArrayList<MultipartRequest.FileWrapper>();
        // The part is named "headImg" and its list holds exactly one File, built from paths.
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("headImg", readFiles(pathList));
        wrapperList.add(fFileWrapper);
        // The error handler and the JSON handler both route to extListener, so the dialog is
        // cancelled on failure as well as on success.
        MultipartRequest multipartRequest = new MultipartRequest(imgUrl, RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), wrapperList, hashMap);
        RequestManager.addRequest(multipartRequest, TAG);
    }

    /**
     * Wraps each path in a File without checking that it exists; an empty input gives an empty
     * list.
     */
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<File>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    //回调
    private RequestManager.ExtendListener UpLoadImgResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Cancelled before the reply is examined, so the screen is released even when the
                // reply is null or unsuccessful.
                loading.cancel();
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    // A missing "success" counts as failure and leaves the cached and displayed
                    // avatar unchanged. Example: {"success":true,"headImgUrl":"u"} caches "u"
                    // under "headImg" and loads it into the avatar view.
                    if(jObj.optBoolean("success",false)) {
                        CommonUtils.saveStringToCache("headImg", jObj.optString("headImgUrl"));
                        ImageLoader.getInstance().displayImage(jObj.optString("headImgUrl"), civPersonAvatar);
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loading.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel();
                return false;
            }
        };
    }
    
}
