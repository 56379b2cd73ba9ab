/*
 * Shows a vertical progress timeline in a RecyclerView from a list of ProgressTimeLineEntity
 * records, one time_line_item row each holding the deal info and the deal date. Row 0 is drawn as
 * the current step, with a large selected circle and black text; later rows get a small unselected
 * circle and grey text, and row backgrounds alternate by parity. Connector lines above the first
 * row and below the last are hidden so the line starts and ends at the end circles.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.widget.model.ProgressTimeLineEntity;

import java.util.ArrayList;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineAdapter.ViewHolder> {
    public Context mContext;
    private ArrayList<ProgressTimeLineEntity> progressTimeLineEntities = new ArrayList<>();

    public TimeLineAdapter (Context context, ArrayList<ProgressTimeLineEntity> progressTimeLineEntities) {
        this.mContext = context;
        this.progressTimeLineEntities = progressTimeLineEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_line_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Both connectors are reset to visible first because holders are recycled and may still
        // carry the hidden state of a first or last row.
        viewHolder.lineTop.setVisibility(View.VISIBLE);
        viewHolder.lineBottom.setVisibility(View.VISIBLE);
        // Odd positions get one shade and even positions the other, so positions 0 and 2 share a
        // colour and position 1 differs.
        if (i % 2 == 1) {
            viewHolder.item_layout.setBackgroundColor(Color.parseColor("#FFEFCD"));
        } else {
            viewHolder.item_layout.setBackgroundColor(Color.parseColor("#FFECC6"));
        }
        // Trace for three entries: row 0 hides its top line and shows the 20 dp circle, row 1
        // keeps both lines, and row 2 hides its bottom line and view_line. A single entry hides
        // both lines.
        if (i == 0) {
            viewHolder.lineTop.setVisibility(View.INVISIBLE);
            viewHolder.circleImg.setImageResource(R.mipmap.select_cirl);
            // The existing layout params are edited and set back, so the circle size changes while
            // its other layout values are kept.
            ViewGroup.LayoutParams layoutParams = viewHolder.circleImg.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(mContext,20);
            layoutParams.width = DensityUtils.dp2px(mContext,20);
            viewHolder.circleImg.setLayoutParams(layoutParams);
            viewHolder.titleOne.setTextColor(Color.parseColor("#000000"));
            viewHolder.titleTwo.setTextColor(Color.parseColor("#000000"));
        } else {
            viewHolder.circleImg.setImageResource(R.mipmap.un_selsect_cirl);
            ViewGroup.LayoutParams layoutParams = viewHolder.circleImg.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(mContext,10);
            layoutParams.width = DensityUtils.dp2px(mContext,10);
            viewHolder.circleImg.setLayoutParams(layoutParams);
            viewHolder.titleOne.setTextColor(Color.parseColor("#9E9E9E"));
            viewHolder.titleTwo.setTextColor(Color.parseColor("#9E9E9E"));
        }

        if (i == progressTimeLineEntities.size() - 1) {
            viewHolder.lineBottom.setVisibility(View.INVISIBLE);
        }

        if (progressTimeLineEntities.size() == 0) {
            viewHolder.lineTop.setVisibility(View.INVISIBLE);
            viewHolder.lineBottom.setVisibility(View.INVISIBLE);
        }

        if (i == progressTimeLineEntities.size() - 1 ) {
            viewHolder.viewLine.setVisibility(View.INVISIBLE);
        }

        viewHolder.titleOne.setText(progressTimeLineEntities.get(i).getDealInfo());
        viewHolder.titleTwo.setText(progressTimeLineEntities.get(i).getDealDate());

    }

    @Override
    public int getItemCount() {
        return progressTimeLineEntities.size();
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the displayed rows change only
     * after a separate notify call.
     */
    public void setData(ArrayList<ProgressTimeLineEntity> progressTimeLineEntities) {
        this.progressTimeLineEntities = progressTimeLineEntities;
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat the findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View lineTop;
        private View lineBottom;
        private ImageView circleImg;
        private TextView titleOne;
        private TextView titleTwo;
        private View viewLine;
        private LinearLayout item_layout;

        public ViewHolder(View itemView) {
            super(itemView);
                lineTop = (View) itemView.findViewById(R.id.line_top);
                lineBottom = (View) itemView.findViewById(R.id.line_bottom);
                titleOne = (TextView) itemView.findViewById(R.id.title_one);
                titleTwo = (TextView) itemView.findViewById(R.id.title_two);
                circleImg = (ImageView) itemView.findViewById(R.id.circle_img);
                viewLine = itemView.findViewById(R.id.view_line);
                item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }
}
