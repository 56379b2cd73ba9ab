/*
 * Shows one loan order on two swipeable pages: the applicant's details and, when the order lists
 * materials, a page for uploading or previewing them. On start it posts the order id, parses the
 * reply into templates, applicant JSON, a material list and a summary of loan fields, then builds
 * pages for the mode in the intent's "type" extra: new ("0"), existing editable ("1") or view-only
 * ("2", the default). Page fragments start picture pickers through addHashMap, which keeps their
 * callbacks in a map keyed by a long id; each chosen file is uploaded and the outcome is reported
 * back through that callback. Saving gathers both pages into a CreditLoanBean, asks once that
 * materials were uploaded, posts it, then finishes or shows a dialog depending on the cached user
 * type.
 */
package com.sybero.loan.ui;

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
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.MultipartRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.loanedit.EmptyChoosePicActivity;
import com.sybero.bsd.ui.activities.loanedit.LoanEditBaseActivity;
import com.sybero.bsd.ui.fragments.loanedit.LoanCustomerBaseFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanShowPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerFatherBean;
import com.sybero.bsd.widget.LoanWorkCustomized.PicTypeInterface;
import com.sybero.bsd.widget.LoanWorkCustomized.ShowError;
import com.sybero.bsd.widget.LoanWorkCustomized.TypeResultFatherDeserializer;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.AddCalculation;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.LoanPersonBaseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages live in mFragList, which the pager adapter reads directly; index 0 is the applicant
 * fragment in every mode and index 1, when present, the material fragment, and several methods
 * cast by these positions.
 */
public class LoanOrderContentActivity extends LoanEditBaseActivity {
    public final String TAG = LogUtils.makeLogTag(LoanOrderContentActivity.class);
    private TabLayout mTab;
    private ViewPager mContentVp;
    private ContentPagerAdapter contentAdapter;
    /**
     * Tab titles chosen by getPageTitle: view mode uses this array, the two editing modes use
     * dataEdit; each has two entries, matching the at most two pages built.
     */
    private String[] dataShow = {"申请人信息", "资料预览"};
    private String[] dataEdit = {"申请人信息", "上传资料"};
    private List<Fragment> mFragList;
    private ArrayList<LoanCustomerFatherBean> beanList;
    private LinearLayout llSaveItem;
    private TextView btnSaveNowPage;
    private LinearLayout refreshLine;
    private TextView refreshRemind;

