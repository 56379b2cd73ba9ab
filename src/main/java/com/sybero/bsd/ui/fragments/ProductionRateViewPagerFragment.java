/*
 * Shows a fixed list of rate descriptions in a vertical RecyclerView through a
 * BreedLendRateAdapter. The host passes the list and rate type with setData before the view is
 * created. onAttach stores the context, and onCreateView then builds the adapter from the context,
 * list and type held at that moment.
 */
package com.sybero.bsd.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.BreedLendRateAdapter;
import com.sybero.bsd.widget.model.RateDescEntity;

import java.util.ArrayList;

public class ProductionRateViewPagerFragment extends BaseFragment {

    public static final String TAG = LogUtils.makeLogTag(ProductionRateViewPagerFragment.class);
    private ArrayList<RateDescEntity> data = new ArrayList<>();
    private Context mcontext;
    private BreedLendRateAdapter mAdapter;
    private String rateType;// 利率类型

    /**
     * Must be called before onCreateView. The adapter is built from the values held then, and
     * later reassignment of these fields does not reach the adapter already set on the list.
     */
    public void setData(ArrayList<RateDescEntity> data, String rateType) {
        this.data = data;
        this.rateType = rateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prodution_rate_viewpager, container, false);
        setupSwipeContainer(v);
        return v;
    }

    private void setupSwipeContainer(View v) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // mcontext is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        mAdapter = new BreedLendRateAdapter(mcontext, data, rateType);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }
}
