/*
 * Binds market order records into list rows through BaseQuickAdapter's convert. isBuyer and isSale
 * pick the status text and the action buttons via MarketOrderHelper. Publish-type items also show
 * a section inflated from a ViewStub on first use. Because rows are recycled, each bind rebuilds
 * the action area, and the nested holder clears both the registered child-click ids and their
 * cached views so the new buttons are looked up again.
 */
package com.sybero.bsd.widget.adapters;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.market.MarketOrderHelper;
import com.sybero.bsd.widget.model.market.MarketOrderField;
import com.sybero.bsd.widget.model.market.MarketOrderPublishBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 描    述：市场订单页面Adapter
 */
public class BusinessMarketOrderAdapter extends BaseQuickAdapter<MarketOrderField,
        BusinessMarketOrderAdapter.BaseChildClickViewHolder> {

    /**
     * Together with isSale and the item's status, this selects the status text, the action layout
     * and its clickable ids.
     */
    private final boolean isBuyer;
    private final boolean isSale;

    public BusinessMarketOrderAdapter(boolean isBuyer, boolean isSale) {
        super(R.layout.item_business_market_order, new ArrayList<>());
        this.isBuyer = isBuyer;
        this.isSale = isSale;
    }


    @Override
    protected void convert(BaseChildClickViewHolder helper, MarketOrderField item) {
        int fieldStatus = item.getFieldStatus();
        // The order total is intent amount times intent price; for example, 4 at 25 gives 100,
        // which goes to the format string along with an extra 0.00f argument.
        helper.setText(R.id.tv_order_no, item.getFieldOrderCode())
                .setText(R.id.tv_order_status, MarketOrderHelper.getStatusByCode(isBuyer, fieldStatus))
                .setText(R.id.tv_good_title, item.getFieldTitle())
                .setText(R.id.tv_good_count, mContext.getString(R.string.market_order_good_count
                        , item.getFieldIntentAmount()))
                .setText(R.id.tv_good_style, item.getFieldProductTypeName())
                .setText(R.id.tv_good_price, mContext.getString(R.string.market_order_good_price
                        , item.getFieldIntentPrice()))
                .setText(R.id.tv_order_goods_count, mContext.getString(R.string.market_order_count
                        , item.getFieldIntentAmount()))
                .setText(R.id.tv_order_price, mContext.getString(R.string.market_order_price
                        , item.getFieldIntentAmount() * item.getFieldIntentPrice(), 0.00f));

        // Only the first URL of the comma-separated image field is shown.
        ImageLoader.getInstance().displayImage(getProductPreviewUrl(item.getFieldImg()),
                (ImageView) helper.getView(R.id.iv_good_preview));

        // The inflated section is kept in the row's tag, so a recycled row that already inflated
        // it finds it here.
        View section = (View) helper.itemView.getTag(R.id.vs_section);
        if (item instanceof MarketOrderPublishBean) {
            MarketOrderPublishBean publishSection = (MarketOrderPublishBean) item;
            // A ViewStub can be found only until its first inflate, which replaces it in the view
            // tree. Later binds of this row rely on the tag instead.
            ViewStub viewStub = (ViewStub) helper.itemView.findViewById(R.id.vs_section);
            if (viewStub != null) {
                section = viewStub.inflate();
                helper.itemView.setTag(R.id.vs_section, section);
            }
            // Needed because an earlier bind of a non-publish item may have hidden this section.
            section.setVisibility(View.VISIBLE);
            // The badge caps the sub-order count at "99+", and the product count joins the amount
            // and the unit directly.
            helper.setText(R.id.tv_badge, getSubOrderCount(publishSection.getSubOrderCount()))
                    .setText(R.id.tv_product_no, publishSection.getProductCode())
                    .setText(R.id.tv_product_name, publishSection.getTitle())
                    .setText(R.id.tv_product_count, publishSection.getAmount()
                            + publishSection.getUnit())
                    .setText(R.id.tv_product_unit_price, mContext.getString(R.string
                                    .market_order_unit_price, publishSection.getPrice()
                            , publishSection.getUnit()));
        } else if (section != null) {
            // A row that never inflated the section has null here and needs no change.
            section.setVisibility(View.GONE);
        }

        LinearLayout llOperate = (LinearLayout) helper.getView(R.id.ll_operate);
        // The action layout depends on the status, so old buttons and their click ids are removed
        // before the new layout goes in. Otherwise the holder would keep views from the discarded
        // layout.
        llOperate.removeAllViews();
        helper.removeAllOnClickListener();
        mLayoutInflater.inflate(MarketOrderHelper.getOperateLayoutByCode(isBuyer, isSale,
                fieldStatus), llOperate, true);
        // Each id returned here is expected to exist in the layout inflated just above.
        int[] clickViews = MarketOrderHelper.getOperateViewsByCode(isBuyer, isSale, fieldStatus);
        for (int clickId : clickViews
                ) {
            helper.addOnClickListener(clickId);
        }
        // Only publish items register the show-more button in their section.
        if (item instanceof MarketOrderPublishBean) {
            helper.addOnClickListener(R.id.btn_show_more);
        }

    }

    /**
     * "a.jpg,b.jpg" gives "a.jpg", and null or empty input gives "".
     */
    private String getProductPreviewUrl(String field) {
        if (!TextUtils.isEmpty(field)) {
            String[] split = field.split(",");
            // A string made only of commas, such as ",", splits to an empty array, hence this
            // check.
            if (split.length > 0) {
                return split[0];
            }
        }
        return "";
    }

    private String getSubOrderCount(int subOrderCount) {

        // 99 stays "99" and 100 becomes "99+".
        return subOrderCount > 99 ? "99+" : String.valueOf(subOrderCount);
    }

    /**
     * Adds a way to drop every child-click registration, which BaseViewHolder keeps as a set of
     * ids plus a private view cache.
     */
    static class BaseChildClickViewHolder extends BaseViewHolder {
        private final SparseArray<View> views;

        public BaseChildClickViewHolder(View view) {
            super(view);
            // Captured once per holder. It is null if the reflective lookup fails.
            views = getViews();
        }

        // reads the private view cache of BaseViewHolder via reflection
        @SuppressWarnings("unchecked")
        SparseArray<View> getViews() {
            try {
                Field viewsField = BaseViewHolder.class.getDeclaredField("views");
                viewsField.setAccessible(true);
                Object o = viewsField.get(this);
                return (SparseArray<View>) o;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // On any of these failures, views stays null, and removeAllOnClickListener then clears
            // only the ids.
            return null;
        }

        BaseViewHolder removeAllOnClickListener() {
            for (Integer viewId : getChildClickViewIds()
                    ) {
                if (views != null) {
                    // Evicting the cached view makes getView look the id up again in the newly
                    // inflated action layout.
                    views.remove(viewId);
                }
            }
            getChildClickViewIds().clear();
            return this;
        }
    }
}
