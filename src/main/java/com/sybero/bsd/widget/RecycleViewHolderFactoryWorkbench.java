/*
 * Builds and binds RecyclerView view holders for workbench lists. getViewHolder inflates one of
 * four item layouts by view-type code and wraps it in the matching holder, and the adapter then
 * calls updateData on that holder with the row's payload. The four rows are a load-more footer, a
 * filler row sized from the screen height, a deposit or withdrawal order row with action buttons,
 * and a finance row with a proportional bar. The static helpers decide where the footer sits in a
 * paged list and whether it is the last visible row. Every holder except the footer is a
 * non-static inner class, so it is created through an enum constant.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.workbench.WorkMoneyActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public enum  RecycleViewHolderFactoryWorkbench {
    INSTANCE,
    RecycleViewHolderFactoryWorkbench;

    private static final String TAG = LogUtils.makeLogTag(RecycleViewHolderFactoryWorkbench.class);

    /**
     * Page size: a footer row is only placed after a list that holds at least this many rows.
     */
    public static final int MAX_ITEM_PER_PAGE = 10;

    /**
     * View-type codes that the adapter's getItemViewType returns and getViewHolder switches on;
     * isLastVisibleViewFooter tests for FOOTER_VIEWHOLDER.
     */
    public static final int FOOTER_VIEWHOLDER = 0;
    public static final int EMPTY_BACKGROUND_VIEWHOLDER = 1;
    public static final int WORK_MONEY_ACCESS_LIST = 2;
    public static final int WORK_FINANCE_VIEWHOLDER = 3;

    /**
     * Delegates with a height adjustment of zero.
     */
    public AbstractRecyleViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType, 0);
    }

    /**
     * A type outside the four codes yields null. Each layout is inflated with attachToRoot false
     * because RecyclerView attaches item views itself, while the parent still supplies layout
     * params.
     */
    public AbstractRecyleViewHolder getViewHolder(ViewGroup parent, int type, int deltaHeight) {
        View v;
        AbstractRecyleViewHolder ret = null;
        switch (type) {
            case FOOTER_VIEWHOLDER:
                v = null;
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                }
                ret = new FooterViewHolder(v);
                break;
            case EMPTY_BACKGROUND_VIEWHOLDER: //空白填充
                v = null;
                if (v == null) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_background, parent, false);
                }
                ret = new EmptyBgViewHolder(parent.getContext(), v);
                break;
            case WORK_MONEY_ACCESS_LIST: //我要存取
                v = null;
                if(v == null){
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_money_access_list, parent, false);
                }
                ret = new WorkMoneyAccessListViewHolder(parent.getContext(), v);
                break;
            case WORK_FINANCE_VIEWHOLDER:
                v = null;
                if(v == null){
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_finance_item, parent, false);
                }
                ret = new WorkMoneyFinanceViewHolder(parent.getContext(), v);
                break;
        }
        return ret;
    }


//=============================== 部分功能判断 ===========================================================================
    //是否是适配器最后一个
    public static boolean isFooterView(boolean loadMore, int currentPosition, JSONArray content) {
        // The footer takes the slot just past the data. With 10 rows and loadMore true only
        // position 10 is the footer; with 9 rows, or with loadMore false, no position is. content
        // must be non-null.
        int actualSize = content.length();
        return loadMore && actualSize >= MAX_ITEM_PER_PAGE && currentPosition == actualSize;
    }

    /**
     * Requires a LinearLayoutManager and an attached adapter, because the layout manager is cast
     * and the adapter is queried for the last visible position's view type.
     */
    public static boolean isLastVisibleViewFooter(RecyclerView recyclerView) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int viewType = recyclerView.getAdapter().getItemViewType(layoutManager.findLastVisibleItemPosition());
            return viewType == RecycleViewHolderFactoryWorkbench.INSTANCE.FOOTER_VIEWHOLDER;
    }

