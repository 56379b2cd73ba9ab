/*
 * Shows the certification tab as its intro line alone, because createTab gets no titles or classes
 * and so adds no buttons.
 */
package com.sybero.bsd.ui.fragments.sanquan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.ui.fragments.BaseFragment;

/**
 * 颁证 tab: the certification service is not open yet, so the page only says so.
 */
public class SanQuanThreeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arrays have length zero, so createTab's loop never runs.
        return SanQuanOneFragment.createTab(inflater, container, "土地颁证：正在开发,敬请期待", new int[0], new Class<?>[0]);
    }
}
