/*
 * Shows a single template form for a loan order inside a ViewPager and handles its picture uploads
 * and two kinds of submission. On first entry (isFrist "1") the form template is fetched by
 * product id. Otherwise the order detail is loaded, and type picks a new, editable or read-only
 * page. Fragments ask for pictures through addHashMap, which opens a picker and keeps a callback
 * per slot id; onActivityResult uploads the picked file and the upload listener reports back and
 * drops that callback. Every request shows the shared loading dialog, and each of its listener
 * paths cancels it.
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides addHashMap from LoanEditBaseActivity so that picture slots in the hosted fragments
 * route their picker requests and upload results through this activity.
 */
public class SanQuanCheckActivity extends LoanEditBaseActivity {
    public final String TAG = LogUtils.makeLogTag(SanQuanCheckActivity.class);
    private ViewPager mContentVp;
    private TabLayout mTab;
    private ContentPagerAdapter contentAdapter;
    private List<Fragment> mFragList;
    private LinearLayout llSaveItem;
    private TextView btnSaveNowPage;

    /**
     * Picture-slot callbacks keyed by slot id. An entry is added when the picker opens and removed
     * when the pick is cancelled, the upload succeeds or the upload fails. A second pick for the
     * same id replaces the earlier callback.
     */
    private HashMap<Long, PicTypeInterface> map;
    private Dialog loading;
    /**
     * Created in byOther on first entry, or in sendEdit if still null. The submit paths fill it
     * and send it as Gson JSON under "creditLoan".
     */
    private CreditLoanBean creditLoanBean;
    private String loanProductMaterialList;
    private AlphaAnimation showAnimation, hideAnimation;

    /**
     * Chooses the content built by handleResponse: "0" gives new editable content, "1" editable
     * content with old data, "2" read-only content. getInitData defaults it to "2", which also
     * sets the tab titles and lets finishThis close without asking.
     */
    private String type;
    private String id;//从详情获取
    /**
     * Tab titles indexed by page position; getPageTitle uses dataShow when type is "2" and
     * dataEdit otherwise.
     */
    private String[] dataShow = new String[]{"申请人信息", "资料预览"};
    private String[] dataEdit = new String[]{"申请人信息", "上传资料"};

    /**
     * Request code for CheckDataActivity; a RESULT_OK reply under this code finishes this activity
     * too.
     */
    public static final int FINISH = 3;
    /**
     * JSON holding only productId, built in byOther and passed to the fragment as "loanOlder"; it
     * is only assigned on the first-entry path.
     */
    private String olderData;
    /**
     * Template groups parsed from the server's "templetList" and handed to the fragment under
     * "data".
     */
    private ArrayList<LoanCustomerFatherBean> beanList;
    /**
     * Counts uploads in flight: UpLoadCardImg adds one and each upload listener path takes one
     * away, so a finished upload leaves it where it started.
     */
    private int isSending = 0;
    /**
     * Replaced by the intent extra in getInitData, so it can become null; only the value "1"
     * selects the first-entry path.
     */
    private String isFrist = "0";

    private String personId;
    private String loanPersonBaseBean;

