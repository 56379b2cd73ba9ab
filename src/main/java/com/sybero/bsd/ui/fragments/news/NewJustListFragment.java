/*
 * Builds a news category picker from the fragment arguments: a three-column RecyclerView grid and
 * a wrapping row of bold text chips. Both are drawn from the same list, parsed from the "newMuilt"
 * JSON argument. Each chip opens NewsFragmentActivity at its own index and passes the whole list.
 * An optional "imgFile" argument picks one of five banner drawables. onCreateView reads "count"
 * before initView because the adapter and the click intents both pass it on.
 */
package com.sybero.bsd.ui.fragments.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.news.NewsFragmentActivity;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.widget.LineBreakLayout;
import com.sybero.bsd.widget.adapters.NewsJustListSelectAdapter;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.ArrayList;
import java.util.List;

public class NewJustListFragment extends BaseFragment {
    private LineBreakLayout mLineBreak;
    private NewsJustListSelectAdapter mAdapter;
    /**
     * Parsed by Gson in initView; shared by the grid adapter, the chip loop and every click
     * intent.
     */
    private ArrayList<NewsSmallValueModel> newsSubList;
    private ImageView imageView;
    /**
     * Read from the arguments and forwarded to the adapter and to each NewsFragmentActivity that
     * is opened.
     */
    private int count;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_news_selects, container, false);
        count = getArguments().getInt("count");
        initView(view);
        // The banner loads only when "imgFile" is a non-empty string, which Integer.valueOf then
        // requires to be numeric; for example, "2" shows the third drawable.
        if(getArguments().getString("imgFile")!= null && getArguments().getString("imgFile").length() > 0){
            imageView = (ImageView) view.findViewById(R.id.iv_just_pic);
            setImg(Integer.valueOf(getArguments().getString("imgFile")));
        }

        return view;
    }
    /**
     * Indices 0 to 4 each map to one drawable, loaded through the image loader's drawable scheme;
     * any other index leaves the image view unchanged.
     */
    private void setImg(Integer imageIndex){
        switch (imageIndex){
            case 0:
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.img_zhs, imageView);
                break;
            case 1:
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.img_dtyx, imageView);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.img_qyfw, imageView);
                break;
            case 3:
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.img_gmfw_2, imageView);
                break;
            case 4:
                ImageLoader.getInstance().displayImage("drawable://"+R.drawable.img_yjfw_1, imageView);
                break;
        }
    }


    private void initView( View view) {
        mLineBreak = (LineBreakLayout) view.findViewById(R.id.line_break);
        Gson gson = new Gson();
        Bundle bundle = getArguments();
        newsSubList = gson.fromJson(bundle.getString("newMuilt",""), new TypeToken<List<NewsSmallValueModel>>() {
        }.getType());

        // The item height comes from two int arguments; for example, status 1000 and width 100
        // give (1000 - 500) / 4 = 125, and integer division drops any remainder.
        initRecycle(view, (bundle.getInt("status")-bundle.getInt("width") * 5)/4, bundle.getString("newsType"));
    }

    private void initRecycle(View view, int height, String stringType) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyle_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        mAdapter = new NewsJustListSelectAdapter(getActivity(),newsSubList, height, stringType, count);
        recyclerView.setAdapter(mAdapter);
        int spacingInPixels =getResources().getDimensionPixelSize(R.dimen.news_width);
        // Every cell gets the news_width spacing on its right and top; the left gap comes from the
        // padding set on the next line.
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerView.setPadding(getResources().getDimensionPixelOffset(R.dimen.bsd13),0,0,0);

        // Chip margins and padding are converted from dp so they scale with screen density.
        int marginH = DensityUtils.dp2px(getActivity(), 6.0f);
        int marginW = DensityUtils.dp2px(getActivity(),9.7f);
        int padding = DensityUtils.dp2px(getActivity(),10.0f);
        // Adds one chip per list entry, in list order, each wrapped in its own LinearLayout before
        // it goes into the line-breaking container.
        for (int i = 0; i < newsSubList.size(); i++){
            LinearLayout linearLayout = new LinearLayout(getActivity());
            final TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.news_item_bg);
            textView.setPadding(padding,padding,padding,padding);
            textView.setText(newsSubList.get(i).getName());
            textView.setTextColor(Color.parseColor("#264213"));
            textView.getPaint().setFakeBoldText(true);
            LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(marginW, marginH,marginW, marginH);
            textView.setLayoutParams(lp1);
            // Copied to a final local so that each click listener keeps its own index rather than
            // the loop variable.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsSmallValueModel newsSmallValueModel = newsSubList.get(position);
                    Intent intent = new Intent(getActivity(), NewsFragmentActivity.class);
                    intent.putExtra("path",newsSmallValueModel.getPath());
                    intent.putExtra("name",newsSmallValueModel.getName());
                    intent.putExtra("position",position);
                    intent.putExtra("count",count);
                    // Passes the full list so the opened activity can list every category and
                    // start at the given position.
                    intent.putParcelableArrayListExtra("news_all_data",newsSubList);
                    getActivity().startActivity(intent);
                }
            });
            linearLayout.addView(textView);
            ViewGroup.LayoutParams lp2=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp2);
            mLineBreak.addView(linearLayout);
        }

    }

    /**
     * Gives the same right and top offset to every item, whatever its position.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;
        public SpaceItemDecoration(int space) {this.space = space;}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = space;
            outRect.top = space;
        }
    }
}
