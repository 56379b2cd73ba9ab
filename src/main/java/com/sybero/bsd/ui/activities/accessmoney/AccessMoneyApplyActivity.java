/*
 * Shows the application screen for a deposit or withdrawal term. onCreate reads the product type
 * and a JSON term object from the intent. It then builds the title, one or two header tabs, each
 * paired with an AccessMoneyApplyFragment, and a ViewPager over those fragments; tab clicks and
 * page swipes keep each other in step. Pressing the apply button checks the current fragment's
 * amount against a minimum held statically by AccessMoneyActivity, then posts the fragment's
 * parameters plus product and term ids, keeping the button disabled until the response listener
 * re-enables it.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.AccessMoneyApplyFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取款存款详情
 */
public class AccessMoneyApplyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(AccessMoneyApplyActivity.class);

    // View
    private ViewGroup mTabs;
    private ViewPager mViewPager;
    private LinearLayout immediateApplication;

    /**
     * Read from the "contentId" extra; 1 selects the deposit title and tab labels, and any other
     * value selects the withdrawal ones.
     */
    private int productType;//点击项目传递过来的值（取款还是存款）

    private FragmentViewPagerAdapter mViewPageAdapter;
    /**
     * Filled by setupTab with one fragment per shown tab, so list index, tab child index and pager
     * page index all coincide.
     */
    private List<Fragment> mFragList;
    /**
     * Term data from the "content" extra, read for typeName, rate, termData, productId and id.
     */
    private JSONObject content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_money_apply);
        // An intent without the extra defaults to 1 and is shown as a deposit.
        productType = getIntent().getIntExtra("contentId", 1);
        try {
            content = new JSONObject(getIntent().getStringExtra("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setupTab must run before setupViewPager, because the adapter is built from the mFragList
        // that setupTab creates.
        initView();
        setupActionBar();
        setupTab();
        setupViewPager();
    }

    /**
     * optString yields an empty string when the key is absent, so callers get "" rather than null
     * for a missing name or rate.
     */
    public String getName(){
        return content.optString("typeName");
    }
    public String getRate(){
        return content.optString("rate");
    }

    @Override
    protected void onResume() {
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void setupViewPager() {
        // ViewPager
        mViewPager = (ViewPager) findViewById(R.id.accessmoney_detail_viewpager);
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // 设置缓存的页面
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the matching header child runs onClickHeader, which moves the selection
                // highlight; its setCurrentItem call then targets the page already shown, so no
                // loop results.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        if (productType == 1)
            getSupportActionBar().setTitle(getResources().getString(R.string.access_money_in));//设置标题名字为‘存款’
        else
            getSupportActionBar().setTitle(getResources().getString(R.string.access_money_out));//设置标题名字为‘取款’
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        immediateApplication = (LinearLayout) findViewById(R.id.immediate_application);
        immediateApplication.setOnClickListener(this);
    }


    private void setupTab() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        // When the cached "depoHomeOn" value is "1", every header child becomes a tab and
        // mechanism_btn is shown; otherwise only the first child is used and the header gets the
        // single-tab background.
        String string =  CommonUtils.readStringFromCache("depoHomeOn");
        int num;
        if ("1".equals(string)) {
            num = mTabs.getChildCount();
            findViewById(R.id.mechanism_btn).setVisibility(View.VISIBLE);
        } else {
            num = 1;
            mTabs.setBackgroundResource(R.drawable.shape_access_money);//设置tab背景样式
        }
        mFragList = new ArrayList<Fragment>();
        // Example: a deposit with the flag "1" and two header children gives the tabs 柜台直存 and
        // 上门代存, whose fragments get demand and accessType 0 and 1 respectively.
        for (int i = 0; i < num; i++) {
            View v = mTabs.getChildAt(i);
            if (productType == 1) {
                if (i == 0) {
                    ((TextView) v).setText("柜台直存");
                } else {
                    ((TextView) v).setText("上门代存");
                }
            } else {
                if (i == 0) {
                    ((TextView) v).setText("柜台直取");
                } else {//得到的取款方式title
                    ((TextView) v).setText("上门代取");
                }
            }
            v.setOnClickListener(onClickHeader());
            AccessMoneyApplyFragment frag = new AccessMoneyApplyFragment();
            if (i == 0) {
                // Only the first tab starts selected, matching the pager's initial page 0.
                v.setSelected(true);
            }
            // The comma-separated site list shared by AccessMoneyActivity is split again for each
            // fragment, so every tab gets its own array.
            String arrayString[] = AccessMoneyActivity.websiteString.split(",");
            frag.setItems(arrayString);
            Bundle bundle = new Bundle();
            bundle.putInt("demand", i);
            bundle.putInt("accessType", i);
            bundle.putInt("typeGetOrPut", productType);
            // termData is passed only when the term object has a non-empty value for it.
            if (content.optString("termData").length()!= 0)
                bundle.putString("termData",content.optString("termData"));
            frag.setArguments(bundle);
            mFragList.add(frag);
        }
    }

    // Click header
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the already selected tab does nothing.
                if (!v.isSelected()) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View _v = mTabs.getChildAt(i);
                        // Tabs are matched by view id, so each header child needs a distinct id;
                        // selectPos stays 0 if none matches.
                        if (v.getId() == _v.getId()) {
                            _v.setSelected(true);
                            selectPos = i;
                        }else {
                            _v.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.immediate_application:
                checkNumber();
                break;
        }
    }

    /**
     * 判断金额数量是否相符
     */
    private void checkNumber() {

        // The current pager index picks the fragment directly, which relies on mFragList being in
        // pager order.
        AccessMoneyApplyFragment fragment = (AccessMoneyApplyFragment) mFragList.get(mViewPager.getCurrentItem());
        double price = fragment.getMoney();
        if (price == 0) {
            ToastUtils.showToast(this, "请输入正确的金额");
        } else {
            // The minimum defaults to "0" when the shared amount string is blank. Example: with
            // "5", an amount of 3 shows the "at least 5万元" toast, while 5 passes.
            String money = "0";
            if (CommonUtils.isNotBlank(AccessMoneyActivity.serviceAmountString)) {
                money = AccessMoneyActivity.serviceAmountString;
            }

            if (price >= Double.parseDouble(money)){
                //金额达到要求
                //把信息发送到后台
                Map<String, String> params = fragment.getParams();
                // A null parameter map from the fragment sends nothing and leaves the button
                // enabled.
                if (params != null) {
                    // Disabled so a second tap cannot post again while the request is pending;
                    // every listener callback calls finishUpload to enable it again.
                    findViewById(R.id.immediate_application).setEnabled(false);
                    sendIntent(params);
                }
            } else {
                ToastUtils.showToast(this, "请修改金额，至少为" + money + "万元");
            }
        }
    }

    /**
     * 发送到后台处理相关的信息
     */
    private void sendIntent(Map<String, String> params) {
        String url;
        url = getString(R.string.base_url) + getString(R.string.url_apply_depo_product);
        // These entries are added to the fragment's own map alongside its fields before it is
        // posted.
        params.put("productName", AccessMoneyActivity.productName);
        params.put("productId", content.optString("productId"));
        params.put("termId", content.optString("id"));
        RequestManager.ExtendListener requeListener = checkCard();
        RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params,
                RequestManager.getJsonResponseHandler(requeListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, requeListener), true), TAG);
    }



    /**
     * Builds the response listener; each of its three callbacks first re-enables the apply button
     * through finishUpload.
     */
    private RequestManager.ExtendListener checkCard() {
        final RequestManager.ExtendListener operationListener = new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) {
                finishUpload();
                // A success flag of true opens the completion dialog. A non-empty object without
                // it maps responseCode to a message, and codes not listed keep unknown_error. An
                // empty "{}" object shows nothing.
                if (jObj != null && jObj.optBoolean("success", false)) {
                    //申请完成，弹出框。
                    DialogUtils.showDialog(AccessMoneyApplyActivity.this, 4);
                } else if (jObj != null && !jObj.toString().equals("{}")) {
                    int errorCode = R.string.unknown_error;
                    switch (jObj.optInt("responseCode")) {
                        case 3:
                            errorCode = R.string.unknown_error;
                            break;
                        case 25://请求超时无结果，刷新重试
                            errorCode = R.string.out_time;
                            break;
                        case 26://用户不是高级VIP
                            errorCode = R.string.not_vip;
                            break;
                        case 27://不能操作两时间以内的订单
                            errorCode = R.string.vip_two_hour;
                            break;
                    }
                    CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorCode);
                }
                return true;
            }


            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                finishUpload();
                // Array responses and Volley errors only re-enable the button before returning
                // false.
                return false;
            }

            @Override
            public boolean onError(VolleyError error) {
                finishUpload();
                return false;
            }
        };
        return operationListener;
    }

    private void finishUpload() {
        findViewById(R.id.immediate_application).setEnabled(true);
    }
}
