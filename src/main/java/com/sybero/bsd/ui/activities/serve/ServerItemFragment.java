/*
 * Shows one service group's options in a three-column grid. The group arrives as a JSON string
 * under the "data" argument, is parsed by Gson into ServiceMainModel in onCreateView, and its
 * option list feeds the adapter.
 */
package com.sybero.bsd.ui.activities.serve;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.widget.adapters.ServerItemFgAdapter;
import com.sybero.bsd.widget.model.ServiceMainModel;

public class ServerItemFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private ServerItemFgAdapter mAdapter;
     ServiceMainModel data;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_item, container, false);
        // The arguments must carry a "data" string. Parsing happens before initView because the
        // adapter is built from data's options.
        data =new Gson().fromJson(getArguments().getString("data"),ServiceMainModel.class);
        initView(view);
        return view;
    }

    private void initView(View v) {

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        // Three tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new ServerItemFgAdapter(getActivity(),data.getOption());
        mRecyclerView.setAdapter(mAdapter);

    }
}
