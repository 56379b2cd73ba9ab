/*
 * Subclasses supply initParams, initView and loadData. onCreate passes non-null arguments to
 * initParams, and onCreateView delegates to initView. tryLoad is reached from onResume and from
 * setUserVisibleHint while the fragment is resumed, and calls loadData at most once per view.
 * onDestroyView resets the flag.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that loads its data lazily: loadData runs once the view exists and the page is shown
 * to the user, so pager pages that are never opened send no request. A rebuilt view loads again.
 */
public abstract class BaseLoadFragment extends BaseFragment {

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected Context mContext;

    /* loadData already ran for the current view */
    private boolean isLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initParams(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, the hint is only recorded, and onResume makes the attempt.
        if (isResumed()) {
            tryLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onResume or visibility change with a new view passes the check in tryLoad
        // again.
        isLoaded = false;
    }

    private void tryLoad() {
        // All three conditions must hold. For example, a pager page created off screen has the
        // hint false and waits until it is shown.
        if (!isLoaded && getUserVisibleHint() && getView() != null) {
            // The flag is set before loadData runs, so a tryLoad reached from within loadData does
            // not load a second time.
            isLoaded = true;
            loadData();
        }
    }

    /**
     * Reads the fragment arguments; called from onCreate only when there are any.
     */
    protected abstract void initParams(Bundle bundle);

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void loadData();
}