    private String personId;
    /**
     * JSON text of six loan fields from the order, passed to page 0 as "loanOlder".
     */
    private String olderData;
    /**
     * Raw JSON array text of the order's materials; null when the reply lacks it, in which case no
     * second page is built.
     */
    private String loanProductMaterialList;
    /**
     * Applicant JSON object text passed to page 0 as "personType"; empty when the reply lacks it.
     */
    private String loanPersonBaseBean;
    /**
     * Created while parsing with only the order id set; filled from the pages at each save and
     * sent as "creditLoan".
     */
    private CreditLoanBean creditLoanBean;
    private Dialog loading;
    /**
     * Mode from the intent: "0" new, "1" existing editable, "2" view-only; any other value builds
     * no pages.
     */
    private String type;
    private String id;
    private AlphaAnimation showAnimation;//显示动画
    private AlphaAnimation hideAnimation;//隐藏动画
    private int isSending = 0;
    /**
     * Pending picture requests: each picker start adds an entry under its id, and cancel, upload
     * success and upload failure each remove it.
     */
    private HashMap<Long, PicTypeInterface> map = new HashMap<>();
    /**
     * Set only from the confirmation dialog in sendSubmitInit and never reset, so the prompt
     * appears once per activity.
     */
    private Boolean canFileSend = false;//用户是否已确认上传资料
    /**
     * Intent extra; "2" marks proxy filing, which shows a reminder banner, sets result code 11
     * after a successful save by user type "2", and opens the main menu on confirmed exit.
     */
    private String submitFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any request is queued, because the error handlers and some dialogs are given
        // MainApplication.currActivity.
        MainApplication.currActivity = this;
        setContentView(R.layout.activity_custom_loan_apply);
        // Order matters: views must be found before the banner and buttons use them, intent extras
        // read before initAnimation checks submitFlag, and the loading dialog created before
        // initUsing shows it.
        findView();
        getInitData();
        initDialog();                 //dialog相关
        initTel();
        initSubmitEvent();
        initUsing();
        initAnimation();
    }

    /**
     * Builds a 500 ms fade-in and a 300 ms fade-out for the reminder banner; only the fade-out's
     * end does anything, setting the banner GONE so it stops taking space.
     */
    private void initAnimation() {
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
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
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshLine.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Runs last in onCreate, so the banner views and submitFlag are already in place.
        if ("2".equals(submitFlag)) {
            ToastLine("提醒：您正在使用代报功能，替客户代为申报");
        }
    }

    public void getInitData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        submitFlag = getIntent().getStringExtra("submitFlag");
        // A missing extra means the save row stays hidden and leaving needs no confirmation.
        if (type == null) {
            type = "2";//默认为看详情
        }
    }

    /**
     * Shows the banner with the given text and fades it in; the close view gets a fresh listener
     * on each call that swaps the running animation for the fade-out, whose end listener then
     * hides the banner.
     */
    private void ToastLine(String time) {
        findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLine.clearAnimation();
                refreshLine.setAnimation(hideAnimation);
                hideAnimation.startNow();
            }
        });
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
        // The edit button is hidden in every mode; saving goes through btn_save_now_page instead.
        findViewById(R.id.btn_edit).setVisibility(View.GONE);
    }

    private void initDialog() {
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        // 不可按返回键取消
        loading.setCancelable(false);
        // Returning true for the first, non-repeated back event consumes it, so it never reaches
        // the dialog's default handling while a load or save runs.
        loading.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
    }

    private void initTel() {
        // The hotline view is made invisible, so it keeps its listener and its space in the layout
        // but cannot be seen.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(LoanOrderContentActivity.this, "若有疑问，可咨询客户热线", getResources().getString(R.string.custom_tel), "取消", "拨打");
            }
        });
        ((TextView) findViewById(R.id.title_name)).setText("贷款申请表");
        // Tapping the title leaves through finishThis, the same path as the back key.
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
                // Any exception while building or sending the save is caught and printed rather
                // than ending the activity.
                try {
                    sendSubmitInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUsing() {
        //加载中页面
        loading.show();
        // Always sends "type" as "1", whatever mode the screen is in; the loading dialog stays up
        // until one of the handleResponse callbacks cancels it.
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", id);
        params.put("type", "1");
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // Every branch cancels the loading dialog, including a null body and a reply whose
                // "success" is false or missing.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loading.cancel();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // Parsing comes first because the content builders read beanList, the
                        // applicant JSON, personId, olderData and the material list it fills.
                        initTem(jObj);
                        if ("0".equals(type)) {
                            //新申请，显示保存按钮
                            llSaveItem.setVisibility(View.VISIBLE);
                            //初始化fragment
                            initNewContent();
                            // In each mode initTab must follow the content builder, which creates
                            // the contentAdapter that initTab notifies.
                            initTab();
                        } else if ("1".equals(type)) {
                            //已有数据，显示保存按钮
                            llSaveItem.setVisibility(View.VISIBLE);
                            initRealContent();
                            initTab();
                        } else if ("2".equals(type)) {
                            //查看页面，保存按钮隐藏
                            llSaveItem.setVisibility(View.GONE);
                            // View mode hides the save row, so sendSubmitInit cannot be reached
                            // from these read-only pages.
                            initSeeContent();
                            initTab();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    loading.cancel();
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

    private void initTem(JSONObject jObj) {
        // The registered deserializer builds each element of "templetList" as a
        // LoanCustomerFatherBean.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
        }.getType());
        // A missing link anywhere in data.creditLoan.loanProductMaterialList makes a chained call
        // run on null; the catch then leaves the list null, which drops the second page.
        try {
            loanProductMaterialList = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONArray("loanProductMaterialList").toString();
        } catch (Exception e) {
            loanProductMaterialList = null;
        }
        // finish() only requests closing; the rest of this method and the page build still run
        // with the empty applicant values.
        try {
            creditLoanBean = new CreditLoanBean();
            creditLoanBean.setId(jObj.optJSONObject("data").optJSONObject("creditLoan").optString("id"));
            loanPersonBaseBean = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").toString();
            personId = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").optString("id");
        } catch (Exception e) {
            loanPersonBaseBean = "";
            personId = "";
            ToastUtils.showShortToast("此订单出现问题，请联系客服");
            finish();
        }
        // Copies six loan fields into a fresh object for page 0; optString gives text for numbers
        // and an empty string for absent keys, e.g. loanMoney 5000 with no repayType yields
        // {"loanMoney":"5000",...,"repayType":""}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loanMoney", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanMoney"));
            jsonObject.put("loanUseway", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanUseway"));
            jsonObject.put("loanMonth", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("loanMonth"));
            jsonObject.put("productName", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("productName"));
            jsonObject.put("repayType", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("repayType"));
            jsonObject.put("productId", jObj.optJSONObject("data").optJSONObject("creditLoan").optString("productId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        olderData = jsonObject.toString();
    }

    private void initTab() {
        // Fixed mode spreads the one or two tabs across the full width.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.finance_word), ContextCompat.getColor(this, R.color.news_true));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        ViewCompat.setElevation(mTab, 10);
        // The adapter is notified before setupWithViewPager so the tabs are built from the current
        // page list and titles.
        contentAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mContentVp);
    }

    /**
     * New application: the same pages as initRealContent except that page 0 gets hasOldData false.
     */
    private void initNewContent() {
        //编辑订单信息
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        //客户信息
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", false);
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);

        // The upload page is added only when the order has a material list; otherwise the pager
        // holds page 0 alone.
        if (loanProductMaterialList != null) {
            Bundle argsPic = new Bundle();
            argsPic.putString("imgs", loanProductMaterialList);
            LoanApplySendPicFragment fragPic1 = new LoanApplySendPicFragment();
            fragPic1.setArguments(argsPic);
            mFragList.add(fragPic1);
        }
        //adapter
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        // A limit of 2 reaches every other page, so with at most two pages both fragments stay
        // created while swiping and keep their entered data and upload state.
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Existing editable order: page 0 with editing on and hasOldData true, plus the upload page
     * when materials exist.
     */
    private void initRealContent() {
        //编辑订单信息
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        //客户信息
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", true);
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);
        if (loanProductMaterialList != null) {
            Bundle argsPic = new Bundle();
            argsPic.putString("imgs", loanProductMaterialList);
            LoanApplySendPicFragment fragPic1 = new LoanApplySendPicFragment();
            fragPic1.setArguments(argsPic);
            mFragList.add(fragPic1);
        }
        //adapter
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * View-only: page 0 with editing off, and the preview fragment LoanShowPicFragment in place of
     * the upload fragment for materials.
     */
    private void initSeeContent() {
        //查看订单信息
        mFragList = new ArrayList<>();

        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        //客户信息
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", false);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("loanOlder", olderData);
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);
        if (loanProductMaterialList != null) {
            Bundle argsPic = new Bundle();
            argsPic.putString("imgs", loanProductMaterialList);
            LoanShowPicFragment fragPic1 = new LoanShowPicFragment();
            fragPic1.setArguments(argsPic);
            mFragList.add(fragPic1);
        }
        //adapter
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * 图片选择回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 comes from the picture picker, and its "intent_selected_picture" list goes to page 1.
        // Request 100 comes from EmptyChoosePicActivity, started in addHashMap. It echoes the map
        // key as "id" and returns the local path as "data".
        switch (requestCode) {
            case 2:
                // The cast to the upload fragment holds in both editing modes whenever the
                // material page exists.
                if (resultCode == RESULT_OK) {
                    ((LoanApplySendPicFragment) mFragList.get(1)).setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }
                break;
            case 100:
                // A missing "id" extra reads as 0.
                Long picId = data.getLongExtra("id", 0L);
                try {
                    String localUrl = data.getStringExtra("data");
                    // A blank path means nothing was chosen: the waiting callback is cancelled and
                    // forgotten, and no upload starts.
                    if (CommonUtils.isBlank(localUrl)) {
                        map.get(picId).onCancel();
                        removeHashMap(picId);
                    } else {
                        UpLoadCardImg(localUrl, picId);
                    }
                } catch (Exception e) {
                    // Any failure while reading the path or starting the upload also cancels and
                    // forgets the callback for that id.
                    map.get(picId).onCancel();
                    removeHashMap(picId);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The empty catch covers screens where page 1 is absent or is the preview fragment, whose
        // cast fails; only the upload fragment is told the activity is ending.
        try {
            if (mFragList != null) {
                ((LoanApplySendPicFragment) mFragList.get(1)).onDestroyActivity();
            }
        } catch (Exception e) {
        }
        // Cleared on every destroy, whatever the mode.
        AddCalculation.getIntance().clean();
    }

    /**
     * Called by page fragments to pick a picture: starts EmptyChoosePicActivity with request code
     * 100 and stores the callback under the same id so onActivityResult can route the result back;
     * a second call with a still-pending id replaces the earlier callback.
     */
    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
        //调动本地控件，获取图片，此处不要加loading
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    public void removeHashMap(long id) {
        map.remove(id);
    }

    /**
     * Uploads one local picture: the callback first gets onLoading with the local path, then the
     * file goes as a multipart part named "file" with no extra form fields, and UpLoadImgResponse
     * reports back under the same id.
     */
    private void UpLoadCardImg(String imgLocalUrl, long id) {
        isSending++;
        map.get(id).onLoading(imgLocalUrl);
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgLocalUrl);
        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("file", readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);
        MultipartRequest request = new MultipartRequest(imgUrl, RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), list, hashMap);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Wraps each path in a File without checking that it exists; the only caller passes a single
     * path.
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
     * Each outcome notifies the id's callback and then removes it from map: a reply with "success"
     * true passes the server "url" to onSuccess, while a null body, a false or missing "success",
     * an array reply or a network error pass the local path to onFail.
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
                } else {
                    if (jObj.optBoolean("success", false)) {
                        String imgUrl = jObj.optString("url");
                        map.get(id).onSuccess(imgUrl);
                        removeHashMap(id);
                    } else {
                        map.get(id).onFail(imgLocalUrl);
                        removeHashMap(id);
                    }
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
     * Gathers both pages into creditLoanBean and, after one confirmation, posts it; each check
     * that fails returns without sending.
     */
    private void sendSubmitInit() {
        //保存时就去校验
        if (mFragList.size() > 1 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> mapOldBean = new HashMap<>();
            LoanPersonBaseBean loanPersonBaseBean = ((LoanCustomerBaseFragment) mFragList.get(0)).getBaseData();
            //loanBean基础数据检验
            if (loanPersonBaseBean != null) {
                creditLoanBean.setLoanOrderApplyPerson(loanPersonBaseBean);
                //设置还款方式
                creditLoanBean.setRepayType(((LoanCustomerBaseFragment) mFragList.get(0)).getRepayType());
                // Deleted and added material URLs are set only when the upload page exists.
                if (mFragList.size() > 1) {
                    //需要删除的图片
                    creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                    //需要新增的图片
                    creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
                }
                JSONArray dataTemplt = ((LoanCustomerBaseFragment) mFragList.get(0)).getTempletData();
                // The error check follows getTempletData, so it sees whatever ShowError holds once
                // page 0's fields were read; the list is cleared after the toast so the next try
                // starts empty.
                if (ShowError.isErrorHere()) {
                    ToastUtils.showShortToast(ShowError.getError());
                    ShowError.clearList();
                } else {
                    creditLoanBean.setTempletValueList(dataTemplt.toString());
                    mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                    mapOldBean.put("type", "1");
                    // The first save shows a confirmation; OK sets canFileSend and re-runs this
                    // whole method, so the pages are read and checked again before sending, and
                    // later saves skip the dialog. Cancel does nothing.
                    if (!canFileSend) {
                        CommonUtils.showDialog("提示",
                                "请确认您已经上传资料。",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        canFileSend = true;
                                        sendSubmitInit();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                    } else {
                        // Shown here and hidden by cancelList on every reply path of
                        // handleLoanResponse.
                        loading.show();
                        sendSubmit(mapOldBean);
                    }
                }
            }
        }
    }

    /**
     * Posts the collected "creditLoan" JSON and "type" "1" to the order update URL.
     */
    private void sendSubmit(Map<String, String> mapOldBean) {
        String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    /**
     * Success goes to submitEndTrue; a null body, a body whose "success" isn't true, an array
     * reply or a network error hide the loading dialog and keep the screen open, with the "失败"
     * toast only for the unsuccessful body.
     */
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {

                    if (jObj.optBoolean("success", false)) {
                        submitEndTrue();
                    } else {
                        ToastUtils.showShortToast("失败");
                        cancelList();
                    }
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
     * Cached user type "2" gets a toast and finishes, setting result code 11 first in proxy mode.
     * Other users finish after a toast only when the raw "type" intent extra is "0"; otherwise
     * DialogUtils dialog 9 is shown and the screen stays open.
     */
    private synchronized void submitEndTrue() {
        cancelList();
        if (CommonUtils.readStringFromCache("userType").equals("2")) {
            ToastUtils.showToast(this, "提交成功");
            if ("2".equals(submitFlag)) {
                setResult(11);
                finish();
            } else {
                finish();
            }
        } else {
            if (getIntent().getStringExtra("type").equals("0")) {
                ToastUtils.showToast(this, "您的资料已填写成功");
                finish();
            } else {
                DialogUtils.showDialog(MainApplication.currActivity, 9);
            }
        }
    }

    /**
     * Cancels only a dialog that is showing, so every reply path can call it whatever state
     * loading is in.
     */
    private void cancelList() {
        if (loading.isShowing()) {
            loading.cancel();
        }
    }

    @Override
    protected void onResume() {
        // Restores MainApplication.currActivity each time the screen returns to the front, for the
        // handlers and dialogs that are given it.
        super.onResume();
        MainApplication.currActivity = LoanOrderContentActivity.this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyReturn;
        // Back is not passed to super; the screen closes only through finishThis, which may ask
        // for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            keyReturn = false;
        } else {
            keyReturn = super.onKeyDown(keyCode, event);
        }
        return keyReturn;
    }

    /**
     * Serves pages straight from mFragList, so the list must be replaced before the adapter is
     * made and the pager notified.
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        private ContentPagerAdapter(FragmentManager fm) {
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
            // Titles index by page position, e.g. position 1 gives "资料预览" in view mode and "上传资料"
            // in the editing modes.
            return "2".equals(type) ? dataShow[position] : dataEdit[position];
        }
    }

    private void finishThis() {
        // View mode closes at once; the editing modes ask for confirmation first.
        if ("2".equals(type)) {
            finish();
        } else {
            CommonUtils.showDialog("提示",
                    "确认退出",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirmed exit in proxy mode the main menu is started before
                            // finishing; otherwise the screen just closes.
                            if ("2".equals(submitFlag)) {
                                Intent intent = new Intent(LoanOrderContentActivity.this, MainMenuActivity.class);// 跳转到新的Activity
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
        }
    }
}
