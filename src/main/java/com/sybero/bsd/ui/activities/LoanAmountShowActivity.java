/*
 * Shows the user's credit amounts, with a ring image rotated in proportion to the remaining
 * amount. On creation it builds the title bar, a loading dialog, the labels, and a ViewPager with
 * one fragment per header-bar child, then posts a request for the credit figures. The response
 * listener closes the dialog and writes the creditMoney, leftMoney and loanMoney values into three
 * labels. It also makes the content area open a detail dialog and calls changeIv to rotate the
 * ring. Header children and pager pages stay in step through index tags and click handlers.
 */
package com.sybero.bsd.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.fragments.loanfour.CreditLoanUserCentreFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.dialog.CreditShowDialog;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授信信息显示，金额环形显示
 */
public class LoanAmountShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the log tag and as the tag the request is queued under in RequestManager.
     */
    public static final String TAG = LogUtils.makeLogTag(LoanAmountShowActivity.class);
    private TextView addLoanBtn;
    private TextView textOne;
    private TextView textTwo;
    private TextView textThree;
    /**
     * Holds the most recently rotated ring bitmap produced by changeIv.
     */
    private Bitmap bitmap;
    private ImageView ivRound;
    private ActionTitleLayout actionTitleLayout;
    /**
     * Shown when the request starts; closed with cancel() by the listener callbacks, except the
     * null-response branch.
     */
    private Dialog loading;
    /**
     * Set to the last non-blank leftMoney string from a successful response; stays empty until one
     * arrives.
     */
    private String otherNum = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loan_amount_show);
        // The order is required: getLoanAccount calls loading.show(), so initDialog must run
        // first. initView must also run first, because the response listener writes into the
        // labels and ring view it looks up.
        setActionBar();
        initDialog();
        initView();
        initViewPage();
        getLoanAccount();
    }

    /**
     * 自定义对话框的使用
     */
    private void initDialog() {
        // The user cannot dismiss this dialog: setCancelable(false) is set, and the key listener
        // consumes back key events whose repeat count is zero.
        loading = DialogUtils.createLoadingDialog(this, "加载中...");
        loading.setCancelable(false);
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks the event as handled, so it is not passed on to the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    private void setActionBar() {
        actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
        actionTitleLayout.showTitle(false);
        actionTitleLayout.setImgGone();
        actionTitleLayout.setTitleText("我的授信");
    }

    @Override
    public void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        addLoanBtn = (TextView) findViewById(R.id.add_loan_btn);
        addLoanBtn.setOnClickListener(this);
        findViewById(R.id.get_loan_btn).setOnClickListener(this);
        textOne = (TextView) findViewById(R.id.title_one);
        textTwo = (TextView) findViewById(R.id.title_two);
        textThree = (TextView) findViewById(R.id.title_three);
        ivRound = (ImageView) findViewById(R.id.iv_round);
    }

    @Override
    public void onClick(View view) {
        // Routes the two buttons wired in initView; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.add_loan_btn:
                startActivity(new Intent(this, CreateLoanDialogActivity.class));
                break;
            case R.id.get_loan_btn:
                startActivity(new Intent(this, LoanActivity.class));
                break;
        }
    }

    public void getLoanAccount() {
        loading.show();
        // The URL is built from two string resources, and the params map stays empty, so the POST
        // carries no fields of its own.
        String urlG = getString(R.string.base_url) + getString(R.string.url_user_credit_money);
        HashMap<String, String> params = new HashMap<>();

        // The same listener is given to both the JSON handler and the error handler, so the dialog
        // is closed on either path.
        RequestManager.ExtendListener extListener = handleLoanCreditCountResponse();

        DataRequest request = new DataRequest(Request.Method.POST, urlG, params,
                RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
                RequestManager.getDefaultErrorHandler(this, extListener), true);
        RequestManager.addRequest(request, TAG);

    }

    private RequestManager.ExtendListener handleLoanCreditCountResponse() {
        return new RequestManager.ExtendListener() {
            @Override
            public boolean onJsonResponse(JSONObject jObj) throws JSONException {
                // A null object is logged and returns true without updating the labels or
                // cancelling the loading dialog.
                if (jObj == null) {
                    LogUtils.LOGD(TAG, "Skip update adapter data!");
                    return true;
                } else {
                    // Cancelling comes before any parsing, so the dialog is already closed if
                    // getJSONObject below throws JSONException.
                    loading.cancel();
                    if (jObj.optBoolean("success", false)) {
                        // getJSONObject throws if "data" is absent, and the method declares
                        // JSONException for this. The "part" array comes from optJSONArray, so it
                        // may be null, and it is passed on as is.
                        JSONObject jsonData = jObj.getJSONObject("data");
                        checkDialog(jsonData.optJSONArray("part"));
                        JSONObject jsonObject = jsonData.optJSONObject("totle");
                        // Each amount is written only when it is non-blank, with a
                        // ten-thousand-yuan unit appended; otherwise the label keeps its previous
                        // text.
                        if (CommonUtils.isNotBlank(jsonObject.optString("creditMoney"))) {
                            textOne.setText(jsonObject.optString("creditMoney") + "万元");
                            textOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                        if (CommonUtils.isNotBlank(jsonObject.optString("leftMoney"))) {
                            otherNum = jsonObject.optString("leftMoney");
                            textTwo.setText(jsonObject.optString("leftMoney") + "万元");
                            textTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                        if (CommonUtils.isNotBlank(jsonObject.optString("loanMoney"))) {
                            textThree.setText(jsonObject.optString("loanMoney") + "万元");
                            textThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }

                        // Passes the raw strings, because changeIv does its own parsing and
                        // fallbacks.
                        changeIv(jsonObject.optString("creditMoney"), jsonObject.optString("leftMoney"));
                    } else {
                        ToastUtils.showShortToast("失败");
                    }
                }
                return true;
            }

            @Override
            public boolean onJsonArrayResponse(JSONArray jArray) {
                // JSON array responses and errors only close the dialog and return false.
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

    private void changeIv(String creditMoney, String leftMoney) {
        // Despite the names, creditMoneyValue holds the parsed leftMoney (the numerator) and
        // leftMoneyValue holds the parsed creditMoney (the denominator). The defaults 0 and 100
        // give a zero angle when nothing parses.
        Double creditMoneyValue = 0.0;
        Double leftMoneyValue = 100.0;
        // A blank or unparseable leftMoney leaves the numerator at 0, so the ring is not rotated.
        if (CommonUtils.isNotBlank(leftMoney)) {
            try {
                creditMoneyValue = Double.valueOf(leftMoney);
            } catch (Exception e) {
                creditMoneyValue = 0.0;
            }
        }
        if (CommonUtils.isNotBlank(creditMoney)) {
            try {
                leftMoneyValue = Double.valueOf(creditMoney);
                // A zero total is replaced by 100, so the division below never uses zero here.
                if(leftMoneyValue == 0.0)
                    leftMoneyValue = 100.0;
            } catch (Exception e) {
                // When creditMoney is not numeric, the denominator falls back to the numerator if
                // that is positive, which yields the full 240 degrees; otherwise it falls back to
                // 0.0.
                if (creditMoneyValue > 0)
                    leftMoneyValue = creditMoneyValue;
                else
                    leftMoneyValue = 0.0;
            }
        }
        // Stops here if the activity is finishing, so the view is not changed while the screen is
        // closing.
        if(isFinishing()) return;
        Matrix matrix = new Matrix();
        // Reads whatever bitmap the view currently shows; after one call that is the
        // already-rotated image, so a further call rotates from there.
        bitmap = ((BitmapDrawable) ivRound.getDrawable()).getBitmap();
        // rotate the ring image by the ratio, up to 240 degrees
        double changeProgress = creditMoneyValue * 100 / leftMoneyValue * 240 / 100;
        matrix.setRotate((float) changeProgress);
        // createBitmap with the rotation matrix returns a new bitmap sized to the rotated bounds,
        // with filtering on.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ivRound.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkDialog(final JSONArray jsonData) {
        // Each successful response replaces this listener, so a tap shows the "part" array from
        // the latest response, which may be null.
        findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShow(jsonData);
            }
        });
    }

    private void dialogShow(JSONArray jsonData) {
        // initDialog is called after show(); the calls run in this order.
        CreditShowDialog credit = new CreditShowDialog(this, jsonData);
        credit.show();
        credit.setTitle("1");
        credit.initDialog();
    }

    /**
     * Filled by setupTab with one fragment per header child, in child order, so a pager index
     * equals a tab index.
     */
    private List<Fragment> mFragList;
    private FragmentViewPagerAdapter mViewPageAdapter;

    private ViewPager mViewPager;

    /**
     * The header bar's children act as tabs; setupTab tags each one with its Integer index.
     */
    private ViewGroup mTabs;

    private void initViewPage() {
        // addTab must run before setupTab so the added title is counted. setupTab must run before
        // setupViewPager because the adapter is built from mFragList.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (ViewGroup) this.findViewById(R.id.header_bar);

        addTab();
        setupTab();
        setupViewPager();
    }

    private void setupViewPager() {

        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe clicks the matching header child so the highlight follows; the click
                // handler ignores a tab that is already selected.
                mTabs.getChildAt(position).performClick();
                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!v.isSelected()) {
                    int count = mTabs.getChildCount();
                    int selectPos = 0;
                    for (int i = 0; i < count; i++) {
                        View view = mTabs.getChildAt(i);
                        // Comparing by identity works here because v is one of these children, so
                        // its tag matches only itself; every other child holds an Integer tag of a
                        // different index.
                        if (v.getTag() == view.getTag()) {
                            view.setSelected(true);
                            selectPos = i;
                        } else {
                            view.setSelected(false);
                        }
                    }
                    // Moves the pager to the index of the clicked tab.
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    private void addTab() {
        // Appends one title view to the header bar; setupTab then creates a page for it.
        mTabs.addView(new NewsTitleTextView(this, "授信申请"));
    }


    private void setupTab() {
        final int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();

        // The first child starts selected. Every child gets the click handler, its index as tag,
        // and a fragment whose "type" argument is the index plus two as a string, e.g. child 0
        // gets "2".
        for (int i = 0; i < count; i++) {
            View view = mTabs.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
            }
            view.setOnClickListener(onClickHeader());
            view.setTag(i);
            Bundle bundle = new Bundle();
            bundle.putString("type", "" + (i + 2));
            Fragment changeVillageItemFragment = new CreditLoanUserCentreFragment();
            changeVillageItemFragment.setArguments(bundle);
            mFragList.add(changeVillageItemFragment);
        }
    }

    /**
     * Updated by onPageSelected with the index of the page just shown.
     */
    private int currentPosition = 0;
}
