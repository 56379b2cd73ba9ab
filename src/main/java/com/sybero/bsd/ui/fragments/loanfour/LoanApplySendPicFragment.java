/*
 * Builds one image-picking widget per uploadable material described by the "imgs" JSON argument,
 * and uploads each picked picture straight away. Tapping add in a widget remembers the widget id
 * and slot, then opens a single-image picker. When the host passes the chosen path back to
 * setActivityResultBack, the picture is shown in that slot and sent as a multipart request. A
 * server reply either fills the slot with the returned URL and records it, or removes the slot.
 * isSending counts uploads in flight: while it is above zero, deletions are refused and canNotSend
 * returns true. getInstertUrl and getDeleteUrl give the added and removed URLs as comma-joined
 * strings.
 */
package com.sybero.bsd.ui.fragments.loanfour;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PermissionUrils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.ImageLoaderView;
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

/**
 * 用于上传贷款第四项 上传文件时状态显示
 */
public class LoanApplySendPicFragment extends BaseFragment {
    private final String TAG = LogUtils.makeLogTag(LoanApplySendPicFragment.class);
    // 图片选择框架
    private ArrayList<String> mSelectPath;
    public static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private View rootView;
    private Bitmap imageBitmap;
    private LinearLayout llAddImgView;

    /**
     * Widgets keyed by material item id, so callbacks that carry only an id can find their widget.
     */
    private Map<String, ImageViewAddMultOrSingle> mapItem;
    /**
     * Item id and slot of the last add tap, read when the picker result arrives; a new tap before
     * that result overwrites them.
     */
    private String idItemDuly;
    private int idDuly;

    //里面存入的是上传成功后的文件地址名称，即url，每个url的值均相同
    private Map<String, String> map;
    /**
     * Number of uploads started but not yet answered; UpLoadCardImg increments it and whichever
     * reply callback fires decrements it once.
     */
    private int isSending;

    private List<ImgInfoBean> listBean;
    /**
     * Removed URLs, each followed by a comma, for example "a,b," after deleting a and then b.
     */
    private String deleteString = "";

    ImageLoaderView.OnLoadImgInterface loadImgInterface = new ImageLoaderView.OnLoadImgInterface() {
        @Override
        public void onDelete(String idItem, int id, String url) {
            // While any upload is pending the slots are left unchanged and the user is asked to
            // wait.
            if (isSending != 0) {
                ToastUtils.showToast(MainApplication.currActivity, "请耐心等待所有图片上传完成后进行修改");
            } else {
                // The URL is recorded as deleted and dropped from map, so it shows up in
                // getDeleteUrl and no longer in getInstertUrl.
                deleteString = deleteString + url + ",";
                ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItem);
                imageViewAddSingle.removeData(id);
                map.remove(url);
            }
        }

        @Override
        public void onAdd(String idItem, int id) {
            // The picker opens first; the id and slot saved below are only read later, when the
            // result comes back through setActivityResultBack.
            pickImage();
            for (int i = 0; i < listBean.size(); i++) {
                ImgInfoBean imgInfoBean = listBean.get(i);
                // Passes the matching material's name to the picker's frame helper; any exception
                // from it is ignored so the picker still opens.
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_loan_apply_form_right, container, false);
        map = new HashMap<>();
        isSending = 0;
        initView();
        return rootView;
    }

