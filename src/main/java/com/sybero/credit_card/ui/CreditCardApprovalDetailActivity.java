/*
 * Loads a credit card audit template for the order "id" and "version" from the intent, turns its
 * "templetList" into beans and shows them in a one-page ViewPager. Then it posts the filled-in
 * template back to the server. onCreate wires the views and the loading dialog, then initUsing
 * sends the request. handleResponse parses the reply through initTem, builds the fragment list
 * through an init*Content method chosen by type, and calls initTab. Fragments ask for single
 * images through addHashMap, which stores a callback per picture id in map until the upload
 * listener or a cancel removes it. isSending counts uploads still in flight.
 */
package com.sybero.credit_card.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.loanedit.CheckDataActivity;
import com.sybero.bsd.ui.activities.loanedit.EmptyChoosePicActivity;
import com.sybero.bsd.ui.activities.loanedit.LoanEditBaseActivity;
import com.sybero.bsd.ui.activities.loanedit.SanQuanCheckActivity;
import com.sybero.bsd.ui.fragments.loanedit.SanQuanFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.MapUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;
import com.sybero.bsd.widget.LoanWorkCustomized.ShowError;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;
import com.sybero.credit_card.entity.CreditCardSubmitBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the activity for the audit screen and overrides addHashMap from LoanEditBaseActivity,
 * so the image fields inside the fragments report back here.
 */
