/*
 * Shows a read-only list of user levels passed in through the fragment arguments, keeping only the
 * entries of the requested kind. The userLevel argument holds a JSON array string that is split
 * into company entries (userType 1) and all others, and the matching group becomes the adapter's
 * data. Pull-to-refresh is turned off because nothing is reloaded.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.adapters.CustomerUserLevelAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerUserLevelFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipeContainer;
    private CustomerUserLevelAdapter mAdapter;
    /**
     * userType value that marks a company entry; any other value is treated as a person entry.
     */
    private final int companyData = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_base_recycler, container, false);
        // A malformed userLevel string, or an entry without an int userType, is only printed; the
        // view is still returned with the adapter attached.
        try {
            setupSwipeContainer(v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    private void setupSwipeContainer(View v) throws JSONException {
        mSwipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mSwipeContainer.setEnabled(false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new CustomerUserLevelAdapter();
        recyclerView.setAdapter(mAdapter);

        String data = getArguments().getString("userLevel");
        // Without a userType argument getInt returns 0, which selects the person group.
        int type = getArguments().getInt("userType");

        JSONArray dataArray = new JSONArray(data);
        JSONArray dataPserson = new JSONArray();
        JSONArray dataCompany = new JSONArray();

        for (int i = 0;i<dataArray.length();i++) {
            if (dataArray.getJSONObject(i).getInt("userType") == companyData) {
                dataCompany.put(dataArray.getJSONObject(i));
            }else {
                dataPserson.put(dataArray.getJSONObject(i));
            }

        }

        if (type == companyData) {
            mAdapter.setData(dataCompany);
            mAdapter.resetAndGetPageNo();
        }else {
            mAdapter.setData(dataPserson);
            mAdapter.resetAndGetPageNo();
        }


    }
}
