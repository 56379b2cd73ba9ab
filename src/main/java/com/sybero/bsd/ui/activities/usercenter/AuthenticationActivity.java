/*
 * Collects and submits a user's real-name identity record: two ID card photos, name, ID number,
 * contact numbers, registered and current region with addresses, sex, employer and job. onCreate
 * fetches any card photos already on the server, then fills the form from cached values when the
 * user is already certified. A card photo comes back through onActivityResult, which rotates,
 * saves and uploads it. The front side also goes through OCR on a worker thread, and the handler
 * writes the result into the form. The shared params map collects region codes and sex as they are
 * picked, updatePersonInfo adds the remaining fields and posts them, and addPersonInfo copies the
 * accepted values into SharedPreferences before finishing.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.Constants;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.SelectPictureActivity;
import com.sybero.bsd.utils.CheckPhoneUtils;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ImageUtil;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.FixedPhoneEditTextView;
import com.sybero.bsd.widget.UpLoadImage;
import com.sybero.bsd.widget.adapters.AccessMoneyAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;
import com.sybero.bsd.widget.view.CitySelectDialog;
import com.webank.wbcloudfaceverify2.tools.WbCloudFaceVerifySdk;
import com.webank.wbcloudfaceverify2.ui.FaceVerifyStatus;
import com.ym.idcard.reg.bean.IDCard;
import com.ym.idcard.reg.engine.OcrEngine;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.SingleCamera;
import me.nereo.multi_image_selector.newtakephoto.ChooseFrameUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(AuthenticationActivity.class);
    private ActionTitleLayout actionTitleLayout;
    /**
     * Shared request body. chooseSex, showCityDialog and initData put sex and region codes here
     * ahead of time, updatePersonInfo adds the rest, and addPersonInfo reads the sent values back
     * to store them. getCardImg also passes this map, and it runs before anything has been put in
     * it.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private EditText edt_userRealName, edt_id_card, edt_reg_add, edt_loc_add, edt_company;
    private FixedPhoneEditTextView edt_telephone;
    private TextView tv_mobile, tv_sex, tv_reg_choose, tv_loc_choose;
    private Spinner sp_job;
    private CitySelectDialog citySelectDialog;
    private Dialog mDialog;
    /**
     * Last region codes picked in the city dialog, for the current residence and the registered
     * household; showCityDialog uses them for its city-level check.
     */
    private int loc, reg;
    /**
     * Display names of the chosen province, city and county for each address. addPersonInfo stores
     * them in the cache next to the numeric codes kept in params.
     */
    private String loc_prov, loc_city, loc_coun, reg_prov, reg_city, reg_coun;
    private UpLoadImage leftCardImg, rightCardImg;
    /**
     * Decoded card photos kept for upload and, for the front, for OCR; onDestroy recycles
     * whichever are still held.
     */
    private Bitmap leftBitmap, rightBitmap;
    /**
     * Job choices. updatePersonInfo uses the spinner's item id directly as an index here,
     * checkData compares that id against the last index, and initData places the default selection
     * on the last entry.
     */
    private String[] listDate = {"干部", "教师", "职员", "农民", "个体户", "其他"};

    /**
     * Order number, nonce and signature from the face-info reply; setFaceVer passes them into the
     * face-verification SDK input.
     */
    private String agreementNo;
    private String openApiNonce;
    private String userId;
    private String userSign;

    /**
     * Written by the OCR worker thread in startThreadCheck and read by the handler after it
     * receives COMPLETED.
     */
    private IDCard idCard;
    private Thread threadCheck;
    private static final int COMPLETED = 1; // 更新数据完成
    /**
     * Created in initHandler on the thread running onCreate, so the OCR thread can post COMPLETED
     * to it and leave all view updates to that thread.
     */
    private static Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Queues the lookup of previously uploaded card photos before init builds the form.
        getCardImg();
        init();
    }

    /**
     * initView must run first because every later step reads the views it looks up. initTiTle in
     * particular calls setCanShow on leftCardImg and rightCardImg.
     */
    private void init() {
        initView();
        initData();
        initEvent();
        initTiTle();
        initHandler();
    }

    /**
     * Handles the COMPLETED message from the OCR thread by copying recognised fields into the
     * form. Any field the engine left blank keeps its current text.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case COMPLETED:
                        try {
                            if (CommonUtils.isNotBlank(idCard.getName())) {
                                edt_userRealName.setText(idCard.getName());
                            }
                            String cardNo = idCard.getCardNo();
                            if (CommonUtils.isNotBlank(cardNo)) {
                                // A "(wrong number)" marker in the recognised number is removed
                                // before it is shown, so "...123(wrong number)" becomes "...123".
                                if (cardNo.contains("(wrong number)")) {
                                    cardNo = cardNo.replace("(wrong number)", "");
                                }
                                edt_id_card.setText(cardNo);
                                edt_reg_add.setText(idCard.getAddress());

                            } else {
                                // With no card number recognised, the address text is checked for
                                // the "号码" label. For example "abc号码123" splits into ["abc",
                                // "123"] and "123" goes into the ID field; any other split count
                                // leaves the field unchanged. Text without the label is taken as
                                // the registered address.
                                String value = idCard.getAddress();
                                if (CommonUtils.isNotBlank(value)) {
                                    if (value.contains("号码")) {
                                        String[] parts = value.split("号码");
                                        if (parts.length == 2) {
                                            edt_id_card.setText(parts[1]);
                                        }
                                    } else {
                                        edt_reg_add.setText(idCard.getAddress());
                                    }
                                }
                            }
                            if (CommonUtils.isNotBlank(idCard.getSex())) {
                                tv_sex.setText(idCard.getSex());
                            }
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        break;
                }
            }
        };
    }


    /**
     * Probes the camera by opening it and writing its own parameters back; any exception along the
     * way reports false. The camera is released afterwards in both cases, so the capture screen
     * started next can open it.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            // 读写一次参数，确认相机确实可用
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // mCamera stays null when open itself threw, so release is only tried on a camera that was
        // actually obtained.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Posts the shared params map to the user-image endpoint; getCardImgInfo places each returned
     * photo in the matching card view.
     */
    private void getCardImg() {
        String getImgUrl = getString(R.string.base_url) + getString(R.string.url_get_userimage);
        RequestManager.ExtendListener extListener = getCardImgInfo();
        RequestManager.addRequest(new DataRequest(Request.Method.POST,
                getImgUrl, params, RequestManager
                .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler
                        (this, extListener), true), TAG, true, false);
    }

    /**
     * Requests the order number, nonce and signature for the cached userId. On success,
     * getFaceInfoRequest stores them and hands straight over to setFaceVer.
     */
    private void getFaceInfo() {
        String getImgUrl = getString(R.string.base_url) + getString(R.string.url_get_userface_info);
        RequestManager.ExtendListener extListener = getFaceInfoRequest();
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("userId", userId);
        RequestManager.addRequest(new DataRequest(Request.Method.POST,
                getImgUrl, params1, RequestManager
                .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler
                        (this, extListener), true), TAG, true, false);
    }

    private RequestManager.ExtendListener getCardImgInfo() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        // A success flag that is false or absent skips the photos without any
                        // message.
                        if (jObj.optBoolean("success", false)) {
                            // Each entry's imgType picks the view: "1" loads bigImgUrl into the
                            // front view, "2" into the back view, and any other type is ignored. A
                            // missing userImage array or a bad entry throws JSONException, which
                            // stops the loop and is only printed.
                            JSONArray imgData = jObj.getJSONArray("userImage");
                            for (int i = 0; i < imgData.length(); i++) {
                                JSONObject imgCurrentData = imgData.getJSONObject(i);
                                String imgType = imgCurrentData.optString("imgType");
                                if ("1".equals(imgType) == true) {

                                    String imgUrl = imgCurrentData.optString("bigImgUrl");
                                    leftCardImg.downLoadImg(imgUrl);

                                } else if ("2".equals(imgType) == true) {

                                    String imgUrl = imgCurrentData.optString("bigImgUrl");
                                    rightCardImg.downLoadImg(imgUrl);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
    }

    private RequestManager.ExtendListener getFaceInfoRequest() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    try {
                        if (jObj.optBoolean("success", false)) {
                            // optString gives an empty value for a missing key, so setFaceVer
                            // still runs when the success flag is set but a field is absent.
                            agreementNo = jObj.optString("orderNo");
                            openApiNonce = jObj.optString("nonce");
                            userSign = jObj.optString("sign");
                            setFaceVer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
    }


    @Override
    public void onResume() {
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }

    /**
     * The title's right-hand action reads "保存" when the cached idCertified is "1" and "认证"
     * otherwise; both run checkData and then updatePersonInfo. For a certified user, the name and
     * ID fields are locked and both card views get setCanShow(false).
     */
    private void initTiTle() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setTitleText("个人信息");
        actionTitleLayout.setImgGone();
        if ("1".equals(CommonUtils.readStringFromCache("idCertified"))) {
            actionTitleLayout.setTvRight("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkData()) {
                        updatePersonInfo();
                    }
                }
            });
            edt_userRealName.setEnabled(false);
            edt_id_card.setEnabled(false);
            leftCardImg.setCanShow(false);
            rightCardImg.setCanShow(false);
        } else {
            actionTitleLayout.setTvRight("认证", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkData()) {
                        updatePersonInfo();
                    }
                }
            });
            leftCardImg.setCanShow(true);
            rightCardImg.setCanShow(true);
        }
    }


    /**
     * Builds the SDK input from the on-screen name, the ID number with spaces removed, the cached
     * userId and the values stored by getFaceInfoRequest, then logs in to the SDK. The
     * verification screen starts only after a successful login.
     */
    public void setFaceVer() {
        Bundle data = new Bundle();
        String compareType = "01";

        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(edt_userRealName.getText().toString(), compareType, edt_id_card.getText().toString().replaceAll(" ", ""),
                agreementNo, "ip=xxx.xxx.xxx.xxx", "lgt=xxx,xxx;lat=xxx.xxx", "YOUR_APP_ID", "1.0.0",
                openApiNonce, userId, userSign, true, FaceVerifyStatus.Mode.MIDDLE, "YOUR_KEY_LICENCE");
        data.putSerializable("inputData", inputData);
        // 设置是否显示刷脸成功页
        boolean showSuccessPage = true;
        data.putBoolean("showSuccessPage", showSuccessPage);
        boolean showFailPage = true;
        data.putBoolean("showFailPage", showFailPage);
        String colorMode = "black";
        data.putString("colorMode", colorMode);
        WbCloudFaceVerifySdk.getInstance().init(this, data, new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startActivityForSecurity(new WbCloudFaceVerifySdk.FaceVerifyResultForSecureListener() {
                    @Override
                    public void onFinish(int resultCode, boolean nextShowGuide, String faceCode, String faceMsg, String sign, Bundle extendData) {
                        //刷脸登录success
                        if (resultCode == 0) {
                            ToastUtils.showShortToast("刷脸成功");
                            updatePersonInfo();
                        }
                        //刷脸登录failed
                        else {
                            ToastUtils.showShortToast("刷脸失败！errorCode=" + resultCode);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // "-20000" is reported as a parameter problem; any other code is shown as-is with
                // its message.
                if (errorCode.equals("-20000")) {
                    ToastUtils.showShortToast("传入参数有误！" + errorMsg);
                } else {
                    ToastUtils.showShortToast("登录刷脸sdk失败！errorCode= " + errorCode + " ;errorMsg=" + errorMsg);
                }
            }
        });
    }

    /**
     * Validates the form top to bottom, stops at the first failure and shows one toast for it. It
     * returns true only if every check passes. The order is: front photo URL, back photo URL,
     * name, ID number, mobile, optional landline, registered region and address, residence region
     * and address, job.
     */
    private boolean checkData() {
        boolean flag = false;
        String regex = "^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|X||x)$";
        Pattern pattern = Pattern.compile(regex);


        if (CommonUtils.isBlank(leftCardImg.getCurrentImgUrl())) {
            ToastUtils.showToast(this, "请上传身份证正面照");
        } else if (CommonUtils.isBlank(rightCardImg.getCurrentImgUrl())) {
            ToastUtils.showToast(this, "请上传身份证背面照");
        } else if (CommonUtils.isBlank(edt_userRealName.getText().toString())) {
            ToastUtils.showToast(this, "请输入真实姓名");
        } else {
            // Spaces are removed before checking, the same way updatePersonInfo sends idNo; for
            // example, "1101 0519" is checked as "11010519".
            String cardValue = edt_id_card.getText().toString().replaceAll(" ", "");
            if (cardValue.length() == 0) {
                ToastUtils.showToast(this, "请输入身份证");
            } else {
                com.sybero.bsd.utils.IDCard idcard = new com.sybero.bsd.utils.IDCard();
                if (!idcard.verify(cardValue)) {
                    ToastUtils.showToast(this, "请输入正确身份证号码");
                } else {
                    if (CommonUtils.isBlank(tv_mobile.getText().toString())) {
                        ToastUtils.showToast(this, "请输入手机号码");
                    } else {
                        // The landline is optional. Non-blank text must pass isFixedPhone once
                        // hyphens are removed, while blank text passes only when
                        // edt_telephone.isempety() returns true. Either failure returns at once
                        // with the same toast.
                        if (CommonUtils.isNotBlank(edt_telephone.getText().toString())) {
                            if (!CheckPhoneUtils.isFixedPhone(edt_telephone.getText().toString().replace("-", ""))) {
                                ToastUtils.showToast(this, "请输入正确的固定电话以及区号");
                                return flag;
                            }
                        } else if (!edt_telephone.isempety()) {
                            ToastUtils.showToast(this, "请输入正确的固定电话以及区号");
                            return flag;
                        }
                        if (CommonUtils.isBlank(tv_reg_choose.getText().toString())) {
                            ToastUtils.showToast(this, "请选择户籍所在地区");
                        } else if (CommonUtils.isBlank(edt_reg_add.getText().toString())) {
                            ToastUtils.showToast(this, "请输入户籍所在地详细地址");
                        } else if (CommonUtils.isBlank(tv_loc_choose.getText().toString())) {
                            ToastUtils.showToast(this, "请选择居住地所在地区");
                        } else if (CommonUtils.isBlank(edt_loc_add.getText().toString())) {
                            ToastUtils.showToast(this, "请输入居住地详细地址");
                        } else if (sp_job.getSelectedItemId() >= (listDate.length - 1)) {
                            ToastUtils.showToast(this, "请选择职位");

                        } else {
                            flag = true;
                        }
                    }
                }
            }
        }

        return flag;
    }

    //实名认证
    private void updatePersonInfo() {
        // Fills params with the cached userId and mobile plus the current form values, then posts
        // it; addPersonInfo handles the reply. Region codes are not set here and come from
        // initData or showCityDialog.
        String url = getString(R.string.base_url) + getString(R.string.url_person_info);
        params.put("userId", CommonUtils.readStringFromCache("userId"));
        params.put("mobile", CommonUtils.readStringFromCache("mobile"));
        params.put("regAdd", edt_reg_add.getText().toString());
        params.put("locAdd", edt_loc_add.getText().toString());
        params.put("telephone", edt_telephone.getText().toString());

        params.put("userRealName", edt_userRealName.getText().toString());
        params.put("idNo", edt_id_card.getText().toString().replaceAll(" ", ""));
        params.put("company", edt_company.getText().toString());
        // The spinner's item id is cast and used directly as the listDate index.
        params.put("job", listDate[(int) sp_job.getSelectedItemId()]);
        // Any text other than "女", blank included, is sent as "1" and the label is set to "男", so
        // the value sent always matches the label.
        if (tv_sex.getText().toString().equals("女")) {
            params.put("sex", "0");
            tv_sex.setText("女");
        } else {
            params.put("sex", "1");
            tv_sex.setText("男");
        }

        //////新添加的/////////////////////////////
        String insertUrl = "";
        // insertUrls joins the current front and back URLs with commas. For example, "a" and "b"
        // give "a,b" once the trailing comma is cut, and "" when neither is set.
        if (CommonUtils.isNotBlank(leftCardImg.getCurrentImgUrl())) {
            insertUrl += leftCardImg.getCurrentImgUrl() + ",";
        }
        if (CommonUtils.isNotBlank(rightCardImg.getCurrentImgUrl())) {
            insertUrl += rightCardImg.getCurrentImgUrl() + ",";
        }
        if (insertUrl.length() > 0) {
            insertUrl = insertUrl.substring(0, insertUrl.length() - 1);
        }
        params.put("insertUrls", insertUrl);
        //////删除的/////////////////////////////
        String deleteUrl = "";
        // deleteUrls is built the same way from each view's getHasDeleteImg list, left entries
        // first; a null or empty list adds nothing. For example, ["x"] and ["y","z"] give "x,y,z".
        ArrayList<String> deleteLeftUrl = new ArrayList<>();
        ArrayList<String> deleteRightUrl = new ArrayList<>();
        deleteLeftUrl = leftCardImg.getHasDeleteImg();
        deleteRightUrl = rightCardImg.getHasDeleteImg();

        if (deleteLeftUrl != null && deleteLeftUrl.size() > 0) {
            deleteUrl = addDeleteUrl(deleteUrl, deleteLeftUrl);
        }

        if (deleteRightUrl != null && deleteRightUrl.size() > 0) {
            deleteUrl = addDeleteUrl(deleteUrl, deleteRightUrl);
        }

        if (deleteUrl.length() > 0) {
            deleteUrl = deleteUrl.substring(0, deleteUrl.length() - 1);
        }

        params.put("deleteUrls", deleteUrl);

        RequestManager.ExtendListener extListener = addPersonInfo();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager
                .getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true), TAG);
    }

    /**
     * Appends each entry followed by a comma and returns the longer string; the caller removes the
     * last comma once, after both lists.
     */
    private String addDeleteUrl(String url, ArrayList<String> deleteData) {
        for (int i = 0; i < deleteData.size(); i++) {
            url += deleteData.get(i) + ",";
        }
        return url;
    }

    /**
     * Connects the sex and region views to onClick and gives each card view its callbacks. onAdd
     * starts the camera with request code 10 for the front and 11 for the back, and
     * onActivityResult uses these codes to tell the sides apart.
     */
    private void initEvent() {
        tv_sex.setOnClickListener(this);
        tv_reg_choose.setOnClickListener(this);
        tv_loc_choose.setOnClickListener(this);
        leftCardImg.setListern(new UpLoadImage.OnLoadImgInterface() {

            @Override
            public void onDelete() {

            }

            @Override
            public void onReload() {
                // A retry uploads the leftBitmap currently held, the same decoded photo as before.
                UpLoadCardImg("left", leftCardImg);
            }

            @Override
            public void onShow() {
                // Opens the viewer at position 0 for the front view and 1 for the back view.
                imgOnShow(0);
            }

            @Override
            public void onAdd() {
                // Checks the camera first and shows a toast instead of starting capture if it
                // cannot be opened. checkNowFrame gets the side label before the camera starts.
                if (cameraIsCanUse()) {
                    ChooseFrameUtils.getInstance().checkNowFrame("身份证正面");
                    SingleCamera.create().start(AuthenticationActivity.this, 10);
                } else {
                    CommonUtils.showToast("用户无相机权限,请去个人中心设置");
                }
            }


        });
        rightCardImg.setListern(new UpLoadImage.OnLoadImgInterface() {
            @Override
            public void onDelete() {

            }

            @Override
            public void onReload() {
                UpLoadCardImg("right", rightCardImg);
            }

            @Override
            public void onShow() {
                imgOnShow(1);
            }

            @Override
            public void onAdd() {
                if (cameraIsCanUse()) {
                    ChooseFrameUtils.getInstance().checkNowFrame("身份证反面");

                    SingleCamera.create().start(AuthenticationActivity.this, 11);
                } else {
                    CommonUtils.showToast("用户无相机权限,请去个人中心设置");
                }
            }
        });
    }

    /**
     * Passes the non-blank current URLs, front before back, to SelectPictureActivity along with
     * the tapped position. With the front URL blank, the list holds only the back photo, at index
     * 0.
     */
    private void imgOnShow(int position) {
        ArrayList<String> pics = new ArrayList<>();
        if (CommonUtils.isNotBlank(leftCardImg.getCurrentImgUrl())) {
            pics.add(leftCardImg.getCurrentImgUrl());
        }
        if (CommonUtils.isNotBlank(rightCardImg.getCurrentImgUrl())) {
            pics.add(rightCardImg.getCurrentImgUrl());
        }
        //将位置信息传至查看大图页面
        Intent intent = new Intent(this, SelectPictureActivity.class);
        intent.putExtra("show", true);
        intent.putExtra("position", position);
        intent.putExtra("DOC", true);
        intent.putStringArrayListExtra("intent_selected_picture", pics);
        startActivityForResult(intent, 1);
    }


    private void initData() {

        // Shows the cached mobile with characters 4 to 7 masked, so "12345678901" becomes
        // "123****8901". substring(7) needs at least seven characters.
        String mobile = CommonUtils.readStringFromCache("mobile");
        tv_mobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        // For a certified user, every field, the sex value and the region codes in params are
        // restored from the cache, so an unchanged form sends the same codes again. reg_* and
        // loc_* get the cached display names, which addPersonInfo writes back.
        if (CommonUtils.readStringFromCache("idCertified").equals("1")) {
            edt_userRealName.setText(CommonUtils.readStringFromCache("userRealName"));
            edt_telephone.setText(CommonUtils.readStringFromCache("telephone"));
            if (CommonUtils.readStringFromCache("sex").equals("0")) {
                params.put("sex", "0");
                tv_sex.setText("女");
            } else {
                params.put("sex", "1");
                tv_sex.setText("男");
            }
            edt_id_card.setText(CommonUtils.readStringFromCache("idNo"));

            String REG_COUNTRY = CommonUtils.readStringFromCache("regCountryName");
            String REG_CITY = CommonUtils.readStringFromCache("regCityName");
            String REG_PROV = CommonUtils.readStringFromCache("regProvName");
            reg_prov = REG_PROV;//省
            reg_city = REG_CITY;//市
            reg_coun = REG_COUNTRY;//县

            params.put("regProv", CommonUtils.readStringFromCache("regProv"));
            params.put("regCity", CommonUtils.readStringFromCache("regCity"));
            params.put("regCountry", CommonUtils.readStringFromCache("regCountry"));

            tv_reg_choose.setText(REG_PROV + "\t\t" + REG_CITY + "\t\t" + REG_COUNTRY);

            String LOC_COUNTRY = CommonUtils.readStringFromCache("locCountryName");
            String LOC_CITY = CommonUtils.readStringFromCache("locCityName");
            String LOC_PROV = CommonUtils.readStringFromCache("locProvName");
            loc_prov = LOC_PROV;
            loc_city = LOC_CITY;
            loc_coun = LOC_COUNTRY;

            params.put("locProv", CommonUtils.readStringFromCache("locProv"));
            params.put("locCity", CommonUtils.readStringFromCache("locCity"));
            params.put("locCountry", CommonUtils.readStringFromCache("locCountry"));

            tv_loc_choose.setText(LOC_PROV + "\t\t" + LOC_CITY + "\t\t" + LOC_COUNTRY);
            edt_reg_add.setText(CommonUtils.readStringFromCache("regAdd"));
            edt_loc_add.setText(CommonUtils.readStringFromCache("locAdd"));
            edt_company.setText(CommonUtils.readStringFromCache("company"));

            AccessMoneyAdapter spinnerSimpleAdapter = new AccessMoneyAdapter(this, listDate, true,true);
            spinnerSimpleAdapter.setbgClor(Color.parseColor("#fff0cd"));
            sp_job.setAdapter(spinnerSimpleAdapter);
            // Selects the last entry first, then moves to the cached job if it equals one of
            // listDate. A job that matches nothing leaves the last entry selected.
            sp_job.setSelection(listDate.length - 1);
            String job = CommonUtils.readStringFromCache("job");
            for (int i = 0; i < listDate.length; i++) {
                if (listDate[i].equals(job)) {
                    sp_job.setSelection(i);
                    break;
                }
            }

        } else {
            AccessMoneyAdapter spinnerSimpleAdapter = new AccessMoneyAdapter(this, listDate, true,true);
            sp_job.setAdapter(spinnerSimpleAdapter);
            // New users start on the last job entry. For a logged-in user whose cached userType is
            // "2", the name is filled from the cache and locked.
            sp_job.setSelection(listDate.length - 1);
            if (MainApplication.isLogin()) {
                if (CommonUtils.readStringFromCache("userType").equals("2")) {
                    edt_userRealName.setText(CommonUtils.readStringFromCache("userRealName"));
                    edt_userRealName.setEnabled(false);
                }
            }
        }

    }

    /**
     * Looks up every form view and reads the cached userId used by getFaceInfo and setFaceVer.
     */
    private void initView() {
        edt_userRealName = (EditText) findViewById(R.id.edt_userRealName);
        edt_id_card = (EditText) findViewById(R.id.edt_id_card);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        edt_telephone = (FixedPhoneEditTextView) findViewById(R.id.edt_telephone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_reg_choose = (TextView) findViewById(R.id.tv_reg_choose);
        edt_reg_add = (EditText) findViewById(R.id.edt_reg_add);
        tv_loc_choose = (TextView) findViewById(R.id.tv_loc_choose);
        edt_loc_add = (EditText) findViewById(R.id.edt_loc_add);
        edt_company = (EditText) findViewById(R.id.edt_company);
        sp_job = (Spinner) findViewById(R.id.sp_job);
        leftCardImg = (UpLoadImage) findViewById(R.id.left_card);
        rightCardImg = (UpLoadImage) findViewById(R.id.right_card);
        userId = CommonUtils.readStringFromCache("userId");

    }

    @Override
    public void onClick(View v) {
        // tv_sex opens the sex picker; the region views open the city dialog with 0 for the
        // registered household and 1 for the current residence.
        switch (v.getId()) {
            case R.id.tv_sex:
                chooseSex();
                break;
            case R.id.tv_reg_choose:
                showCityDialog(0);
                break;
            case R.id.tv_loc_choose:
                showCityDialog(1);
                break;
        }
    }

    /**
     * Reuses the generic confirm layout as a two-choice picker. The cancel button is relabelled
     * "女" and stores sex "0"; the confirm button is relabelled "男" and stores "1".
     */
    private void chooseSex() {
        LinearLayout layout = (LinearLayout) LayoutInflater
                .from(this).inflate(R.layout.dialog_check_and_cancel, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        tv_content.setText("请选择性别");
        Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
        Button btn_check = (Button) layout.findViewById(R.id.btn_check);
        btn_cancel.setText("女");
        btn_check.setText("男");
        btn_cancel.setBackgroundResource(R.drawable.shape_pay_check);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tv_sex.setText("女");
                params.put("sex", "0");
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tv_sex.setText("男");
                params.put("sex", "1");
            }
        });
    }

    /**
     * The dialog is built once and kept in mDialog. The selection listener is replaced on every
     * call, so choose always refers to the view tapped most recently.
     */
    private void showCityDialog(final int choose) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.SelectDialogStyle);
            mDialog.setContentView(R.layout.add_selectcity_dialog);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mParams.setMargins(0, 50, 10, 0);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            citySelectDialog = (CitySelectDialog) mDialog
                    .findViewById(R.id.cityselect_linerlayout);
        }
        citySelectDialog.setOnRefreshSelectClick(new CitySelectDialog.OnDetailClick() {
            @Override
            public void onclick(String province, String city, String county, String code) {


                // A callback with all four values blank only closes the dialog and changes
                // nothing.
                if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county) && CommonUtils.isBlank(code)) {
                    mDialog.dismiss();

                } else {


                    // code must be a numeric string. Province and city codes come from integer
                    // division: 110105 gives regProv "110000", regCity "110100" and regCountry
                    // "110105".
                    int codeValue = Integer.valueOf(code);
                    if (choose == 0) {
                        reg = codeValue;
                        tv_reg_choose.setText(province + "\t\t" + city + "\t\t" + county);
                        params.put("regProv", codeValue / 10000 + "0000");
                        params.put("regCity", codeValue / 100 + "00");
                        params.put("regCountry", code);

                        reg_prov = province;
                        reg_city = city;
                        reg_coun = county;

                        // 直辖市等只到市一级的地区不保留区县
                        codeValue = reg / 100 * 100;
                        for (int i = 0; i < Constants.CITY_CODE.length; i++) {


                            if (codeValue == Constants.CITY_CODE[i]) {
                                params.put("regCity", reg + "");
                                params.put("regCountry", "");
                                tv_reg_choose.setText(province + "\t\t" + city);
                                reg_coun = "";
                                break;
                            }
                        }

                    } else {
                        // Same code derivation and CITY_CODE check as above, applied to the
                        // residence fields.
                        loc = codeValue;
                        tv_loc_choose.setText(province + "\t\t" + city + "\t\t" + county);
                        params.put("locProv", codeValue / 10000 + "0000");
                        params.put("locCity", codeValue / 100 + "00");
                        params.put("locCountry", code);

                        loc_prov = province;
                        loc_city = city;
                        loc_coun = county;

                        codeValue = loc / 100 * 100;
                        for (int i = 0; i < Constants.CITY_CODE.length; i++) {


                            if (codeValue == Constants.CITY_CODE[i]) {
                                params.put("locCity", loc + "");
                                params.put("locCountry", "");
                                tv_loc_choose.setText(province + "\t\t" + city);
                                loc_coun = "";
                                break;
                            }
                        }
                    }
                    // Dismissed only after params and the labels have been updated.
                    mDialog.dismiss();
                }
            }
        });
        if (mDialog != null) {
            mDialog.show();
            mDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * On success, saves the submitted values and region display names into the "cache"
     * SharedPreferences, shows the save or certification message and closes the screen. A null
     * reply shows the server error. Otherwise responseCode picks the message, and unlisted codes
     * fall back to unknown_error.
     */
    private RequestManager.ExtendListener addPersonInfo() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj != null && jObj.optBoolean("success", false)) {
                    // A user who had no idNo cached before this save has just been certified.
                    boolean hadIdNo = CommonUtils.isNotBlank(CommonUtils.readStringFromCache("idNo"));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("idCertified", "1");
                    map.put("userRealName", params.get("userRealName"));
                    map.put("telephone", params.get("telephone"));
                    map.put("sex", params.get("sex"));
                    map.put("idNo", params.get("idNo"));
                    map.put("job", params.get("job"));
                    map.put("company", params.get("company"));
                    map.put("regCountryName", reg_coun);
                    map.put("regCityName", reg_city);
                    map.put("regProvName", reg_prov);
                    map.put("regCountry", params.get("regCountry"));
                    map.put("regCity", params.get("regCity"));
                    map.put("regProv", params.get("regProv"));
                    map.put("regAdd", params.get("regAdd"));
                    map.put("locProvName", loc_prov);
                    map.put("locCityName", loc_city);
                    map.put("locCountryName", loc_coun);
                    map.put("locProv", params.get("locProv"));
                    map.put("locCity", params.get("locCity"));
                    map.put("locCountry", params.get("locCountry"));
                    map.put("locAdd", params.get("locAdd"));
                    SharedPreferences pref = MainApplication.getContext()
                            .getSharedPreferences("cache", MODE_PRIVATE);// 获取SharedPreferences对象
                    SharedPreferences.Editor editor = pref.edit();
                    for (String key : map.keySet()) {
                        editor.putString(key, map.get(key));
                    }
                    // commit is synchronous, so the values are written before finish() runs.
                    editor.commit();// 提交修改

                    if (hadIdNo) {
                        CommonUtils.showToast("恭喜您，保存成功");
                    } else {
                        CommonUtils.showToast("恭喜您，实名认证成功");

                    }
                    finish();
                } else if (jObj == null) {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, R.string.server_error);
                } else {
                    int errorId = R.string.unknown_error;
                    switch (jObj.optInt("responseCode")) {
                        case 1:
                            errorId = R.string.user_not_exist;
                            break;
                        case 3:
                            errorId = R.string.unknown_error;
                            break;
                        case 6:
                            errorId = R.string.error_data_empty_detail;
                            break;
                        case 21:
                            errorId = R.string.error_area;
                            break;
                        case 30:
                            errorId = R.string.id_card_has_exid;
                            break;
                    }
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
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
    }


    /**
     * Returns true for any object reply and false for array replies and errors, with no other
     * effect.
     */
    private RequestManager.ExtendListener logoutListener() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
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
    }

    /**
     * Request codes 10 and 11 come from the front and back onAdd handlers. The returned path is
     * decoded, rotated 270 degrees and saved to a file; the bitmap is uploaded and the saved file
     * is shown. Only the front photo is sent to OCR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            if (data != null && data.getStringExtra("filePath") != null) {
                Uri mUri = Uri.parse(data.getStringExtra("filePath"));
                if (mUri != null) {

                    leftBitmap = ImageUtil.getBitmapByUrl(ImageUtil.getPath(AuthenticationActivity.this, mUri));
                    leftBitmap = ImageUtil.getRotateBitmap(leftBitmap, 270f);
                    String imgPath = ImageUtil.saveImageFile(AuthenticationActivity.this, leftBitmap);
                    // UpLoadCardImg reads leftBitmap, so the rotated image must be assigned before
                    // this call.
                    UpLoadCardImg("left", leftCardImg);
                    leftCardImg.setImageBitmap(imgPath);
                    startThreadCheck();
                }

            }

        } else if (requestCode == 11) {
            if (data != null && data.getStringExtra("filePath") != null) {
                Uri mUri = Uri.parse(data.getStringExtra("filePath"));
                if (mUri != null) {
                    rightBitmap = ImageUtil.getBitmapByUrl(ImageUtil.getPath(AuthenticationActivity.this, mUri));
                    rightBitmap = ImageUtil.getRotateBitmap(rightBitmap, 270f);
                    String imgPath = ImageUtil.saveImageFile(AuthenticationActivity.this, rightBitmap);
                    UpLoadCardImg("right", rightCardImg);
                    rightCardImg.setImageBitmap(imgPath);

                }

            }

        }
    }

    /**
     * On a new thread, compresses leftBitmap to JPEG at quality 100 and passes the bytes to
     * OcrEngine.recognize. The result goes into idCard, then COMPLETED is sent to the handler. If
     * NoClassDefFoundError is thrown, no message is sent and the form stays as it was.
     */
    private void startThreadCheck() {
        threadCheck = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream cropStream = new ByteArrayOutputStream();
                leftBitmap.compress(Bitmap.CompressFormat.JPEG, 100, cropStream);
                try {
                    OcrEngine ocrEngine = new OcrEngine();
                    idCard = ocrEngine.recognize(AuthenticationActivity.this, 2,
                            cropStream.toByteArray(), null);
                    Message message = new Message();
                    message.what = COMPLETED;
                    handler.sendMessage(message);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                }
            }
        });
        threadCheck.start();
    }

    //图片上传
    private void UpLoadCardImg(String type, final UpLoadImage view) {
        // Sends one bitmap as the "file" part, tagged imageType "1" for the front or "2" for the
        // back; any other type sends an empty list and no fields. UpLoadImgResponse updates the
        // view passed in.
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_bind_up_load_file);
        ArrayList<Bitmap> list = new ArrayList<>();
        if ("left".equals(type)) {
            hashMap.put("imageType", "1");
            hashMap.put("imageName", "身份证正面");
            list.add(leftBitmap);
        } else if ("right".equals(type)) {
            hashMap.put("imageType", "2");
            hashMap.put("imageName", "身份证反面");
            list.add(rightBitmap);
        }
        RequestManager.ExtendListener extListener = UpLoadImgResponse(view, type);
        final MultipartRequest request = new MultipartRequest(imgUrl,
                RequestManager.getDefaultErrorHandler(AuthenticationActivity.this, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), list,
                hashMap, "file");
        RequestManager.addRequest(request, TAG);
    }

    /**
     * A success reply makes the returned url the view's current URL and sets its state to
     * ON_SUCCESS. Array replies and errors set ON_ERROR, and a non-success object leaves the state
     * unchanged.
     */
    private RequestManager.ExtendListener UpLoadImgResponse(final UpLoadImage view, final String type) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                } else {
                    if (jObj.optBoolean("success", false) == true) {
                        String imgUrl = jObj.optString("url");
                        view.setCurrentImgUrl(imgUrl);
                        view.setImgState(UpLoadImage.ON_SUCCESS);
                        // After the back photo uploads, its bitmap is recycled and cleared.
                        // leftBitmap is kept because the OCR thread started in onActivityResult
                        // may still be compressing it.
                        if ("left".equals(type) == false) {
                            rightBitmap.recycle();
                            rightBitmap = null;
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                view.setImgState(UpLoadImage.ON_ERROR);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                view.setImgState(UpLoadImage.ON_ERROR);
                return false;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles whichever card bitmaps are still held. rightBitmap may already be null after a
        // successful upload, hence the null check.
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            leftBitmap.recycle();
            leftBitmap = null;
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
        System.gc();
    }
}
