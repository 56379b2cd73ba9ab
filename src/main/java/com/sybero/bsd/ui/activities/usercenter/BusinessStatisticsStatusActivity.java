/*
 * Statistics screen that swaps one of five fragments (loan, deposit, market, financing, service)
 * into R.id.business_fragment. Both the spinner and the header-bar tabs feed a view id into
 * changeFrameContent. That method finds the fragment by its MENU tag, shows it or creates it via
 * createNewInstance, and hides the others in one transaction. Fragments are kept and reused by tag
 * rather than replaced.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.BusinessAccessFinishFragment;
import com.sybero.bsd.ui.fragments.BusinessFinancingFinishFragment;
import com.sybero.bsd.ui.fragments.BusinessLoanStatisticsFragment;
import com.sybero.bsd.ui.fragments.CustomerPersonCenterFragment;
import com.sybero.bsd.ui.market.BusinessMarketStatisticsMainFragment;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

//统计信息
public class BusinessStatisticsStatusActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LogUtils.makeLogTag(BusinessStatisticsStatusActivity.class);
    private ImageView back;
    private Spinner businessType;
    private ViewGroup mTabs;
    private List<View> menus;
    private List<Fragment> mFragList;
    private int type = 0;
    /**
     * Spinner labels; index i must match MenuId[i], e.g. position 2 (集市) maps to R.id.market_btn.
     */
    private String[] businessTypeData = {"贷款", "存款", "集市", "理财", "服务"};
    private int[] MenuId = {R.id.loan_btn, R.id.accessmoney_btn, R.id.market_btn, R.id.financing_btn, R.id.customer_btn};

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the saved fragment state keeps the support FragmentActivity from restoring old
        // fragments, so changeFrameContent builds fresh ones after the activity is re-created.
        if (savedInstanceState != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        setContentView(R.layout.activity_business_statistics_status);
        initView();
        setupMenuItem();
    }

    private void setupMenuItem() {
        mTabs = (LinearLayout) findViewById(R.id.header_bar);
        menus = new ArrayList<View>();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            View menu = mTabs.getChildAt(i);

            // Children without an id (View.NO_ID, -1) are skipped, so only views with an id become
            // tabs.
            if (menu.getId() != -1) {
                menus.add(menu);
            }
        }
        for (View each : menus) {
            each.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tab already marked selected is ignored; otherwise its own id is the key
                    // passed to changeFrameContent.
                    if (!v.isSelected()) {

                        changeFrameContent(v.getId());
                    }
                }
            });
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        businessType = (Spinner) findViewById(R.id.business_type);
        SpinnerAdapter spinnerSimpleAdapter = new SpinnerAdapter(this, businessTypeData, false);
        businessType.setAdapter(spinnerSimpleAdapter);
        businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes MenuId, so switching the business type shows that
                // type's fragment.
                changeFrameContent(MenuId[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Links each tab id to a fragment tag; the tag is the constant's name, e.g. MENU_LOAN, which
     * is how changeFrameContent finds a fragment again.
     */
    private enum MENU {
        MENU_LOAN(R.id.loan_btn), MENU_FINANCING(
                R.id.financing_btn), MENU_ACCESS(
                R.id.accessmoney_btn), MENU_MARKET(R.id.market_btn), MENU_CUSTOMER(
                R.id.customer_btn);
        private int rid;

        private MENU(int rid) {
            this.rid = rid;
        }
    }

    private void changeFrameContent(int rid) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();

        int count = mFragmentManager.getBackStackEntryCount();

        // For the chosen rid the existing fragment is shown, or a new one is added under its tag;
        // every other tag's fragment, if present, is hidden, so the chosen one is the only one
        // left showing.
        for (MENU each : MENU.values()) {
            String tag = each.toString();
            Fragment frag = mFragmentManager.findFragmentByTag(tag);
            if (each.rid == rid) {
                // A fragment found by tag but not currently added is created again rather than
                // shown.
                if (frag != null && frag.isAdded()) {
                    mFragmentTransaction.show(frag);
                } else {
                    // Reached only when rid equals a MENU constant's id, so createNewInstance
                    // returns one of its five fragments here.
                    frag = createNewInstance(rid);
                    mFragmentTransaction.add(R.id.business_fragment, frag,
                            tag);
                }
            } else {
                if (frag != null) {
                    mFragmentTransaction.hide(frag);
                }
            }

        }
        mFragmentTransaction.commit();
    }

    /**
     * Maps a tab id to a new fragment of its type; an id outside the five cases returns null.
     */
    private Fragment createNewInstance(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.loan_btn:
                fragment = new BusinessLoanStatisticsFragment();
                break;
            case R.id.financing_btn:
                fragment = new BusinessFinancingFinishFragment();
                break;
            case R.id.accessmoney_btn:
                fragment = new BusinessAccessFinishFragment();
                break;
            case R.id.market_btn:
                fragment = new BusinessMarketStatisticsMainFragment();
                break;
            case R.id.customer_btn:
                fragment = new CustomerPersonCenterFragment();
                break;
        }
        return fragment;
    }

}