    /**
     * Banner that ToastLine fades in; the hide animation's end listener sets it GONE.
     */
    private LinearLayout refreshLine;
    private TextView refreshRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Error handlers below are built from MainApplication.currActivity, so it must point here
        // before any request is queued.
        MainApplication.currActivity = this;
        setContentView(R.layout.activity_custom_loan_apply);
        // The map is created before initUsing, so a picture request coming from a fragment always
        // finds it.
        map = new HashMap<>();
        findView();
        // getInitData must run before initUsing, which branches on isFrist, and before byMy, which
        // sends id. finish() only schedules closing, so the remaining setup still runs when the
        // order is invalid.
        getInitData();
        // The dialog must exist before initUsing, because byMy and byOther show it right away.
        initDialog();
        initTel();
        initSubmitEvent();
        initUsing();
        initAnimation();

    }

    @SuppressWarnings("deprecation")
    private void initAnimation() {
        // Fade-in from transparent to opaque over 500 ms; its listener callbacks do nothing.
        showAnimation = new AlphaAnimation(0, 1f);
        showAnimation.setDuration(500);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        // Fade-out over 300 ms. Only its end callback acts: it removes the banner from layout
        // after it has faded.
        hideAnimation = new AlphaAnimation(1f, 0);
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                refreshLine.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared activity reference back here after returning from the picker or the
        // check screen.
        MainApplication.currActivity = this;
    }


    /**
     * 获取上页传来的对象
     */
    public void getInitData() {
        isFrist = getIntent().getStringExtra("isFrist");
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // An order id is required unless this is a first entry; without one the user gets a toast
        // and the screen closes.
        if (id == null && !"1".equals(isFrist)) {
            ToastUtils.showShortToast("订单出错，请联系客服");
            finish();
        }
        // A missing type falls back to "2", the read-only view.
        if (type == null) {
            type = "2";
        }
    }

    /**
     * Sets the banner text, fades the banner in, and wires the close button to fade it out again.
     */
    private void ToastLine(String time) {
        findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the running fade-in so that the fade-out replaces it instead of competing
                // with it.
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

    /**
     * 初始化View
     */
    private void findView() {
        mTab = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        llSaveItem = (LinearLayout) findViewById(R.id.ll_save_item);
        btnSaveNowPage = (TextView) findViewById(R.id.btn_save_now_page);
        refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
        refreshRemind = (TextView) findViewById(R.id.refresh_remind);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        // The dialog cannot be cancelled. The key listener returns true for the first back press
        // (repeat count 0), so that press is consumed while a request runs. Other keys are passed
        // on.
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        loading.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 初始化titlebar的显示内容
     */
    private void initTel() {
        // The phone button is hidden but keeps a click listener that opens the hotline dialog.
        findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
        findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.phoneDialog(SanQuanCheckActivity.this, "若有疑问，可咨询客户热线", getResources().getString(R.string.custom_tel), "取消", "拨打");
            }
        });
        // The title shows the name looked up for the creditType extra. Tapping it behaves like the
        // back key and goes through finishThis.
        String creditType = getIntent().getStringExtra("creditType");
        ((TextView) findViewById(R.id.title_name)).setText(ChooseCreditType.getCreditTypeName(creditType));
        findViewById(R.id.title_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }

    /**
     * 初始化提交的监听事件
     */
    private void initSubmitEvent() {
        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from a submit are printed rather than thrown, so a bad state does not
                // crash the activity from a click.
                try {
                    sendSubmitInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The save button starts hidden; only btn_edit, which runs sendEdit, is active from the
        // start.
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

    /**
     * 开始填充
     */
    private void initUsing() {
        if ("1".equals(isFrist)) {
            byOther();//第一次进
        } else {
            byMy();//从待审批进入
        }
    }

    /**
     * 我的详情进入
     */
    private void byMy() {
        // Posts orderId with type "1" to the order-detail URL. The same listener serves as both
        // the JSON handler and the error handler, so every outcome cancels the dialog.
        loading.show();
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", id);
        params.put("type", "1");
        RequestManager.ExtendListener extListener = handleResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity,
                extListener), true), TAG);
    }

    //下面是填充数据
    private RequestManager.ExtendListener handleResponse() {
        return new RequestManager.ExtendListener() {

            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body cancels the dialog and builds nothing.
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loading.cancel(); // 隐藏对话框
                } else {
                    // On success the templates are parsed first, because each init*Content puts
                    // beanList into the fragment arguments. initTab must follow, since it uses the
                    // adapter those methods create. A type outside "0" to "2" builds no content
                    // but still cancels the dialog.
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
                            // llSaveItem is the same view as ll_save_item, so in read-only mode
                            // the save bar ends up hidden.
                            findViewById(R.id.ll_save_item).setVisibility(View.GONE);
                            initSeeContent();
                            initTab();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST,
                                R.string.data_error);
                    }
                    loading.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loading.cancel(); // 隐藏对话框
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loading.cancel(); // 隐藏对话框
                return false;
            }
        };
    }

    //获取模版值
    private void initTem(JSONObject jObj) {
        // Registers TypeResultFatherDeserializer so each LoanCustomerFatherBean in the list is
        // built by that deserializer; serializeNulls only affects writing JSON, not this parse.
        final GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class,
                new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(),
                new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
                }.getType());
    }

    //初始化标签栏
    private void initTab() {
        // Needs contentAdapter from an init*Content call. notifyDataSetChanged comes before
        // setupWithViewPager so the tabs are built from the current fragment list and titles.
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.finance_word), ContextCompat.getColor(this, R.color.news_true));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        ViewCompat.setElevation(mTab, 10);
        contentAdapter.notifyDataSetChanged();
        mTab.setupWithViewPager(mContentVp);
    }

    /**
     * Editable, with needWebsite true and hasOldData false. There is only one page, so the tab
     * strip is hidden. A new adapter is made on every call.
     */
    private void initNewContent() {
        mFragList = new ArrayList<>();
        Bundle mArgData = new Bundle();
        mArgData.putSerializable("data", beanList);
        mArgData.putString("personType", loanPersonBaseBean);
        mArgData.putString("id", personId);
        mArgData.putBoolean("canEditor", true);
        mArgData.putBoolean("needWebsite", true);
        mArgData.putString("loanOlder", olderData);
        mArgData.putBoolean("hasOldData", false);
        mArgData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment picFragment = new SanQuanFragment();
        picFragment.setArguments(mArgData);
        mFragList.add(picFragment); // 添加图片选择。
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);

    }

    /**
     * Same as initNewContent but with hasOldData true and no needWebsite flag, for editing an
     * existing order.
     */
    private void initRealContent() {
        mFragList = new ArrayList<>();
        Bundle mArgData = new Bundle();
        mArgData.putSerializable("data", beanList);
        mArgData.putString("personType", loanPersonBaseBean);
        mArgData.putString("id", personId);
        mArgData.putBoolean("canEditor", true);
        mArgData.putString("loanOlder", olderData);
        mArgData.putBoolean("hasOldData", true);
        mArgData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment picFragment = new SanQuanFragment();
        picFragment.setArguments(mArgData);
        mFragList.add(picFragment); // 添加图片选择。
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Read-only variant: canEditor false and hasOldData true.
     */
    private void initSeeContent() {
        mFragList = new ArrayList<>();
        Bundle mArgData = new Bundle();
        mArgData.putSerializable("data", beanList);
        mArgData.putString("personType", loanPersonBaseBean);
        mArgData.putString("id", personId);
        mArgData.putBoolean("canEditor", false);
        mArgData.putBoolean("hasOldData", true);
        mArgData.putString("loanOlder", olderData);
        mArgData.putString("title", ChooseCreditType.getCreditTitleSurfaceName(getIntent().getStringExtra("creditType")));
        SanQuanFragment picFragment = new SanQuanFragment();
        picFragment.setArguments(mArgData);
        mFragList.add(picFragment); // 添加图片选择。
        mTab.setVisibility(View.GONE);
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOffscreenPageLimit(2);
    }

    /**
     * Reads mFragList and type when it is called, so it reflects whichever content method ran
     * last.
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
            // The position indexes two-entry title arrays, so at most two pages have titles.
            return "2".equals(type) ? dataShow[position] : dataEdit[position];
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 sends picked pictures to the page at index 1; FINISH closes this screen when the
        // check screen reports RESULT_OK; 100 is the single-picture picker opened by addHashMap.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // 接收选择的图片。
                    ((LoanApplySendPicFragment) mFragList.get(1))
                            .setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }
                break;
            case FINISH:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 100:
                // The slot id comes back as an extra, defaulting to 0. A blank path means the pick
                // was cancelled: the slot is told so and forgotten. Otherwise the file is
                // uploaded. An exception while starting the upload is also treated as a cancel.
                Long picId = data.getLongExtra("id", 0);
                try {
                    String localUrl = data.getStringExtra("data");//选择图片的url
                    if (CommonUtils.isBlank(localUrl)) {
                        map.get(picId).onCancel();
                        removeHashMap(picId);
                    } else {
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
        // Lets the page at index 1 release its resources; any exception from the lookup or the
        // cast is ignored so that destruction continues.
        try {
            if (null != mFragList) {
                ((LoanApplySendPicFragment) mFragList.get(1))
                        .onDestroyActivity();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 选择图片
     *
     * @param id
     */
    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
        // Opens EmptyChoosePicActivity with the slot id and request code 100, then stores the
        // callback. The result arrives later on the main thread, so storing it after the start
        // still precedes its use.
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    public void removeHashMap(long id) {
        map.remove(id);
    }


    /**
     * 上传图片
     *
     * @param imgLocalUrl 图片路径
     * @param id          图片位置
     */
    private void UpLoadCardImg(String imgLocalUrl, long id) {
        // Example: picking a file for slot 7 calls onLoading on slot 7's callback with the local
        // path. Then one multipart request sends that file under the part name "file" with no
        // other fields. The listener keeps the path and 7 so it can report back to that slot.
        isSending++;
        map.get(id).onLoading(imgLocalUrl);
        HashMap<String, String> hashMap = new HashMap<>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgLocalUrl);
        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper(
                "file", readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);
        MultipartRequest request = new MultipartRequest(
                imgUrl,
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity,
                        extListener),
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                list,
                hashMap
        );
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Wraps each path in a File in input order; whether the file exists is left to the upload.
     */
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }

    private RequestManager.ExtendListener UpLoadImgResponse(final String imgLocalUrl, final long id) { // 创建请求监听
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null body or a JSON object without success reports onFail and the slot
                // leaves map.
                isSending--;
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // The server's "url" value, not the local path, goes to onSuccess and
                        // becomes the picture address for the slot.
                        String imgUrl = jObj.optString("url");
                        map.get(id).onSuccess(imgUrl);//返回图片地址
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
                // An array response or a network error also counts as a failure: the counter goes
                // down once and the slot is told with its local path.
                isSending--;
                map.get(id).onFail(imgLocalUrl);//返回图片地址
                removeHashMap(id);
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                isSending--;
                map.get(id).onFail(imgLocalUrl);//返回图片地址
                removeHashMap(id);
                return false;
            }
        };
    }


    /**
     * 普通提交
     */
    private void sendSubmitInit() {
        // With two pages, submission waits until the second page reports no pending uploads. With
        // one page this check and the URL lists below are skipped.
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(SanQuanCheckActivity.this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> mapOldBean = new HashMap<>();
            if (CommonUtils.isBlank(id)) {
                ToastUtils.showShortToast("请选择网点");
            } else {
                LoanPersonBaseBean loanPersonBaseBean = new LoanPersonBaseBean();
                loanPersonBaseBean.setAge("22");
                // A first entry marks the loan with creditFlag "1" and the creditType extra; an
                // existing order uses creditFlag "0". Both send submitFlag "1".
                if ("1".equals(isFrist)) {
                    creditLoanBean.setCreditFlag("1");
                    creditLoanBean.setCreditType(getIntent().getStringExtra("creditType"));
                } else {
                    creditLoanBean.setCreditFlag("0");
                }
                creditLoanBean.setSubmitFlag("1");
                if (mFragList.size() == 2) {
                    creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
                    creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
                }
                JSONArray dataTemplt = ((SanQuanFragment) mFragList.get(0)).getTempletData();

                // Errors are checked after the template data is collected. They are shown as a
                // toast and cleared so the next attempt starts with an empty list. Only with no
                // errors is the loan serialized and posted with type "2".
                if (ShowError.isErrorHere()) {
                    ToastUtils.showShortToast(ShowError.getError());
                    ShowError.clearList();
                } else {
                    creditLoanBean.setTempletValueList(dataTemplt.toString());
                    mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                    mapOldBean.put("type", "2");
                    loading.show();
                    sendSubmit(mapOldBean);
                }
            }
        }
    }

    /**
     * 普通提交
     */
    private void sendSubmit(Map<String, String> mapOldBean) {
        // Posts the loan to the update URL; the outcome is handled by handleLoanResponse.
        String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        RequestManager.ExtendListener extListener = handleLoanResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity,
                extListener), true), TAG);
    }

    //申请借款
    private RequestManager.ExtendListener handleLoanResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    // Success closes the dialog and shows the result dialog. A null body, a failed
                    // result, an array response or an error only closes the dialog; a failed
                    // result also shows a toast.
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
     * Closes the loading dialog before showing the change dialog on the current activity.
     */
    private synchronized void submitEndTrue() {
        cancelList();
        DialogUtils.showChangeDialog(MainApplication.currActivity, 11);
    }

    /**
     * 第一次点击
     */
    private void byOther() {
        // Starts a new loan from the productId extra and keeps {"productId": …} as the old data
        // for the fragment. The template itself is fetched with ChooseCreditType's SanQuan product
        // id, not the intent's.
        creditLoanBean = new CreditLoanBean();
        creditLoanBean.setProductId(getIntent().getStringExtra("productId"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", creditLoanBean.getProductId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        olderData = jsonObject.toString();
        try {
            loanProductMaterialList = getIntent().getStringExtra("imgs");
        } catch (Exception e) {
            loanProductMaterialList = null;
        }
        // The dialog is shown only if it is not already up, so a repeated call does not stack
        // another show.
        if (!loading.isShowing()) {
            loading.show();
        }
        String url = getString(R.string.base_url) + getString(R.string.url_template_get);
        Map<String, String> map = new HashMap<>();
        map.put("productId", ChooseCreditType.getSanQuanProductId());
        RequestManager.ExtendListener extListener = handleLoanGetTem();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, map, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity,
                extListener), true), TAG);
    }

    //获取模版数据
    private RequestManager.ExtendListener handleLoanGetTem() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    // Parses the templates, renames the first group and drops the first element of
                    // its element list before the fragment sees it. Then it builds editable
                    // content and tabs, and closes the dialog.
                    if (jObj.optBoolean("success", false)) {
                        final GsonBuilder gsonb = new GsonBuilder();
                        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class,
                                new TypeResultFatherDeserializer());
                        gsonb.serializeNulls();
                        Gson gson = gsonb.create();
                        beanList = gson.fromJson(jObj.optJSONArray("templetList").toString(),
                                new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
                                }.getType());
                        llSaveItem.setVisibility(View.VISIBLE);
                        try {
                            beanList.get(0).setTempletName("三权估值");
                        } catch (Exception e) {
                        }
                        beanList.get(0).getTempletElementJson().remove(0);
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
     * Cancels only a showing dialog, so repeated calls from several listener paths do nothing
     * after the first.
     */
    private void cancelList() {
        if (loading.isShowing()) {
            loading.cancel(); // 隐藏对话框
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back goes to finishThis. super is not called for it, so the default back handling does
        // not run and finishThis alone decides whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishThis() {
        // Read-only mode closes at once. Other modes ask for confirmation; the negative button
        // leaves the screen open.
        if ("2".equals(type)) {
            finish();
        } else {
            CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SanQuanCheckActivity.this.finish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        }
    }

    private void sendEdit() {
        // Uses the same pending-upload guard as sendSubmitInit. It then fills the applicant, the
        // SanQuan credit type and product id, creditFlag and submitFlag "1", and a repay type
        // before reading the template data.
        if (mFragList.size() == 2 && ((LoanApplySendPicFragment) mFragList.get(1)).canNotSend()) {
            ToastUtils.showToast(SanQuanCheckActivity.this, "图片上传中，请稍后提交");
        } else {
            Map<String, String> mapOldBean = new HashMap<>();
            LoanPersonBaseBean loanPersonBaseBean = new LoanPersonBaseBean();
            loanPersonBaseBean.setAge("20");
            loanPersonBaseBean.setFamilyAddress("你大家觉得");
            loanPersonBaseBean.setFamilyCity("340800 ");
            loanPersonBaseBean.setFamilyCityName("安庆市");
            loanPersonBaseBean.setFamilyCountry("340803");
            loanPersonBaseBean.setFamilyCountryName("大观区");
            loanPersonBaseBean.setFamilyProv("340000");
            loanPersonBaseBean.setFamilyProvName("安徽省");
            loanPersonBaseBean.setGender("1");
            loanPersonBaseBean.setId("12345678901234578");
            loanPersonBaseBean.setMaritalStatus("1");
            loanPersonBaseBean.setMobile("12345678901");
            loanPersonBaseBean.setName("1");
            loanPersonBaseBean.setRegAddress("你大家觉得");
            loanPersonBaseBean.setRegCity("340800 ");
            loanPersonBaseBean.setRegCityName("安庆市");
            loanPersonBaseBean.setRegCountry("340803");
            loanPersonBaseBean.setRegCountryName("大观区");
            loanPersonBaseBean.setRegProv("340000");
            loanPersonBaseBean.setRegProvName("安徽省");
            loanPersonBaseBean.setRente("自有");
            if (creditLoanBean == null) {
                creditLoanBean = new CreditLoanBean();
            }
            creditLoanBean.setCreditType(ChooseCreditType.getSanQuanType());
            creditLoanBean.setCreditFlag("1");
            creditLoanBean.setSubmitFlag("1");
            creditLoanBean.setProductId(ChooseCreditType.getSanQuanProductId());
            creditLoanBean.setLoanOrderApplyPerson(loanPersonBaseBean);
            creditLoanBean.setRepayType("请选择还款方式");
            JSONArray dataTemplt = ((SanQuanFragment) mFragList.get(0)).getTempletData();
            // When the serialized template data has exactly this fixed length, the user is asked
            // to complete the form and nothing is sent.
            if (dataTemplt.toString().length() == 821) {
                ToastUtils.showShortToast("请完善信息");
            } else {
                if (ShowError.isErrorHere()) {
                    ToastUtils.showShortToast(ShowError.getError());
                    ShowError.clearList();
                } else {
                    // Sent with type "2" to the check URL instead of the update URL used by
                    // sendSubmit.
                    creditLoanBean.setTempletValueList(dataTemplt.toString());
                    mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                    mapOldBean.put("type", "2");
                    loading.show();
                    sendEditSubmit(mapOldBean);
                }
            }
        }
    }

    /**
     * 提交核查
     */
    private void sendEditSubmit(Map<String, String> mapOldBean) {
        String url = getString(R.string.base_url) + getString(R.string.url_has_loan_check_loan);
        // The listener keeps the posted map so that it can pass it to the check screen.
        RequestManager.ExtendListener extListener = handleLoanEditResponse(mapOldBean);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(MainApplication.currActivity,
                extListener), true), TAG);
    }

    //编辑借款
    private RequestManager.ExtendListener handleLoanEditResponse(final Map<String, String> mapOldBean) {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (null == jObj) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    cancelList();
                } else {
                    // On success the response, the stored userRealName preference, the posted map
                    // as a string, cancelReason "1" and type "3" go to CheckDataActivity. The
                    // dialog closes first. The FINISH request code means a RESULT_OK reply closes
                    // this screen as well.
                    if (jObj.optBoolean("success", false)) {
                        Intent intent = new Intent(SanQuanCheckActivity.this, CheckDataActivity.class);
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
