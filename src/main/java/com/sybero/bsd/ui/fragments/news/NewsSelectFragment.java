/*
 * Shows a four-column grid of items decoded from a JSON argument, with an optional image chosen by
 * index. initView parses the "newMuilt" argument with Gson into NewsSmallValueModel items. It also
 * derives a size from the "status" and "width" arguments and passes it to initRecycle. initRecycle
 * hands the items, that size and the "newsType" argument to the adapter. SpaceItemDecoration gives
 * each cell spacing on its right and top.
 */
package com.sybero.bsd.ui.fragments.news;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.widget.adapters.NewsSelectAdapter;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.List;

public class NewsSelectFragment extends BaseFragment {
    RecyclerView recyclerView;
    private NewsSelectAdapter mAdapter;
    private List<NewsSmallValueModel> newsSubList;
    private ImageView imageView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_selects,
                container, false);
        initView(view);
        // Same rule as in NewsFragment: "imgFile" must be an integer string, and indexes outside 0
        // to 4 show nothing.
        if (getArguments().getString("imgFile") != null
                && getArguments().getString("imgFile").length() > 0) {
            imageView = (ImageView) view.findViewById(R.id.iv_just_pic);
            setImg(Integer.valueOf(getArguments().getString("imgFile")));
        }
        return view;
    }
    
    /**
     * Uses the same index-to-drawable mapping as NewsFragment.setImg; unlisted indexes do nothing.
     */
    private void setImg(Integer integer) {
        switch (integer) {
        case 0:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837841", imageView);
            break;
        case 1:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837859", imageView);
            break;
        case 2:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837862", imageView);
            break;
        case 3:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837861", imageView);
            break;
        case 4:
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837860", imageView);
            break;
        }
    }

    private void initView(View view) {

        Gson gson = new Gson();
        Bundle bundle = getArguments();
        // An empty or missing "newMuilt" string makes Gson return null, so the adapter then
        // receives a null list.
        newsSubList = gson.fromJson(bundle.getString("newMuilt", ""),
                new TypeToken<List<NewsSmallValueModel>>() {
                }.getType());
        // What remains of "status" after five "width" units, split four ways; for example, status
        // 1080 and width 100 give (1080 - 500) / 4 = 145, and integer division drops any
        // remainder.
        initRecycle(view, (bundle.getInt("status") - bundle.getInt("width")
                * 5) / 4, bundle.getString("newsType"));

    }

    private void initRecycle(View view, int status, String stringType) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyle_view);
        recyclerView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.line_break).setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(
                getActivity(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new NewsSelectAdapter(getActivity(), newsSubList, status,
                stringType);

        recyclerView.setAdapter(mAdapter);
        // The news_width dimension, in pixels, becomes the right and top gap of every cell.
        final int spacingInPixels = getResources().getDimensionPixelSize(
                R.dimen.news_width);
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                spacingInPixels));
        // Adds only left padding; the decoration already gives each cell its right gap.
        recyclerView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.bsd13), 0, 0, 0);
    }

    /**
     * Sets the given space on the right and top of every item and leaves the left and bottom at
     * zero.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.top = space;

        }
    }
}
