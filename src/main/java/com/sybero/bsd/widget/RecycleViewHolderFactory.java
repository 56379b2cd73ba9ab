/*
 * Turns integer view-type codes into RecyclerView view holders and binds JSON rows into them for
 * loan, finance, market, cart, news, message and innovation lists. An adapter first calls
 * getViewHolder with a type code; the switch inflates one layout into the parent without attaching
 * it and wraps it in the matching holder, and it returns null for a code with no case. The adapter
 * then calls updateData on that holder with the row's content and position, and the holder writes
 * text, alternating backgrounds and click listeners that start activities or call back into the
 * hosting activity by casting its Context. Holders are reused for other rows, so values a bind
 * does not overwrite can stay from an earlier row; some holders keep row values in fields that
 * their listeners read later, and PayViewHolder keeps selection in static fields shared by every
 * instance. isFooterView and isLastVisibleViewFooter help adapters place and detect the loading
 * footer.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.AssetDetailsMainActivity;
import com.sybero.bsd.ui.activities.CustomerUserCentreDetailActivity;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.ui.activities.LoanProductDetailActivity;
import com.sybero.bsd.ui.activities.LoanProgressTimeLineActivity;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyApplyActivity;
import com.sybero.bsd.ui.activities.finance.FinanceDetailActivity;
import com.sybero.bsd.ui.activities.finance.PayActivity;
import com.sybero.bsd.ui.activities.interview.InterViewActivity;
import com.sybero.bsd.ui.activities.market.MarketRecruitDetailActivity;
import com.sybero.bsd.ui.activities.news.NewsDetailActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovCaseDetailActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovProjectDetailActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovTrainDetailActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovTrainPayActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketMyDointUserCentreActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessMarketRecruitUserCenterDetailActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.ui.activities.usercenter.MessageCenterActivity;
import com.sybero.bsd.ui.activities.workbench.ClientInformationActivity;
import com.sybero.bsd.ui.market.BusinessMarketCollectionBuyActivity;
import com.sybero.bsd.ui.market.BusinessMarketCollectionSellActivity;
import com.sybero.bsd.ui.market.BusinessMarketReleaseBuyActivity;
import com.sybero.bsd.ui.market.BusinessMarketReleaseSellActivity;
import com.sybero.bsd.ui.market.MarketCarActivity;
import com.sybero.bsd.ui.market.MarketProductBuyDetailActivity;
import com.sybero.bsd.ui.market.MarketProductSellDetailActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DateControlUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.NameAndSymbolTransferUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.model.LoanListEntity;
import com.sybero.bsd.widget.model.LoanOrder;
import com.sybero.bsd.widget.viewholder.BusinessMarketHasBuyViewHolder;
import com.sybero.bsd.widget.viewholder.BusinessMarketHasSellViewHolder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory responsible for generating different view holders.
 */
public enum RecycleViewHolderFactory {
    /**
     * Neither constant has its own body, so both behave the same. getViewHolder is an instance
     * method because EmptyBgViewHolder and EmptyBgViewHolderW are inner (non-static) classes, and
     * creating them needs an enclosing enum instance, which the method supplies as this.
     */
    INSTANCE,
    RecycleViewHolderFactory;
    /**
     * Log tag for the debug lines that HomeDataViewHolder and NewsItemViewHolder write when they
     * receive null content.
     */
    private static final String TAG = LogUtils.makeLogTag(RecycleViewHolderFactory.class);
    /**
     * View-type codes that adapters pass to getViewHolder; each code selects one switch case and
     * so one layout and one holder class. The codes are not contiguous (5, 16 and 20 to 25 have no
     * constant), and any code without a case makes getViewHolder return null. FOOTER_VIEWHOLDER is
     * 0, the value isLastVisibleViewFooter compares against the adapter's reported type.
     */
    public static final int FOOTER_VIEWHOLDER = 0;
    public static final int EMPTY_BACKGROUND_VIEWHOLDER = 1;
    public static final int EMPTY_BACKGROUND_VIEWHOLDER_W = 2;
    public static final int LOANDEAL_VIEWHOLDER = 3;
    public static final int LOANDONE_VIEWHOLDER = 4;
    public static final int HOME_DATA_VIEWHOLDER = 6;
    public static final int ACCESSMONEY_VIEWHOLDER = 7;
    public static final int MARKET_SELL_VIEWHOLDER = 8;
    public static final int MARKET_BUY_VIEWHOLDER = 9;
    public static final int BUSINESS_FINANCING_VIEWHOLDER = 10;
    public static final int BUSINESS_ACCESS_VIEWHOLDER = 11;
    public static final int BUSINESS_MARKET_VIEWHOLDER = 12;
    public static final int BUSINESS_MARKET_BUY_VIEWHOLDER = 13;
    public static final int BUSINESS_MARKET_INTENT_SELL_VIEWHOLDER = 14;
    public static final int BUSINESS_MARKET_INTENT_BUY_VIEWHOLDER = 15;
    public static final int WORK_BENCH_LOAN_LIST_VIEWHOLDER = 17;
    public static final int WORK_LOAN_REPORT_FORM_THREE = 18;
    public static final int WORK_BENCH_LOAN_MID_LIST_VIEWHOLDER = 19;
    /**
     * Page size rather than a view type: isFooterView only places a footer once at least this many
     * rows have been loaded, so a first page shorter than 10 rows never shows one.
     */
    public static final int MAX_ITEM_PER_PAGE = 10;
    public static final int MESSAGE_CENTER_VIEWHOLDER = 26;
    public static final int NEWS_ITEM_VIEWHOLDER = 27;
    public static final int CARD_LIST_VIEWHOLDER = 28;
    public static final int CARD_VIEWHOLDER = 29;
    public static final int FINANCE_VIEWHOLDER = 30;
    public static final int BOTTOM_VIEWHOLDER = 31;
    public static final int CUSTOMER_USER_VIEWHOLDER = 32;
    public static final int CUSTOMER_PERSON_VIEWHOLDER = 33;
    public static final int CUSTOMER_RECRUIT_VIEWHOLDER = 34;
    public static final int MARKET_RECRUIT_VIEWHOLDER = 35;
    public static final int MARKET_RECRUIT_USERCENTRE_VIEWHOLDER = 36;
    public static final int BUSINESS_MARKET_SELL_COLLECTION_VIEWHOLDER = 40;
    public static final int BUSINESS_MARKET_BUY_COLLECTION_VIEWHOLDER = 41;
    public static final int INNOV_PROJECT_VIEWHOLDER = 50;
    public static final int INNOV_TRAIN_VIEWHOLDER = 51;
    public static final int INNOV_CASE_VIEWHOLDER = 52;
    public static final int INNOV_STATISTICS_VIEWHOLDER = 53;
    public static final int INNOV_PROJECT_STATE_VIEWHOLDER = 54;
    public static final int INNOV_TRAIN_STATE_VIEWHOLDER = 55;
    public static final int MARKET_LIST_DIVIDER_VIEWHOLDER = 60;
    public static final int MARKET_CART_SHOP_VIEWHOLDER = 61;
    public static final int MARKET_CART_PRODUCT_VIEWHOLDER = 62;
    public static final int MARKET_GUESS_LIKE_VIEWHOLDER = 63;
    public static final int MARKET_ORDERS_PRODUCT_VIEWHOLDER = 64;
    public static final int MARKET_ORDERS_PRODUCT_TOTAL_VIEWHOLDER = 65;
    public static final int MARKET_ORDERS_SETTLEMENT_VIEWHOLDER = 66;

    /**
     * Obtain the view holder
     *
     * @param parent The viewgroup acting as the container for the view
     * @param type   The type of the view in question.
     * @return The view holder
     */
    public AbstractRecyleViewHolder getViewHolder(final ViewGroup parent, final int type) {
        // Delegates with an offset of 0; the holder chosen depends only on type.
        return getViewHolder(parent, type, 0);
    }

