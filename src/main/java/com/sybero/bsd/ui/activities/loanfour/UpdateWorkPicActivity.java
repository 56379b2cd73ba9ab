/*
 * Lets the user add and remove approval images for the loan state passed in the intent, uploading
 * each picked image as soon as it is chosen and handing the resulting URL lists back to the
 * caller. initView parses the "imgs" JSON into listBean and builds one ImageViewAddMultOrSingle
 * per matching entry, keyed by entry id in mapItem. An add tap records the target item and slot,
 * then the picker result flows through onActivityResult and setActivityResultBack into
 * UpLoadCardImg, whose listener fills or removes that slot. map collects uploaded URLs to insert
 * and deleteString collects removed ones. isSending counts uploads in flight and, while nonzero,
 * blocks back navigation, deletions and the post-save finish; every exit path returns result code
 * 9 with the same four extras.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PermissionUrils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.ImageLoaderView;
import com.sybero.bsd.widget.ImageShowDialog;
import com.sybero.bsd.widget.ImageViewAddMultOrSingle;
import com.sybero.bsd.widget.model.loanModel.ImgInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.newtakephoto.ChooseFrameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateWorkPicActivity extends BaseActivity {
    private final String TAG = LogUtils.makeLogTag(UpdateWorkPicActivity.class);

    /**
     * Material entries parsed from the "imgs" extra; getDataSending writes the current view URLs
     * back into them before serializing the whole list.
     */
    private List<ImgInfoBean> listBean;

    private ImageShowDialog imageShowDialog;

    /**
     * Loan state from the "state" extra; only entries whose loanState parses to this value get a
     * view.
     */
    private int nowState;

    /**
     * URLs to insert, stored as url to url so a repeated URL is kept once; seeded from the
     * "insertUrls" extra and grown by each successful upload.
     */
    private Map<String, String> map;
    /**
     * One view per shown material keyed by entry id; every callback finds its view here by the
     * idItem it receives.
     */
    private Map<String, ImageViewAddMultOrSingle> mapItem;

    public static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private ArrayList<String> mSelectPath;
    /**
     * Number of uploads started and not yet answered: UpLoadCardImg adds one and each of the three
     * upload listener callbacks subtracts one.
     */
    private int isSending;

    /**
     * Removed URLs, each followed by a comma; getDeleteUrl drops the final character when
     * returning it.
     */
    private String deleteString = "";
    private LinearLayout llAddImgView;

    private Bitmap imageBitmap;

    /**
     * Item id and slot index recorded by onAdd and read when the picker result arrives; only one
     * pending pick is held, so a later onAdd replaces an earlier one.
     */
    private String idItemDuly;
    private int idDuly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_work);
        // Set here and again in onResume because the views, permission check and picker all take
        // currActivity as their context.
        MainApplication.currActivity = this;
        map = new HashMap<>();
        isSending = 0;
        // Integer.valueOf throws NumberFormatException if the "state" extra is missing or not
        // numeric, so the caller must always supply it.
        nowState = Integer.valueOf(getIntent().getStringExtra("state"));
        // Must run after map is created, since initView seeds map from the "insertUrls" extra.
        initView();
        Toolbar mActionBarToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("上传审批资料");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        // Mirrors the back key handling: closes with code 9 and the current lists only when no
        // upload is in flight, otherwise it just shows a toast and stays open.
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSending == 0){
                    Intent intent = new Intent();
                    intent.putExtra("insertUrls",getInstertUrl());
                    intent.putExtra("deleteUrls",getDeleteUrl());
                    intent.putExtra("imgCount",getInstertLengthUrl());
                    intent.putExtra("jsonUpdate",getDataSending());
                    UpdateWorkPicActivity.this.setResult(9, intent);
                    UpdateWorkPicActivity.this.finish();
                }else{
                    ToastUtils.showToast(UpdateWorkPicActivity.this, "图片上传中请勿关闭界面");
                }
            }
        });

        ((TextView)findViewById(R.id.btn_submit)).setText("保存");
        // Save posts the current insert and delete lists; the activity closes only after a
        // successful reply and only if no upload is still running.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back and menu super is not called, so the default back handling never runs; the
        // activity closes only through the finish below, and only when isSending is zero.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isSending == 0){
                    Intent intent = new Intent();
                    intent.putExtra("insertUrls",getInstertUrl());
                    intent.putExtra("deleteUrls",getDeleteUrl());
                    intent.putExtra("imgCount",getInstertLengthUrl());
                    intent.putExtra("jsonUpdate",getDataSending());
                    this.setResult(9, intent);
                    this.finish();
                }else{
                    ToastUtils.showToast(UpdateWorkPicActivity.this, "图片上传中请勿关闭界面");
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currActivity = this;
    }

    private void initView(){
        Gson gson = new Gson();
        // Gson builds a List of ImgInfoBean from the JSON array in the "imgs" extra;
        // getDataSending later serializes the same list back.
        listBean = gson.fromJson(getIntent().getStringExtra("imgs"),new TypeToken<List<ImgInfoBean>>(){}.getType());
        deleteString = getIntent().getStringExtra("deleteUrls");
        // split drops trailing empty strings, so "a,b," gives ["a","b"]; an empty extra gives
        // [""], which the length check below skips.
        String[] sendInsert = getIntent().getStringExtra("insertUrls").split(",");
        for (int i = 0 ; i < sendInsert.length ; i ++){
            if (sendInsert[i].length() > 0){
                map.put(sendInsert[i],sendInsert[i]);
            }
        }
        mapItem = new HashMap<>();
        llAddImgView = (LinearLayout) findViewById(R.id.ll_add_img_view);
        for(int i = 0 ; i < listBean.size() ; i ++){
            ImgInfoBean imgInfoBean = listBean.get(i);
            // Shown entries need upload type "2", a loan state equal to nowState and material type
            // "1" or "0"; both branches build the same view. materialMulti "2" gives mode 2 with
            // the plain name, "1" gives mode 1 with the multiple-images suffix.
            if (imgInfoBean.getMaterialUploadType().equals("2") && Integer.valueOf(imgInfoBean.getLoanState()) == nowState && imgInfoBean.getMaterialType().equals("1")) {
                ImageViewAddMultOrSingle imageViewAddMultOrSingle;
                imageViewAddMultOrSingle = new ImageViewAddMultOrSingle(MainApplication.currActivity,loadImgInterface);
                if (imgInfoBean.getMaterialMulti().equals("2")) {
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 2, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName());
                } else if (imgInfoBean.getMaterialMulti().equals("1")) {
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 1, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName() + "(多张)");
                }
                mapItem.put(imgInfoBean.getId(),imageViewAddMultOrSingle);
                llAddImgView.addView(imageViewAddMultOrSingle);
            } else if (imgInfoBean.getMaterialUploadType().equals("2") && Integer.valueOf(imgInfoBean.getLoanState()) == nowState && imgInfoBean.getMaterialType().equals("0")) {
                ImageViewAddMultOrSingle imageViewAddMultOrSingle;
                imageViewAddMultOrSingle = new ImageViewAddMultOrSingle(MainApplication.currActivity,loadImgInterface);
                if (imgInfoBean.getMaterialMulti().equals("2")) {
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 2, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName());
                } else if (imgInfoBean.getMaterialMulti().equals("1")) {
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 1, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName() + "(多张)");
                }
                mapItem.put(imgInfoBean.getId(),imageViewAddMultOrSingle);
                llAddImgView.addView(imageViewAddMultOrSingle);
            }
        }
    }

    /**
     * Joins map values with commas and strips the last comma, e.g. {a, b} gives "a,b" or "b,a"
     * since HashMap order is not fixed; an empty map gives "".
     */
    public String getInstertUrl(){
        String data = "";
        for(Map.Entry<String,String> entry:map.entrySet()) {
            data += entry.getValue() + ",";
        }
        return data.length() != 0?data.substring(0,data.length()-1):"";
    }

    /**
     * Strips the trailing comma left by onDelete, e.g. "x,y," gives "x,y"; an empty string stays
     * empty.
     */
    public String getDeleteUrl(){
        return deleteString.length() != 0?deleteString.substring(0,deleteString.length()-1):"";
    }
    /**
     * Recycles the bitmap if one is held and clears the reference so it is not recycled twice.
     */
    public void onDestroyActivity() {
        if(imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

    /**
     * From API 16 READ_EXTERNAL_STORAGE is checked first; when it is missing this call requests it
     * with code 101 instead of opening the picker.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= 16) {
            if (ActivityCompat.checkSelfPermission(MainApplication.currActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionUrils.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                buildChooseFile();
            }
        } else {
            buildChooseFile();
        }
    }

    /**
     * Opens the selector in single mode for one image with a camera option, preselecting the
     * previous pick, and routes its result to onActivityResult under REQUEST_IMAGE.
     */
    private void buildChooseFile() {
        MultiImageSelector selector = MultiImageSelector.create(MainApplication.currActivity);
        selector.showCamera(true);
        selector.count(1);
        selector.single();
        selector.origin(mSelectPath);
        selector.start(MainApplication.currActivity, REQUEST_IMAGE);
    }

    /**
     * Only the first returned path is used: it is shown in the slot recorded by onAdd and then
     * uploaded for that same item and slot.
     */
    public void setActivityResultBack(ArrayList<String> localUrl){
        if(localUrl == null || localUrl.size() == 0) {
            return;
        }
        mSelectPath = localUrl;
        mapItem.get(idItemDuly).addData(mSelectPath.get(0));
        UpLoadCardImg(idItemDuly,idDuly,mSelectPath.get(0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its paths in the "intent_selected_picture" string list extra;
        // cancelled picks are ignored.
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
            }
        }
    }

    /**
     * Callbacks from the image views, identifying the material by idItem and the slot by id.
     */
    ImageLoaderView.OnLoadImgInterface loadImgInterface = new ImageLoaderView.OnLoadImgInterface() {
        @Override
        public void onDelete(String idItem,int id, String url) {
            // While no upload is running, the URL moves from the insert set to the delete list,
            // e.g. deleting uploaded "u1" removes it from map and appends "u1," to deleteString.
            if (isSending == 0) {
                deleteString += url + ",";
                mapItem.get(idItem).removeData(id);
                map.remove(url);
            }else{
                ToastUtils.showToast(UpdateWorkPicActivity.this, "请耐心等待所有图片上传完成后进行修改");
            }
        }

        @Override
        public void onAdd(String idItem, int id) {
            // The picker opens before the ids are stored; this is fine because its result arrives
            // later through onActivityResult, after this method has returned.
            pickImage();
            for(int i = 0 ; i < listBean.size() ; i ++){
                ImgInfoBean imgInfoBean = listBean.get(i);
                // Tells ChooseFrameUtils which material name is being captured; any exception from
                // it is swallowed so the pick still proceeds.
                try {
                    if (idItem.equals(imgInfoBean.getId())) {
                        ChooseFrameUtils.getInstance().checkNowFrame(imgInfoBean.getMaterialName());
                    }
                } catch (Exception e) {
                }
            }
            idItemDuly = idItem;
            idDuly = id;
        }
    };

    /**
     * Counter goes up first so leaving and deleting are blocked until the listener reports back.
     */
    private void UpLoadCardImg(String idItem,int id,String imgrlUrl){
        isSending ++;
        HashMap<String, String> mapData = new HashMap<>();
        String url = getString(R.string.base_url) + getString(R.string.url_loan_file_up_load);
        ImgInfoBean imgInfoBean = null;
        // Finds the entry for idItem to supply materialId, name and type as form fields beside the
        // "file" part.
        for(int i = 0 ; i < listBean.size(); i ++){
            if (listBean.get(i).getId().equals(idItem)) {
                imgInfoBean = listBean.get(i);
                break;
            }
        }
        mapData.put("materialId", imgInfoBean.getMaterialId());
        mapData.put("imageName", imgInfoBean.getMaterialName());
        mapData.put("fileType", imgInfoBean.getMaterialType());

        // Recycles any held bitmap before the new upload starts.
        if(imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        List<String> selectPaths = new ArrayList<>();
        selectPaths.add(imgrlUrl);

        // The listener captures idItem and id so the reply updates the slot that started the
        // upload, even if another add happens meanwhile.
        RequestManager.ExtendListener extendListener = UpLoadImgResponse(idItem,id);
        MultipartRequest.FileWrapper fileWrapper = new MultipartRequest.FileWrapper("file", readFiles(selectPaths));
        List<MultipartRequest.FileWrapper> fs = new ArrayList<>();
        fs.add(fileWrapper);
        MultipartRequest request = new MultipartRequest(url, RequestManager
                .getDefaultErrorHandler(MainApplication.currActivity, extendListener), RequestManager
                .getJsonResponseHandler(extendListener, CommonUtils.ALERT_TYPE.TOAST),
                fs, mapData);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Wraps each path in a File for the multipart body, keeping the input order.
     */
    private List<File> readFiles(List<String> fPaths){
        List<File> files = new ArrayList<>();
        for(String path : fPaths){
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    private RequestManager.ExtendListener UpLoadImgResponse(String idItem,int id) {
        RequestManager.ExtendListener extendListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Each callback decrements isSending exactly once, so the count returns to zero
                // when every upload has answered.
                isSending --;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    mapItem.get(idItem).removeData(id);
                } else if (jObj.optBoolean("success", false)) {
                    String imgUrl = jObj.optString("url");
                    mapItem.get(idItem).setUrl(imgUrl,id);
                    map.put(imgUrl,imgUrl);
                } else {
                    mapItem.get(idItem).removeData(id);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending --;
                // An array reply is treated as failure and removes the placeholder slot.
                mapItem.get(idItem).removeData(id);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isSending --;
                // A network or server error also removes the placeholder, so no local-only path
                // stays in the view.
                mapItem.get(idItem).removeData(id);
                return false;
            }
        };
        return extendListener;
    }

    /**
     * Counts entries in map and returns the number as a string, e.g. three uploaded URLs give "3",
     * matching the items in getInstertUrl.
     */
    public String getInstertLengthUrl(){
        int length = 0;
        for(Map.Entry<String,String> entry:map.entrySet()) {
            length ++;
        }
        return length+"";
    }

    /**
     * Copies each view's current URL into the listBean entry with the same id; entries without a
     * view keep their URL, and the full list is serialized.
     */
    public String getDataSending(){
        for (Map.Entry<String,ImageViewAddMultOrSingle> entry: mapItem.entrySet()) {
            for (int i = 0 ; i < listBean.size() ; i ++){
                if (listBean.get(i).getId().equals(entry.getKey())){
                    listBean.get(i).setUrl(entry.getValue().returnUrl());
                    break;
                }
            }
        }
        Gson gson = new Gson();
        return gson.toJson(listBean);
    }

    /**
     * 保存数据
     */
    public void saveData(){
        String url = getString(R.string.base_url)+getString(R.string.url_approve_save_pic);
        // This local map shadows the field map; the insert URLs are read from the field through
        // getInstertUrl.
        Map<String,String> map = new HashMap<>();
        map.put("insertUrls",getInstertUrl());
        map.put("orderId",getIntent().getStringExtra("orderId"));
        map.put("orderVersion",getIntent().getStringExtra("orderVersion"));
        map.put("deleteUrls",getDeleteUrl());
        RequestManager.ExtendListener extendListener = oldResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, map,
                RequestManager.getJsonResponseHandler(extendListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity,extendListener),true), TAG);
    }

    /**
     * Handles the save reply: on success it finishes with code 9 and the current lists only if no
     * upload is in flight, otherwise it shows a toast and stays open; a reply without success
     * shows the data error toast.
     */
    private RequestManager.ExtendListener oldResponse(){
        RequestManager.ExtendListener  extendListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else if (jObj.optBoolean("success", false)) {
                    if (isSending == 0) {
                        ToastUtils.showToast(UpdateWorkPicActivity.this, "保存成功");
                        Intent intent = new Intent();
                        intent.putExtra("insertUrls", getInstertUrl());
                        intent.putExtra("deleteUrls", getDeleteUrl());
                        intent.putExtra("imgCount", getInstertLengthUrl());
                        intent.putExtra("jsonUpdate", getDataSending());
                        UpdateWorkPicActivity.this.setResult(9, intent);
                        UpdateWorkPicActivity.this.finish();
                    }else{
                        ToastUtils.showToast(UpdateWorkPicActivity.this, "图片上传中请稍后");
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                return false;
            }
        };
        return extendListener;
    }
}
