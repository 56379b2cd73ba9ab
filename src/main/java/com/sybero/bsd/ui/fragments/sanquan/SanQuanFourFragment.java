/*
 * Builds the valuation and transfer tab through SanQuanOneFragment.createTab, with one intro line
 * and four buttons that each start their own screen.
 */
package com.sybero.bsd.ui.fragments.sanquan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.GzGuzhiActivity;
import com.sybero.bsd.ui.activities.sanquan.LztApplyBuyActivity;
import com.sybero.bsd.ui.activities.sanquan.LztPublishActivity;
import com.sybero.bsd.ui.activities.sanquan.LztPublishQueryActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;

/**
 * 估值 and 流转厅 tabs: entries to the valuation application and the transfer hall.
 */
public class SanQuanFourFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Titles and classes pair by index, so the two arrays must keep the same length and order;
        // the second title opens LztApplyBuyActivity.
        return SanQuanOneFragment.createTab(inflater, container, "土地估值与流转：申请估值，查看、发布和查询流转信息。",
                new int[]{R.string.sq_guzhi_apply, R.string.sq_flow, R.string.sq_publish, R.string.sq_query},
                new Class<?>[]{GzGuzhiActivity.class, LztApplyBuyActivity.class, LztPublishActivity.class,
                        LztPublishQueryActivity.class});
    }
}