public class CreditCardApprovalDetailActivity extends LoanEditBaseActivity {
    /**
     * Serves as both the log tag and the RequestManager tag for every request this activity
     * queues. It is built from SanQuanCheckActivity, not from this class.
     */
    public final String TAG = LogUtils.makeLogTag(SanQuanCheckActivity.class);
    /**
     * Request code for CheckDataActivity, started from handleLoanEditResponse. A RESULT_OK coming
     * back under it finishes this activity too.
     */
    public static final int FINISH = 3;   //回退
    /**
     * Only assigned in onCreate. It selects the content builder in handleResponse and, in
     * finishThis, whether leaving needs a confirmation.
     */
    private String type;
    private String orderId;
    private TabLayout mTab;
    private ViewPager mContentVp;
    private LinearLayout llSaveItem;
    private TextView btnSaveNowPage;
    private LinearLayout refreshLine;
    private TextView refreshRemind;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    /**
     * Filled by initTem from the server's "templetList". It is handed to the fragment as the
     * Serializable "data" argument.
     */
    private ArrayList<LoanCustomerFatherBean> beanList;
    private ContentPagerAdapter contentAdapter;
    /**
     * Rebuilt with a single SanQuanFragment by whichever init*Content method runs.
     * ContentPagerAdapter reads it live for its items and count.
     */
    private List<Fragment> mFragList;
    /**
     * Tab titles for the read-only mode. getPageTitle picks between this array and dataEdit, and
     * both hold two entries.
     */
    private String[] dataShow = {"申请人信息", "资料预览"};
    private String[] dataEdit = {"申请人信息", "上传资料"};
    /**
     * loanPersonBaseBean, olderData and personId are never assigned in this class, so the fragment
     * arguments built from them carry null.
     */
    private String loanPersonBaseBean;
    private String olderData;
    private String personId;
    private Dialog loading;
    /**
     * Incremented when UpLoadCardImg starts an upload and decremented once in whichever listener
     * callback ends it. It therefore counts uploads still in flight.
     */
    private int isSending = 0;// 图片是否正在上传
    private String loanProductMaterialList;
    private CreditLoanBean creditLoanBean;
    /**
     * Starts at "0" and is replaced by the "isFrist" extra in getInitData. Only the value "1"
     * makes sendSubmitInit mark the credit flag and send the credit type.
     */
    private String isFrist = "0";
    private String version;
    private TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_approval_detail);
        // map must exist before any fragment calls addHashMap and before a request-code-100 result
        // reaches onActivityResult.
        map = new HashMap<>();
        // Fixed to "1", so a successful template response takes the initRealContent branch.
        type = "1";
        orderId = getIntent().getStringExtra("id");
        version = getIntent().getStringExtra("version");
        // findView must run first: initTel writes titleName, and the response handler uses
        // llSaveItem, mTab and mContentVp.
        findView();
        getInitData();
        // initDialog must run before initUsing, because initUsing shows the loading dialog at
        // once.
        initDialog();
        initTel();
        initSubmitEvent();
        initUsing();

        initAnimation();
    }

    /**
     * 初始化动画最初，显示和隐藏
     */
    private void initAnimation() {
        // Fades from fully transparent to opaque over 500 ms. The hide animation runs the other
        // way in 300 ms.
        showAnimation = new AlphaAnimation(0,1);

        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation = new AlphaAnimation(1,0);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without GONE the strip would reappear at full opacity once the fade-out ends,
                // since the animation does not keep its end state.
                refreshLine.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other code reads currActivity as the context for error handlers and for the success
        // dialog, so it is refreshed each time the screen returns to the front.
        MainApplication.currActivity = this;
    }

    public void getInitData() {
        // getStringExtra returns null when the extra is absent. isFrist then holds null, and
        // "1".equals(null) sends credit flag "0".
        isFrist = getIntent().getStringExtra("isFrist");
    }


    /**
     * 动画弹出小红条
     *
     * @param time
     */
    private void ToastLine(String time) {
        // Each call re-registers the close listener, shows the strip with the given text and fades
        // it in. A tap on delete_item fades it out, and hideAnimation then sets it to GONE.
        findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any fade-in still running, so the fade-out starts from the current state
                // instead of competing with it.
                refreshLine.clearAnimation();
                refreshLine.setAnimation(hideAnimation);
                hideAnimation.startNow();
            }
        });
        // Visibility is set before the animation starts, so the fade-in is drawn rather than
        // playing on a hidden view.
        refreshLine.setVisibility(View.VISIBLE);
        refreshRemind.setText(time);
        refreshLine.setAnimation(showAnimation);
        showAnimation.startNow();
    }

    private void findView() {
        mTab = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        llSaveItem = (LinearLayout) findViewById(R.id.ll_save_item);
        btnSaveNowPage = (TextView) findViewById(R.id.btn_save_now_page);
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
        titleName = (TextView) findViewById(R.id.title_name);

    }

    private void initDialog() {
        // The dialog blocks input while a request runs. Every response path closes it through
        // cancel or cancelList.
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        // 用户不能通过按返回取消对话框
        loading.setCancelable(false);
        // 监听返回按键
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // A first back press (repeat count 0) returns true and is consumed. A held,
                // repeating back key falls through to default and returns false.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getRepeatCount() == 0) {
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initTel() {
        // INVISIBLE keeps the button's layout space. Its click listener would show the hotline
        // dialog with the number from custom_tel.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(CreditCardApprovalDetailActivity.this,
                        "若有疑问，可咨询客户热线",getResources().getString(R.string.custom_tel),"取消","拨打");
            }
        });
        getIntent().getStringExtra("creditType");
        titleName.setText("信用卡审核");
        // A tap on the title takes the same exit path as the back key, including the confirmation
        // dialog when type is not "2".
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    private void initSubmitEvent() {

        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception thrown while building or sending the submission is printed instead
                // of ending the activity.
                try {
                    sendSubmitInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUsing() {
        loading.show();
        // Posts the order id and version to the audit-template endpoint. handleResponse receives
        // both the JSON and the error outcome.
        String url = getString(R.string.base_url)
                + getString(R.string.url_mobile_get_credit_card_aduti_templet);
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("version", version);
        RequestManager.ExtendListener extListener = handleResponse();
        DataRequest dr = new DataRequest(
                Request.Method.POST,
                url,
                params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true);
        RequestManager.addRequest(dr, TAG);
    }


    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loading.cancel();
                    return true;
                }
                // A missing "success" key counts as false, so it is handled like an explicit
                // failure and toasts data_error.
                if (jObj.optBoolean("success", false)) {
                    // If "data" cannot be read, itemData stays an empty object. initTem then finds
                    // no "templetList" and builds an empty list.
                    JSONObject itemData = new JSONObject();
                    try {
                        itemData = jObj.getJSONObject("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    initTem(itemData);

                    // The three branches differ only in the fragment arguments and the save bar.
                    // "0" is editable with no old data, "1" is editable with old data, and "2" is
                    // read-only with the save bar hidden.
                    if ("0".equals(type)) {
                        llSaveItem.setVisibility(View.VISIBLE);
                        initNewContent();
                        initTab();
                    } else if ("1".equals(type)) {
                        llSaveItem.setVisibility(View.VISIBLE);
                        initRealContent();
                        initTab();
                    } else if ("2".equals(type)) {
                        llSaveItem.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_save_item).setVisibility(View.GONE);
                        initSeeContent();
                        initTab();
                    }
                } else {
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                }
                // Runs after content is built and also after the error toast, so the dialog closes
                // on both success paths.
                loading.cancel();

                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // An array reply builds no content. It only closes the dialog and returns false to
                // RequestManager.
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

    private void initTem(JSONObject jObj) {
        // TypeResultFatherDeserializer builds each LoanCustomerFatherBean element, because Gson
        // gets no concrete class to fill for that type.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        final Gson gson = gsonb.create();
        // optJSONArray returns null when the key is absent or holds a non-array. The fallback then
        // serializes as "[]", and beanList becomes an empty list rather than null.
        JSONArray templetList = jObj.optJSONArray("templetList");
        beanList = gson.fromJson((templetList == null ? new JSONArray() : templetList).toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
        }.getType());
    }


    /**
     * 初始化tablayout
     */
    private void initTab() {
        // Needs contentAdapter already set by an init*Content method; each response branch calls
        // one of them first. setupWithViewPager runs after notifyDataSetChanged, so the tabs are
        // created from the adapter's current count and titles.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.finance_word),
                ContextCompat.getColor(this, R.color.news_true));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        ViewCompat.setElevation(mTab, 10);
        contentAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mContentVp);
    }

    /**
     * Builds an editable page without old data and with "needWebsite" set. It is the only builder
     * that passes that flag.
     */
    private void initNewContent() {

        mFragList = new ArrayList<>();

        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putBoolean("needWebsite", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", false);
        // The title comes from the "creditType" extra, mapped through ChooseCreditType.
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment fragPic = new SanQuanFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        // The tab bar is hidden because only one page is added.
        mTab.setVisibility(View.GONE);
        // A new adapter replaces any earlier one, so a second response rebuilds the pager from the
        // new mFragList.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Same as initNewContent, except that "hasOldData" is true and "needWebsite" is not passed.
     */
    private void initRealContent() {

        mFragList = new ArrayList<>();

        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment fragPic = new SanQuanFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Read-only variant: "canEditor" is false, so the fragment shows the template without editing.
     */
    private void initSeeContent() {

        mFragList = new ArrayList<>();

        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", false);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("loanOlder", olderData);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment fragPic = new SanQuanFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 2 returns selected pictures for the second fragment, FINISH comes back
        // from CheckDataActivity, and 100 comes back from the single-image picker started in
        // addHashMap.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    ((LoanApplySendPicFragment) mFragList.get(1)).setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }
                break;
            case FINISH:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 100:
                // getLongExtra falls back to 0 when the picker sets no "id". The boxed value
                // matches keys stored by addHashMap, e.g. an id of 5 stored as 5L is found by
                // map.get(5L).
                Long picId = data.getLongExtra("id", 0);
                try {
                    String localUrl = data.getStringExtra("data");
                    // A blank path means nothing was chosen: the waiting field gets onCancel and
                    // its entry is removed. Any exception in this block does the same.
                    if (CommonUtils.isBlank(localUrl)) {
                        map.get(picId).onCancel();
                        removeHashMap(picId);
                    } else {
                        // A non-blank local path starts the upload. The entry stays in map until
                        // the upload listener removes it.
                        UpLoadCardImg(localUrl, picId);
                    }
                } catch (Exception e) {
                    map.get(picId).onCancel();
                    removeHashMap(picId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells a second page that the activity is going away. Any exception, e.g. when the list
        // holds fewer than two pages, is swallowed so destruction completes.
        try {
            if (mFragList != null)
                ((LoanApplySendPicFragment) mFragList.get(1)).onDestroyActivity();
        } catch (Exception ex) {

        }
    }

    /**
     * Maps a picture id to the callback of the field that asked for it. An entry lives from
     * addHashMap until a cancel, a success or a failure removes it.
     */
    private HashMap<Long, PicTypeInterface> map;

    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {

        // Opens the picker with the id as an extra and request code 100, then stores the callback.
        // The result arrives later, so the entry is in place by then. A repeated id replaces the
        // earlier callback.
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    public void removeHashMap(long id) {
        map.remove(id);
    }

    private void UpLoadCardImg(final String imgLocalUrl, final long id) {
        // Counted before the request is queued. Each UpLoadImgResponse callback decrements it
        // exactly once.
        isSending++;
        // The field is told at once that the image at this local path is loading, before the
        // network call starts.
        map.get(id).onLoading(imgLocalUrl);
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgLocalUrl);
        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        // Sends one file under the multipart field "file". The hashMap passed below carries no
        // extra form fields.
        final MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("file", readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);
        // MultipartRequest takes the error handler before the response handler, the reverse of
        // DataRequest's order.
        MultipartRequest request = new MultipartRequest(
                imgUrl,
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                list, hashMap);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Turns each path into a File in the same order. Whether the file exists is not checked.
     */
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    /**
     * Each outcome decrements isSending, calls back the field for this id and removes its map
     * entry. Only a JSON reply with success true reports onSuccess.
     */
    private RequestManager.ExtendListener UpLoadImgResponse(final String imgLocalUrl, final long id) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isSending--;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                    return true;
                }
                // A response without success fails the callback and removes the entry, as array
                // responses and errors do.
                if (jObj.optBoolean("success", false)) {
                    // optString yields "" when the reply has no "url", so onSuccess can receive an
                    // empty string.
                    String imgUrl = jObj.optString("url");
                    map.get(id).onSuccess(imgUrl);
                    removeHashMap(id);
                } else {
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending--;
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isSending--;
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);
                return false;
            }
        };
    }

    /**
     * Collects the template from the first page, checks ShowError and posts creditLoan, type and
     * templetValueList to the credit card apply URL. It stops early, without sending, while images
     * are uploading or when validation errors exist.
     */
    private void sendSubmitInit() {

        creditLoanBean = new CreditLoanBean();
        // The upload-in-progress check only applies when a second page exists. With the single
        // page built here it is skipped.
        if (mFragList.size() == 2) {
            //提交
            if (((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
                ToastUtils.showToast(this, "图片上传中，请稍后提交");
                return;
            }
        }

        Map<String, String> mapOldBean = new HashMap<>();

        LoanPersonBaseBean bean = new LoanPersonBaseBean();
        bean.setAge("22");
        // "1" sends credit flag "1" plus the "creditType" extra. Any other value, including null,
        // sends flag "0" with no type.
        if ("1".equals(isFrist)) {
            creditLoanBean.setCreditFlag("1");
            creditLoanBean.setCreditType(getIntent().getStringExtra("creditType"));
        } else {
            creditLoanBean.setCreditFlag("0");
        }

        creditLoanBean.setSubmitFlag("1");

        // Delete and insert URL lists come only from a second page. Otherwise the bean leaves them
        // unset.
        if (mFragList.size() == 2) {
            creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1))
                    .getDeleteUrl());
            creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1))
                    .getInstertUrl());
        }

        // Template data is read before the ShowError check, so errors recorded while reading are
        // caught in the same pass.
        JSONArray dataTemplt = ((SanQuanFragment) mFragList.get(0)).getTempletData();

        // Shows the error message, clears the list so the next tap starts fresh, and returns
        // before the loading dialog is shown.
        if (ShowError.isErrorHere()) {
            ToastUtils.showShortToast(ShowError.getError());
            ShowError.clearList();
            return;
        }

        creditLoanBean.setTempletValueList(dataTemplt.toString());

        mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
        mapOldBean.put("type", "2");
        // The dialog appears only after validation passes, so the early returns above leave
        // nothing to close.
        loading.show();
        CreditCardSubmitBean creditCardSubmitBean = new CreditCardSubmitBean();
        CreditCardSubmitBean.CreditCard creditCardSubmit = new CreditCardSubmitBean.CreditCard();
        creditCardSubmit.setRecommendCode("1111");
        //申请额度
        creditCardSubmit.setApplyQuota("20");
        //副卡申请额度
        creditCardSubmit.setViceCardQuota("10");
        //设置产品id
        creditCardSubmit.setProductId("123131");
        creditCardSubmitBean.setCreditCard(creditCardSubmit);
        Gson gson = new Gson();
        try {
            JSONObject jObj = new JSONObject(gson.toJson(creditCardSubmitBean));
            jObj.put("templetValueList", dataTemplt);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The posted parameters are creditLoan as Gson JSON, type "2" and templetValueList.
        // handleLoanResponse receives the outcome.
        HashMap<String, String> putP = new HashMap<>(mapOldBean);
        // Concatenating with "" sends the JSONArray's string form, beside creditLoan and type.
        putP.put("templetValueList", "" + dataTemplt);
        String url = getString(R.string.base_url)
                + getString(R.string.url_mobile_credit_card_apply);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        DataRequest dr = new DataRequest(
                Request.Method.POST,
                url,
                putP,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true);
        RequestManager.addRequest(dr, TAG);


    }

    /**
     * Posts a ready-made parameter map to the same apply URL with the same response handling as
     * sendSubmitInit.
     */
    private void sendSubmit(Map<String, String> mapOldBean) {
        String url = getString(R.string.base_url)
                + getString(R.string.url_mobile_credit_card_apply);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        DataRequest dr = new DataRequest(
                Request.Method.POST,
                url,
                mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true);
        RequestManager.addRequest(dr, TAG);
    }

    /**
     * Every path closes the loading dialog. Only a JSON reply with success true goes on to
     * submitEndTrue; a false or missing "success" toasts a failure.
     */
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {

                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                    return true;
                }
                if (jObj.optBoolean("success", false)) {
                    //成功的情况
                    submitEndTrue();
                } else {
                    ToastUtils.showShortToast("失败");
                    cancelList();
                    return true;
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                cancelList();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                cancelList();
                return false;
            }
        };
    }

    /**
     * Closes the dialog first, then shows the result dialog with code 11 on currActivity.
     */
    private synchronized void submitEndTrue() {
        cancelList();
        DialogUtils.showChangeDialog(MainApplication.currActivity, 11);
    }

    /**
     * The isShowing check lets any callback call this more than once without cancelling a dialog
     * already gone.
     */
    private void cancelList() {
        if (loading.isShowing()) {
            loading.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back never reaches super.onKeyDown. Closing is left to finishThis, which may ask for
        // confirmation first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            b = false;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void finishThis() {
        // Type "2" is read-only, so it exits at once. Other types ask first: the first listener
        // finishes, the second does nothing and keeps the screen open.
        if ("2".equals(type)) {
            finish();
        } else {
            CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        }
    }

    /**
     * Reads mFragList at call time, so the field must be set before the adapter is attached or
     * notified.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragList.get(position);
        }

        @Override
        public int getCount() {
            return mFragList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1, the length of both title arrays.
            return "2" == type ? dataShow[position] : dataEdit[position];
        }
    }

    /**
     * Posts the map to the check-loan URL. The same map is handed to the response handler so it
     * can be forwarded on success.
     */
    private void sendEditSubmit(Map<String, String> mapOldBean) {
        String url = getString(R.string.base_url)
                + getString(R.string.url_has_loan_check_loan);
        RequestManager.ExtendListener extListener = handleLoanEditResponse(mapOldBean);
        DataRequest dr = new DataRequest(
                Request.Method.POST,
                url,
                mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                true);
        RequestManager.addRequest(dr, TAG);
    }

    private RequestManager.ExtendListener handleLoanEditResponse(final Map<String, String> mapOldBean) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {

                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                    return true;
                }
                if (jObj.optBoolean("success", false)) {
                    // On success, opens CheckDataActivity with the raw response, the stored real
                    // name, the posted map flattened by MapUtils and fixed "cancelReason" and
                    // "type" values. The dialog is closed first. Because it starts under FINISH, a
                    // RESULT_OK from it also finishes this activity.
                    Intent intent = new Intent(CreditCardApprovalDetailActivity.this, CheckDataActivity.class);
                    intent.putExtra("data", jObj.toString());
                    intent.putExtra("name", PreferenceUtil.getString("userRealName", ""));
                    intent.putExtra("valueDate", MapUtils.transMapToString(mapOldBean));
                    intent.putExtra("cancelReason", "1");
                    intent.putExtra("type", "3");
                    cancelList();
                    startActivityForResult(intent, FINISH);
                } else {
                    ToastUtils.showShortToast("失败");
                    cancelList();
                    return true;
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                cancelList();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                cancelList();
                return false;
            }
        };
    }
}
