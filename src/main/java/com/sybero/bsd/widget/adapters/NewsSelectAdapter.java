/*
 * Shows news categories as square tiles with an icon and a name, and sends a tap to one of three
 * screens according to the tapped model. A model with a non-empty option list opens
 * NewMultiFragmentActivity with the options as Gson JSON. Otherwise a model whose isNews is "1"
 * opens NewsDetailActivity, and any other model opens NewsFragmentActivity with the full list and
 * the tapped index. The tile size comes from the height given to the constructor, which the inner
 * view holder reads once, when each holder is created.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.news.NewMultiFragmentActivity;
import com.sybero.bsd.ui.activities.news.NewsDetailActivity;
import com.sybero.bsd.ui.activities.news.NewsFragmentActivity;
import com.sybero.bsd.widget.model.NewsSmallValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 新闻分类
 */
public class NewsSelectAdapter extends RecyclerView.Adapter<NewsSelectAdapter.MyViewHolder> {

    private Context mContext;
    private List<NewsSmallValueModel> mDatas;
    /**
     * Side length of each square tile in pixels; the icon gets half of it, so 200 gives a 100 by
     * 100 icon and 201 rounds down to 100.
     */
    private int height;
    /**
     * Sent as the "newsType" extra, but only on the branch for models with options.
     */
    private String stringType;

    public NewsSelectAdapter(Context context, List<NewsSmallValueModel> datas, int height, String stringType) {
        this.mContext = context;
        this.mDatas = datas;

        this.height = height;
        this.stringType = stringType;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String name = mDatas.get(position).getName();
        holder.btnCheck.setText(name);
        // Universal Image Loader fetches the icon for this row and shows it in ivPic.
        ImageLoader.getInstance().displayImage(mDatas.get(position).getIcon(),holder.ivPic);
        // The listener goes on the tile container, not on the whole row view.
        holder.llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSmallValueModel newsSmallValueModel = mDatas.get(position);
                // A null option list is checked before its size, so a null list and an empty one
                // both fall through to the isNews check.
                if (newsSmallValueModel.getOption() != null && newsSmallValueModel.getOption().size() !=0){
                    Gson gson = new Gson();
                    Intent intent = new Intent(mContext, NewMultiFragmentActivity.class);
                    intent.putExtra("newsType", stringType);
                    intent.putExtra("subType", newsSmallValueModel.getValue());
                    // The options travel as a JSON string rather than as Parcelable objects, so
                    // the next screen must parse them back with a matching model.
                    intent.putExtra("data", gson.toJson(newsSmallValueModel.getOption()));
                    intent.putExtra("name", newsSmallValueModel.getName());
                    mContext.startActivity(intent);
                }else {
                    // Comparing from the literal keeps a null isNews from throwing; null or any
                    // value other than "1" goes to the fragment list branch.
                    if("1".equals(newsSmallValueModel.getIsNews())){
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);

                        intent.putExtra("path", newsSmallValueModel.getPath());
                        intent.putExtra("title", newsSmallValueModel.getName());

                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, NewsFragmentActivity.class);

                        intent.putExtra("path", newsSmallValueModel.getPath());
                        intent.putExtra("name", newsSmallValueModel.getName());
                        // NewsFragmentActivity lists its categories from news_all_data and starts at position
                        intent.putExtra("position", position);
                        // mDatas is only a List, but the extra needs an ArrayList, so the entries
                        // are copied into a new one.
                        intent.putParcelableArrayListExtra("news_all_data", new ArrayList<>(mDatas));

                        mContext.startActivity(intent);
                    }

                }
            }
        });
    }

    @Override
    public NewsSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_select, parent, false);
        NewsSelectAdapter.MyViewHolder holder = new NewsSelectAdapter.MyViewHolder(view);

        return holder;
    }

    /**
     * An inner class rather than a static one, so the constructor can read the adapter's height
     * field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView btnCheck;
        private LinearLayout llAdd;
        private ImageView ivPic;

        public MyViewHolder(View view) {
            super(view);
            btnCheck = (TextView) view.findViewById(R.id.btn_check);
            llAdd = (LinearLayout) view.findViewById(R.id.ll_add);
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);

            // Changing the params and setting them back applies the new size; llAdd becomes a
            // height by height square.
            ViewGroup.LayoutParams lp = llAdd.getLayoutParams();
            lp.height = height;
            lp.width = height;
            llAdd.setLayoutParams(lp);

            ViewGroup.LayoutParams lvPic = ivPic.getLayoutParams();
            // The icon is sized to half the tile with integer division, e.g. height 150 gives 75.
            lvPic.height = height/2;
            lvPic.width = height/2;
            ivPic.setLayoutParams(lvPic);

        }
    }


}
