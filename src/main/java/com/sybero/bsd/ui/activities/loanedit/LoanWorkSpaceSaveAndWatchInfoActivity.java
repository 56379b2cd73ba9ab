/*
 * Shows a loan order's templates as pages in a tabbed ViewPager, either for editing or for viewing
 * only. onCreate reads the template beans, edit flag, order id and flags from the Intent and
 * builds one template page per bean. When applicant info is needed it fetches the order detail,
 * then inserts an applicant page and an optional picture page at the front before attaching the
 * pager. The save button posts the current page's data to the server and moves to the next page on
 * success. Picture uploads use the map of callbacks and the isSending counter, and the edited
 * beans go back to the caller on exit.
 */
package com.sybero.bsd.ui.activities.loanedit;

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
import android.widget.Button;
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
import com.sybero.bsd.ui.fragments.loanedit.LoanBaseFragment;
import com.sybero.bsd.ui.fragments.loanedit.LoanCustomerBaseFragment;
import com.sybero.bsd.ui.fragments.loanedit.LoanOldShowPicFragment;
import com.sybero.bsd.ui.fragments.loanedit.LoanWorkSpaceSaveAndWatchFragment;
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
 * Template pages and the applicant page call back into this activity through addHashMap, which is
 * marked as an override of the base activity.
 */
public class LoanWorkSpaceSaveAndWatchInfoActivity extends LoanEditBaseActivity {
    /**
     * Used as the log tag and as the request tag for every call queued through
     * RequestManager.addRequest.
     */
    private final String TAG = LogUtils.makeLogTag(LoanWorkSpaceSaveAndWatchInfoActivity.class);

