/*
 * Loads a loan application, builds its customer-information page and sends the edited application
 * to the server. onCreate reads the intent extras, and initUsing then takes one of two paths. If
 * "isFrist" is "1", byOther fetches an empty template for a product. Otherwise byMy fetches an
 * existing order by id. Both responses fill beanList and the JSON strings that init*Content packs
 * into a fragment Bundle, and initTab then wires the ViewPager. Fragments ask for pictures through
 * addHashMap, and onActivityResult uploads the chosen file and reports back through the stored
 * PicTypeInterface. The edit button posts to a check endpoint and opens CheckDataActivity; a
 * RESULT_OK from that screen closes this one too.
 */
package com.sybero.bsd.ui.activities.loanedit;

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
import com.sybero.bsd.ui.fragments.loanedit.LoanCustomerBaseFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.MapUtils;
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
 * 客户人信息即资料预览
 */
public class CustomerLoanActivity extends LoanEditBaseActivity {
    /**
     * Used as the log tag and also as the request tag for every RequestManager.addRequest call
     * made by this screen.
     */
    public final String TAG = LogUtils.makeLogTag(CustomerLoanActivity.class);

    private LinearLayout llSaveItem;
    private TabLayout mTab; //TabLayout
    private ViewPager mContentVp; //ViewPager
    private TextView btnSaveNowPage;
    private List<Fragment> mFragList;
    /**
     * getPageTitle indexes this array by page position when type is "2". dataEdit below is used
     * for every other type.
     */
    private String[] dataShow = {"申请人信息", "资料预览"};
    private String[] dataEdit = {"申请人信息", "上传资料"};
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    private ContentPagerAdapter contentAdapter;
    /**
     * Pending picture callbacks keyed by the id a fragment passes to addHashMap. An entry is added
     * when the picker opens and removed on cancel or on any upload response.
     */
    private HashMap<Long, PicTypeInterface> map;
    /**
     * Request code for CheckDataActivity. onActivityResult finishes this activity when that screen
     * returns RESULT_OK.
     */
    public static final int FINISH = 3;
    /**
     * Number of uploads started minus responses received. UpLoadCardImg raises it, and each branch
     * of UpLoadImgResponse lowers it.
     */
    private int isSending = 0;