    private void initView() {
        Gson gson = new Gson();
        // Parses the "imgs" argument into the material list; the arguments must carry that key
        // before the view is created.
        listBean = gson.fromJson(getArguments().getString("imgs"), new TypeToken<List<ImgInfoBean>>() {
        }.getType());
        mapItem = new HashMap<>();
        llAddImgView = (LinearLayout) rootView.findViewById(R.id.ll_add_img_view);
        for (int i = 0; i < listBean.size(); i++) {
            ImgInfoBean imgInfoBean = listBean.get(i);
            // Only materials with upload type "1" get a widget; all others are skipped and cannot
            // be uploaded here.
            if (imgInfoBean.getMaterialUploadType().equals("1")) {
                ImageViewAddMultOrSingle imageViewAddMultOrSingle = new ImageViewAddMultOrSingle(MainApplication.currActivity, loadImgInterface);
                // materialMulti "2" builds the widget in mode 2 with the plain name; "1" builds
                // mode 1 and adds a multiple-images suffix to the title.
                if (imgInfoBean.getMaterialMulti().equals("2")) {
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 2, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName());
                } else if (imgInfoBean.getMaterialMulti().equals("1")){
                    imageViewAddMultOrSingle.initView(imgInfoBean.getUrl(), 1, imgInfoBean.getId());
                    imageViewAddMultOrSingle.setTitle(imgInfoBean.getMaterialName() + "(多张)");
                }
                mapItem.put(imgInfoBean.getId(), imageViewAddMultOrSingle);
                llAddImgView.addView(imageViewAddMultOrSingle);
            }
        }
    }

    /**
     * Joins every uploaded URL with commas and drops the last comma, e.g. {u1, u2} gives "u1,u2"
     * or "u2,u1", since HashMap order is not fixed; with no uploads it returns "".
     */
    public String getInstertUrl() {
        String data = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            data += entry.getValue() + ",";
        }
        if (data.length() != 0) {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }

    /**
     * Strips the trailing comma from deleteString, so "a,b," becomes "a,b"; returns "" when
     * nothing was deleted.
     */
    public String getDeleteUrl() {
        if (deleteString.length() != 0) {
            return deleteString.substring(0, deleteString.length() - 1);
        }
        return "";
    }

    /**
     * Public hook that releases the held bitmap, if any, and clears the reference.
     */
    public void onDestroyActivity() {
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
    }

    // 选择图片
    private void pickImage() {
        // On API 16 and later READ_EXTERNAL_STORAGE must be granted first; if it is not, only the
        // permission request with code 101 is made and the picker does not open, so the user has
        // to tap add again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(MainApplication.currActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUrils.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Single-selection picker with a camera option; mSelectPath passes the previous pick
            // as the preselection, and the result goes to the current activity with request code
            // REQUEST_IMAGE.
            final MultiImageSelector selector = MultiImageSelector.create(MainApplication.currActivity);
            selector.showCamera(true);
            selector.count(1);
            selector.single();
            selector.origin(mSelectPath);
            selector.start(MainApplication.currActivity, REQUEST_IMAGE);
        }
    }

    /**
     * A null or empty list is ignored. Only the first path is used: it is shown in the widget and
     * slot saved by onAdd, then uploaded.
     */
    public void setActivityResultBack(ArrayList<String> localUrl) {
        if (localUrl == null || localUrl.size() == 0) return;
        mSelectPath = localUrl;
        ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItemDuly);
        imageViewAddSingle.addData(mSelectPath.get(0));
        UpLoadCardImg(idItemDuly, idDuly, mSelectPath.get(0));
    }

    /**
     * 上传附件
     */
    private void UpLoadCardImg(final String data, final int id, final String imgrlUrl) {
        // Counted before the request is queued, so canNotSend reports it at once.
        isSending++;
        // Form fields for this request only, separate from the map field that holds uploaded URLs.
        HashMap<String, String> map = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_loan_file_up_load);
        ImgInfoBean imgInfoBean = null;
        // Finds the material whose id matches data; the id comes from a widget built in initView.
        for (int i = 0; i < listBean.size(); i++) {
            if (listBean.get(i).getId().equals(data)) {
                imgInfoBean = listBean.get(i);
                break;
            }
        }
        map.put("materialId", imgInfoBean.getMaterialId());
        map.put("imageName", imgInfoBean.getMaterialName());
        map.put("fileType", imgInfoBean.getMaterialType());
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgrlUrl);
        // The listener keeps the item id and slot, so the reply updates the same slot that addData
        // filled.
        RequestManager.ExtendListener extListener = UpLoadImgResponse(data, id);
        // The picked file is sent as the multipart part named "file", with the material id, name
        // and type as text fields.
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("file"
                , readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);
        MultipartRequest request = new MultipartRequest(imgUrl,
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                list, map);
        // Queued under TAG, so this fragment's requests share one tag.
        RequestManager.addRequest(request, TAG);
    }

    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    // 上传图片请求返回回呼
    private RequestManager.ExtendListener UpLoadImgResponse(final String idItem, final int id) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isSending--;
                // A null reply counts as a failure: the slot is removed without a message.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    mapItem.get(idItem).removeData(id);
                } else if (jObj.optBoolean("success", false)) { // 提交成功
                    String imgUrl = jObj.optString("url");
                    ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItem);
                    imageViewAddSingle.setUrl(imgUrl, id);
                    map.put(imgUrl, imgUrl);
                } else {
                    // A reply whose success flag is not true removes the slot and asks the user to
                    // retry.
                    ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItem);
                    imageViewAddSingle.removeData(id);
                    ToastUtils.showToast(MainApplication.currActivity, "图片上传失败，请重试");
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending--;
                ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItem);
                imageViewAddSingle.removeData(id);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isSending--;
                ImageViewAddMultOrSingle imageViewAddSingle = mapItem.get(idItem);
                imageViewAddSingle.removeData(id);
                return false;
            }

        };
    }

    /**
     * True while isSending is non-zero, that is while any upload still awaits a reply.
     */
    public Boolean canNotSend() {
        if (isSending == 0) {
            return false;
        } else {
            return true;
        }
    }

}
