/*
 * Hosts two tabs, asset and loan, that swap fragments inside one frame container. onCreate binds
 * the views, registers both tab ids in fgList and simulates a click on one tab, chosen from the
 * "className" intent extra. The click handler marks only that tab as selected and calls
 * changeFragment, which shows the matching fragment (creating it on first use) and hides the
 * other. Fragments are found again by their tab id turned into a string tag, so each is added once
 * and afterwards only shown or hidden.
 */
package com.sybero.bsd.ui.activities.tool;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.tool.ToolAssetFragment;
import com.sybero.bsd.ui.fragments.tool.ToolLoanFragment;

import java.util.ArrayList;

public class ToolMainActivity extends AppCompatActivity {

    @BindView(R.id.asset)
    TextView asset;
    @BindView(R.id.loan)
    TextView loan;
    @BindView(R.id.frame_content)
    FrameLayout frameContent;

    /**
     * Fragment most recently shown or added by changeFragment.
     */
    private BaseFragment currentFragment;
    /**
     * Tab ids that changeFragment walks; each id's string form is its fragment's tag, so an id
     * gets a fragment only if it is listed here.
     */
    private ArrayList<Integer> fgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_main);
        ButterKnife.bind(this);
        fgList = new ArrayList<>();
        fgList.add(R.id.asset);
        fgList.add(R.id.loan);

        // 调用方类名含 loan 时默认打开贷款页
        String className = getIntent().getStringExtra("className");
        // performClick goes through the bound click listener, so the first fragment loads by the
        // same path as a user tap; a missing extra falls to the asset tab.
        if(className != null && className.toLowerCase().contains("loan")) {
            loan.performClick();
        }else {
            asset.performClick();
        }
    }

    @OnClick({R.id.asset, R.id.loan})
    public void onViewClicked(View view) {
        // Clear both tabs first so that exactly one stays selected after the tap.
        asset.setSelected(false);
        loan.setSelected(false);
        view.setSelected(true);
        changeFragment(view.getId());
    }

    /**
     * 根据id加载fragment
     *
     * @param id id
     */
    private void changeFragment(int id) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentManager.getBackStackEntryCount();
        // The matching id is shown if its fragment is already added, or else created and added
        // under its tag; every other fragment that exists is hidden. Example: tapping loan after
        // asset adds the loan fragment and hides the asset one.
        for (int i = 0; i < fgList.size(); i++) {
            String value = String.valueOf(fgList.get(i));
            Fragment frag = mFragmentManager.findFragmentByTag(value);
            if (fgList.get(i) == id) {
                if (frag != null && frag.isAdded()) {
                    mFragmentTransaction.show(frag);
                    currentFragment = (BaseFragment) frag;
                } else {
                    frag = createNewInstance(id);
                    mFragmentTransaction.add(R.id.frame_content, frag, value);
                    currentFragment = (BaseFragment) frag;
                }
            } else {
                if (frag != null) {
                    mFragmentTransaction.hide(frag);
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after state was saved, at the
        // cost that this change may not survive a restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 根据id创建实例
     *
     * @param id id
     * @return 返回该id对应的fragment
     */
    private Fragment createNewInstance(int id) {
        BaseFragment fragment;
        switch (id) {
            //资产
            case R.id.asset:
                fragment = new ToolAssetFragment();
                break;
            //贷款
            case R.id.loan:
                fragment = new ToolLoanFragment();
                break;
            // Ids outside the two tabs yield null; changeFragment only passes ids from fgList, and
            // both of those are handled here.
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