    private String id;
    private String olderData;
    private String loanProductMaterialList;
    private String loanPersonBaseBean;
    private String personId;
    /**
     * "1" marks a new application built from a product template. Any other value loads an existing
     * order. getInitData overwrites this default with the intent extra, which may be null.
     */
    private String isFrist = "0";
    /**
     * Screen mode chosen in handleResponse: "0" is a new editable form, "1" is editable with old
     * data, and "2" is read-only. It also picks the tab titles and decides whether back asks for
     * confirmation.
     */
    private String type;
    /**
     * The typeName/typeId extras replace these defaults in onCreate, possibly with null. They are
     * sent as productName/productTypeId on submit and passed on to CheckDataActivity.
     */
    private String name = "";
    private String nameId = "";
    private CreditLoanBean creditLoanBean;
    /**
     * Template groups parsed from the response's "templetList" and passed to the fragment under
     * "data".
     */
    private ArrayList<LoanCustomerFatherBean> beanList;
    private LinearLayout refreshLine;
    private TextView refreshRemind;
    /**
     * One dialog shared by all requests. It is shown before a request starts and cancelled through
     * cancelList or directly when the response arrives.
     */
    private Dialog loading;
    /**
     * assignOrgName from the order detail. Only the read-only page receives it, under "website".
     */
    private String webSite = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume because the error handlers given to RequestManager and
        // DialogUtils.showChangeDialog take MainApplication.currActivity as their context.
        MainApplication.currActivity = this;
        setContentView(R.layout.activity_custom_loan_apply);
        name = getIntent().getStringExtra("typeName");
        nameId = getIntent().getStringExtra("typeId");
        // Created before any fragment exists, so addHashMap always finds a map to store into.
        map = new HashMap<>();
        // Order matters here. Views must be found before they are used, getInitData sets
        // isFrist/id/type before initUsing reads them, and initDialog must run before initUsing
        // because byMy and byOther show the loading dialog.
        findView();
        getInitData();
        initDialog();
        initTel();
        initSubmitEvent();
        initUsing();
        initAnimation();
    }


    /**
     * Builds a 500 ms fade-in and a 300 ms fade-out for the refreshLine banner. Only ToastLine
     * starts them.
     */
    private void initAnimation() {
        //显示
        showAnimation = new AlphaAnimation(0f, 1f);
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
        //隐藏
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation without fillAfter draws the view fully opaque again once it
                // ends. Setting GONE here keeps the banner hidden after the fade-out.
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
        // Restored on return from the picker or check screens, so requests started afterwards
        // report through this activity.
        MainApplication.currActivity = this;
    }

    // 最初的话 获取项目信息
    public void getInitData() {
        // Reads the routing extras that initUsing and handleResponse depend on.
        isFrist = getIntent().getStringExtra("isFrist");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // A missing id is accepted only for a new application (isFrist "1"). finish() only
        // schedules the close, so onCreate still runs its remaining init calls.
        if (id == null && !"1".equals(isFrist)) {
            ToastUtils.showShortToast("订单出错，请联系客服");
            finish();
        }
        // Without a "type" extra the screen opens in read-only mode "2".
        if (type == null) {
            type = "2";
        }
    }

    // 顶部提示
    private void ToastLine(String time) {
        // The close listener is set again on every call. Tapping it fades the banner out, and the
        // hide listener then sets it GONE.
        findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears a fade-in that may still be running, so the fade-out replaces it instead
                // of overlapping it.
                refreshLine.clearAnimation();
                refreshLine.setAnimation(hideAnimation);
                hideAnimation.startNow();
            }
        });
        // The banner is made visible before the fade-in starts, so the animation has something to
        // draw.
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
    }

    private void initDialog(){
        // Not cancelable, so back and outside touches cannot dismiss it while a request is in
        // flight. Only the response handlers close it.
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for the first back key event, so the dialog consumes it. Other keys
                // and repeats fall through to the default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }
    /**
     * 客服电话与标题栏的逻辑
     */
    private void initTel() {
        // Kept INVISIBLE rather than GONE, so the title bar keeps its layout space. The listener
        // below opens the phone dialog with the custom_tel number.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(
                        CustomerLoanActivity.this,
                        "若有疑问，可咨询客户热线",
                        getResources().getString(R.string.custom_tel), "取消", "拨打");
            }
        });
        String creditType = getIntent().getStringExtra("creditType");
        // The order screens (progress, workbench detail) open an order by id alone, without a credit type.
        ((TextView) findViewById(R.id.title_name)).setText(creditType == null ? "" : ChooseCreditType.getCreditTypeName(creditType));
        // Tapping the title acts like the back key: it goes through finishThis, which may ask for
        // confirmation.
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }
    /**
     * 提交与修改按钮的事件
     */
    private void initSubmitEvent() {
        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while collecting fields or queueing the request is printed and
                // swallowed, so the screen stays as it is.
                try {
                    sendSubmitInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The submit button starts hidden. The edit button below is the path to CheckDataActivity.
        btnSaveNowPage.setVisibility(View.GONE);
        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendEdit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUsing() {
        // isFrist "1" takes the product-template path. Any other value, including null, loads the
        // order by id.
        if ("1".equals(isFrist)) {
            byOther();
        } else {
            byMy();
        }
    }

    // 自有订单的查询
    private void byMy() {
        // Posts orderId together with a fixed request type "1", which is separate from the type
        // field. handleResponse builds the page from the reply.
        loading.show();
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<String, String>();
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
                // With a null body the dialog is closed and no page is built, so the ViewPager
                // stays empty.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loading.cancel();
                } else {
                    // On success the data is parsed first, then one content builder is chosen by
                    // type. A type outside "0"–"2" parses the data but builds no page.
                    if (jObj.optBoolean("success", false)) {
                        initTem(jObj);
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
                            // R.id.ll_save_item is the same view as llSaveItem, so in read-only
                            // mode the save bar ends up GONE.
                            findViewById(R.id.ll_save_item).setVisibility(View.GONE);
                            initSeeContent();
                            initTab();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    // Runs after both the success and the failure branch, so any non-null reply
                    // closes the dialog.
                    loading.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // An array reply or a network error builds nothing and only closes the dialog.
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

    /**
     * Pulls everything the fragment Bundle needs out of the order detail. Each optional part is
     * read in its own try block, so a missing part leaves that field at its fallback and parsing
     * goes on.
     */
    private void initTem(JSONObject jObj) {
        GsonBuilder gsonb = new GsonBuilder();
        // The custom deserializer is registered for LoanCustomerFatherBean, so Gson uses it for
        // each element of the parsed list.
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        // The org.json array is turned back into text, because Gson parses from a String here
        // rather than from the JSONArray.
        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
        }.getType());
        try {
            // If any step of the data → creditLoan chain is absent, optJSONObject returns null and
            // the call throws. The catch then leaves the material list null.
            loanProductMaterialList = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONArray("loanProductMaterialList").toString();
        } catch (Exception e) {
            loanProductMaterialList = null;
        }
        try {
            // A fresh bean is created per load. It carries the order id, and the submit path fills
            // in the rest.
            creditLoanBean = new CreditLoanBean();
            creditLoanBean.setId(jObj.optJSONObject("data").optJSONObject("creditLoan").optString("id"));
            // The applicant object is kept as raw JSON text. It goes to the fragment as
            // "personType", and its id goes as "id".
            loanPersonBaseBean = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").toString();
            personId = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").optString("id");
        } catch (Exception e) {
            // Without an applicant the screen cannot be edited. The fields are blanked, the user
            // is told, and finish() is scheduled while the rest of this method still runs.
            loanPersonBaseBean = "";
            personId = "";
            ToastUtils.showShortToast("此订单出现问题，请联系客服");
            finish();
        }
        try {
            // optString returns "" for a missing key. A missing parent object throws, the
            // exception is ignored, and webSite keeps its "" default.
            webSite = jObj.optJSONObject("data").optJSONObject("creditLoan").optString("assignOrgName");
        } catch (Exception e) {
        }
        // Snapshot of six loan fields handed to the fragment as "loanOlder". For example,
        // loanMoney "50000" and loanMonth "12" produce a JSON object with those two values, and ""
        // for any key that optString finds missing.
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

    /**
     * Must run after an init*Content method, since it relies on contentAdapter already being set.
     * The tab strip is styled even though every content builder hides it.
     */
    private void initTab() {
        //设置Tab模式
        mTab.setTabMode(TabLayout.MODE_FIXED);
        //设置Tab文字的默认和选择颜色
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.finance_word), ContextCompat.getColor(this, R.color.news_true));
        //设置Tab切换的指示器的颜色
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        //设置标签Tab的高度
        ViewCompat.setElevation(mTab, 10);
        // Refreshes the adapter before setupWithViewPager, so the tabs are created from the
        // current page count.
        contentAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mContentVp);
    }

    //新建　创建Fragment
    private void initNewContent() {
        // New application: the single page is editable, asks for a branch ("needWebsite") and has
        // no old data to prefill.
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putBoolean("needWebsite", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", false);
        // The page title is derived from the "creditType" extra through ChooseCreditType.
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);
        // Only one page is added, so the tab strip is hidden.
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        // Keeps up to two neighbouring pages alive when swiping. With one page this has no visible
        // effect.
        mContentVp.setOffscreenPageLimit(2);
    }

    //修改信贷担保申请单
    private void initRealContent() {
        // Editing an existing order: the page is editable and prefilled from old data
        // ("hasOldData" true), without the "needWebsite" flag.
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", true);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        mFragList.add(fragPic);
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);

    }

    private void initSeeContent() {
        // Read-only view: canEditor is false, and the branch name from the order is passed as
        // "website" for display.
        mFragList = new ArrayList<>();
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putString("website", webSite);
        argsData.putBoolean("canEditor", false);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("loanOlder", olderData);
        argsData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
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
        switch (requestCode) {
            // Picture-selection result, handed to the fragment at page index 1.
            case 2:
                if (resultCode == RESULT_OK) {
                    ((LoanApplySendPicFragment) mFragList.get(1)).setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }
                break;
            // Return from EmptyChoosePicActivity. The "id" extra matches the key stored by
            // addHashMap, and 0 is used when the extra is absent.
            case 100:
                Long MoonMessage = data.getLongExtra("id", 0);
                try {
                    String localUrl = data.getStringExtra("data");
                    // A blank path means no picture was chosen. The waiting callback is told to
                    // cancel, and its entry is dropped.
                    if (CommonUtils.isBlank(localUrl)) {
                        map.get(MoonMessage).onCancel();
                        removeHashMap(MoonMessage);
                    } else {
                        UpLoadCardImg(localUrl, MoonMessage);
                    }
                } catch (Exception e) {
                    map.get(MoonMessage).onCancel();
                    removeHashMap(MoonMessage);
                }
                break;
            // The check screen returned RESULT_OK, so this screen closes as well and the user goes
            // back past it.
            case FINISH:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the list holds only the customer page, get(1) throws and the catch ignores it.
        // Otherwise the pictures page is told the activity is going away.
        try {
            if (mFragList != null)
                ((LoanApplySendPicFragment) mFragList.get(1)).onDestroyActivity();
        } catch (Exception e) {
        }
        // Clears the AddCalculation singleton, so its state does not carry over to the next loan
        // screen.
        AddCalculation.getIntance().clean();
    }

    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        // The result is delivered later on the main thread, so the put below is already done when
        // onActivityResult looks the id up.
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    public void removeHashMap(long id) {
        // Removing an id that is absent does nothing.
        map.remove(id);
    }

    /**
     * Uploads one local image for callback id as a multipart request. The result goes back through
     * the callback in map.
     */
    private void UpLoadCardImg(String imgLocalUrl, long id) {
        //这里上传一条就加一条
        isSending++;
        // 这里是否成功向外传递
        map.get(id).onLoading(imgLocalUrl);
        // No extra form fields are sent, only the file part.
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgLocalUrl);
        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        // A single-file list wrapped as the multipart part named "file".
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("file", readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);
        MultipartRequest request = new MultipartRequest(imgUrl, RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), list, hashMap);
        RequestManager.addRequest(request, TAG);
    }

    //文件转换
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }
    //图片上传接口
    private RequestManager.ExtendListener UpLoadImgResponse(final String imgLocalUrl, final long id) {
        // Captures the local path and id, so each concurrent upload reports to its own callback.
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // The counter drops on every response path. On success the url goes to the
                // callback and the entry is removed. A null body or success=false calls onFail
                // and the entry is removed as well.
                isSending--;
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                } else {
                    if (jObj.optBoolean(("success"), false)) {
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
                // An array reply is treated like a failed upload: the counter drops and the local
                // path goes back through onFail.
                isSending--;
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);
                return false;
            }

            @Override
            public boolean onError(com.android.volley.VolleyError error) {
                // Network or server errors follow the same failure path as an array reply.
                isSending--;
                map.get(id).onFail(imgLocalUrl);
                removeHashMap(id);
                return false;
            }
        };
    }

    /**
     * Collects the form and posts it to the update endpoint. It stops early when pictures are
     * still uploading, when the fragment returns no base data, or when no branch is chosen.
     */
    private void sendSubmitInit() {
        // The upload check applies only when a second, pictures page exists.
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> mapOldBean = new HashMap<String, String>();
            LoanPersonBaseBean loanPersonBaseBean = ((LoanCustomerBaseFragment) mFragList.get(0)).getBaseData();
            if (loanPersonBaseBean != null) {
                String id = ((LoanCustomerBaseFragment) mFragList.get(0)).getOrgId();
                String Name = ((LoanCustomerBaseFragment) mFragList.get(0)).getOrgName();
                if (CommonUtils.isBlank(id)) {
                    ToastUtils.showShortToast("请选择网点");
                } else {
                    // The chosen branch id and name and the applicant data are written into the
                    // bean that was loaded or created earlier.
                    creditLoanBean.setAssignOrgId(id);
                    creditLoanBean.setAssignOrgName(Name);
                    creditLoanBean.setLoanOrderApplyPerson(loanPersonBaseBean);
                    // New applications are flagged "1" and carry the credit type from the intent.
                    // Existing orders are flagged "0".
                    if ("1".equals(isFrist)) {
                        creditLoanBean.setCreditFlag("1");
                        creditLoanBean.setCreditType(getIntent().getStringExtra("creditType"));
                    } else {
                        creditLoanBean.setCreditFlag("0");
                    }
                    creditLoanBean.setSubmitFlag("1");
                    creditLoanBean.setRepayType(((LoanCustomerBaseFragment) mFragList.get(0)).getRepayType());
                    // Deleted and added picture URLs are included only when the pictures page
                    // exists.
                    if (mFragList.size() == 2) {
                        creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                        creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
                    }
                    JSONArray dataTemplt = ((LoanCustomerBaseFragment) mFragList.get(0)).getTempletData();
                    // getTempletData may record validation errors in ShowError. The first message
                    // is shown, and the list is cleared so the next attempt starts fresh.
                    if (ShowError.isErrorHere()) {
                        ToastUtils.showShortToast(ShowError.getError());
                        ShowError.clearList();
                    } else {
                        creditLoanBean.setTempletValueList(dataTemplt.toString());
                        creditLoanBean.setProductName(name);
                        creditLoanBean.setProductTypeId(nameId);
                        // The whole bean goes as one JSON string under "creditLoan", with a fixed
                        // "type" of "2".
                        mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                        mapOldBean.put("type", "2");
                        // The dialog appears only after all checks pass, so a rejected form never
                        // leaves it open.
                        loading.show();
                        sendSubmit(mapOldBean);
                    }
                }
            }
        }
    }


    private void sendSubmit(Map<String, String> mapOldBean) {
        // Posts to the update endpoint. handleLoanResponse closes the dialog on every outcome.
        String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // Success moves on to submitEndTrue. Every other outcome only closes the
                        // dialog, and failure also shows a toast.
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
     * Closes the loading dialog first, then shows dialog 11 through DialogUtils on the current
     * activity.
     */
    private synchronized void submitEndTrue() {
        cancelList();
        DialogUtils.showChangeDialog(MainApplication.currActivity, 11);
    }

    /**
     * Reads mFragList live, so the page count always equals the list size. Titles come from
     * dataShow or dataEdit depending on type.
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
            return "2".equals(type) ? dataShow[position] : dataEdit[position];
        }

    }

    // 按产品获取模板新建申请
    private void byOther() {
        // New applications start from a bean holding only the product id from the intent.
        creditLoanBean = new CreditLoanBean();
        creditLoanBean.setProductId(getIntent().getStringExtra("productId"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", creditLoanBean.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only productId goes into the "loanOlder" snapshot here. The loan amount and term come
        // from the user.
        olderData = jsonObject.toString();
        try {
            loanProductMaterialList = getIntent().getStringExtra("imgs");
        } catch (Exception e) {
            loanProductMaterialList = null;
        }
        // Shown only if not already visible, so a dialog opened elsewhere is not shown twice.
        if (!loading.isShowing()) {
            loading.show();
        }
        String url = getString(R.string.base_url) + getString(R.string.url_template_get);
        // This local map holds only the request parameters. It hides the callback field of the
        // same name inside this method.
        Map<String, String> map = new HashMap<>();
        map.put("productId", creditLoanBean.getProductId());
        RequestManager.ExtendListener extListener = handleLoanGetTem();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, map,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    /**
     * Parses the template the same way initTem does. It always builds the editable new-application
     * page, whatever type holds.
     */
    private RequestManager.ExtendListener handleLoanGetTem() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        GsonBuilder gsonb = new GsonBuilder();
                        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
                        gsonb.serializeNulls();
                        Gson gson = gsonb.create();
                        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
                        }.getType());
                        // No order id or applicant data exists here. The fragment gets a null
                        // "personType" and "id" and starts from an empty form.
                        llSaveItem.setVisibility(View.VISIBLE);
                        initNewContent();
                        initTab();
                        cancelList();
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
     * Cancels only when the dialog is showing, so the several response paths can all call it.
     */
    private void cancelList() {
        if (loading.isShowing()) {
            loading.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to finishThis instead of calling super, so editable modes can ask before
        // closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishThis() {
        // Read-only mode closes at once. Editable modes ask for confirmation first, and the
        // negative button only dismisses the dialog.
        if ("2".equals(type)) {
            finish();
        } else {
            CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }
    }


    /**
     * Same checks and field collection as sendSubmitInit. The product name and id are set before
     * validation, and the data goes to the check endpoint instead.
     */
    private void sendEdit() {
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> mapOldBean = new HashMap<String, String>();
            LoanPersonBaseBean loanPersonBaseBean = ((LoanCustomerBaseFragment) mFragList.get(0)).getBaseData();
            if (loanPersonBaseBean != null) {
                String id = ((LoanCustomerBaseFragment) mFragList.get(0)).getOrgId();
                String Name = ((LoanCustomerBaseFragment) mFragList.get(0)).getOrgName();
                if (CommonUtils.isBlank(id)) {
                    ToastUtils.showShortToast("请选择网点");
                } else {
                    creditLoanBean.setAssignOrgId(id);
                    creditLoanBean.setAssignOrgName(Name);
                    creditLoanBean.setLoanOrderApplyPerson(loanPersonBaseBean);
                    if ("1".equals(isFrist)) {
                        creditLoanBean.setCreditFlag("1");
                        creditLoanBean.setCreditType(getIntent().getStringExtra("creditType"));
                    } else {
                        creditLoanBean.setCreditFlag("0");
                    }
                    creditLoanBean.setSubmitFlag("1");
                    creditLoanBean.setProductName(name);
                    creditLoanBean.setProductTypeId(nameId);
                    creditLoanBean.setRepayType(((LoanCustomerBaseFragment) mFragList.get(0)).getRepayType());
                    if (mFragList.size() == 2) {
                        creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                        creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
                    }
                    JSONArray dataTemplt = ((LoanCustomerBaseFragment) mFragList.get(0)).getTempletData();
                    if (ShowError.isErrorHere()) {
                        ToastUtils.showShortToast(ShowError.getError());
                        ShowError.clearList();
                    } else {
                        creditLoanBean.setTempletValueList(dataTemplt.toString());
                        mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                        mapOldBean.put("type", "2");
                        loading.show();
                        sendEditSubmit(mapOldBean);
                    }
                }
            }
        }
    }

    private void sendEditSubmit(Map<String, String> mapOldBean) {
        // The form map is also handed to the listener, so a successful check can forward it to the
        // next screen.
        String url = getString(R.string.base_url) + getString(R.string.url_has_loan_check_loan);
        RequestManager.ExtendListener extListener = handleLoanEditResponse(mapOldBean);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleLoanEditResponse(final Map<String, String> mapOldBean) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // The check reply, the form as a string from MapUtils and the credit type
                        // go to CheckDataActivity. Its RESULT_OK under FINISH later closes this
                        // screen.
                        Intent intent = new Intent(CustomerLoanActivity.this, CheckDataActivity.class);
                        intent.putExtra("data", jObj.toString());
                        // loanOrderApplyPerson was set in sendEdit before this request was queued.
                        intent.putExtra("name", creditLoanBean.getLoanOrderApplyPerson().getName());
                        intent.putExtra("valueDate", MapUtils.transMapToString(mapOldBean));
                        intent.putExtra("type", creditLoanBean.getCreditType());
                        intent.putExtra("name", name);
                        intent.putExtra("nameId", nameId);
                        // The dialog is closed before the next screen starts, so it does not stay
                        // open behind it.
                        cancelList();
                        startActivityForResult(intent, FINISH);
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
}