    /**
     * Every case inflates with attachToRoot false because RecyclerView attaches item views itself;
     * attaching here would add the view to parent twice. Each holder receives parent's Context,
     * and many click listeners later cast that Context to one specific activity class, so a holder
     * must only be created under the activity it expects. Several codes share one layout and
     * differ only in the holder, for example LOANDEAL and LOANDONE both inflate
     * list_item_loandone.
     */
    public AbstractRecyleViewHolder getViewHolder(final ViewGroup parent, final int type, final int offset) {
        AbstractRecyleViewHolder ret = null;
        // view starts as null and is never set before the switch, so each case's null test passes
        // and the layout is inflated once per call.
        View view = null;
        switch (type) {
            // The footer row only holds the loading text view; FooterViewHolder toggles it from a
            // Boolean.
            case FOOTER_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
                }
                ret = new FooterViewHolder(view);
                break;
            // Both empty-background codes inflate item_empty_background; the first binds a
            // dimension resource id, the second binds a tip string.
            case EMPTY_BACKGROUND_VIEWHOLDER:// Empty background
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_background, parent, false);
                }
                ret = new EmptyBgViewHolder(parent.getContext(), view);
                break;
            case EMPTY_BACKGROUND_VIEWHOLDER_W:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_background, parent, false);
                }
                ret = new EmptyBgViewHolderW(parent.getContext(), view);
                break;
            // Pending-loan rows and finished-loan rows share list_item_loandone;
            // LoanDealViewHolder and LoanDoneViewHolder fill different fields and route clicks
            // differently.
            case LOANDEAL_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loandone, parent, false);
                }
                ret = new LoanDealViewHolder(parent.getContext(), view);
                break;
            case LOANDONE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_loandone, parent, false);
                }
                ret = new LoanDoneViewHolder(parent.getContext(), view);
                break;
            // HOME_DATA_VIEWHOLDER is bound with LoanListViewHolder on item_loan_list, not with
            // the HomeDataViewHolder class further down.
            case HOME_DATA_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan_list, parent, false);
                }
                ret = new LoanListViewHolder(parent.getContext(), view);
                break;
            case ACCESSMONEY_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accessmoney, parent, false);
                }
                ret = new AccessMoneyDataViewHolder(parent.getContext(), view);
                break;
            // MARKET_SELL, MARKET_BUY, BUSINESS_MARKET_BUY and both collection codes all inflate
            // list_item_marketbuymain; each holder chooses which of that layout's child views to
            // show or hide.
            case MARKET_SELL_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain, parent, false);
                }
                ret = new MarketSellMainViewHolder(parent.getContext(), view);
                break;
            case MARKET_BUY_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain, parent, false);
                }
                ret = new MarketBuyMainViewHolder(parent.getContext(), view);
                break;
            case BUSINESS_FINANCING_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_businessfinancing, parent, false);
                }
                ret = new BusinessFinancingViewHolder(parent.getContext(), view);
                break;
            case BUSINESS_ACCESS_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_businessaccess, parent, false);
                }
                ret = new BusinessAccessViewHolder(parent.getContext(), view);
                break;
            case BUSINESS_MARKET_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_businessmarket, parent, false);
                }
                ret = new BusinessMarketViewHolder(parent.getContext(), view);
                break;
            case BUSINESS_MARKET_BUY_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain, parent, false);
                }
                ret = new BusinessMarketBuyViewHolder(parent.getContext(), view);
                break;
            // The intention sell and buy holders live in the viewholder package and take the same
            // Context and view arguments as the holders defined here.
            case BUSINESS_MARKET_INTENT_SELL_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain2, parent, false);
                }
                ret = new BusinessMarketHasSellViewHolder(parent.getContext(), view);
                break;
            case BUSINESS_MARKET_INTENT_BUY_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_business_market_has_buy, parent, false);
                }
                ret = new BusinessMarketHasBuyViewHolder(parent.getContext(), view);
                break;
            // Customer service application rows; PersonUserLevelHolder shows status or completion
            // text depending on statusList.
            case CUSTOMER_PERSON_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_customer, parent, false);
                }
                ret = new PersonUserLevelHolder(parent.getContext(), view);
                break;
            case MARKET_RECRUIT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_recruit_service, parent, false);
                }
                ret = new MarketRecruitServiceHolder(parent.getContext(), view);
                break;
            // Same layout as MARKET_RECRUIT_VIEWHOLDER, but the user-centre holder also reads a
            // status field and routes clicks by adapterType.
            case MARKET_RECRUIT_USERCENTRE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_recruit_service, parent, false);
                }
                ret = new MarketRecruitUserCentreServiceHolder(parent.getContext(), view);
                break;
            case WORK_BENCH_LOAN_LIST_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_bench_loan_list, parent, false);
                }
                ret = new WorkBechLoanListHolder(parent.getContext(), view);
                break;

            // Same layout as WORK_BENCH_LOAN_LIST_VIEWHOLDER; the mid holder passes mode 2 instead
            // of 1 to ClientInformationActivity and has no grab or video logic.
            case WORK_BENCH_LOAN_MID_LIST_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_bench_loan_list, parent, false);
                }
                ret = new WorkBechLoanListMidHolder(parent.getContext(), view);
                break;

            case WORK_LOAN_REPORT_FORM_THREE:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_loan_report_form_three_list, parent, false);
                }
                ret = new WloanReportFormHolder(parent.getContext(), view);
                break;
            case MESSAGE_CENTER_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_center, parent, false);
                }
                ret = new MessageCenterViewHolder(parent.getContext(), view);
                break;
            case NEWS_ITEM_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news, parent, false);
                }
                ret = new NewsItemViewHolder(parent.getContext(), view);
                break;
            // UserLevelHolder needs no Context because it only sets two texts.
            case CUSTOMER_USER_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_level, parent, false);
                }
                ret = new UserLevelHolder(view);
                break;
            case CUSTOMER_RECRUIT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recruit_service, parent, false);
                }
                ret = new RecruitServiceHolder(parent.getContext(), view);
                break;
            case CARD_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.llyt_activity_pay_bank_card, parent, false);
                }
                ret = new PayViewHolder(parent.getContext(), view);
                break;
            // CardViewHolder is generic; the diamond lets the compiler infer its type argument for
            // the raw return type.
            case CARD_LIST_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
                }
                ret = new CardViewHolder<>(parent.getContext(), view);
                break;
            case FINANCE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_finance_content, parent, false);
                }
                ret = new FinanceRecycleViewHolder(parent.getContext(), view);
                break;
            // BottomViewHolder gets the same "footer" tag as FooterViewHolder, but its updateData
            // leaves the view unchanged.
            case BOTTOM_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
                }
                ret = new BottomViewHolder(view);
                break;

            // This case inflates without the null test; the result is the same because view is
            // still null here.
            case BUSINESS_MARKET_SELL_COLLECTION_VIEWHOLDER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain, parent, false);
                ret = new BusinessMarketIntentionSellViewHolder(parent.getContext(), view);
                break;
            // The buy-collection code builds the same BusinessMarketIntentionSellViewHolder as the
            // sell-collection code; that holder picks the sell or buy activity at click time from
            // the product's tradeType.
            case BUSINESS_MARKET_BUY_COLLECTION_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_marketbuymain, parent, false);
                }
                ret = new BusinessMarketIntentionSellViewHolder(parent.getContext(), view);
                break;
            // The six innovation codes map one layout each to holders that hide the row for an
            // empty JSON object and show it otherwise.
            case INNOV_PROJECT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_project, parent, false);
                }
                ret = new InnovProjectViewHolder(parent.getContext(), view);
                break;
            case INNOV_TRAIN_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_train, parent, false);
                }
                ret = new InnovTrainViewHolder(parent.getContext(), view);
                break;
            case INNOV_CASE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_case, parent, false);
                }
                ret = new InnovCaseViewHolder(parent.getContext(), view);
                break;
            case INNOV_STATISTICS_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_statistics, parent, false);
                }
                ret = new InnovStatisticsViewHolder(parent.getContext(), view);
                break;
            case INNOV_PROJECT_STATE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_project_state, parent, false);
                }
                ret = new InnovProjectStateViewHolder(parent.getContext(), view);
                break;
            case INNOV_TRAIN_STATE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_innov_train_state, parent, false);
                }
                ret = new InnovTrainStateViewHolder(parent.getContext(), view);
                break;
            // The market cart and order codes bind JSON objects where an empty object acts as an
            // invisible spacer row.
            case MARKET_LIST_DIVIDER_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_list_divider, parent, false);
                }
                ret = new MarketListDividerViewHolder(parent.getContext(), view);
                break;
            case MARKET_CART_SHOP_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_market_cart, parent, false);
                }
                ret = new MarketCartShopViewHolder(parent.getContext(), view);
                break;
            case MARKET_CART_PRODUCT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_market_cart, parent, false);
                }
                ret = new MarketCartProductViewHolder(parent.getContext(), view);
                break;
            case MARKET_GUESS_LIKE_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_like_market_cart, parent, false);
                }
                ret = new MarketGuessLikeViewHolder(parent.getContext(), view);
                break;
            case MARKET_ORDERS_PRODUCT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_market_orders, parent, false);
                }
                ret = new MarketOrdersProductViewHolder(parent.getContext(), view);
                break;
            case MARKET_ORDERS_PRODUCT_TOTAL_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_total_market_orders, parent, false);
                }
                ret = new MarketOrdersProductTotalViewHolder(parent.getContext(), view);
                break;
            case MARKET_ORDERS_SETTLEMENT_VIEWHOLDER:
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settlement_market_orders, parent, false);
                }
                ret = new MarketOrdersSettlementViewHolder(parent.getContext(), view);
                break;
            // Any code without a case, for example 5, leaves ret null, so the caller receives null
            // and RecyclerView cannot use it.
            default:
                break;
        }
        return ret;
    }

    /**
     * Check if the item is the footer.
     *
     * @param hasMore True if there is more data to load.
     * @param i       The item position
     * @param data    The whole data set
     * @return True if the item is the footer (loading view).
     */
    public static boolean isFooterView(final boolean hasMore, final int i, final JSONArray data) {
        // Worked example: with hasMore true and 10 loaded rows, position 10 (one past the last
        // row) is the footer; with 9 rows no position qualifies because 9 is below
        // MAX_ITEM_PER_PAGE; with hasMore false nothing is a footer.
        final int actualSize = data.length();
        return hasMore && actualSize >= MAX_ITEM_PER_PAGE && i == actualSize;
    }

    /**
     * Reports whether the last visible row is the footer, for example to trigger loading the next
     * page while scrolling.
     */
    public static boolean isLastVisibleViewFooter(final RecyclerView recyclerView) {
        // The cast needs a LinearLayoutManager (GridLayoutManager extends it); any other layout
        // manager throws ClassCastException.
        final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lp = llm.findLastVisibleItemPosition();
        // The type comes from the adapter's getItemViewType, so the adapter must return
        // FOOTER_VIEWHOLDER (0) for its footer position for this test to work.
        final int type = recyclerView.getAdapter().getItemViewType(lp);
        return FOOTER_VIEWHOLDER == type;
    }

    /**
     * Loading footer bound with a Boolean; true shows the loading text, false removes it so it
     * takes no space.
     */
    public static class FooterViewHolder extends AbstractRecyleViewHolder<Boolean> {


        public FooterViewHolder(final View itemView) {
            super(itemView);
            // Tags the item view with "footer" so code holding only the View can tell a footer
            // from a data row.
            itemView.setTag("footer");
            llyt_bg = (TextView) itemView.findViewById(R.id.llyt_bg);

        }

        TextView llyt_bg;

        @Override
        public void updateData(final Boolean progressShown, int position) {
            // The Boolean is unboxed, so a null argument throws NullPointerException; callers pass
            // a definite true or false.
            if (progressShown) {
                llyt_bg.setVisibility(View.VISIBLE);
            } else {
                llyt_bg.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Bottom marker row with the same "footer" tag and text view lookup as FooterViewHolder;
     * binding changes nothing, so the view keeps its inflated state.
     */
    public static class BottomViewHolder extends AbstractRecyleViewHolder<Boolean> {


        public BottomViewHolder(final View itemView) {
            super(itemView);
            itemView.setTag("footer");
            llyt_bg = (TextView) itemView.findViewById(R.id.llyt_bg);

        }

        TextView llyt_bg;

        @Override
        public void updateData(final Boolean progressShown, int position) {


        }
    }

    /**
     * Inner class because it is created from the enum's instance method; the bound Integer is a
     * dimension resource id.
     */
    public class EmptyBgViewHolder extends AbstractRecyleViewHolder<Integer> {

        Context context;
        RelativeLayout container;

        public EmptyBgViewHolder(Context context, final View itemView) {
            super(itemView);
            this.context = context;
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }

        @Override
        public void updateData(Integer delta, int positon) {
            // navHeight stays 0 when the theme does not resolve actionBarSize.
            int navHeight = 0;
            TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // complexToDimensionPixelSize converts the theme's dimension value to whole pixels
                // using the current display metrics.
                navHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }

            // Screen height from the current activity minus the delta dimension and the action bar
            // height; for example 1920 px minus 200 px minus 168 px gives 1552 px.
            // getDimensionPixelSize throws if delta is not a dimension resource id.
            int height = DensityUtils.getScreenMetrics(MainApplication.currActivity).y
                    - context.getResources().getDimensionPixelSize(delta)
                    - navHeight;
            // The container is given TableRow.LayoutParams that fill the parent in both
            // directions.
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
        }
    }

    /**
     * Empty-state row bound with a tip string; the layout is the same item_empty_background as
     * EmptyBgViewHolder.
     */
    public class EmptyBgViewHolderW extends AbstractRecyleViewHolder<String> {

        Context context;
        RelativeLayout container;
        TextView tips;

        public EmptyBgViewHolderW(Context context, final View itemView) {
            super(itemView);
            this.context = context;
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            tips = (TextView) itemView.findViewById(R.id.tips);
        }

        @Override
        public void updateData(String tipsString, int positon) {
            TypedValue tv = new TypedValue();
            // A blank tip keeps whatever text the tips view already shows, either the layout
            // default or the previous bind's text.
            if (!CommonUtils.isBlank(tipsString))
                tips.setText(tipsString);
            // Same full-size TableRow parameters as EmptyBgViewHolder, applied on every bind.
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(params);
        }
    }

    /**
     * Binds a loan application still in progress: credit type title, dates, amount, status text
     * with color, the assigned manager and a tap-to-dial phone number.
     */
    public static class LoanDealViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private TextView title;
        private TextView time;
        private TextView money;
        private ImageView img;
        private TextView type;
        private LinearLayout loanDoneLine;
        private TextView term;
        private TextView state;
        private TextView tel;
        private LinearLayout llShowDataBottom;

        public LoanDealViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.money = (TextView) itemView.findViewById(R.id.money);
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.type = (TextView) itemView.findViewById(R.id.type);
            this.loanDoneLine = (LinearLayout) itemView.findViewById(R.id.loan_done_line);
            this.term = (TextView) itemView.findViewById(R.id.term);
            this.state = (TextView) itemView.findViewById(R.id.current_state);
            this.tel = (TextView) itemView.findViewById(R.id.tel);
            this.llShowDataBottom = (LinearLayout) itemView.findViewById(R.id.ll_show_data_bottom);
        }

        /**
         * Status text and color depend on state first and on materialState second; amount, manager
         * and phone are written last in all cases.
         */
        @Override
        public void updateData(final JSONObject content, final int position) {
            // creditType is a code that ChooseCreditType turns into the displayed title.
            String id = content.optString("creditType");
            this.title.setText(ChooseCreditType.getCreditTypeName(id));
            // Prefixes the application time with a fixed label.
            this.time.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + content.optString("createDate"));
            // getDataType "3" hides the bottom data block and shows the state name without a click
            // listener; other values attach a listener that opens the loan progress timeline.
            if ("3".equals(content.optString("getDataType"))) {
                llShowDataBottom.setVisibility(View.GONE);
                type.setText(content.optString("loanStateShowName"));
            } else {
                // The timeline receives the full row JSON as a string plus templateType "2" and
                // fromType "2", so it can rebuild the row without another request.
                loanDoneLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, LoanProgressTimeLineActivity.class);
                        intent.putExtra("data", content.toString());
                        intent.putExtra("templateType", "2");
                        intent.putExtra("fromType", "2");
                        mContext.startActivity(intent);
                    }
                });
            }

            this.term.setText(content.optString("loanUseway"));
            // state "40" and "50" show the server's state name in two different colors; the check
            // against state comes before materialState.
            if ("40".equals(content.optString("state"))) {
                this.type.setText(content.optString("loanStateShowName"));
                this.type.setTextColor(mContext.getResources().getColor(R.color.dark_green));
            } else if ("50".equals(content.optString("state"))) {
                this.type.setText(content.optString("loanStateShowName"));
                this.type.setTextColor(mContext.getResources().getColor(R.color.rpb_progress_red));
            } else {
                // For other states materialState "0" shows a fixed review label in black, "1"
                // shows the server's state name in black, and any other value leaves type's text
                // and color as they were.
                String materialState = content.optString("materialState");
                if ("0".equals(materialState)) {
                    this.type.setTextColor(mContext.getResources().getColor(R.color.black));
                    this.money.setText(content.optString("loanMoney") + "\u4e07\u5143");
                    this.type.setText("\u5ba1\u6838\u4e2d");
                } else if ("1".equals(materialState)) {
                    this.type.setText(content.optString("loanStateShowName"));
                    this.type.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }

            // Amount followed by a fixed unit suffix, for example loanMoney "20" shows "20" plus
            // that suffix.
            this.money.setText(content.optString("loanMoney") + "\u4e07\u5143");
            // Shows the assigned manager after a fixed label, or a fixed waiting text when no
            // manager is assigned yet.
            if (CommonUtils.isNotBlank(content.optString("assignUserName"))) {
                this.state.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
            } else {
                this.state.setText("\u5ba2\u6237\u7ecf\u7406\uff1a\u7b49\u5f85\u5904\u7406");
            }
            // Shows the manager's phone, or a fixed placeholder when blank.
            if (CommonUtils.isNotBlank(content.optString("assignUserPhone"))) {
                this.tel.setText(content.optString("assignUserPhone"));
            } else {
                this.tel.setText("\u6682\u65e0");
            }
            // The listener checks assignUserPhone again, so tapping the placeholder does nothing.
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an
            // activity.
            this.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (CommonUtils.isNotBlank(content.optString("assignUserPhone"))) {
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.optString("assignUserPhone")));
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    }
                }
            });
        }
    }

    /**
     * Binds a finished or processed loan row with striped backgrounds, a divider above every row
     * but the first, and a click that opens the loan progress timeline.
     */
    public static class LoanDoneViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private TextView title;
        private TextView time;
        private TextView money;
        private ImageView img;
        private TextView type;
        private LinearLayout loanDoneLine;
        private TextView term;
        private TextView state;
        private TextView tel;
        private View line_show;
        private LinearLayout ll_money_center;

        public LoanDoneViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.money = (TextView) itemView.findViewById(R.id.money);
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.type = (TextView) itemView.findViewById(R.id.type);
            this.loanDoneLine = (LinearLayout) itemView.findViewById(R.id.loan_done_line);
            this.term = (TextView) itemView.findViewById(R.id.term);
            this.state = (TextView) itemView.findViewById(R.id.current_state);
            this.tel = (TextView) itemView.findViewById(R.id.tel);
            this.line_show = itemView.findViewById(R.id.line_show);
            this.ll_money_center = (LinearLayout) itemView.findViewById(R.id.ll_money_center);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // The divider line separates rows, so the first row hides it and every later row shows
            // it again after reuse.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            // Odd positions get one fixed color and even positions the other, e.g. position 3 gets
            // the first.
            if (position % 2 == 1) {
                this.loanDoneLine.setBackgroundColor(Color.parseColor("#FFEFCD"));
            } else {
                this.loanDoneLine.setBackgroundColor(Color.parseColor("#FFECC6"));
            }
            // Clears the title first, so a reused row whose new productName is empty does not keep
            // the previous row's title.
            this.title.setText("");
            if (!"".equals(content.optString("productName")))
                this.title.setText(content.optString("productName"));
            this.time.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + content.optString("createDate"));
            // states "40" and "50" differ only in color; both open the timeline with templateType
            // "2" and fromType "loanType".
            if ("40".equals(content.optString("state"))) {
                this.type.setText(content.optString("loanStateShowName"));
                this.type.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                loanDoneLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, LoanProgressTimeLineActivity.class);
                        intent.putExtra("data", content.toString());
                        intent.putExtra("templateType", "2");
                        intent.putExtra("fromType", "loanType");
                        mContext.startActivity(intent);
                    }
                });
            } else if ("50".equals(content.optString("state"))) {
                this.type.setText(content.optString("loanStateShowName"));
                this.type.setTextColor(mContext.getResources().getColor(R.color.rpb_progress_red));
                loanDoneLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, LoanProgressTimeLineActivity.class);
                        intent.putExtra("data", content.toString());
                        intent.putExtra("templateType", "2");
                        intent.putExtra("fromType", "loanType");
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // For any other state, materialState "0" shows a fixed label for incomplete
                // material, and anything else shows the server's state name.
                String materialState = content.optString("materialState");
                if ("0".equals(materialState)) {
                    this.type.setText("\u5f85\u5b8c\u5584\u8d44\u6599");
                    this.type.setTextColor(mContext.getResources().getColor(R.color.black));
                } else {
                    this.type.setText(content.optString("loanStateShowName"));
                    this.type.setTextColor(mContext.getResources().getColor(R.color.black));
                }
                loanDoneLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, LoanProgressTimeLineActivity.class);
                        intent.putExtra("data", content.toString());
                        // materialState is read again at click time; "0" opens the timeline with
                        // templateType "1", all other values with "2".
                        String materialState = content.optString("materialState");
                        if ("0".equals(materialState)) {
                            intent.putExtra("templateType", "1");
                        } else {
                            intent.putExtra("templateType", "2");
                        }
                        intent.putExtra("fromType", "loanType");
                        mContext.startActivity(intent);
                    }
                });
            }
            // Made visible on every bind, so the amount block always shows for this holder even
            // though the shared layout may hide it.
            this.ll_money_center.setVisibility(View.VISIBLE);
            this.money.setText(content.optString("loanMoney") + "\u4e07\u5143");
            // Term text: a fixed label, loanMonth, then a fixed unit; for example loanMonth "12"
            // gives label, "12" and unit.
            this.term.setText("\u671f\u9650\uff1a" + content.optString("loanMonth") + "\u4e2a\u6708");
            // Manager name and phone follow the same rules as LoanDealViewHolder: fixed fallbacks
            // for blanks and a dial action only when a phone exists.
            if (CommonUtils.isNotBlank(content.optString("assignUserName"))) {
                this.state.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
            } else {
                this.state.setText("\u5ba2\u6237\u7ecf\u7406\uff1a\u7b49\u5f85\u5904\u7406");
            }
            if (CommonUtils.isNotBlank(content.optString("assignUserPhone"))) {
                this.tel.setText(content.optString("assignUserPhone"));
            } else {
                this.tel.setText("\u6682\u65e0");
            }
            this.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (CommonUtils.isNotBlank(content.optString("assignUserPhone"))) {
                        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.optString("assignUserPhone")));
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(it);
                    }

                }
            });
        }
    }

    /**
     * Lists loan products with their rate, amount and term ranges; a tap records the chosen
     * product in global application state and hands an intent to LoanActivity.
     */
    public static class LoanListViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private View itemView;
        private TextView tv_product_name;
        private TextView tv_rate;
        private TextView tv_money;
        private TextView tv_month;
        private View view;

        public LoanListViewHolder(Context context, final View itemView) {
            super(itemView);
            this.mContext = context;
            this.itemView = itemView;
            this.tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
            this.tv_rate = (TextView) itemView.findViewById(R.id.tv_rate);
            this.tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            this.tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            this.view = itemView;
        }

        /**
         * The click listener is set on the whole item view and captures this bind's content, so a
         * reused holder always opens its current row.
         */
        @Override
        public void updateData(final JSONObject content, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Before opening the product page the chosen product's name and id are stored
                    // in MainApplication.productId and in the application's loan entity, which
                    // later loan screens read.
                    LoanOrder loanOrder = new LoanOrder();
                    loanOrder.setProductName(content.optString("productName"));
                    loanOrder.setProductId(content.optString("productId"));
                    MainApplication.productId = content.optString("productId");
                    MainApplication.applyLoanEntity.setLoanOrder(loanOrder);
                    Intent intent = new Intent(mContext, LoanProductDetailActivity.class);
                    intent.putExtra("maxMoney", content.optString("maxMoney"));
                    intent.putExtra("maxMonth", content.optString("maxMonth"));
                    intent.putExtra("minMoney", content.optString("minMoney"));
                    intent.putExtra("minMonth", content.optString("minMonth"));
                    intent.putExtra("rate", content.optString("rate"));
                    intent.putExtra("productId", content.optString("productId"));
                    intent.putExtra("productName", content.optString("productName"));
                    intent.putExtra("productTypeId", content.optString("productTypeId"));
                    intent.putExtra("creditType", content.optString("creditType"));
                    // Both extras cast mContext to LoanActivity, so this holder works only inside
                    // LoanActivity; any other host throws ClassCastException on tap.
                    intent.putExtra("productTypeName", ((LoanActivity) mContext).getCurrentPageName());
                    intent.putExtra("submitFlag", ((LoanActivity) mContext).getsubmitFlag());
                    // The product's material list is passed as a JSON string under "imgs".
                    intent.putExtra("imgs", content.optJSONArray("loanProductMaterialList").toString());
                    // An empty Bundle is added, so no extras beyond those set above reach the
                    // product page.
                    Bundle mBundle = new Bundle();
                    intent.putExtras(mBundle);
                    ((LoanActivity) mContext).goLoanProduction(intent);
                }
            });
            tv_product_name.setText(content.optString("productName"));
            String minRate = content.optString("minRate");
            String maxRate = content.optString("maxRate");
            // Shows "--" only when both rates are blank. loanRateType "1" uses one fixed unit sign
            // and any other type uses "%"; equal bounds show one value. Example: minRate "5",
            // maxRate "8", type "2" gives "5%-8%"; both "5" gives "5%".
            if (CommonUtils.isBlank(minRate) && CommonUtils.isBlank(maxRate)) {
                tv_rate.setText("--");
            } else if ("1".equals(content.optString("loanRateType"))) {
                if (minRate.equals(maxRate)) {
                    tv_rate.setText(minRate + "\u2030");
                } else {
                    tv_rate.setText(minRate + "\u2030-" + maxRate + "\u2030");
                }
            } else {
                if (minRate.equals(maxRate)) {
                    tv_rate.setText(minRate + "%");
                } else {
                    tv_rate.setText(minRate + "%-" + maxRate + "%");
                }
            }
            // Money range: both blank shows "--"; otherwise the two values are joined by "-", e.g.
            // "10" and "50" gives "10-50", and a single blank side still prints, e.g. "-50".
            String minMoney = content.optString("minMoney");
            String maxMoney = content.optString("maxMoney");
            if (CommonUtils.isBlank(minMoney) && CommonUtils.isBlank(maxMoney)) {
                tv_money.setText("--");
            } else {
                tv_money.setText(minMoney + "-" + maxMoney);
            }
            // Month range follows the same rule as money, e.g. "6" and "36" gives "6-36".
            String minMonth = content.optString("minMonth");
            String maxMonth = content.optString("maxMonth");
            if (CommonUtils.isBlank(minMonth) && CommonUtils.isBlank(maxMonth)) {
                tv_month.setText("--");
            } else {
                tv_month.setText(minMonth + "-" + maxMonth);
            }
        }
    }

    /**
     * Binds a loan product row showing name, base rate, rate and floating rate, each formatted to
     * two decimals with a unit sign chosen by loanRateType; a tap works like LoanListViewHolder.
     */
    public static class HomeDataViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private LoanOrder loanOrder;
        private Context mContext;
        private View itemView;
        private LinearLayout listLine;
        private TextView title;
        private TextView rate;
        private TextView money;
        private TextView term;
        private LoanListEntity mloanListEntity;
        private TextView oneLoan;
        private TextView SecondLoan;
        private TextView thirdLoan;
        private TextView fourLoan;
        private TextView oneMenu;
        private TextView twoMenu;
        private TextView threeMenu;

        public HomeDataViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            this.itemView = itemView;
            this.listLine = (LinearLayout) itemView.findViewById(R.id.list_item_line);
            this.title = (TextView) itemView.findViewById(R.id.title_loan);
            this.rate = (TextView) itemView.findViewById(R.id.rate_loan);
            this.money = (TextView) itemView.findViewById(R.id.money_loan);
            this.term = (TextView) itemView.findViewById(R.id.term_loan);
            // oneLoan, SecondLoan and thirdLoan look up the same ids as money, rate and term, so
            // each pair refers to one view and writes through either name land on the same text.
            this.oneLoan = (TextView) itemView.findViewById(R.id.money_loan);
            this.SecondLoan = (TextView) itemView.findViewById(R.id.rate_loan);
            this.thirdLoan = (TextView) itemView.findViewById(R.id.term_loan);
            this.fourLoan = (TextView) itemView.findViewById(R.id.four_loan);
            this.oneMenu = (TextView) itemView.findViewById(R.id.one_menu);
            this.twoMenu = (TextView) itemView.findViewById(R.id.two_menu);
            this.threeMenu = (TextView) itemView.findViewById(R.id.three_menu);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null content only logs; the views keep whatever the previous bind wrote.
            if (content == null) {
                LogUtils.LOGD(TAG, "Empty content for news item!");
            } else {
                // Background alternates between two fixed colors by position parity, set on the
                // whole item view.
                switch (position % 2) {
                    case 0:
                        itemView.setBackgroundColor(Color.parseColor("#fff0ce"));
                        break;
                    case 1:
                        itemView.setBackgroundColor(Color.parseColor("#ffedc7"));
                        break;
                }

                // formatNull shows "--" when productName is null.
                oneLoan.setText(CommonUtils.formatNull(content.optString("productName"), "--"));
                // Base rate: blank shows "--"; otherwise it is parsed as a float and formatted
                // with "#0.00", e.g. "4.35" stays "4.35" and "5" becomes "5.00", before the unit
                // sign is added. A non-numeric value throws NumberFormatException.
                if ("1".equals(content.optString("loanRateType"))) {
                    String baseRate = content.optString("baseRate");
                    DecimalFormat baseTodf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(baseRate)) {
                        SecondLoan.setText("--");
                    } else {
                        baseRate = baseTodf.format(Float.parseFloat(baseRate));
                        baseRate += "\u2030";
                        // DecimalFormat uses the default locale's decimal separator, so whether
                        // the text contains "." decides between the styled branch and the plain
                        // branch at size 15.
                        if (baseRate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, baseRate, 15, 13);
                            SecondLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            SecondLoan.setText(CommonUtils.formatNull(baseRate, "--"));
                            SecondLoan.setTextSize(15);
                        }
                    }
                } else {
                    String baseRate = content.optString("baseRate");
                    DecimalFormat baseTodf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(baseRate)) {
                        SecondLoan.setText("--");
                    } else {
                        baseRate = baseTodf.format(Float.parseFloat(baseRate));
                        baseRate += "%";
                        if (baseRate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, baseRate, 15, 13);
                            SecondLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            SecondLoan.setText(CommonUtils.formatNull(baseRate, "--"));
                            SecondLoan.setTextSize(15);
                        }
                    }
                }

                // rate is formatted exactly like baseRate: "#0.00", a unit sign by loanRateType,
                // "--" when blank.
                if ("1".equals(content.optString("loanRateType"))) {
                    String rate = content.optString("rate");
                    DecimalFormat todf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(rate)) {
                        thirdLoan.setText("--");
                    } else {
                        rate = todf.format(Float.parseFloat(rate));
                        rate += "\u2030";
                        if (rate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, rate, 15, 13);
                            thirdLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            thirdLoan.setText(CommonUtils.formatNull(rate, "--"));
                            thirdLoan.setTextSize(15);
                        }
                    }
                } else {
                    String rate = content.optString("rate");
                    DecimalFormat todf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(rate)) {
                        thirdLoan.setText("--");
                    } else {
                        rate = todf.format(Float.parseFloat(rate));
                        rate += "%";
                        if (rate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, rate, 15, 13);
                            thirdLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            thirdLoan.setText(CommonUtils.formatNull(rate, "--"));
                            thirdLoan.setTextSize(15);
                        }
                    }
                }

                // floatRate follows the same pattern; for types other than "1" it appends a
                // different percent character than the "%" used for the other two rates.
                if ("1".equals(content.optString("loanRateType"))) {
                    String floatRate = content.optString("floatRate");
                    DecimalFormat floatTodf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(floatRate)) {
                        fourLoan.setText("--");
                    } else {
                        floatRate = floatTodf.format(Float.parseFloat(floatRate));
                        floatRate += "\u2030";
                        if (floatRate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, floatRate, 15, 13);
                            fourLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            fourLoan.setText(CommonUtils.formatNull(floatRate, "--"));
                            fourLoan.setTextSize(15);
                        }

                    }
                } else {
                    String floatRate = content.optString("floatRate");
                    DecimalFormat floatTodf = new DecimalFormat("#0.00");
                    if (CommonUtils.isBlank(floatRate)) {
                        fourLoan.setText("--");
                    } else {
                        floatRate = floatTodf.format(Float.parseFloat(floatRate));
                        floatRate += "\uff05";
                        if (floatRate.contains(".")) {
                            SpannableStringBuilder build = DensityUtils.setTextStyle(mContext, floatRate, 15, 13);
                            fourLoan.setText(CommonUtils.formatNull(build.toString(), "--"));
                        } else {
                            fourLoan.setText(CommonUtils.formatNull(floatRate, "--"));
                            fourLoan.setTextSize(15);
                        }

                    }
                }
                // The click captures this bind's content; it records the product in
                // MainApplication like LoanListViewHolder and also puts mloanListEntity into the
                // bundle under "applylist".
                listLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loanOrder = new LoanOrder();
                        loanOrder.setProductName(content.optString("productName"));
                        loanOrder.setProductId(content.optString("productId"));
                        MainApplication.productId = content.optString("productId");
                        MainApplication.applyLoanEntity.setLoanOrder(loanOrder);
                        Intent intent = new Intent(mContext, LoanProductDetailActivity.class);
                        intent.putExtra("maxMoney", content.optString("maxMoney"));
                        intent.putExtra("maxMonth", content.optString("maxMonth"));
                        intent.putExtra("minMoney", content.optString("minMoney"));
                        intent.putExtra("minMonth", content.optString("minMonth"));
                        intent.putExtra("rate", content.optString("rate"));
                        intent.putExtra("productId", content.optString("productId"));
                        intent.putExtra("productName", content.optString("productName"));
                        intent.putExtra("productTypeId", content.optString("productTypeId"));
                        intent.putExtra("creditType", content.optString("creditType"));
                        // These casts require the host to be LoanActivity, as in
                        // LoanListViewHolder.
                        intent.putExtra("productTypeName", ((LoanActivity) mContext).getCurrentPageName());
                        intent.putExtra("submitFlag", ((LoanActivity) mContext).getsubmitFlag());
                        intent.putExtra("imgs", content.optJSONArray("loanProductMaterialList").toString());
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("applylist", mloanListEntity);
                        intent.putExtras(mBundle);
                        ((LoanActivity) mContext).goLoanProduction(intent);
                    }
                });
            }
        }
    }

    /**
     * Binds a deposit or savings rate row; rows with a base rate show three rate columns, rows
     * without one show a compact name-and-rate layout.
     */
    public static class AccessMoneyDataViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private TextView tvName;
        private TextView tvBenchmarkRate;
        private TextView tvMy;
        private TextView tvFloatingRate;
        private LinearLayout llOther;
        private LinearLayout llShow;
        private TextView tvMyShow;
        private TextView tvNameShow;
        private LinearLayout mainLine;
        private View itemView;

        public AccessMoneyDataViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvBenchmarkRate = (TextView) itemView.findViewById(R.id.tv_benchmark_rate);
            tvMy = (TextView) itemView.findViewById(R.id.tv_my);
            tvFloatingRate = (TextView) itemView.findViewById(R.id.tv_floating_rate);
            llOther = (LinearLayout) itemView.findViewById(R.id.ll_other);
            llShow = (LinearLayout) itemView.findViewById(R.id.ll_show);
            tvMyShow = (TextView) itemView.findViewById(R.id.tv_my_show);
            tvNameShow = (TextView) itemView.findViewById(R.id.tv_name_show);
            mainLine = (LinearLayout) itemView.findViewById(R.id.main_line);
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Background alternates by parity on mainLine: even positions get one fixed color, odd
            // the other.
            if (position % 2 == 0) {
                mainLine.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                mainLine.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            // The tap only opens the application form when MainApplication.checkLoginAndName()
            // returns true; the row JSON is passed as a string with contentId 1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (MainApplication.checkLoginAndName()) {
                        Intent intentAppointment = new Intent(mContext, AccessMoneyApplyActivity.class);
                        intentAppointment.putExtra("contentId", 1);
                        intentAppointment.putExtra("content", content.toString());
                        mContext.startActivity(intentAppointment);
                    }
                }
            });
            // termName wins when present; otherwise typeName is shown.
            String name = "";
            if (!content.optString("termName").equals("") && content.optString("termName").length() != 0) {
                name = content.optString("termName");
            } else {
                name = content.optString("typeName");
            }
            // A base rate that is empty or "--" switches to the compact layout that shows only
            // name and rate; any other value shows base, own and floating rate side by side.
            if (!((content.optString("baseRate").equals("")) || (content.optString("baseRate").equals("--")))) {
                llOther.setVisibility(View.VISIBLE);
                llShow.setVisibility(View.GONE);
                tvNameShow.setVisibility(View.GONE);
                tvName.setText(name);
                tvBenchmarkRate.setText(toTwoBlow(content.optString("baseRate")));
                tvMy.setText(toTwoBlow(content.optString("rate")));
                tvFloatingRate.setText(toTwoBlow(content.optString("floatRate")));
            } else {
                llOther.setVisibility(View.GONE);
                llShow.setVisibility(View.VISIBLE);
                tvNameShow.setVisibility(View.VISIBLE);
                tvNameShow.setText(name);
                tvMyShow.setText(toTwoBlow(content.optString("rate")));
            }
        }

        /**
         * Appends "%" to the raw string without formatting, e.g. "3.5" becomes "3.5%" and ""
         * becomes "%".
         */
        private String toTwoBlow(String str) {
            return str + "%";
        }
    }

    /**
     * Market sell listing row; the click listener is set once in the constructor and reads
     * produtId and createId, which each bind overwrites, so a tap always uses the last bound row.
     */
    public static class MarketSellMainViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        /**
         * Creator and product id of the currently bound row, sent to the detail page on tap.
         */
        private String createId;
        private String produtId;
        private Context mContext;
        private LinearLayout listLine;
        private TextView productTitle;
        private TextView productUnitPrice;
        private TextView productCount;
        private TextView productPlace;
        private TextView productTime;
        private TextView productName;
        private TextView productPlace2;
        private TextView productCount2;
        private TextView productPrice;
        private View bottomLine;

        public MarketSellMainViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            listLine = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
            productTitle = (TextView) itemView.findViewById(R.id.title);
            productUnitPrice = (TextView) itemView.findViewById(R.id.unit_price);
            productCount = (TextView) itemView.findViewById(R.id.count);
            productPlace = (TextView) itemView.findViewById(R.id.place);
            productTime = (TextView) itemView.findViewById(R.id.time);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPlace2 = (TextView) itemView.findViewById(R.id.product_place);
            productCount2 = (TextView) itemView.findViewById(R.id.product_count);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            listLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(mContext, MarketProductSellDetailActivity.class);
                    intent.putExtra("id", produtId);
                    intent.putExtra("create_id", createId);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // The second row of fields (name, place, count, price) is filled before the empty
            // check, so it runs for every bind.
            productName.setText(content.optString("title"));
            try {
                // madePlace is a nested object; when all three parts are present the text is city
                // and county joined by "|", with province left out; all three blank gives "--". A
                // missing madePlace throws JSONException and the place becomes a blank space.
                JSONObject data = content.getJSONObject("madePlace");
                String province = data.optString("province");
                String city = data.optString("city");
                String county = data.optString("county");
                if (CommonUtils.isNotBlank(province) && CommonUtils.isNotBlank(city) && CommonUtils.isNotBlank(county)) {

                    productPlace2.setText(city + "|" + county);
                } else if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county)) {
                    productPlace2.setText("--");
                } else {

                    if (CommonUtils.isBlank(province)) {
                        if (CommonUtils.isBlank(province)) {
                            productPlace2.setText(county);
                        } else if (CommonUtils.isBlank(county)) {
                            productPlace2.setText(city);
                        } else {
                            productPlace2.setText(city + "|" + county);
                        }
                    } else if (CommonUtils.isBlank(city)) {
                        if (CommonUtils.isBlank(county)) {
                            productPlace2.setText(province);
                        } else {
                            productPlace2.setText(province + "|" + county);
                        }
                    } else if (CommonUtils.isBlank(county)) {
                        productPlace2.setText(province + "|" + city);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                productPlace2.setText(" ");
            }
            // optInt returns 0 when amount is missing, so the text is always a number followed by
            // the unit, e.g. amount 30 and unit "kg" gives "30kg", and a missing amount gives
            // "0kg".
            if (!"".equals("" + content.optInt("amount"))) {
                productCount2.setText(content.optInt("amount") + content.optString("unit"));
            } else {
                productCount2.setText(" ");
            }
            // Price needs both price and unit; for example "12" and "kg" gives "12", a fixed price
            // label, then "kg"; either missing gives a blank space.
            if (!"".equals(content.optString("price")) && !"".equals(content.optString("unit"))) {
                productPrice.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
            } else {
                productPrice.setText(" ");
            }
            if (position % 2 == 0) {
                listLine.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                listLine.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            // An empty JSON object keeps the row's height but hides its content, acting as a
            // spacer.
            if (content.length() == 0) {
                listLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                listLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
                // createId is updated here so the constructor's listener sends the current
                // creator.
                createId = content.optString("createUser");
                if (!"".equals(content.optString("title"))) {
                    productTitle.setText(content.optString("title"));
                } else {
                    productTitle.setText(" ");
                }
                // Place text starts as a space; province adds "province|" and city is appended.
                // Example: "A" and "B" gives "A|B", only city "B" gives " B", only province "A"
                // gives "A|".
                try {
                    JSONObject ob = content.getJSONObject("madePlace");
                    String place = " ";
                    if (!"".equals(ob.optString("province"))) {
                        place = ob.optString("province") + "|";
                    }
                    if (!"".equals(ob.optString("city"))) {
                        place += ob.optString("city");
                    }
                    productPlace.setText(place);
                } catch (JSONException e) {
                    e.printStackTrace();
                    productPlace.setText(" ");
                }
                // Unit price starts as two spaces and is replaced once price exists; for example
                // price "12" and unit "kg" gives "12", the fixed label and "kg", while a missing
                // price gives two spaces followed by the unit.
                String value = "  ";
                if (!"".equals(content.optString("price"))) {
                    value = content.optString("price") + "\u5143/";
                }
                if (!"".equals(content.optString("unit"))) {
                    value = value + content.optString("unit");
                }
                productUnitPrice.setText(value);
                if (!"".equals(content.optString("declareDate"))) {
                    productTime.setText(content.optString("declareDate"));
                }
                // produtId is stored for the constructor's listener.
                produtId = content.optString("id");
                if (!"".equals("" + content.optInt("amount"))) {
                    productCount.setText(content.optInt("amount") + content.optString("unit"));
                } else {
                    productCount.setText(" ");
                }
            }
        }
    }

    /**
     * Market buy listing row; unlike the sell holder it sets its click listener in each bind and
     * passes the row JSON to the detail page.
     */
    public static class MarketBuyMainViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private String produtId;
        private Context mContext;
        private LinearLayout listLine;
        private TextView productTitle;
        private TextView productUnitPrice;
        private TextView productCount;
        private TextView productPlace;
        private TextView productTime;
        private TextView productName;
        private TextView productPlace2;
        private TextView productCount2;
        private TextView productPrice;
        private View bottomLine;

        public MarketBuyMainViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            listLine = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
            productTitle = (TextView) itemView.findViewById(R.id.title);
            productUnitPrice = (TextView) itemView.findViewById(R.id.unit_price);
            productCount = (TextView) itemView.findViewById(R.id.count);
            productPlace = (TextView) itemView.findViewById(R.id.place);
            productTime = (TextView) itemView.findViewById(R.id.time);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPlace2 = (TextView) itemView.findViewById(R.id.product_place);
            productCount2 = (TextView) itemView.findViewById(R.id.product_count);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Fills the second row of fields before the empty check, using the same place, count
            // and price rules as MarketSellMainViewHolder.
            productName.setText(content.optString("title"));
            try {
                JSONObject data = content.getJSONObject("madePlace");
                String province = data.optString("province");
                String city = data.optString("city");
                String county = data.optString("county");
                if (CommonUtils.isNotBlank(province) && CommonUtils.isNotBlank(city) && CommonUtils.isNotBlank(county)) {

                    productPlace2.setText(city + "|" + county);
                } else if (CommonUtils.isBlank(province) && CommonUtils.isBlank(city) && CommonUtils.isBlank(county)) {
                    productPlace2.setText("--");
                } else {

                    if (CommonUtils.isBlank(province)) {
                        if (CommonUtils.isBlank(province)) {
                            productPlace2.setText(county);
                        } else if (CommonUtils.isBlank(county)) {
                            productPlace2.setText(city);
                        } else {
                            productPlace2.setText(city + "|" + county);
                        }
                    } else if (CommonUtils.isBlank(city)) {
                        if (CommonUtils.isBlank(county)) {
                            productPlace2.setText(province);
                        } else {
                            productPlace2.setText(province + "|" + county);
                        }
                    } else if (CommonUtils.isBlank(county)) {
                        productPlace2.setText(province + "|" + city);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                productPlace2.setText(" ");
            }
            if (!"".equals("" + content.optInt("amount"))) {
                productCount2.setText(content.optInt("amount") + content.optString("unit"));
            } else {
                productCount2.setText(" ");
            }
            if (!"".equals(content.optString("price")) && !"".equals(content.optString("unit"))) {
                productPrice.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
            } else {
                productPrice.setText(" ");
            }
            if (position % 2 == 0) {
                listLine.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                listLine.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }

            // An empty object hides the row content but shows the bottom line, while the sell
            // holder hides both.
            if (content.length() == 0) {
                listLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
                listLine.setVisibility(View.VISIBLE);
                // The listener captures this bind's content and sends it as a string together with
                // produtId, which is assigned at the end of this branch before any tap can happen.
                listLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, MarketProductBuyDetailActivity.class);
                        intent.putExtra("id", produtId);
                        intent.putExtra("data", content.toString());
                        mContext.startActivity(intent);
                    }
                });
                if (!"".equals(content.optString("title"))) {
                    productTitle.setText(content.optString("title"));
                }
                try {
                    JSONObject data = content.getJSONObject("madePlace");
                    // Top place text is city and county joined by "|" and is only written when
                    // both are non-empty.
                    if (!"".equals(data.optString("city")) && !"".equals(data.optString("county"))) {
                        productPlace.setText(data.optString("city") + "|" + data.optString("county"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    productPlace.setText(" ");
                }
                // Unit price needs both price and unit, otherwise a blank space.
                if (!"".equals(content.optString("price")) && !"".equals(content.optString("unit"))) {
                    productUnitPrice.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
                } else {
                    productUnitPrice.setText(" ");
                }
                if (!"".equals(content.optString("declareDate"))) {
                    productTime.setText(content.optString("declareDate"));
                } else {
                    productTime.setText(" ");
                }
                if (!"".equals("" + content.optInt("amount"))) {
                    productCount.setText(content.optInt("amount") + content.optString("unit"));
                } else {
                    productCount.setText(" ");
                }
                produtId = content.optString("id");
            }
        }
    }

    /**
     * Binds one purchased finance product; an unpaid one opens payment on tap, any other opens
     * asset details.
     */
    public static class BusinessFinancingViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private LinearLayout listLine;
        private TextView finish_time;
        private TextView tv_start_money;
        private TextView tv_may_get;
        private TextView tv_name;
        private TextView tv_type;
        private View line_show;

        public BusinessFinancingViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            listLine = (LinearLayout) itemView.findViewById(R.id.business_item_lien);
            finish_time = (TextView) itemView.findViewById(R.id.finish_time);
            tv_start_money = (TextView) itemView.findViewById(R.id.tv_start_money);
            tv_may_get = (TextView) itemView.findViewById(R.id.tv_may_get);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            line_show = itemView.findViewById(R.id.line_show);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // First row hides the divider, later rows show it.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            if (position % 2 == 0) {
                listLine.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                listLine.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            final String status = content.optString("status");
            // status is compared with one fixed label; only an exact match routes to PayActivity
            // with amount, id, order number and purchase time, and every other status opens
            // AssetDetailsMainActivity with the full JSON.
            if (status.equals("\u672a\u4ed8\u6b3e")) {
                listLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, PayActivity.class);
                        intent.putExtra("money", content.optString("buyAmount"));
                        intent.putExtra("id", content.optString("id"));
                        intent.putExtra("orderNo", content.optString("orderNo"));
                        intent.putExtra("time", content.optString("buyDate"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                listLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, AssetDetailsMainActivity.class);
                        intent.putExtra("content", content.toString());
                        mContext.startActivity(intent);
                    }
                });
            }
            // Values are shown as the server sent them, without formatting.
            finish_time.setText(content.optString("overValueDate"));
            tv_start_money.setText(content.optString("buyAmount"));
            tv_may_get.setText(content.optString("expectRevenue"));
            tv_name.setText(content.optString("productName"));
            tv_type.setText(status);
        }
    }

    /**
     * Binds a deposit or withdrawal appointment with its type label, time, address and a cancel
     * button whose presence and date check depend on status.
     */
    public static class BusinessAccessViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private LinearLayout listLine;
        private Context mContext;
        private TextView tv_name;
        private TextView tv_money;
        private TextView tv_address;
        private TextView tv_type;
        private TextView tv_date;
        private ImageView iv_wait;
        private Button btn_cancel;
        private TextView tv_cancel;
        private RelativeLayout item_layout;
        private View line_show;

        public BusinessAccessViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_wait = (ImageView) itemView.findViewById(R.id.iv_wait);
            btn_cancel = (Button) itemView.findViewById(R.id.btn_cancel);
            tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            line_show = itemView.findViewById(R.id.line_show);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (position % 2 == 0) {
                item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            tv_name.setText(content.optString("productName"));
            // Amount gets a fixed unit suffix and is only written when non-blank, so a reused row
            // can keep an earlier amount.
            if (CommonUtils.isNotBlank(content.optString("appointAccount"))) {
                tv_money.setText(content.optString("appointAccount") + "\u4e07\u5143");
            }

            // productType "2" with appointType "1" or "2" picks one of two labels, productType "1"
            // picks one of two others; any other combination leaves the type text unchanged.
            if ("2".equals(content.optString("productType").toString())) {
                if ("1".equals(content.optString("appointType").toString())) {
                    tv_type.setText("\u4e0a\u95e8\u4ee3\u53d6");
                } else if ("2".equals(content.optString("appointType").toString())) {
                    tv_type.setText("\u67dc\u53f0\u76f4\u53d6");
                }
            } else if ("1".equals(content.optString("productType").toString())) {
                if ("1".equals(content.optString("appointType").toString())) {
                    tv_type.setText("\u4e0a\u95e8\u4ee3\u5b58");
                } else if ("2".equals(content.optString("appointType").toString())) {
                    tv_type.setText("\u67dc\u53f0\u76f4\u5b58");
                }
            }
            tv_date.setText(content.optString("appointTime"));
            // Uses address when present, otherwise the website field.
            String contentValue = content.optString("address");
            if (contentValue.equals("")) {
                tv_address.setText(content.optString("website"));
            } else {
                tv_address.setText(contentValue);
            }
            // Hides the button before the switch, so statuses 2 to 4 and any status without a case
            // stay without a cancel button; only 0, 1 and 5 show it.
            btn_cancel.setVisibility(View.GONE);
            // Status codes 0 to 5 select the indicator image, the cancel button and the final
            // status text; optInt gives 0 when status is missing, which behaves like status 0.
            switch (content.optInt("status")) {
                case 0:
                    iv_wait.setVisibility(View.VISIBLE);
                    iv_wait.setImageDrawable(mContext.getResources().getDrawable(R.drawable.to_check));

                    // The listener reads the time from the displayed text, so it uses whatever
                    // appointTime this bind wrote.
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            String time = tv_date.getText().toString();
                            // parse reads a yyyy-MM-dd date from the start of the text and ignores
                            // the rest; the result is midnight of that day. Today's date gives a
                            // midnight that is not after now, so the toast blocks cancelling; only
                            // a later day passes and calls cancelBill on the host activity with
                            // the row and position.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date hisDate = sdf.parse(time);
                                Date now = new Date();
                                boolean before = hisDate.after(now);
                                if (!before) {
                                    CommonUtils.showToast("\u5f53\u5929\u4e0d\u80fd\u53d6\u6d88\u9884\u7ea6");
                                } else {
                                    ((BusinessStatusActivity) mContext).cancelBill(content, position);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    btn_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    break;
                // Status 1 also shows the button but calls cancelBill without checking the date.
                case 1:
                    iv_wait.setVisibility(View.VISIBLE);
                    iv_wait.setImageDrawable(mContext.getResources().getDrawable(R.drawable.to_manage));
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            ((BusinessStatusActivity) mContext).cancelBill(content, position);
                        }
                    });
                    btn_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    break;
                // Statuses 2, 3 and 4 remove the listener and button and show one fixed final
                // label each in tv_cancel.
                case 2:
                    iv_wait.setVisibility(View.GONE);
                    btn_cancel.setOnClickListener(null);
                    btn_cancel.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setText("\u5df2\u5b8c\u6210");
                    break;
                case 3:
                    iv_wait.setVisibility(View.GONE);
                    btn_cancel.setOnClickListener(null);
                    btn_cancel.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setText("\u653e\u5f03");
                    break;
                case 4:
                    iv_wait.setVisibility(View.GONE);
                    btn_cancel.setOnClickListener(null);
                    btn_cancel.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setText("\u8d85\u65f6\u5173\u95ed");
                    break;
                // Status 5 shows both a fixed label in tv_cancel and the cancel button, with the
                // same same-day check as status 0.
                case 5:
                    iv_wait.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_cancel.setText("\u5f85\u786e\u8ba4");
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            String time = tv_date.getText().toString();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date hisDate = sdf.parse(time);
                                Date now = new Date();
                                boolean before = hisDate.after(now);
                                if (!before) {
                                    CommonUtils.showToast("\u5f53\u5929\u4e0d\u80fd\u53d6\u6d88\u9884\u7ea6");
                                } else {
                                    ((BusinessStatusActivity) mContext).cancelBill(content, position);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    btn_cancel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Binds a user's own released sell listing with status text, a pass marker, the first image
     * and place; a tap hands the row and its status to BusinessMarketReleaseSellActivity.
     */
    public static class BusinessMarketViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private LinearLayout listLine;
        private TextView title;
        private TextView unit;
        private TextView place;
        private TextView time;
        private ImageView img;
        private ImageView isPass;
        private TextView states;
        private RelativeLayout marketItemLin;

        public BusinessMarketViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            listLine = (LinearLayout) itemView.findViewById(R.id.business_release_line);
            title = (TextView) itemView.findViewById(R.id.title);
            unit = (TextView) itemView.findViewById(R.id.unit);
            place = (TextView) itemView.findViewById(R.id.place);
            time = (TextView) itemView.findViewById(R.id.time);
            img = (ImageView) itemView.findViewById(R.id.img);
            isPass = (ImageView) itemView.findViewById(R.id.is_pass);
            states = (TextView) itemView.findViewById(R.id.states);
            marketItemLin = (RelativeLayout) itemView.findViewById(R.id.market_item_lin);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Background alternates by parity on marketItemLin.
            if (position % 2 == 0) {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            states.setText(content.optString("statusName"));
            // The host must be BusinessMarketReleaseSellActivity; the cast fails under any other
            // activity.
            listLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((BusinessMarketReleaseSellActivity) mContext).doClick(content, content.optString("status"));
                }
            });
            // status "3" shows the isPass marker image; all others hide it.
            if ("3".equals(content.optString("status"))) {
                isPass.setVisibility(View.VISIBLE);
            } else {
                isPass.setVisibility(View.GONE);
            }
            title.setText(content.optString("title"));
            unit.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
            time.setText(content.optString("declareDate"));

            // img holds comma-separated URLs and only the first is shown. split always returns at
            // least one element, so an empty img passes an empty string to ImageLoader.
            String[] url = content.optString("img").split(",");
            if (url.length > 0) {
                ImageLoader.getInstance().displayImage(url[0], img);
            }
            try {
                JSONObject data = content.getJSONObject("madePlace");
                // Place is "province|city" and is only written when both are non-empty; a missing
                // madePlace shows a fixed unknown label.
                if (!"".equals(data.optString("province")) && !"".equals(data.optString("city"))) {
                    place.setText(data.optString("province") + "|" + data.optString("city"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                place.setText("\u672a\u77e5");
            }
        }
    }

    /**
     * Binds a user's released buy listing in the shared market layout, showing only the old block
     * and hiding the new product fields.
     */
    public static class BusinessMarketBuyViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private TextView states;
        private LinearLayout listLine;
        private TextView title;
        private TextView unit;
        private TextView count;
        private TextView place;
        private TextView time;
        private LinearLayout marketItemLin;
        private TextView productName;
        private TextView productPlace;
        private TextView productCount;
        private TextView productPrice;
        private LinearLayout oldView;

        public BusinessMarketBuyViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            states = (TextView) itemView.findViewById(R.id.states);
            listLine = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
            title = (TextView) itemView.findViewById(R.id.title);
            unit = (TextView) itemView.findViewById(R.id.unit_price);
            count = (TextView) itemView.findViewById(R.id.count);
            place = (TextView) itemView.findViewById(R.id.place);
            time = (TextView) itemView.findViewById(R.id.time);
            marketItemLin = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPlace = (TextView) itemView.findViewById(R.id.product_place);
            productCount = (TextView) itemView.findViewById(R.id.product_count);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            oldView = (LinearLayout) itemView.findViewById(R.id.old_view);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // The layout is shared with the market holders that show the product_* fields, so this
            // bind hides them and shows oldView.
            oldView.setVisibility(View.VISIBLE);
            productName.setVisibility(View.GONE);
            productPlace.setVisibility(View.GONE);
            productCount.setVisibility(View.GONE);
            productPrice.setVisibility(View.GONE);
            if (position % 2 == 0) {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            states.setText(content.optString("statusName"));
            // The host must be BusinessMarketReleaseBuyActivity.
            listLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((BusinessMarketReleaseBuyActivity) mContext).doClick(content);
                }
            });
            title.setText(content.optString("title"));
            unit.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
            // Count is the raw amount string followed by the unit, e.g. "30" and "kg" gives
            // "30kg".
            count.setText(content.optString("amount") + content.optString("unit"));
            time.setText(content.optString("declareDate"));
            try {
                JSONObject data = content.getJSONObject("madePlace");
                // Province and city are joined without a separator, e.g. "A" and "B" gives "AB"; a
                // missing madePlace shows a fixed unknown label.
                place.setText(data.optString("province") + data.optString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
                place.setText("\u672a\u77e5");
            }
        }
    }

    /**
     * Binds a collected (favourited) market item whose product data sits under marketProduct; the
     * same holder serves the sell and buy collection lists.
     */
    public static class BusinessMarketIntentionSellViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private JSONObject dataVlaue;
        private Context mContext;
        private TextView states;
        private LinearLayout listLine;
        private TextView title;
        private TextView unit;
        private TextView count;
        private TextView place;
        private TextView time;
        private TextView productName;
        private TextView productPlace;
        private TextView productCount;
        private TextView productPrice;
        private LinearLayout oldView;
        private LinearLayout marketItemLin;

        public BusinessMarketIntentionSellViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            states = (TextView) itemView.findViewById(R.id.states);
            listLine = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
            title = (TextView) itemView.findViewById(R.id.title);
            unit = (TextView) itemView.findViewById(R.id.unit_price);
            count = (TextView) itemView.findViewById(R.id.count);
            place = (TextView) itemView.findViewById(R.id.place);
            time = (TextView) itemView.findViewById(R.id.time);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            productPlace = (TextView) itemView.findViewById(R.id.product_place);
            productCount = (TextView) itemView.findViewById(R.id.product_count);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            oldView = (LinearLayout) itemView.findViewById(R.id.old_view);
            marketItemLin = (LinearLayout) itemView.findViewById(R.id.market_item_lin);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Like BusinessMarketBuyViewHolder it hides the product_* fields of the shared layout
            // and shows the old block.
            productName.setVisibility(View.GONE);
            productPlace.setVisibility(View.GONE);
            productCount.setVisibility(View.GONE);
            productPrice.setVisibility(View.GONE);
            oldView.setVisibility(View.VISIBLE);
            if (position % 2 == 0) {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                marketItemLin.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            // At tap time tradeType "1" casts the host to BusinessMarketCollectionSellActivity and
            // any other value to BusinessMarketCollectionBuyActivity, so each list's rows must
            // match its host.
            listLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        if ("1".equals(content.getJSONObject("marketProduct").optString("tradeType"))) {
                            ((BusinessMarketCollectionSellActivity) mContext).doClick(content);
                        } else {
                            ((BusinessMarketCollectionBuyActivity) mContext).doClick(content);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // dataVlaue keeps the nested marketProduct object for the title and unit.
            try {
                dataVlaue = content.getJSONObject("marketProduct");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            title.setText(dataVlaue.optString("title"));
            try {
                JSONObject data = content.getJSONObject("marketProduct");
                time.setText(data.optString("declareDate"));
                // Unit price is price, a fixed label, then unit, e.g. "12" and "kg".
                unit.setText(data.optString("price") + "\u5143/" + dataVlaue.optString("unit"));
                count.setText(data.optString("amount") + data.optString("unit"));
                JSONObject placeValue = data.getJSONObject("madePlace");
                // Place is "province|city" with the separator always present, so both blank gives
                // "|".
                place.setText(placeValue.optString("province") + "|" + placeValue.optString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds a message row: title color shows read state and a tap asks MessageCenterActivity to
     * open the message by id.
     */
    public static class MessageCenterViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private LinearLayout rlly_message_detail;
        private TextView news_title;
        private TextView create_time;

        public MessageCenterViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            this.rlly_message_detail = (LinearLayout) itemView.findViewById(R.id.rlly_message_detail);
            this.news_title = (TextView) itemView.findViewById(R.id.news_title);
            this.create_time = (TextView) itemView.findViewById(R.id.create_time);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {


            // status "1" uses the unread color; any other value uses the read color.
            if ("1".equals(content.optString("status"))) {
                news_title.setTextColor(mContext.getResources().getColor(R.color.color_no_read));
            } else {
                news_title.setTextColor(mContext.getResources().getColor(R.color.color_has_read));
            }
            // The host must be MessageCenterActivity, which receives only the message id.
            news_title.setText(content.optString("title"));
            create_time.setText(content.optString("pubTime"));
            rlly_message_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((MessageCenterActivity) mContext).gotoDetail(content.optString("id"));
                }
            });
        }
    }

    /**
     * Binds a news row in one of three display modes chosen by count and positionR, which the
     * adapter sets through setCount and setPosition before updateData.
     */
    public static class NewsItemViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private TextView mNewsTitle, mNewsSource, mCreateTime;
        private TextView mItemText1, mItemText2, mItemText3, mItemText4;
        private LinearLayout mLayout1;
        private RelativeLayout mLayout2;
        private int count;
        private View itemView;
        /**
         * Row index within a special list, set by setPosition; 1 and 2 produce disabled blank rows
         * when count is neither 0 nor 1.
         */
        private int positionR;
        private String id, title, desc;

        public NewsItemViewHolder(Context ctx, final View itemView) {
            super(itemView);
            this.mContext = ctx;
            this.itemView = itemView;
            mNewsTitle = (TextView) itemView.findViewById(R.id.news_title);
            mNewsSource = (TextView) itemView.findViewById(R.id.news_source);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mLayout1 = (LinearLayout) itemView.findViewById(R.id.layout_1);
            mLayout2 = (RelativeLayout) itemView.findViewById(R.id.layout_2);
            mItemText1 = (TextView) itemView.findViewById(R.id.item_text1);
            mItemText2 = (TextView) itemView.findViewById(R.id.item_text2);
            mItemText3 = (TextView) itemView.findViewById(R.id.item_text3);
            mItemText4 = (TextView) itemView.findViewById(R.id.item_text4);

            // Set once in the constructor; it reads id, desc, count and the current title view
            // text at tap time, so it always sends the last bound row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", mNewsTitle.getText());
                    intent.putExtra("summary", desc);
                    intent.putExtra("count", count);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Chooses the display mode for the next bind: 0 for the compact two-column layout, 1 for
         * the full layout, other values defer to positionR.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public void setPosition(int posr) {
            positionR = posr;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null content only logs; fields and views keep the previous row's values.
            if (content == null) {
                LogUtils.LOGD(TAG, "Empty content for news item!");
            } else {
                id = content.optString("id");
                // Re-enables the row because positionR 1 and 2 disable it and the holder may be
                // reused for a normal row.
                itemView.setEnabled(true);
                desc = content.optString("summary");
                title = content.optString("title");
                // Background alternates between two color resources by parity.
                switch (position % 2) {
                    case 0:
                        itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_fff0ce));
                        break;
                    case 1:
                        itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffedc7));
                        break;
                }
                // Compact mode shows title and source in layout_1 with weights 3 and 2, so the
                // title takes three fifths of the width.
                if (count == 0) {
                    mLayout1.setVisibility(View.VISIBLE);
                    mLayout2.setVisibility(View.GONE);
                    mItemText1.setText(CommonUtils.formatNull(content.optString("title")));
                    mItemText2.setText(CommonUtils.formatNull(content.optString("source")));
                    mItemText1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
                    mItemText2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f));
                    mItemText3.setVisibility(View.GONE);
                    mItemText4.setVisibility(View.GONE);
                } else if (count == 1) {
                    mLayout1.setVisibility(View.GONE);
                    mLayout2.setVisibility(View.VISIBLE);
                    mNewsTitle.setText(CommonUtils.formatNull(content.optString("title")));
                    mNewsSource.setText(CommonUtils.formatNull(content.optString("source")));
                    mCreateTime.setText(CommonUtils.formatNull(content.optString("pubTime")));

                } else {
                    // positionR 1 and 2 give disabled blank rows in the compact layout; 1 also
                    // hides the fourth column. Every other positionR shows the full layout.
                    switch (positionR) {
                        case 1:
                            itemView.setEnabled(false);
                            mLayout1.setVisibility(View.VISIBLE);
                            mLayout2.setVisibility(View.GONE);
                            mItemText1.setText("");
                            mItemText2.setText("");
                            mItemText3.setText("");
                            mItemText4.setVisibility(View.GONE);
                            break;
                        case 2:
                            itemView.setEnabled(false);
                            mLayout1.setVisibility(View.VISIBLE);
                            mLayout2.setVisibility(View.GONE);
                            mItemText1.setText("");
                            mItemText2.setText("");
                            mItemText3.setText("");
                            mItemText4.setText("");
                            break;
                        default:
                            mLayout1.setVisibility(View.GONE);
                            mLayout2.setVisibility(View.VISIBLE);
                            mNewsTitle.setText(CommonUtils.formatNull(content.optString("title")));
                            mNewsSource.setText(CommonUtils.formatNull(content.optString("source")));
                            mCreateTime.setText(CommonUtils.formatNull(content.optString("pubTime")));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Binds a loan application on the work bench with its status color, red approval dot,
     * recommend code and, in grab mode, a claim tag or a video interview entry.
     */
    public static class WorkBechLoanListHolder extends AbstractRecyleViewHolder<JSONObject> {

        private TextView loanType;
        private TextView loanMoney;
        private TextView loanTime;
        private TextView loanStates;
        private TextView loanName;
        private TextView recommendCode;
        private ImageView ivRedButton;
        private ImageView ivTag;
        private ImageView iv_into_video;
        private Context ctx;
        private View itemView;
        private RelativeLayout item_layout;
        private View line_show;

        public WorkBechLoanListHolder(Context ctx, final View itemView) {
            super(itemView);
            loanType = (TextView) itemView.findViewById(R.id.loan_type);
            loanMoney = (TextView) itemView.findViewById(R.id.loan_money);
            loanTime = (TextView) itemView.findViewById(R.id.loan_time);
            loanStates = (TextView) itemView.findViewById(R.id.loan_states);
            loanName = (TextView) itemView.findViewById(R.id.loan_name);
            recommendCode = (TextView) itemView.findViewById(R.id.recommend_code);
            ivRedButton = (ImageView) itemView.findViewById(R.id.iv_red_button);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
            iv_into_video = (ImageView) itemView.findViewById(R.id.iv_into_video);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            line_show = itemView.findViewById(R.id.line_show);
            this.ctx = ctx;
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // First row hides the divider, later rows show it.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            if (position % 2 == 0) {
                item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            loanType.setText(content.optString("productName"));
            // Amount with a fixed unit is only written when non-blank.
            if (CommonUtils.isNotBlank(content.optString("loanMoney"))) {
                loanMoney.setText(content.optString("loanMoney") + "\u4e07");
            }
            String time = content.optString("createDate");
            loanTime.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + time);
            loanStates.setText("" + content.optString("stateName"));
            // stateName equal to one fixed label gets rgb(26,161,128), equal to another fixed
            // label gets rgb(234,70,70), anything else gets rgb(26,26,26).
            if ("\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(26, 161, 128));
            } else if ("\u4e0d\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(234, 70, 70));
            } else {
                loanStates.setTextColor(Color.rgb(26, 26, 26));
            }
            // Applicant name is wrapped in parentheses.
            loanName.setText("(" + content.optString("applyUserName") + ")");
            // Hidden on every bind; only state "13" in the grab or interview branches below shows
            // it again.
            iv_into_video.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // state "0" asks the host ClientInformationActivity to grab the loan; "40" and
                    // "50" open it in mode 1; other states open it in mode 1 with a true flag only
                    // when the loan is unassigned and grab mode applies.
                    if ("0".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).robBill(1, content);
                    } else if ("40".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(1, content);
                    } else if ("50".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(1, content);
                    } else {

                        // Grab mode needs the grab switch on, workType "1" and the
                        // customer-manager marker in the cached permission string at an index
                        // above zero.
                        if (CommonUtils.isBlank(content.optString("assignUserId")) && MainApplication.getGrabLoanOn() && content.optString("workType").equals("1") && CommonUtils.readStringFromCache("permission").indexOf("flow_loan_customer_manager") > 0) {
                            ((ClientInformationActivity) ctx).startTypeAct(true, 1, content);
                        } else {
                            ((ClientInformationActivity) ctx).startTypeAct(1, content);
                        }

                    }
                }
            });
            // haveApprove "0" shows the red dot; otherwise it becomes INVISIBLE, keeping its space
            // so the layout does not shift.
            if (content.optString("haveApprove").equals("0")) {
                ivRedButton.setVisibility(View.VISIBLE);
            } else {
                ivRedButton.setVisibility(View.INVISIBLE);
            }
            // The recommend code is only written when that feature is on, so otherwise the view
            // keeps its previous text.
            if (MainApplication.getRecommendCodeOn()) {
                recommendCode.setText(content.optString("recommendCode"));
            }
            // Tag and video logic apply only under the same grab-mode test as the click handler.
            if (MainApplication.getGrabLoanOn() && content.optString("workType").equals("1") && CommonUtils.readStringFromCache("permission").indexOf("flow_loan_customer_manager") > 0) {
                // For state "1" the tag image shows one of three drawable URIs: loan unassigned,
                // assigned to the cached current user, or assigned to someone else.
                if ("1".equals(content.optString("state"))) {
                    ivTag.setVisibility(View.VISIBLE);
                    if (CommonUtils.isBlank(content.optString("assignUserId"))) {
                        ImageLoader.getInstance().displayImage("drawable://2130837812", this.ivTag);
                    } else if (content.optString("assignUserId").equals(CommonUtils.readStringFromCache("userId"))) {
                        ImageLoader.getInstance().displayImage("drawable://2130837840", this.ivTag);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2130837813", this.ivTag);
                    }
                } else if ("13".equals(content.optString("state"))) {
                    iv_into_video.setVisibility(View.VISIBLE);
                    iv_into_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ctx, InterViewActivity.class);
                            intent.putExtra("org.appspot.apprtc.ROOMID", content.optString("id"));
                            // A cached permission containing the interview marker sends
                            // content_type 0 and the manager's name, otherwise content_type 1 and
                            // a fixed label; call_type is 0 either way.
                            if (CommonUtils.readStringFromCache("permission").contains("flow_loan_interview")) {
                                intent.putExtra("content_type", 0);
                                intent.putExtra("other_side_info", "\u5ba2\u6237\u7ecf\u7406-" + content.optString("assignUserName"));
                                intent.putExtra("call_type", 0);
                            } else {
                                intent.putExtra("content_type", 1);
                                intent.putExtra("other_side_info", "\u9762\u7b7e\u5c97");
                                intent.putExtra("call_type", 0);
                            }
                            ctx.startActivity(intent);
                        }
                    });
                } else {
                    ivTag.setVisibility(View.GONE);
                }
            } else if (MainApplication.getGrabLoanOn() && content.optString("workType").equals("1") && CommonUtils.readStringFromCache("permission").indexOf("flow_loan_interview") > 0) {
                if ("13".equals(content.optString("state"))) {
                    iv_into_video.setVisibility(View.VISIBLE);
                    iv_into_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ctx, InterViewActivity.class);
                            intent.putExtra("org.appspot.apprtc.ROOMID", content.optString("id"));
                            if (CommonUtils.readStringFromCache("permission").contains("flow_loan_interview")) {
                                intent.putExtra("content_type", 0);
                                intent.putExtra("other_side_info", "\u5ba2\u6237\u7ecf\u7406-" + content.optString("assignUserName"));
                                intent.putExtra("call_type", 0);
                            } else {
                                intent.putExtra("content_type", 1);
                                intent.putExtra("other_side_info", "\u9762\u7b7e\u5c97");
                                intent.putExtra("call_type", 0);
                            }
                            ctx.startActivity(intent);
                        }
                    });
                }
            } else {
                // Outside grab mode the tag is hidden.
                ivTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Variant of the work bench loan row that also shows the order number, a tap-to-dial applicant
     * name, and a manager name line; it reads permissions from PreferenceUtil instead of the
     * CommonUtils cache.
     */
    public static class WorkBechLoanListShowPhoneShowManageNameHolder extends AbstractRecyleViewHolder<JSONObject> {

        private TextView loanType;
        private TextView loanMoney;
        private TextView loanManagerName;
        private TextView loanStates;
        private TextView loanName;
        private TextView recommendCode;
        private ImageView ivRedButton;
        private ImageView ivTag;
        private TextView loanId;
        private LinearLayout llLoanName;

        private RelativeLayout item_layout;
        private View line_show;

        private Context ctx;
        private View itemView;

        public WorkBechLoanListShowPhoneShowManageNameHolder(Context ctx, final View itemView) {
            super(itemView);
            loanType = (TextView) itemView.findViewById(R.id.loan_type);
            loanMoney = (TextView) itemView.findViewById(R.id.loan_money);
            loanManagerName = (TextView) itemView.findViewById(R.id.loan_manager_name);
            loanStates = (TextView) itemView.findViewById(R.id.loan_states);
            loanName = (TextView) itemView.findViewById(R.id.loan_name);
            recommendCode = (TextView) itemView.findViewById(R.id.recommend_code);
            ivRedButton = (ImageView) itemView.findViewById(R.id.iv_red_button);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
            loanId = (TextView) itemView.findViewById(R.id.loan_id);
            llLoanName = (LinearLayout) itemView.findViewById(R.id.ll_loan_name);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            line_show = itemView.findViewById(R.id.line_show);
            this.ctx = ctx;
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // First row hides the divider, later rows show it.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            if (position % 2 == 0) {
                item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            // isShow becomes false only when backNum parses to a number above 0, for example "2";
            // "0", empty or non-numeric text (which throws and is caught) keep it true.
            Boolean isShow = true;
            try {
                int data = Integer.valueOf(content.optString("backNum"));
                if (data > 0) {
                    isShow = false;
                }
            } catch (Exception e) {
                isShow = true;
            }
            loanType.setText(content.optString("productName"));
            if (CommonUtils.isNotBlank(content.optString("loanMoney"))) {
                // Amount text is a fixed label, loanMoney and a fixed unit, written only when
                // loanMoney is non-blank.
                loanMoney.setText("\u8d37\u6b3e\u91d1\u989d\uff1a" + content.optString("loanMoney") + "\u4e07");
            }
            loanStates.setText("" + content.optString("stateName"));
            // Same three status colors as WorkBechLoanListHolder, keyed on the same two fixed
            // labels.
            if ("\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(26, 161, 128));
            } else if ("\u4e0d\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(234, 70, 70));
            } else {
                loanStates.setTextColor(Color.rgb(26, 26, 26));
            }
            // A returned application (backNum above 0) overrides the status text with a fixed
            // label while keeping the color chosen above.
            if (!isShow) {
                loanStates.setText("\u5f85\u5b8c\u5584\u8d44\u6599");
            }
            loanId.setText(content.optString("orderNo"));
            loanName.setText(content.optString("applyUserName"));
            // Tapping the name block dials applyUserMobile without checking that it is non-blank.
            llLoanName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.optString("applyUserMobile")));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(it);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Click routing matches WorkBechLoanListHolder, with permissions read from
                    // PreferenceUtil.
                    if ("0".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).robBill(1, content);
                    } else if ("40".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(1, content);
                    } else if ("50".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(1, content);
                    } else {
                        if (CommonUtils.isBlank(content.optString("assignUserId")) && MainApplication.getGrabLoanOn() && content.optString("workType").equals("1") && PreferenceUtil.getString("permission", "").indexOf("flow_loan_customer_manager") > 0) {
                            ((ClientInformationActivity) ctx).startTypeAct(true, 1, content);
                        } else {
                            ((ClientInformationActivity) ctx).startTypeAct(1, content);
                        }
                    }
                }
            });

            // The red dot needs haveApprove "0" and a row that has not been returned.
            if (content.optString("haveApprove").equals("0") && isShow) {
                ivRedButton.setVisibility(View.VISIBLE);
            } else {
                ivRedButton.setVisibility(View.INVISIBLE);
            }
            if (MainApplication.getRecommendCodeOn()) {
                // Recommend code gets a fixed label prefix here.
                recommendCode.setText("\u63a8\u8350\u7801\uff1a" + content.optString("recommendCode"));
            }

            // In grab mode with state "1" the tag image follows the three assignment cases and the
            // manager line says pending when unassigned; every other case hides the tag and shows
            // the assigned name or the pending label.
            if (MainApplication.getGrabLoanOn() && content.optString("workType").equals("1") && PreferenceUtil.getString("permission", "").indexOf("flow_loan_customer_manager") > 0) {
                if ("1".equals(content.optString("state"))) {
                    ivTag.setVisibility(View.VISIBLE);
                    if (CommonUtils.isBlank(content.optString("assignUserId"))) {
                        ImageLoader.getInstance().displayImage("drawable://2130837812", this.ivTag);
                        loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + "\u5f85\u5b9a");
                    } else if (content.optString("assignUserId").equals(PreferenceUtil.getString("userId", ""))) {
                        ImageLoader.getInstance().displayImage("drawable://2130837840", this.ivTag);
                        loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2130837813", this.ivTag);
                        loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
                    }
                } else {
                    ivTag.setVisibility(View.GONE);
                    if (CommonUtils.isBlank(content.optString("assignUserName"))) {
                        loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + "\u5f85\u5b9a");
                    } else {
                        loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
                    }
                }
            } else {
                ivTag.setVisibility(View.GONE);
                if (CommonUtils.isBlank(content.optString("assignUserName"))) {
                    loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + "\u5f85\u5b9a");
                } else {
                    loanManagerName.setText("\u5ba2\u6237\u7ecf\u7406\uff1a" + content.optString("assignUserName"));
                }
            }
        }
    }

    /**
     * Binds a numbered report row: category and amount with a fixed unit.
     */
    public static class WloanReportFormHolder extends AbstractRecyleViewHolder<JSONObject> {

        private TextView num;
        private TextView name;
        private TextView money;
        private Context ctx;
        private View itemView;

        public WloanReportFormHolder(Context ctx, final View itemView) {
            super(itemView);
            num = (TextView) itemView.findViewById(R.id.num);
            name = (TextView) itemView.findViewById(R.id.name);
            money = (TextView) itemView.findViewById(R.id.money);
            this.ctx = ctx;
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // position + 1 is added as ints before the string concatenation, so position 0 shows
            // "1" rather than "01".
            num.setText(position + 1 + "");
            name.setText(content.optString("category"));
            money.setText(content.optString("amount") + "\u4e07");

        }
    }

    /**
     * Binds a job recruitment row with name, headcount, pay and a reformatted creation date; a tap
     * opens the recruitment detail by id.
     */
    public static class MarketRecruitServiceHolder extends AbstractRecyleViewHolder<JSONObject> {
        private TextView tvName;
        private TextView tvPerson;
        private TextView tvPrice;
        private TextView tvData;
        private Context ctx;
        private View itemView;
        private LinearLayout listLine;

        public MarketRecruitServiceHolder(Context ctx, final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
            listLine = (LinearLayout) itemView.findViewById(R.id.list_line);
            this.itemView = itemView;
            this.ctx = ctx;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // An empty object keeps the row's height but hides it.
            if (content.length() == 0) {
                listLine.setVisibility(View.INVISIBLE);
            } else {
                listLine.setVisibility(View.VISIBLE);
                tvName.setText(content.optString("name"));
                tvPerson.setText("\u4eba\u6570:" + content.optString("amount") + "\u4eba");
                // When unit equals one fixed label the unit alone is shown; otherwise price, a
                // fixed label and unit, e.g. "5000" and "month".
                if (content.optString("unit").equals("\u9762\u8bae")) {
                    tvPrice.setText(content.optString("unit"));
                } else {
                    tvPrice.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
                }
                String data = content.optString("createTime");
                // createTime is parsed by DateControlUtils.strToDateLong and written back with
                // dateToStr, changing its display format.
                tvData.setText(DateControlUtils.dateToStr(DateControlUtils.strToDateLong(data)));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(ctx, MarketRecruitDetailActivity.class);
                        intent.putExtra("id", content.optString("id"));
                        ctx.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Binds a recruitment row in the user centre, where adapterType chooses between a nested
     * marketJob object (1) and a flat record with a status (other values), and also chooses the
     * tap target.
     */
    public static class MarketRecruitUserCentreServiceHolder extends AbstractRecyleViewHolder<JSONObject> {
        private TextView tvName;
        private TextView tvPerson;
        private TextView tvPrice;
        private TextView tvData;
        private TextView states;
        private Context ctx;
        private View itemView;

        public MarketRecruitUserCentreServiceHolder(Context ctx, final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPerson = (TextView) itemView.findViewById(R.id.tv_person);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvData = (TextView) itemView.findViewById(R.id.tv_data);
            states = (TextView) itemView.findViewById(R.id.states);
            this.itemView = itemView;
            this.ctx = ctx;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // adapterType 1 reads every field from marketJob, and price shows as price "/" unit
            // without the fixed price label used below.
            if (content.optInt("adapterType") == 1) {
                JSONObject jsonObject = content.optJSONObject("marketJob");
                tvName.setText(jsonObject.optString("name"));
                tvPerson.setText(jsonObject.optString("amount") + "\u4eba");
                if (jsonObject.optString("unit").equals("\u9762\u8bae")) {
                    tvPrice.setText(jsonObject.optString("unit"));
                } else {
                    tvPrice.setText(jsonObject.optString("price") + "/" + jsonObject.optString("unit"));
                }
                String data = jsonObject.optString("createTime");
                tvData.setText(DateControlUtils.dateToStr(DateControlUtils.strToDateLong(data)));
            } else {
                // status "1" to "4" map to four fixed labels; any other value leaves the states
                // view as it was.
                String value = content.optString("status");
                if ("1".equals(value)) {
                    states.setText("\u5f85\u5ba1\u6838");
                } else if ("2".equals(value)) {
                    states.setText("\u5df2\u53d1\u5e03");
                } else if ("3".equals(value)) {
                    states.setText("\u4e0d\u901a\u8fc7");
                } else if ("4".equals(value)) {
                    states.setText("\u5df2\u4e0b\u67b6");
                }
                tvName.setText(content.optString("name"));
                tvPerson.setText(content.optString("amount") + "\u4eba");
                if (content.optString("unit").equals("\u9762\u8bae")) {
                    tvPrice.setText(content.optString("unit"));
                } else {
                    tvPrice.setText(content.optString("price") + "\u5143/" + content.optString("unit"));
                }
                String data = content.optString("createTime");
                tvData.setText(DateControlUtils.dateToStr(DateControlUtils.strToDateLong(data)));


            }
            // The tap needs MainApplication.checkLoginAndName() to return true before any activity
            // starts.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (MainApplication.checkLoginAndName()) {
                        Intent intent = null;
                        // adapterType 0 opens the user-centre listing page and 2 the recruitment
                        // user-centre detail, both with the whole JSON under "id"; 1 opens the
                        // public recruitment detail with only marketJob's id.
                        switch (content.optInt("adapterType")) {
                            case 0:
                                intent = new Intent(ctx, BusinessMarketMyDointUserCentreActivity.class);
                                intent.putExtra("id", content.toString());
                                break;
                            case 1:
                                intent = new Intent(ctx, MarketRecruitDetailActivity.class);
                                intent.putExtra("id", content.optJSONObject("marketJob").optString("id"));
                                break;
                            case 2:
                                intent = new Intent(ctx, BusinessMarketRecruitUserCenterDetailActivity.class);
                                intent.putExtra("id", content.toString());
                                break;
                            default:
                                break;
                        }
                        ctx.startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * Binds a service provider card: image, name, level, address, phone, and HTML description and
     * discount.
     */
    public static class RecruitServiceHolder extends AbstractRecyleViewHolder<JSONObject> {
        private TextView tvName;
        private TextView tvLevel;
        private TextView tvAddress;
        private TextView tvPhone;
        private TextView tvIntroduce;
        private TextView tvRemarks;
        private ImageView ivPic;

        public RecruitServiceHolder(Context ctx, final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvIntroduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            tvRemarks = (TextView) itemView.findViewById(R.id.tv_remarks);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // The image is loaded asynchronously by ImageLoader from the pic URL.
            ImageLoader.getInstance().displayImage(content.optString("pic"), ivPic);
            tvName.setText(content.optString("name"));
            tvLevel.setText(content.optString("levelName"));
            // Area and address are joined without a separator.
            tvAddress.setText(content.optString("area") + content.optString("address"));
            tvPhone.setText(content.optString("tel"));
            // Html.fromHtml turns the HTML text into styled text, so tags in desc and discount
            // render instead of showing as markup.
            tvIntroduce.setText(Html.fromHtml(content.optString("desc")));
            tvRemarks.setText(Html.fromHtml(content.optString("discount")));
        }
    }

    /**
     * Binds a customer's service application row with name, type, date and status; a tap opens its
     * detail page.
     */
    public static class PersonUserLevelHolder extends AbstractRecyleViewHolder<JSONObject> {

        private TextView tvName;
        private TextView tvStatus;
        private TextView tvType;
        private TextView tvTime;
        private TextView tvComplete;
        private Context ctx;
        private View itemView;
        private View line_show;
        private LinearLayout item_layout_ll;


        public PersonUserLevelHolder(Context ctx, final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvComplete = (TextView) itemView.findViewById(R.id.tv_complete);
            item_layout_ll = (LinearLayout) itemView.findViewById(R.id.item_layout_ll);
            line_show = itemView.findViewById(R.id.line_show);
            this.ctx = ctx;
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // First row hides the divider; background alternates by parity.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            if (position % 2 == 0) {
                item_layout_ll.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                item_layout_ll.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            tvName.setText(content.optString("productName"));
            // The type line shows productName after a fixed label, the same field as the name
            // line.
            tvType.setText("\u670d\u52a1\u7c7b\u578b:" + content.optString("productName"));
            tvTime.setText("\u7533\u8bf7\u65e5\u671f:" + content.optString("applyTime"));
            // statusList "3" shows the status in tv_complete and hides tv_status; other values do
            // the reverse.
            if (content.optString("statusList").equals("3")) {
                tvStatus.setVisibility(View.GONE);
                tvComplete.setVisibility(View.VISIBLE);
                tvComplete.setText(content.optString("status"));
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.GONE);
                tvStatus.setText(content.optString("status"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The detail page receives product name, id, application time and product
                    // type.
                    Intent intent = new Intent(ctx, CustomerUserCentreDetailActivity.class);
                    intent.putExtra("productName", content.optString("productName"));
                    intent.putExtra("id", content.optString("id"));
                    intent.putExtra("time", content.optString("applyTime"));
                    intent.putExtra("productType", content.optString("productType"));
                    ctx.startActivity(intent);
                }
            });

        }
    }

    /**
     * Shows a level's name and description; nothing else is bound.
     */
    public static class UserLevelHolder extends AbstractRecyleViewHolder<JSONObject> {
        private TextView tvName;
        private TextView tvContent;

        public UserLevelHolder(final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            tvName.setText(content.optString("name"));
            tvContent.setText(content.optString("desc"));

        }
    }

    /**
     * Bank card row whose only behavior is a toast from the delete icon; updateData binds nothing.
     */
    public static class CardViewHolder<T> extends AbstractRecyleViewHolder<T> {

        private Context mContext;
        private LinearLayout listLine;
        private ImageView deleteImg;

        public CardViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
            // The delete icon only shows a fixed toast, set once in the constructor.
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast("\u5220\u9664");

                }
            });

        }

        @Override
        public void updateData(final T content, final int position) {


        }
    }

    /**
     * Bank card row in the payment screen with a check mark for the selected card.
     */
    public static class PayViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private Context mContext;
        private ImageView iv_ischoose;
        private TextView tv_bank_card_name;
        private ImageView iv_bank_pic;
        // Selection state shared by all bank card rows; the first card is selected by default.
        private static Boolean[] checkList = new Boolean[5];
        /**
         * Becomes true after the first bind of any instance and stays true for the rest of the
         * process.
         */
        private static Boolean fristCheck = false;
        private View itemView;

        public PayViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            this.itemView = itemView;
            iv_ischoose = (ImageView) itemView.findViewById(R.id.iv_ischoose);
            tv_bank_card_name = (TextView) itemView.findViewById(R.id.tv_bank_card_name);
            iv_bank_pic = (ImageView) itemView.findViewById(R.id.iv_bank_pic);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {

            // Marks card 0 selected on the first bind ever and again whenever row 0 is bound, so
            // rebinding row 0 re-selects card 0 even after another card was tapped.
            if (!fristCheck || position == 0) {
                checkList[0] = true;
                fristCheck = true;
            }

            // Boolean.TRUE.equals treats null slots, which the array starts with, as not selected.
            if (Boolean.TRUE.equals(checkList[position])) {
                iv_ischoose.setVisibility(View.VISIBLE);
            } else {
                iv_ischoose.setVisibility(View.GONE);
            }
            // A tap clears every slot and selects this position, but the check marks change only
            // when the adapter rebinds the rows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearList();
                    checkList[position] = true;
                }
            });
            String card = content.optString("cardAbbreNo");
            // Shows the bank name followed by the last four characters of cardAbbreNo in
            // parentheses, e.g. bankName "Bank" and "ABCD1234" give "Bank(1234)".
            String bankNameAndCard = content.optString("bankName") + "(" + card.substring(card.length() - 4, card.length()) + ")";
            tv_bank_card_name.setText(bankNameAndCard);


        }

        /**
         * Sets every slot to false instead of null, so later checks see an explicit unselected
         * state.
         */
        private void clearList() {
            for (int i = 0; i < checkList.length; i++) {
                checkList[i] = false;
            }
        }
    }

    /**
     * Binds a finance product row with name, issuer, yield, term in days and a tap that opens its
     * detail page.
     */
    public static class FinanceRecycleViewHolder extends AbstractRecyleViewHolder<JSONObject> {
        private TextView item_1;
        private TextView item_2;
        private TextView item_3;
        private TextView item_4;
        private Context mContext;
        private View oneView;
        private LinearLayout list_item_layout;

        public FinanceRecycleViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            list_item_layout = (LinearLayout) itemView.findViewById(R.id.list_item_layout);
            item_1 = (TextView) itemView.findViewById(R.id.item_1);
            item_2 = (TextView) itemView.findViewById(R.id.item_2);
            item_3 = (TextView) itemView.findViewById(R.id.item_3);
            item_4 = (TextView) itemView.findViewById(R.id.item_4);
            oneView = (View) itemView.findViewById(R.id.view);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Odd positions get one fixed color and even positions the other.
            if (position % 2 == 1) {
                list_item_layout.setBackgroundColor(Color.parseColor("#FFEFCD"));
            } else {
                list_item_layout.setBackgroundColor(Color.parseColor("#FFECC6"));
            }
            item_1.setText(content.optString("name"));
            item_2.setText(content.optString("issueOrg"));
            final String yield = content.optString("yield");
            // Yield is formatted by CommonUtils.changeMoneyText with the Context.
            item_3.setText(CommonUtils.changeMoneyText(yield, mContext));
            // Term is the limit value followed by a fixed day unit.
            item_4.setText(content.optString("limit") + "\u5929");
            // Only hides the first row's divider; other positions leave the divider as it was.
            if (position == 0)
                oneView.setVisibility(View.GONE);

            // progress is parsed with Integer.valueOf, so a missing or non-numeric value throws
            // NumberFormatException during bind; both branches open FinanceDetailActivity with the
            // row id.
            if (Integer.valueOf(content.optString("progress")) == 100) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, FinanceDetailActivity.class);
                        intent.putExtra("contentId", content.optString("id"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, FinanceDetailActivity.class);
                        intent.putExtra("contentId", content.optString("id"));
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Work bench loan row in mode 2: falls back to the credit type name, shows amount, date and
     * status color, and routes every tap to ClientInformationActivity.
     */
    public static class WorkBechLoanListMidHolder extends AbstractRecyleViewHolder<JSONObject> {

        private TextView loanType;
        private TextView loanMoney;
        private TextView loanTime;
        private TextView loanStates;
        private TextView loanName;
        private ImageView ivRedButton;
        private RelativeLayout item_layout;
        private View line_show;
        private Context ctx;
        private View itemView;

        public WorkBechLoanListMidHolder(Context ctx, final View itemView) {
            super(itemView);
            loanType = (TextView) itemView.findViewById(R.id.loan_type);
            loanMoney = (TextView) itemView.findViewById(R.id.loan_money);
            loanTime = (TextView) itemView.findViewById(R.id.loan_time);
            loanStates = (TextView) itemView.findViewById(R.id.loan_states);
            loanName = (TextView) itemView.findViewById(R.id.loan_name);
            ivRedButton = (ImageView) itemView.findViewById(R.id.iv_red_button);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            line_show = itemView.findViewById(R.id.line_show);
            this.ctx = ctx;
            this.itemView = itemView;
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // First row hides the divider; background alternates by parity.
            if (position == 0) {
                line_show.setVisibility(View.GONE);
            } else {
                line_show.setVisibility(View.VISIBLE);
            }
            if (position % 2 == 0) {
                item_layout.setBackgroundColor(Color.parseColor("#FFECC5"));
            } else {
                item_layout.setBackgroundColor(Color.parseColor("#FFF0CD"));
            }
            String name = content.optString("productName");
            // A blank productName is replaced by the name ChooseCreditType gives for creditType.
            if (CommonUtils.isBlank(name)) {
                String id = content.optString("creditType");
                loanType.setText(ChooseCreditType.getCreditTypeName(id));
            } else {
                loanType.setText(name);
            }
            // A blank amount clears the text so a reused row shows nothing.
            if (CommonUtils.isNotBlank(content.optString("loanMoney"))) {
                loanMoney.setText(content.optString("loanMoney") + "\u4e07");
            } else {
                loanMoney.setText("");
            }
            String time = content.optString("createDate");
            loanTime.setText("\u7533\u8bf7\u65f6\u95f4\uff1a" + time);
            loanStates.setText("" + content.optString("stateName"));
            // Same three status colors as the other work bench holders.
            if ("\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(26, 161, 128));
            } else if ("\u4e0d\u901a\u8fc7".equals(content.optString("stateName"))) {
                loanStates.setTextColor(Color.rgb(234, 70, 70));
            } else {
                loanStates.setTextColor(Color.rgb(26, 26, 26));
            }

            loanName.setText("(" + content.optString("applyUserName") + ")");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // state "0" asks the host to grab the loan in mode 2; every other state opens
                    // it in mode 2.
                    if ("0".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).robBill(2, content);
                    } else if ("40".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(2, content);
                    } else if ("50".equals(content.optString("state"))) {
                        ((ClientInformationActivity) ctx).startTypeAct(2, content);
                    } else {
                        ((ClientInformationActivity) ctx).startTypeAct(2, content);
                    }
                }
            });

            // haveApprove "0" shows the red dot; otherwise INVISIBLE keeps its space.
            if (content.optString("haveApprove").equals("0")) {
                ivRedButton.setVisibility(View.VISIBLE);
            } else {
                ivRedButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Spacer row whose divider height comes from the bound JSON.
     */
    public static class MarketListDividerViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private View mDividerView;

        public MarketListDividerViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.list_divider_item_ll);
            mDividerView = itemView.findViewById(R.id.divider_view);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null or an empty object hides the row and leaves the divider height unchanged.
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {

                ViewGroup.LayoutParams params = mDividerView.getLayoutParams();
                // Layout heights are pixels, so "height" is used as pixels; a missing key gives 0
                // and collapses the divider.
                params.height = content.optInt("height");
                mDividerView.setLayoutParams(params);
                mItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shop header in the shopping cart with an optional select-all checkbox.
     */
    public static class MarketCartShopViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private CheckBox mCheckBox;
        private TextView mShopTypeTv;
        private TextView mShopNameTv;

        public MarketCartShopViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_shop_item_ll);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mShopTypeTv = (TextView) itemView.findViewById(R.id.shop_type);
            mShopNameTv = (TextView) itemView.findViewById(R.id.shop_name);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {

                // Shop type always shows one fixed string resource.
                mShopTypeTv.setText(mContext.getResources().getString(R.string.market_personal));
                // The shop name is the creator name from the nested marketProduct object.
                mShopNameTv.setText(content.optJSONObject("marketProduct").optString("createUserName"));
                // isShow 0 hides the checkbox; 2 shows it checked and 1 (or any other non-zero
                // value) shows it unchecked.
                if (content.optInt("isShow") != 0) {

                    mCheckBox.setVisibility(View.VISIBLE);
                    mCheckBox.setChecked(content.optInt("isShow") == 2);
                    // CheckBox toggles before onClick runs, so isChecked() is the new state; it is
                    // reported to MarketCarActivity as 2 for checked and 1 for unchecked, matching
                    // the isShow codes.
                    mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MarketCarActivity) mContext).setPosition(position, mCheckBox.isChecked() ? 2 : 1);
                        }
                    });
                } else {
                    mCheckBox.setVisibility(View.GONE);
                }
                mItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cart product row in either a read-only mode (contentType 1) or an edit mode with plus and
     * minus buttons; edits are written back into the bound JSON under intentAmount_edit.
     */
    public static class MarketCartProductViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private LinearLayout mSettlementSumContainer;
        private RelativeLayout mEditSumContainer;

        private CheckBox mCheckBox;
        private ImageView mProductImage;
        private TextView mProductTitleTv;
        private TextView mProductTypeTv;
        private TextView mProductPriceIntTv;
        private TextView mProductPriceDecimalTv;
        private TextView mProductSumTv;
        private TextView mProductEditSumTv;
        private TextView mProductDeclineBtn;
        private TextView mProductIncreaseBtn;

        public MarketCartProductViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;

            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_product_item_ll);
            mSettlementSumContainer = (LinearLayout) itemView.findViewById(R.id.product_settlement_sum_ll);
            mEditSumContainer = (RelativeLayout) itemView.findViewById(R.id.product_edit_sum_rl);

            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            mProductImage = (ImageView) itemView.findViewById(R.id.product_image);
            mProductTitleTv = (TextView) itemView.findViewById(R.id.product_title_tv);
            mProductTypeTv = (TextView) itemView.findViewById(R.id.product_type_tv);
            mProductPriceIntTv = (TextView) itemView.findViewById(R.id.price_int_tv);
            mProductPriceDecimalTv = (TextView) itemView.findViewById(R.id.price_decimal_tv);
            mProductSumTv = (TextView) itemView.findViewById(R.id.product_sum_tv);
            mProductEditSumTv = (TextView) itemView.findViewById(R.id.product_edit_sum_tv);
            mProductDeclineBtn = (TextView) itemView.findViewById(R.id.product_sum_decline_tv);
            mProductIncreaseBtn = (TextView) itemView.findViewById(R.id.product_sum_increase_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                // productObj is final so the listeners below can use it.
                final JSONObject productObj = content.optJSONObject("marketProduct");
                // Checked state follows isShow 2, and a tap reports position and 2 or 1 to
                // MarketCarActivity, as in the shop header.
                mCheckBox.setChecked(content.optInt("isShow") == 2);
                mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MarketCarActivity) mContext).setPosition(position, mCheckBox.isChecked() ? 2 : 1);
                    }
                });
                // Only the first of the comma-separated image URLs is shown.
                String[] urls = productObj.optString("img").split(",");
                ImageLoader.getInstance().displayImage(urls[0], mProductImage);
                mProductTitleTv.setText(productObj.optString("title"));
                mProductTypeTv.setText(NameAndSymbolTransferUtils.marketProductS2N(productObj.optString("productType"), true));

                // Missing price shows "0.00"; otherwise it is formatted to two decimals, e.g.
                // "12.5" becomes "12.50", and split at the last "." into "12" and ".50" for the
                // two price views.
                String priceStr = content.optString("intentPrice");
                if (priceStr == null || priceStr.isEmpty()) {
                    priceStr = "0.00";
                } else {
                    priceStr = String.format("%.2f", Float.parseFloat(priceStr));
                }
                mProductPriceIntTv.setText(priceStr.substring(0, priceStr.lastIndexOf(".")));
                mProductPriceDecimalTv.setText(priceStr.substring(priceStr.lastIndexOf(".")));

                if (content.optInt("contentType") == 1) {
                    try {
                        // Seeds intentAmount_edit from intentAmount only once, so an edited
                        // quantity survives later binds of the same JSON object; the object is
                        // changed in place, so whoever holds it sees the edit.
                        if (!content.has("intentAmount_edit")) {
                            content.put("intentAmount_edit", content.optString("intentAmount"));
                        }
                        mProductSumTv.setText(content.optString("intentAmount_edit"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mSettlementSumContainer.setVisibility(View.VISIBLE);
                    mEditSumContainer.setVisibility(View.GONE);

                    // In read-only mode tapping the row opens the sell detail page with product id
                    // and creator.
                    mItemContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(mContext, MarketProductSellDetailActivity.class);
                            intent.putExtra("id", productObj.optString("id"));
                            intent.putExtra("create_id", productObj.optString("createUser"));
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Edit mode removes the row listener so taps on the row do nothing.
                    mItemContainer.setOnClickListener(null);

                    try {
                        if (!content.has("intentAmount_edit")) {
                            content.put("intentAmount_edit", content.optString("intentAmount"));
                        }
                        mProductEditSumTv.setText(content.optString("intentAmount_edit"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // amount is the product's stock and caps the increase button; a missing amount
                    // gives 0.
                    final int amount = productObj.optInt("amount");

                    // Decrease never goes below 1: 3 becomes 2, 1 stays 1, and empty text becomes
                    // 1; the result is shown and stored in intentAmount_edit.
                    mProductDeclineBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sumStr = mProductEditSumTv.getText().toString();
                            int sum = 0;
                            if (sumStr != null && !sumStr.isEmpty()) {
                                sum = Integer.parseInt(sumStr);
                            }
                            int newSum = 1;
                            if (sum - 1 >= 1) {
                                newSum = sum - 1;
                            }
                            mProductEditSumTv.setText(String.valueOf(newSum));
                            try {
                                content.put("intentAmount_edit", newSum);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Increase adds 1 but caps at the stock with a toast: stock 5 and current 5
                    // stays 5 with a toast, current 2 becomes 3; with stock 0 any press sets 0 and
                    // shows the toast.
                    mProductIncreaseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String sumStr = mProductEditSumTv.getText().toString();
                            int sum = 0;
                            if (sumStr != null && !sumStr.isEmpty()) {
                                sum = Integer.parseInt(sumStr);
                            }
                            int newSum = sum + 1;
                            if (newSum > amount) {
                                newSum = amount;
                                CommonUtils.showToast(mContext.getString(R.string.market_more_than_max));
                            }
                            mProductEditSumTv.setText(String.valueOf(newSum));
                            try {
                                content.put("intentAmount_edit", newSum);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Edit mode swaps the read-only quantity block for the edit block.
                    mSettlementSumContainer.setVisibility(View.GONE);
                    mEditSumContainer.setVisibility(View.VISIBLE);
                }
                mItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recommended product in the cart screen with image, title, a fixed visited label and split
     * price; a tap opens its sell detail page.
     */
    public static class MarketGuessLikeViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private ImageView mProductImage;
        private TextView mProductTitleTv;
        private TextView mProductStateTv;
        private TextView mProductPriceIntTv;
        private TextView mProductPriceDecimalTv;

        public MarketGuessLikeViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_guess_like_item_ll);
            mProductImage = (ImageView) itemView.findViewById(R.id.product_iv);
            mProductTitleTv = (TextView) itemView.findViewById(R.id.product_title_tv);
            mProductStateTv = (TextView) itemView.findViewById(R.id.product_state_tv);
            mProductPriceIntTv = (TextView) itemView.findViewById(R.id.price_int_tv);
            mProductPriceDecimalTv = (TextView) itemView.findViewById(R.id.price_decimal_tv);


        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null or an empty object hides the row.
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                // Shows only the first comma-separated image URL.
                String[] urls = content.optString("img").split(",");
                ImageLoader.getInstance().displayImage(urls[0], mProductImage);
                mProductTitleTv.setText(content.optString("title"));
                mProductStateTv.setText(mContext.getResources().getString(R.string.market_visited_product));
                // Price is formatted and split exactly like the cart product price, e.g. "8" gives
                // "8" and ".00".
                String priceStr = content.optString("price");
                if (priceStr == null || priceStr.isEmpty()) {
                    priceStr = "0.00";
                } else {
                    priceStr = String.format("%.2f", Float.parseFloat(priceStr));
                }
                mProductPriceIntTv.setText(priceStr.substring(0, priceStr.lastIndexOf(".")));
                mProductPriceDecimalTv.setText(priceStr.substring(priceStr.lastIndexOf(".")));

                mItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MarketProductSellDetailActivity.class);
                        intent.putExtra("id", content.optString("id"));
                        intent.putExtra("create_id", content.optString("createUser"));
                        mContext.startActivity(intent);
                    }
                });

                mItemContainer.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Product line in an order confirmation with image, title, price and quantity.
     */
    public static class MarketOrdersProductViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private ImageView mProductImage;
        private TextView mProductTitleTv;
        private TextView mProductSumTv;
        private TextView mProductPriceIntTv;
        private TextView mProductPriceDecimalTv;

        public MarketOrdersProductViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_order_item_ll);
            mProductImage = (ImageView) itemView.findViewById(R.id.product_image);
            mProductTitleTv = (TextView) itemView.findViewById(R.id.product_title_tv);
            mProductSumTv = (TextView) itemView.findViewById(R.id.product_sum_tv);
            mProductPriceIntTv = (TextView) itemView.findViewById(R.id.price_int_tv);
            mProductPriceDecimalTv = (TextView) itemView.findViewById(R.id.price_decimal_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null or an empty object hides the row.
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                JSONObject productObj = content.optJSONObject("marketProduct");
                // img is passed whole to ImageLoader here, unlike the cart rows that split it on
                // commas.
                ImageLoader.getInstance().displayImage(productObj.optString("img"), mProductImage);
                mProductTitleTv.setText(productObj.optString("title"));
                // Price is formatted and split like the cart rows, e.g. "12.5" gives "12" and
                // ".50".
                String priceStr = content.optString("intentPrice");
                if (priceStr == null || priceStr.isEmpty()) {
                    priceStr = "0.00";
                } else {
                    priceStr = String.format("%.2f", Float.parseFloat(priceStr));
                }
                mProductPriceIntTv.setText(priceStr.substring(0, priceStr.lastIndexOf(".")));
                mProductPriceDecimalTv.setText(priceStr.substring(priceStr.lastIndexOf(".")));

                try {
                    // Quantity uses intentAmount_edit, seeding it from intentAmount when absent,
                    // so a quantity edited in the cart carries over if the same JSON object
                    // reaches this list.
                    if (!content.has("intentAmount_edit")) {
                        content.put("intentAmount_edit", content.optString("intentAmount"));
                    }
                    mProductSumTv.setText(content.optString("intentAmount_edit"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mItemContainer.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Order subtotal row with the product total and shipping fee, each after a fixed currency
     * prefix.
     */
    public static class MarketOrdersProductTotalViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mProductTotalTv;
        private TextView mCarriageTv;

        public MarketOrdersProductTotalViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_product_total_item_ll);
            mProductTotalTv = (TextView) itemView.findViewById(R.id.product_total_price_tv);
            mCarriageTv = (TextView) itemView.findViewById(R.id.product_carriage_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // Null or an empty object hides the row; otherwise the strings are shown as sent.
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mProductTotalTv.setText("\uffe5" + content.optString("totalPrice"));
                mCarriageTv.setText("\uffe5" + content.optString("expressFee"));
                mItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Order settlement row filling two string-resource templates with the total price and total
     * amount.
     */
    public static class MarketOrdersSettlementViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mSettlementPriceTv;
        private TextView mSettlementAmountTv;

        public MarketOrdersSettlementViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.cart_settlement_item_ll);
            mSettlementPriceTv = (TextView) itemView.findViewById(R.id.settlement_total_price_tv);
            mSettlementAmountTv = (TextView) itemView.findViewById(R.id.settlement_total_amount_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content == null || content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                // String.format substitutes the raw values into the resource templates, so their
                // placeholders must accept strings.
                mSettlementPriceTv.setText(String.format(mContext.getString(R.string.market_total_price_order), content.optString("totalPrice")));
                mSettlementAmountTv.setText(String.format(mContext.getString(R.string.market_total_amount_order), content.optString("totalAmount")));
                mItemContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Innovation project row; tapping it opens the project detail with the id, type id and type
     * name stored by the last bind.
     */
    public static class InnovProjectViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovProjectNameTv;
        private TextView mInnovProjectTypeTv;

        private String mInnovProjectId;
        private int mInnovTypeId;
        private String mInnovTypeName = "";

        public InnovProjectViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_project_item_rl);
            mInnovProjectNameTv = (TextView) itemView.findViewById(R.id.innov_project_name_tv);
            mInnovProjectTypeTv = (TextView) itemView.findViewById(R.id.innov_project_type_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            // An empty object hides the row.
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);

                // The listener reads fields assigned later in this bind; a tap comes afterwards,
                // so it sees this row's values.
                mItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, InnovProjectDetailActivity.class);
                        intent.putExtra("id", mInnovProjectId);
                        intent.putExtra("type", mInnovTypeId);
                        intent.putExtra("typeName", mInnovTypeName);
                        mContext.startActivity(intent);
                    }
                });

                if (!("").equals(content.optString("projectName"))) {
                    mInnovProjectNameTv.setText(content.optString("projectName"));
                }

                // declareType 1 to 3 choose one of three string resources; any other value keeps
                // mInnovTypeName from an earlier bind, or "" when none was set.
                mInnovTypeId = content.optInt("declareType");
                switch (mInnovTypeId) {
                    case 1:
                        mInnovTypeName = mContext.getResources().getString(R.string.ti_project_type_data1);
                        break;
                    case 2:
                        mInnovTypeName = mContext.getResources().getString(R.string.ti_project_type_data2);
                        break;
                    case 3:
                        mInnovTypeName = mContext.getResources().getString(R.string.ti_project_type_data3);
                        break;

                }
                mInnovProjectTypeTv.setText(mInnovTypeName);
                mInnovProjectId = content.optString("id");
            }
        }
    }

    /**
     * Innovation training row with name and closing time; a tap opens the training detail by id.
     */
    public static class InnovTrainViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovTrainName;
        private TextView mInnovTrainDate;

        private String mInnovTrainId;

        public InnovTrainViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_train_item_rl);
            mInnovTrainName = (TextView) itemView.findViewById(R.id.innov_train_name_tv);
            mInnovTrainDate = (TextView) itemView.findViewById(R.id.innov_train_date_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);

                mItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, InnovTrainDetailActivity.class);
                        intent.putExtra("id", mInnovTrainId);
                        mContext.startActivity(intent);
                    }
                });
                // Name and closing time are only written when non-empty, so a reused row keeps
                // older values for empty fields.
                if (!("").equals(content.optString("trainName"))) {
                    mInnovTrainName.setText(content.optString("trainName"));
                }
                if (!("").equals(content.optString("closeTime"))) {
                    mInnovTrainDate.setText(content.optString("closeTime"));
                }
                mInnovTrainId = content.optString("id");
            }
        }
    }

    /**
     * Innovation case row with name and creation date; a tap opens the case detail by id.
     */
    public static class InnovCaseViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovCaseName;
        private TextView mInnovCaseDate;

        private String mInnovCaseId;

        public InnovCaseViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_case_item_rl);
            mInnovCaseName = (TextView) itemView.findViewById(R.id.innov_case_name_tv);
            mInnovCaseDate = (TextView) itemView.findViewById(R.id.innov_case_date_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);

                mItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, InnovCaseDetailActivity.class);
                        intent.putExtra("id", mInnovCaseId);
                        mContext.startActivity(intent);
                    }
                });
                // Empty name or date leaves the old text in place, as in the training row.
                if (!("").equals(content.optString("caseName"))) {
                    mInnovCaseName.setText(content.optString("caseName"));
                }
                if (!("").equals(content.optString("createDate"))) {
                    mInnovCaseDate.setText(content.optString("createDate"));
                }
                mInnovCaseId = content.optString("id");
            }
        }
    }

    /**
     * Innovation statistics row showing a training name and a count; no tap handling.
     */
    public static class InnovStatisticsViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovStatisticsName;
        private TextView mInnovStatisticsCount;

        private String mInnovStatisticsId;

        public InnovStatisticsViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_statistics_item_rl);
            mInnovStatisticsName = (TextView) itemView.findViewById(R.id.innov_statistics_name_tv);
            mInnovStatisticsCount = (TextView) itemView.findViewById(R.id.innov_statistics_count_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);


                if (!("").equals(content.optString("trainName"))) {
                    mInnovStatisticsName.setText(content.optString("trainName"));
                }
                // optString turns a numeric count into text, e.g. 12 becomes "12".
                if (!("").equals(content.optString("count"))) {
                    mInnovStatisticsCount.setText(content.optString("count"));
                }
                mInnovStatisticsId = content.optString("id");
            }
        }
    }

    /**
     * Project status row showing project name and status text; no tap handling.
     */
    public static class InnovProjectStateViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovProjectName;
        private TextView mInnovProjectState;
        private String mInnovProjectId;

        public InnovProjectStateViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_project_item_rl);
            mInnovProjectName = (TextView) itemView.findViewById(R.id.innov_project_name_tv);
            mInnovProjectState = (TextView) itemView.findViewById(R.id.innov_project_state_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);

                if (!("").equals(content.optString("projectName"))) {
                    mInnovProjectName.setText(content.optString("projectName"));
                }
                if (!("").equals(content.optString("status"))) {
                    mInnovProjectState.setText(content.optString("status"));
                }
                mInnovProjectId = content.optString("id");
            }

        }
    }

    /**
     * Training enrolment row showing whether the fee is paid and, when unpaid, a pay action.
     */
    public static class InnovTrainStateViewHolder extends AbstractRecyleViewHolder<JSONObject> {

        private Context mContext;
        private LinearLayout mItemContainer;
        private TextView mInnovTrainNameTv;
        private TextView mInnovTrainStateTv;
        private TextView mInnovTrainPayTv;
        private String mInnovTrainId;

        public InnovTrainStateViewHolder(Context ctx, final View itemView) {
            super(itemView);
            mContext = ctx;
            mItemContainer = (LinearLayout) itemView.findViewById(R.id.innov_train_item_rl);
            mInnovTrainNameTv = (TextView) itemView.findViewById(R.id.innov_train_name_tv);
            mInnovTrainStateTv = (TextView) itemView.findViewById(R.id.train_is_pay_tv);
            mInnovTrainPayTv = (TextView) itemView.findViewById(R.id.train_is_pay_action_tv);
        }

        @Override
        public void updateData(final JSONObject content, final int position) {
            if (content.length() == 0) {
                mItemContainer.setVisibility(View.INVISIBLE);
            } else {
                mItemContainer.setVisibility(View.VISIBLE);

                if (!("").equals(content.optString("trainName"))) {
                    mInnovTrainNameTv.setText(content.optString("trainName"));
                }
                // isPay "1" shows the paid label and hides the pay action; any other value shows
                // the unpaid label and the action.
                if (("1").equals(content.optString("isPay"))) {
                    mInnovTrainStateTv.setText(mContext.getResources().getString(R.string.ti_train_is_pay));
                    mInnovTrainPayTv.setVisibility(View.GONE);
                } else {
                    mInnovTrainStateTv.setText(mContext.getResources().getString(R.string.ti_train_not_pay));
                    mInnovTrainPayTv.setVisibility(View.VISIBLE);
                    // Before opening the pay screen the tap stores "needRefreshTrain" = "true" in
                    // the cache; the pay screen receives the training id stored at the end of this
                    // bind.
                    mInnovTrainPayTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            CommonUtils.saveStringToCache("needRefreshTrain", "true");
                            Intent intent = new Intent(mContext, InnovTrainPayActivity.class);
                            intent.putExtra("id", mInnovTrainId);
                            mContext.startActivity(intent);
                        }
                    });
                }
                mInnovTrainId = content.optString("id");

            }

        }
    }

    /**
     * Base class for every holder here; the adapter calls updateData with the row content and its
     * adapter position after getViewHolder creates the holder.
     */
    public abstract static class AbstractRecyleViewHolder<T> extends RecyclerView.ViewHolder {
        public AbstractRecyleViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Implementations must overwrite every view they use, because RecyclerView reuses a holder
         * for other rows.
         */
        public abstract void updateData(final T content, int position);
    }

    /**
     * Adds space below every item and above the first item, so items are evenly spaced with a top
     * margin.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with space 8: the first item gets 8 px above and below, every later item
            // only 8 px below, so any two neighbors are 8 px apart.
            outRect.bottom = space;
            // getChildPosition gives the adapter position of view; only position 0 gets the top
            // space.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }


        }
    }


}
