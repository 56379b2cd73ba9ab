/*
 * Maps the four integer view types used by the credit-card adapters to inflated layouts and their
 * view holders, and holds the footer rule the adapters share. An adapter reports a type from
 * getItemViewType, RecyclerView hands it back to getViewHolder, and the adapter then calls
 * updateData. The value it passes must match the holder: an Integer for the empty background, a
 * Boolean for the footer and a JSONObject for record rows.
 */
package com.sybero.credit_card.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.credit_card.viewholder.BusinessCreditCardBaseViewHolder;
import com.sybero.credit_card.viewholder.CreditWorkBenchBaseViewHolder;

import org.json.JSONArray;

/**
 * 类描述：信用卡ViewHolder工厂
 */
public enum RecycleViewHolderCreditFactory {
    /**
     * Adapters reach the instance methods through INSTANCE.
     */
    INSTANCE,
    RecycleViewHolderCreditFactory;

    private static final String TAG = LogUtils.makeLogTag(RecycleViewHolderCreditFactory.class);

    /**
     * These values must stay in step with what the adapters return from getItemViewType.
     */
    public static final int FOOTER_VIEWHOLDER = 0;
    public static final int EMPTY_BACKGROUND_VIEWHOLDER = 1;
    public static final int CREDIT_BASE_LIST_VIEWHOLDER = 2;
    public static final int CREDIT_BUSINESS_LIST_VIEWHOLDER = 3;

    /**
     * Lists this long or longer get a footer row after the last record.
     */
    public static final int MAX_ITEM_PER_PAGE = 10;


    public AbstractRecyleViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType, 0);
    }

    /**
     * layoutId stays 0, so each case always inflates its layout. Any type other than the four
     * constants leaves ret null, so adapters must only report those values.
     */
    public AbstractRecyleViewHolder getViewHolder(ViewGroup parent, int viewType, int offset) {
        AbstractRecyleViewHolder ret = null;
        int layoutId = 0;
        View v = null;
        switch (viewType) {
            case FOOTER_VIEWHOLDER:
                if (layoutId == 0) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                }
                ret = new FooterViewHolder(v);
                break;
            case EMPTY_BACKGROUND_VIEWHOLDER:
                if (layoutId == 0) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_background, parent, false);
                }
                ret = new EmptyBgViewHolder(parent.getContext(), v);
                break;
            case CREDIT_BASE_LIST_VIEWHOLDER:
                if (layoutId == 0) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_bench_credit_list, parent, false);
                }
                ret = new CreditWorkBenchBaseViewHolder(parent.getContext(), v);
                break;
            case CREDIT_BUSINESS_LIST_VIEWHOLDER:
                if (layoutId == 0) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_business_credit_card, parent, false);
                }
                ret = new BusinessCreditCardBaseViewHolder(parent.getContext(), v);
                break;

            default:
                break;
        }
        return ret;
    }

    public static boolean isFooterView(boolean hasMore, int position, JSONArray list) {
        int actualSize = list.length();

        // Example: with 10 records, position 10 is the footer and positions 0 to 9 are not. With 9
        // records no position is a footer.
        if (hasMore && actualSize >= RecycleViewHolderCreditFactory.MAX_ITEM_PER_PAGE
                && position == actualSize) {
            // 粗暴判断为footer view.
            return true;
        } else {
            return false;
        }
    }

    public static boolean isLastVisibleViewFooter(RecyclerView recyclerView) {
        // The cast requires a LinearLayoutManager. The view type is taken from the adapter's own
        // getItemViewType for the last visible position.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemViewType = recyclerView.getAdapter().getItemViewType(manager.findLastVisibleItemPosition());
        return itemViewType == RecycleViewHolderCreditFactory.FOOTER_VIEWHOLDER;
    }

    /**
     * 空背景的ViewHolder.
     */
    public class EmptyBgViewHolder extends AbstractRecyleViewHolder<Integer> {

        Context context;
        RelativeLayout container;

        public EmptyBgViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            container = (RelativeLayout) itemView.findViewById(R.id.container);

        }

        @Override
        public void updateData(Integer content, int position) {
            TypedValue tv = new TypedValue();
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(lp);
        }
    }

    /**
     * Footer view
     */
    public static class FooterViewHolder extends AbstractRecyleViewHolder<Boolean> {

        TextView llyt_bg;

        public FooterViewHolder(View itemView) {
            super(itemView);

            itemView.setTag("footer");

            llyt_bg = (TextView) itemView.findViewById(R.id.llyt_bg);

        }

        @Override
        public void updateData(Boolean content, int position) {
            if (content) {
                // 有更多页，显示
                llyt_bg.setVisibility(View.VISIBLE);
            } else {
                // 无更多页，隐藏
                llyt_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adapters use this type raw, so a content value of the wrong class still compiles and only
     * fails at runtime with a ClassCastException in the subclass's updateData.
     */
    public static abstract class AbstractRecyleViewHolder<T> extends RecyclerView.ViewHolder {

        public AbstractRecyleViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 更新数据
         *
         * @param content 内容
         */
        public abstract void updateData(T content, int position);

    }
}