    private TabLayout mTab;
    private ViewPager mContentVp;
    /**
     * Pages in pager order: applicant page at 0 and picture page at 1 (inserted after the order
     * detail arrives), then one page per template, plus an optional history page in view mode.
     */
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    private Button btnSaveNowPage;
    /**
     * Template beans from the Intent; handleResponse writes saved values back into them, and both
     * exit dialogs return this list as the "data" extra.
     */
    private ArrayList<LoanCustomerFatherBean> beanList;
    /**
     * Parsed from "templetList" in the order detail response and handed to the applicant page.
     */
    private ArrayList<LoanCustomerFatherBean> beanCustomerList;
    /**
     * Boxed from getBooleanExtra with default false, so it is never null; true selects edit mode.
     */
    private Boolean canEdit;
    /**
     * Must stay index-aligned with tabFragments, because getPageTitle reads it by page position.
     */
    private List<String> tabNameValues;
    private Dialog loadingDialog;
    /**
     * JSON array text of the order's materials, or null when the detail has none; null means no
     * picture page is added.
     */
    private String loanProductMaterialList;
    /**
     * Order id, sent as "orderId" by getCustomerInfo and saveData.
     */
    private String id;
    /**
     * Created in initTem with the order id; submitPersonProduct fills the rest and serializes it
     * with Gson.
     */
    private CreditLoanBean creditLoanBean;
    /**
     * Raw JSON text of the applicant object, passed to the applicant page as "personType". It is
     * shadowed by a local of the same name in submitPersonProduct.
     */
    private String loanPersonBaseBean;
    private String personId;
    /**
     * JSON text of six loan fields built in initTem, passed to the applicant page as "loanOlder".
     */
    private String olderData;
    private TextView titleName;
    /**
     * Defaults to true when the Intent lacks "needCustomerInfo"; it decides both whether the order
     * detail is fetched and which submit path the save button takes.
     */
    private Boolean hasPersonProduct;
    /**
     * Pending picture callbacks keyed by picture id; each entry lives from addHashMap until its
     * upload ends or is cancelled.
     */
    private HashMap<Long, PicTypeInterface> map;
    /**
     * Only the exact string "true" matters; cancelDialog then picks result code 110.
     */
    private String isFromCredit;
    /**
     * Number of uploads in flight: UpLoadCardImg adds one, and each upload listener callback takes
     * one away. The back key is refused while it is above zero.
     */
    private int isSending = 0;
    /**
     * 名称准备展示
     */
    private String dataShow[] = {"申请人信息", "资料预览"};
    /**
     * 名称准备编辑
     */
    private String dataEdit[] = {"申请人信息", "上传资料"};
    /**
     * Replaced in onCreate by the "from" extra, which may be null; saveData compares with
     * "credit".equals, so null simply selects the template save URL.
     */
    private String from="";
    /**
     * Set to true after a successful save, but cancelDialog recomputes it from isFromCredit before
     * it is read.
     */
    private boolean isSubmitData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_space_loan_save_and_watch_info);
        // Error handlers are built with MainApplication.currActivity as their context, so it is
        // pointed here on create and again in onResume.
        MainApplication.currActivity = this;
        from = getIntent().getStringExtra("from");
        // The loading dialog is shown before any request; it is closed at the end of onCreate or
        // by the order detail response handlers.
        initDialog();
        Intent intent = getIntent();
        // Unchecked cast. beanList must be non-null because initTabName and initContent both
        // iterate it.
        beanList = (ArrayList<LoanCustomerFatherBean>) intent.getSerializableExtra("data");
        canEdit = intent.getBooleanExtra("canEditor", false);
        id = intent.getStringExtra("id");
        hasPersonProduct = intent.getBooleanExtra("needCustomerInfo", true);
        isFromCredit = intent.getStringExtra("isFromCredit");
        map = new HashMap<>();
        // Order matters: views must be found before listeners and the title use them, and both
        // lists must exist before the async order detail response inserts pages and names at their
        // front.
        findView();
        initEvent();
        initTitle();
        initTabName();
        hasCustomer();
        initContent();
        initEdit();
        // Without applicant info no request is made, so the tabs are set up at once. Otherwise
        // initTab runs only after the order detail response.
        if (!hasPersonProduct) {
            initTab();
            loadingDialog.cancel();
        }
    }

    /**
     * 获取展示标题名称
     */
    private void initTabName() {
        // One title per template in the same order as the template pages. In view mode a history
        // title is added even when no history page is added; getCount uses tabFragments.size(), so
        // that trailing title is then never read.
        tabNameValues = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            tabNameValues.add(beanList.get(i).getTempletName());
        }
        if (canEdit == false) {
            tabNameValues.add("历史资料");
        }
    }

    /**
     * 初始化头部标题
     */
    private void initTitle() {
        if (canEdit) {
            titleName.setText("申请资料");
        } else {
            titleName.setText("查看资料");
        }
        // Tapping the title acts like the back key: edit mode asks for confirmation through
        // cancelDialog, and view mode closes directly.
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) {
                    cancelDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currActivity = this;
    }

    /**
     * 判断访问类型
     */
    private void hasCustomer() {
        if (hasPersonProduct) {
            getCustomerInfo();
        }
    }

    /**
     * 初始化加载动画
     */
    private void initDialog() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "加载中...");
        loadingDialog.setCancelable(false);
        // Returns true for the first back press, which consumes it so the non-cancelable dialog
        // never sees it; repeated presses return false.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        loadingDialog.show();
    }

    /**
     * 判断修改后提交按钮是否显示
     */
    private void initEdit() {
        if (canEdit) {
            findViewById(R.id.ll_save_item).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_save_item).setVisibility(View.GONE);
        }
    }

    /*
     * 初始化事件管理器
     */
    private void initEvent() {
        btnSaveNowPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applicant path also handles template pages, since submitPersonProduct falls
                // back to submitProduct for them.
                if (hasPersonProduct) {
                    submitPersonProduct();
                } else {
                    submitProduct();
                }
            }
        });
        mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against selection events on an empty page list.
                if (tabFragments.size() == 0) {
                    return;
                }
                // With applicant pages, position 0 initializes nothing. Position 1 preloads page 2
                // only. From position 2 on, the selected page and the next one are initialized,
                // e.g. position 3 of 6 initializes pages 4 and 3.
                if (hasPersonProduct) {
                    if (position > 0 && position < tabFragments.size()) {
                        int data = position + 1;
                        if (data < tabFragments.size()) {
                            ((LoanBaseFragment) tabFragments.get(data)).init();// 预加载
                        }
                        if (position > 1 && position < tabFragments.size()) {
                            ((LoanBaseFragment) tabFragments.get(position)).init();
                        }
                    }
                } else {
                    // Without applicant pages every selected page and its next page are
                    // initialized, e.g. with 3 pages position 1 initializes 1 and 2, and position
                    // 2 initializes only 2.
                    if (position >= 0 && position < tabFragments.size()) {
                        ((LoanBaseFragment) tabFragments.get(position)).init();
                        if (position >= 0 && position < tabFragments.size() - 1) {
                            ((LoanBaseFragment) tabFragments.get(position + 1)).init();// 预加载
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 查找View
     */
    private void findView() {
        mTab = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        btnSaveNowPage = (Button) findViewById(R.id.btn_save_now_page);
        titleName = (TextView) findViewById(R.id.title_name);
    }

    /**
     * 初始化Tab菜单栏
     */
    private void initTab() {
        // The adapter is created only here, after tabFragments is complete, so page count and
        // titles are correct on first layout.
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);

        //设置缓存页面数量
        mContentVp.setOffscreenPageLimit(tabFragments.size() - 1);
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTab.setTabTextColors(ContextCompat.getColor(this, R.color.finance_word), ContextCompat.getColor(this, R.color.news_true));
        mTab.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.news_true));
        ViewCompat.setElevation(mTab, 10);
        // setupWithViewPager builds the tabs from the adapter's page titles, so tabNameValues must
        // already hold a title for each page.
        mTab.setupWithViewPager(mContentVp);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化模板页面
     */
    private void initContent() {
        tabFragments = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            Bundle bundle = new Bundle();
            // Each template page gets its own bean and the shared edit flag.
            bundle.putSerializable("data", beanList.get(i));
            bundle.putBoolean("canEditor", canEdit);
            LoanWorkSpaceSaveAndWatchFragment fragment = new LoanWorkSpaceSaveAndWatchFragment();
            fragment.setArguments(bundle);
            tabFragments.add(fragment);
        }

        if (canEdit == false) {
            //查看
            if (CommonUtils.isNotBlank(getIntent().getStringExtra("imgs"))) {
                Bundle bundle = new Bundle();
                bundle.putString("imgs", getIntent().getStringExtra("imgs"));
                bundle.putString("state", getIntent().getStringExtra("state"));
                LoanOldShowPicFragment fragment = new LoanOldShowPicFragment();
                fragment.setArguments(bundle);
                tabFragments.add(fragment);
            }
        }

    }


    /**
     * 添加HashMap
     */
    @Override
    public void addHashMap(long id, PicTypeInterface picTypeInterface) {
        // Opens the picture chooser with request code 100 and the picture id. The callback is
        // stored under the same id so onActivityResult and the upload listener can find it; a
        // second call with that id replaces the earlier callback.
        Intent intent = new Intent(this, EmptyChoosePicActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 100);
        map.put(id, picTypeInterface);
    }

    /**
     * 清除HashMap
     */
    public void removeHashMap(long id) {
        map.remove(id);
    }

    /**
     * Fragment普通图片回传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 delivers selected pictures to page 1, which must then be a
            // LoanApplySendPicFragment; other result codes are ignored.
            case 2:
                if (resultCode == RESULT_OK) {
                    ((LoanApplySendPicFragment) tabFragments.get(1)).setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
                }
                break;

            // Handled whatever the result code is; the picture id defaults to 0 when the extra is
            // absent.
            case 100:
                //上传图片
                Long picId = data.getLongExtra("id", 0);
                try {
                    String localUrl = data.getStringExtra("data");
                    // A blank path means no picture was chosen: the caller's callback gets
                    // onCancel and its map entry is dropped.
                    if (CommonUtils.isBlank(localUrl)) {
                        map.get(picId).onCancel();
                        removeHashMap(picId);
                        break;
                    }
                    // On this path the map entry is kept; the upload listener removes it when the
                    // upload ends.
                    UpLoadCardImg(localUrl, picId);
                    break;
                } catch (Exception ex) {
                    map.get(picId).onCancel();
                    removeHashMap(picId);
                    break;
                }

            default:
                break;
        }
    }

    /**
     * 上传图片到服务器
     */
    private void UpLoadCardImg(String imgLocalUrl, long id) {
        // The counter goes up before the request is queued, and every listener path takes it down
        // once.
        isSending++;
        // The stored callback sees the local path first, before the server answers.
        map.get(id).onLoading(imgLocalUrl);
        // No text fields are sent; the form holds only the file part.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String imgUrl = getString(R.string.base_url) + getString(R.string.url_template_file_save);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(imgLocalUrl);
        RequestManager.ExtendListener extListener = UpLoadImgResponse(imgLocalUrl, id);
        // The single file is sent under the form field name "file".
        MultipartRequest.FileWrapper fFileWrapper = new MultipartRequest.FileWrapper("file", readFiles(arrayList));
        List<MultipartRequest.FileWrapper> list = new ArrayList<>();
        list.add(fFileWrapper);

        // MultipartRequest takes the error handler before the response handler, the reverse of the
        // DataRequest calls below.
        MultipartRequest request = new MultipartRequest(
                imgUrl, RequestManager.getDefaultErrorHandler(
                MainApplication.currActivity, extListener),
                RequestManager.getJsonResponseHandler(extListener,
                        CommonUtils.ALERT_TYPE.TOAST), list,
                hashMap);
        RequestManager.addRequest(request, TAG);
    }

    /**
     * Wraps each path in a File in the same order; nothing is checked on disk here.
     */
    private List<File> readFiles(List<String> fPaths) {
        List<File> files = new ArrayList<File>();
        for (String path : fPaths) {
            File newFile = new File(path);
            files.add(newFile);
        }
        return files;
    }


    /**
     * 缩略图上传监听
     */
    private RequestManager.ExtendListener UpLoadImgResponse(
            final String imgLocalUrl,
            final long id) {
        // Every callback ends the upload the same way: decrement isSending, report to the stored
        // callback, and remove the entry so the map holds only pending pictures.
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                isSending--;
                // Success needs "success" true. optString returns "" when "url" is absent, and
                // that empty string is passed to onSuccess.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    String imgUrl = jObj.optString("url");
                    map.get(id).onSuccess(imgUrl);
                    removeHashMap(id);
                } else {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    map.get(id).onFail(imgLocalUrl);
                    removeHashMap(id);
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                isSending--;
                // A JSON array reply counts as a failed upload, and the local path is handed back.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu are handled here without calling super.onKeyDown, so both return false.
        // Every other key goes to the default handling.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While any upload is in flight, back only shows a toast and the screen stays
                // open.
                if (isSending == 0) {
                    if (canEdit) {
                        cancelDialog();
                    } else {
                        finish();
                    }
                } else {
                    ToastUtils.showToast(this, "图片上传中请勿关闭界面");
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * 提交数据到服务器
     */
    private void saveData(final String value) {
        // The dialog stays up until one of the handleResponse callbacks cancels it.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        String url;
        // The submit URL depends on the "from" extra: "credit" selects the mobile submit endpoint,
        // and any other value, null included, selects the template save endpoint.
        if("credit".equals(from)){
            url = getString(R.string.base_url) + getString(R.string.url_mobile_submit_temple_value);
        }else {
            url = getString(R.string.base_url) + getString(R.string.url_template_save);
        }
        params.put("orderId", id);
        // value is the JSON array text built by submitProduct.
        params.put("templetValueList", value);
        RequestManager.ExtendListener extListener = handleResponse(value);
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponse(final String value) {
        // value is kept so a successful reply can copy the saved values into beanList.
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                // A null reply only closes the dialog; nothing is saved locally.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loadingDialog.cancel();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        try {
                            // Copies each submitted templetValue into every bean whose templetId
                            // matches, e.g. [{"templetId":"7","templetValue":{...}}] updates the
                            // bean with id "7". The list returned on exit then carries the saved
                            // values.
                            JSONArray jsonArray = new JSONArray(value);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String id = jsonObject.optString("templetId");
                                for (int j = 0; j < beanList.size(); j++) {
                                    if (beanList.get(j).getTempletId().equals(id)) {
                                        beanList.get(j).setTempletValueJson(jsonObject.optString("templetValue"));
                                    }
                                }
                            }
                            // The toast must be built before moveNextPage, because it names the
                            // page that was current when the save was sent.
                            ToastUtils.showShortToast(tabNameValues.get(mContentVp.getCurrentItem()) + "提交成功");
                            moveNextPage();
                            isSubmitData = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                    }
                    loadingDialog.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loadingDialog.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loadingDialog.cancel();
                return false;
            }
        };
    }


    /**
     * 获取申请人信息
     */
    private void getCustomerInfo() {
        String url = getString(R.string.base_url) + getString(R.string.url_loan_order_detail);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", id);
        // The "type" extra is forwarded here and is also passed to the applicant page and to the
        // order save.
        params.put("type", getIntent().getStringExtra("type"));
        RequestManager.ExtendListener extListener = handleResponseCsutomerInfo();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);
    }

    private RequestManager.ExtendListener handleResponseCsutomerInfo() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loadingDialog.cancel();
                } else {
                    if (jObj.optBoolean("success", false)) {
                        // Order matters: initTem parses the reply, initCustomerContent inserts the
                        // front pages and titles, and only then does initTab attach the adapter.
                        // On any failure the dialog closes and the pager never gets an adapter.
                        initTem(jObj);
                        initCustomerContent();
                        initTab();
                        loadingDialog.cancel();
                    } else {
                        CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
                        loadingDialog.cancel();
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loadingDialog.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loadingDialog.cancel();
                return false;
            }
        };
    }

    /**
     * 初始化客户信息
     */
    private void initCustomerContent() {
        // Arguments for the applicant page; "hasOldData" is always true on this path.
        Bundle argsData = new Bundle();
        argsData.putSerializable("data", beanCustomerList);
        argsData.putString("personType", loanPersonBaseBean);
        argsData.putString("id", personId);
        argsData.putBoolean("canEditor", canEdit);
        argsData.putString("loanOlder", olderData);
        argsData.putBoolean("hasOldData", true);
        argsData.putString("type", getIntent().getStringExtra("type"));
        final LoanCustomerBaseFragment fragPic = new LoanCustomerBaseFragment();
        fragPic.setArguments(argsData);
        // Inserting at 0 shifts every template page right by one, or by two once the picture page
        // is added.
        tabFragments.add(0, fragPic);

        // The picture page at index 1 is an upload page in edit mode and a read-only preview
        // otherwise. submitPersonProduct and onActivityResult rely on this index.
        if (loanProductMaterialList != null) {
            final Bundle argsPic = new Bundle();
            argsPic.putString("imgs", loanProductMaterialList);
            if (canEdit) {
                final LoanApplySendPicFragment fragPic1 = new LoanApplySendPicFragment();
                fragPic1.setArguments(argsPic);
                tabFragments.add(1, fragPic1);
            } else {
                final LoanShowPicFragment fragPic1 = new LoanShowPicFragment();
                fragPic1.setArguments(argsPic);
                tabFragments.add(1, fragPic1);
            }
        }

        // Tab names are inserted at the same front positions as the fragments, because
        // getPageTitle reads tabNameValues by page index.
        if (canEdit) {
            tabNameValues.add(0, dataEdit[0]);
            if (loanProductMaterialList != null) {
                tabNameValues.add(1, dataEdit[1]);
            }
        } else {
            tabNameValues.add(0, dataShow[0]);
            if (loanProductMaterialList != null) {
                tabNameValues.add(1, dataShow[1]);
            }
        }
    }

    /**
     * 初始化Data
     */
    private void initTem(JSONObject jObj) {
        GsonBuilder gsonb = new GsonBuilder();
        // LoanCustomerFatherBean entries are built through TypeResultFatherDeserializer instead of
        // plain reflection.
        gsonb.registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer());
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        // beanCustomerList keeps the order of "templetList" in the reply.
        beanCustomerList = gson.fromJson(jObj.optJSONArray("templetList").toString(), new TypeToken<ArrayList<LoanCustomerFatherBean>>() {
        }.getType());

        try {
            // Any missing level in the data.creditLoan.loanProductMaterialList chain throws; the
            // catch turns that into null, meaning no picture page.
            loanProductMaterialList = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONArray("loanProductMaterialList").toString();
        } catch (Exception e) {
            loanProductMaterialList = null;
        }

        try {
            // creditLoanBean is created before the lookups, so it exists even when the applicant
            // object is missing.
            creditLoanBean = new CreditLoanBean();
            creditLoanBean.setId(jObj.optJSONObject("data").optJSONObject("creditLoan").optString("id"));
            loanPersonBaseBean = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").toString();
            personId = jObj.optJSONObject("data").optJSONObject("creditLoan").optJSONObject("loanOrderApplyPerson").optString("id");
        } catch (Exception e) {
            loanPersonBaseBean = "";
            personId = "";
            ToastUtils.showShortToast("此订单出现问题，请联系客服");
            // finish() only asks the activity to close. The rest of this method and the caller's
            // page setup still run, with empty applicant strings.
            finish();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // optString stores "" for any absent field, so all six keys are always written into
            // olderData.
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
     * 只为了提交非申请人信息数据
     */
    private void submitProduct() {
        // This cast requires the current page to be a template page. The applicant pages are sent
        // through submitPersonProduct instead.
        LoanWorkSpaceSaveAndWatchFragment fragment = (LoanWorkSpaceSaveAndWatchFragment) tabFragments.get(mContentVp.getCurrentItem());
        // getData runs before the ShowError check, so any errors it records are shown and cleared
        // before a request is built; clearing lets the next attempt start empty.
        String data = fragment.getData();

        if (ShowError.isErrorHere()) {
            ToastUtils.showShortToast(ShowError.getError());
            ShowError.clearList();
        } else {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("templetId", fragment.getVersionId());
                // data must be JSON object text. If parsing throws, the object never joins the
                // array and "[]" is sent.
                jsonObject.put("templetValue", new JSONObject(data));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            saveData(jsonArray.toString());
        }
    }

    /**
     * 提交申请人订单信息
     */
    private void submitPersonProduct() {
        // Page 0, and page 1 when it holds a LoanApplySendPicFragment, are saved together as one
        // credit loan order.
        boolean hasSendPic = tabFragments.size() > 1 && tabFragments.get(1) instanceof LoanApplySendPicFragment;
        // With a picture page, pages 0 and 1 save the whole order and page 2 onward goes to
        // submitProduct. Without one, only page 0 does.
        if (mContentVp.getCurrentItem() == 0 || (hasSendPic && mContentVp.getCurrentItem() == 1)) {
            // canNotSend blocks the save while the picture page still has uploads pending.
            if (hasSendPic && ((LoanApplySendPicFragment) tabFragments.get(1)).canNotSend()) {
                ToastUtils.showToast(this, "图片上传中，请稍后提交");
            } else {
                Map<String, String> mapOldBean = new HashMap<>();
                LoanPersonBaseBean loanPersonBaseBean = ((LoanCustomerBaseFragment) tabFragments.get(0)).getBaseData();
                // A null result from the applicant page sends nothing, and this method shows no
                // message.
                if (loanPersonBaseBean != null) {
                    creditLoanBean.setLoanOrderApplyPerson(loanPersonBaseBean);
                    creditLoanBean.setRepayType(((LoanCustomerBaseFragment) tabFragments.get(0)).getRepayType());
                    if (hasSendPic) {
                        // Deleted and added picture URLs are attached only when the upload page
                        // exists.
                        creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) tabFragments.get(1)).getDeleteUrl());
                        creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) tabFragments.get(1)).getInstertUrl());
                    }
                    // Collected before the ShowError check, so errors from both getBaseData and
                    // getTempletData are shown together.
                    JSONArray dataTemplt = ((LoanCustomerBaseFragment) tabFragments.get(0)).getTempletData();
                    if (ShowError.isErrorHere()) {
                        ToastUtils.showShortToast(ShowError.getError());
                        ShowError.clearList();
                    } else {
                        creditLoanBean.setTempletValueList(dataTemplt.toString());
                        // The whole bean is sent as one Gson JSON string under "creditLoan",
                        // alongside the Intent's "type".
                        mapOldBean.put("creditLoan", new Gson().toJson(creditLoanBean));
                        mapOldBean.put("type", getIntent().getStringExtra("type"));
                        loadingDialog.show();
                        sendSubmit(mapOldBean);
                    }
                }
            }

        } else {
            submitProduct();
        }
    }

    /**
     * 执行提交
     */
    private void sendSubmit(Map<String, String> mapOldBean) {
        // Posts the order map to the order update endpoint; handleLoanSaveResponse closes the
        // dialog that submitPersonProduct opened.
        String url = getString(R.string.base_url) + getString(R.string.url_update_credit_loanOrder);
        RequestManager.ExtendListener extListener = handleLoanSaveResponse();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, mapOldBean,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extListener), true), TAG);

    }

    /**
     * 客户申请
     */
    private RequestManager.ExtendListener handleLoanSaveResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    loadingDialog.cancel();
                } else {
                    // On success the pager moves to the next page; on failure only a toast
                    // appears. The dialog closes in both cases.
                    if (jObj.optBoolean("success", false)) {
                        ToastUtils.showShortToast("保存客户信息成功");
                        moveNextPage();
                        isSubmitData = true;
                    } else {
                        ToastUtils.showShortToast("失败");
                    }
                    loadingDialog.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                loadingDialog.cancel();
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                loadingDialog.cancel();
                return false;
            }
        };
    }

    /**
     * 移动到下一页
     */
    private void moveNextPage() {
        // Moves one page forward with a smooth scroll, e.g. page 2 of 4 goes to page 3. On the
        // last page the pager stays where it is.
        int data = mContentVp.getCurrentItem();
        if (data < tabFragments.size() - 1) {
            mContentVp.setCurrentItem(data + 1, true);
        } else if (data == tabFragments.size() - 1) {
        }
    }

    /**
     * 确认退出并回传数据
     */
    private void cancelDialog() {
        CommonUtils.showDialog("提示", "确认退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = getIntent();
                intent.putExtra("data", beanList);
                // When isFromCredit is "true" the result code is 110, otherwise RESULT_OK; either
                // way the launching Intent carries the current beanList.
                isSubmitData = "true".equals(isFromCredit) ? true : false;
                if(isSubmitData){
                    setResult(110, intent);
                }else {
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * 最后一页时确认退出并回传数据
     */
    private void cancelDialogMove() {
        CommonUtils.showDialog("提示", "您已经移动到最后一页，选择是退出，选择否继续编辑。", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = getIntent();
                intent.putExtra("data", beanList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the AddCalculation singleton, which outlives this activity, when the screen is
        // destroyed.
        AddCalculation.getIntance().clean();
    }

    /**
     * 内容页面
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page instances; FragmentPagerAdapter asks for a page only when
            // the FragmentManager does not already hold one for that position.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same index as the page, which is why every insertion into
            // tabFragments is mirrored in tabNameValues.
            return tabNameValues.get(position);
        }
    }
}