//=============================== ViewHolder ============================================

    public static abstract class AbstractRecyleViewHolder<T> extends RecyclerView.ViewHolder {
        public AbstractRecyleViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Called on each bind. T is the row payload: a Boolean load-more flag, a dimension
         * resource id, or a JSON row, depending on the subclass.
         */
        public abstract void updateData(T content, int currentPosition);
    }

    /**
     * Description: 分页中加载更多页的view
     */
    public static class FooterViewHolder extends AbstractRecyleViewHolder<Boolean> {

        /**
         * Load-more indicator, shown only while updateData receives true and removed from layout
         * otherwise.
         */
        TextView llyt_bg;

        public FooterViewHolder(View itemView) {
            super(itemView);
            itemView.setTag("footer");
            llyt_bg = (TextView) itemView.findViewById(R.id.llyt_bg);
        }

        @Override
        public void updateData(Boolean loadmore, int position) {
            if(loadmore){
                llyt_bg.setVisibility(View.VISIBLE);
            }else{
                llyt_bg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Integer passed to updateData is a dimension resource id, not a pixel value; it is
     * resolved with getDimensionPixelSize.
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
        public void updateData(Integer type, int position) {
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // Resolves the theme's actionBarSize to pixels; if the theme lacks the attribute, the
            // bar counts as 0.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            // Height is the y of DensityUtils.getScreenMetrics for MainApplication.currActivity,
            // minus the dimension and the action bar. For example, 1920 − 200 − 168 = 1552 px.
            int height = DensityUtils.getScreenMetrics(MainApplication.currActivity).y -
                    context.getResources().getDimensionPixelSize(type) - actionBarHeight;
            // Replaces the container's layout params on every bind with a MATCH_PARENT width and
            // the computed height.
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height);
            container.setLayoutParams(params);
        }
    }

    /**
     * Binds one deposit or withdrawal appointment from a JSON row. Every field is read with
     * optString, so a missing key shows as empty text instead of throwing.
     */
    public class WorkMoneyAccessListViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        Context context;
        RelativeLayout container;

        private TextView ordId;
        private TextView ordState;
        private TextView productName;
        private TextView applyName;
        private TextView applyType;
        private TextView applyMoney;
        private TextView applyTime;
        private TextView applyNode;
        private TextView applyTel;
        private TextView productType;
        private TextView address;
        private TextView cancelBtn;
        private TextView submitBtn;
        private TextView check;
        private LinearLayout addressLine;
        private LinearLayout productLine;
        /**
         * Id of the currently bound row, read by the cancel button at click time.
         */
        private String productId;


        public WorkMoneyAccessListViewHolder(Context context, View itemView){
            super(itemView);
            this.context = context;
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            ordId = (TextView) itemView.findViewById(R.id.order_id);
            ordState = (TextView) itemView.findViewById(R.id.order_state);
            applyName = (TextView) itemView.findViewById(R.id.apply_name);
            applyType = (TextView) itemView.findViewById(R.id.apply_type);
            applyMoney = (TextView) itemView.findViewById(R.id.apply_money);
            applyTime = (TextView) itemView.findViewById(R.id.apply_time);
            applyNode = (TextView) itemView.findViewById(R.id.apply_node);
            applyTel = (TextView) itemView.findViewById(R.id.apply_tel);
            addressLine = (LinearLayout) itemView.findViewById(R.id.address_line);
            productLine = (LinearLayout) itemView.findViewById(R.id.product_line);
            cancelBtn = (TextView) itemView.findViewById(R.id.btn_cancel);
            submitBtn = (TextView) itemView.findViewById(R.id.btn_submit);
            address = (TextView) itemView.findViewById(R.id.apply_address);
            productType = (TextView) itemView.findViewById(R.id.product_type);
            check = (TextView) itemView.findViewById(R.id.check);
        }

        @Override
        public void updateData(final JSONObject content, int position) {
            // productType "2" selects the withdrawal branch, with the out icon and the withdrawal
            // labels. Any other value, including a missing one, is treated as a deposit.
            String proTypeName = content.optString("productType");
            Resources res = context.getResources();
            Drawable img;

            productId = content.optString("id");
            String appointType = content.optString("appointType");
            productName.setText(content.optString("productName"));
            if("2".equals(proTypeName)){
                // For the foreign-currency withdrawal product, the currency type is prefixed to
                // the term text.
                if("外币取款".equals(content.optString("productName"))){
                    productType.setText(content.optString("currencyType") + content.optString("qukuanTerm"));
                }else{
                    productType.setText(content.optString("qukuanTerm"));
                }
                img= res.getDrawable(R.drawable.money_out);
                // appointType "1" is a home-visit appointment: the address row is shown, with a
                // "no address yet" placeholder when the address is blank. Any other value is a
                // counter appointment, and the address row is hidden.
                if("1".equals(appointType)){
                    applyType.setText("上门代取");
                    addressLine.setVisibility(View.VISIBLE);
                    if(CommonUtils.isNotBlank(content.optString("address"))){
                        address.setText(content.optString("address"));
                    }else{
                        address.setText("暂无地址");
                    }
                }else{
                    applyType.setText("柜台直取");
                    addressLine.setVisibility(View.GONE);
                }
            }else{
                productType.setText(content.optString("depoTerm"));
                img = res.getDrawable(R.drawable.money_in);
                if("1".equals(appointType)){
                    applyType.setText("上门代存");
                    addressLine.setVisibility(View.VISIBLE);
                    if(CommonUtils.isNotBlank(content.optString("address"))){
                        address.setText(content.optString("address"));
                    }else{
                        address.setText("暂无地址");
                    }
                }else{
                    applyType.setText("柜台直存");
                    addressLine.setVisibility(View.GONE);
                }
            }
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set first,
            // here to the drawable's minimum size.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            ordId.setCompoundDrawables(img,null,null,null);
            ordId.setText(content.optString("orderId"));
            applyName.setText(content.optString("appointName"));
            String state = content.optString("status");
            // Stays empty for a status outside "0" to "5", which leaves the state text blank.
            String stateValue="";
            // Only status "1" (pending) can show the cancel and complete buttons, each shown only
            // if the cached "permission" string contains its key. Status "5" shows the check
            // button, and every other status hides all three.
            if ("1".equals(state)){
                check.setVisibility(View.GONE);
                if(CommonUtils.readStringFromCache("permission").contains("depo_order_cancel")){
                    cancelBtn.setVisibility(View.VISIBLE);
                }else{
                    cancelBtn.setVisibility(View.GONE);
                }
                if(CommonUtils.readStringFromCache("permission").contains("depo_order_over")){
                    submitBtn.setVisibility(View.VISIBLE);
                }else{
                    submitBtn.setVisibility(View.GONE);
                }
            }else{
                cancelBtn.setVisibility(View.GONE);
                submitBtn.setVisibility(View.GONE);
                if("5".equals(state)){
                    check.setVisibility(View.VISIBLE);
                }else{
                    check.setVisibility(View.GONE);
                }
            }

            switch (state){
                case "0":
                    stateValue = "待指派";
                    break;
                case "1":
                    stateValue = "待处理";
                    break;
                case "2":
                    stateValue = "已完成";
                    break;
                case "3":
                    stateValue = "已取消";
                    // A cancelled order appends its reason after a dash, e.g. status "3" with
                    // reason R shows "已取消-R".
                    if(CommonUtils.isNotBlank(content.optString("cancelReason"))){
                        stateValue = stateValue + "-" +  content.optString("cancelReason");
                    }
                    break;
                case "4":
                    stateValue = "超时关闭";
                    break;
                case "5":
                    stateValue = "正在确认";
                    break;
            }
            ordState.setText(stateValue);
            // appointAccount is displayed in units of ten thousand (万).
            applyMoney.setText( content.optString("appointAccount") + "万");
            applyTime.setText(content.optString("appointTime"));
            applyNode.setText(content.optString("website"));
            applyTel.setText(content.optString("telephone"));
            // Listeners are replaced on every bind, so a recycled holder acts on its current row.
            // Each click casts context to WorkMoneyActivity, so the holder must be built with that
            // activity as its context.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WorkMoneyActivity)context).doCancelAction(productId);
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WorkMoneyActivity)context).dosubmitAction(content);
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WorkMoneyActivity)context).doCheckAction(content);
                }
            });
        }
    }

    /**
     * Shows a category with its amount in units of ten thousand, and sizes the value view as a
     * horizontal bar proportional to percent.
     */
    public class WorkMoneyFinanceViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        Context context;
        private TextView value;
        private TextView title;
        private TextView name;


        public WorkMoneyFinanceViewHolder(Context context, View itemView){
            super(itemView);
            this.context = context;
            name = (TextView) itemView.findViewById(R.id.name);
            value = (TextView) itemView.findViewById(R.id.value);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void updateData(final JSONObject content, int position) {
            name.setText( content.optString("category"));
            title.setText( content.optString("amount") + "万");

            ViewGroup.LayoutParams lp = value.getLayoutParams();
            // optString returns "" for a missing key, and Double.parseDouble then throws
            // NumberFormatException, so every row needs a numeric percent.
            Double data = Double.valueOf(Double.parseDouble(content.optString("percent")));
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Usable bar width in dp is the screen width, converted from px, less 120 dp.
            int withDp = DensityUtils.px2dp(context, width) - 120;
            double dataValue= Double.parseDouble(content.optString("percent")) * 100;
            // Bar length in dp scales percent × 100 against MainApplication.financeBalanceMax. On
            // a 360 dp screen (240 dp usable), with a maximum of 40 and percent 0.25: 240 / 40 ×
            // 25 = 150 dp.
            double widthLength = withDp / MainApplication.financeBalanceMax * dataValue;
            lp.width = DensityUtils.dp2px(context, (float)widthLength);
            // Height is fixed at 40 dp. Both sizes are converted back to px before the params are
            // applied.
            lp.height = DensityUtils.dp2px(context, 40);
            value.setLayoutParams(lp);
        }
    }


}
