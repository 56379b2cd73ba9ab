/*
 * Shows a shopping cart grouped by shop: mData holds one JSON array per shop, and each array's
 * objects are that shop's products. mItemHashMap maps each list position to a packed int that
 * holds row type, shop index, product index and show state. addMap builds these entries as a shop
 * row, its product rows, then a divider row, and mShopSizeHashMap keeps each shop's product count.
 * Binding decodes the packed int to pick the JSON object, and the selection methods rewrite only
 * the low show bits before telling the listener. getCheckedContent and
 * getCheckedTotalMoneyAndAmount read those bits to collect checked products and their totals.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sybero.bsd.widget.RecycleViewHolderFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketCartAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {
    /**
     * mItemHashMap存放的是position到索引信息的映射
     * 索引信息的编码:
     * 最高4位：标记是分隔项、商店还是商品类型:商店(1)，商品(2)，分隔项(0)
     * 接下来12位：商店在数组中的下标
     * 接下来12位：商品在当前商店数组中的下标
     * 最后4位：标记选中还是哪种显示
     */
    public static final int VIEW_TYPE_DIVIDER = 0;
    /**
     * Worked encoding: shop 2, product 3, checked packs to 0x20000000 | (2 << 16) | (3 << 4) | 0x2
     * = 0x20020032. Masking with the tags and shifting right by 16 and 4 gives back 2, 3 and 2.
     */
    public static final int VIEW_TYPE_TAG = 0xF0000000;
    public static final int VIEW_TYPE_SHOP = 0x10000000;
    public static final int VIEW_TYPE_PRODUCT = 0x20000000;
    /**
     * Twelve bits each limit shop and product indexes to 0..4095; larger values would spill into
     * the neighbouring fields.
     */
    public static final int SHOP_INDEX_TAG = 0xFFF0000;
    public static final int PRODUCT_INDEX_TAG = 0xFFF0;
    public static final int SHOW_TAG = 0xF;
    public static final int SHOP_MOVE_COUNT = 16;
    public static final int PRODUCT_MOVE_COUNT = 4;

    /**
     * Bulk state changes skip any row whose show bits are GONE (0); divider rows are stored with
     * these bits at 0.
     */
    public static final int GONE = 0x0;
    public static final int SHOW_UNCHECKED = 0x1;
    public static final int SHOW_CHECKED = 0x2;

    private Map<Integer, Integer> mShopSizeHashMap;
    private Map<Integer, Integer> mItemHashMap;
    private JSONArray mData;
    
    /**
     * Show state written into rows added by addData and applied to all visible rows by setIsShow.
     */
    private int mIsShow = SHOW_UNCHECKED;

    public final static int CONTENT_TYPE_SETTLEMENT = 1;
    public final static int CONTENT_TYPE_EDIT = 2;
    /**
     * Sent to every bound shop and product row as its "contentType" field.
     */
    private int mContentType;

    private AtomicInteger mPageNo;
    private boolean mHasMore;

    public MarketCartAdapter(int contentType) {
        mContentType = contentType;
        mData = new JSONArray();
        mHasMore = true;
        mPageNo = new AtomicInteger(1);
        mShopSizeHashMap = new HashMap<>();
        mItemHashMap = new HashMap<>();
    }

    public void setContentType(int type) {
        mContentType = type;
        notifyDataSetChanged();
    }

    public void setIsShow(int isShow) {
        mIsShow = isShow;
        changeMap();
    }

    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, type);
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.length() == 0) return 1;
        //商店、商品和分隔项的总数
        int itemCount = mItemHashMap.size();
        // The footer row counts only when there are at least ten shops and more pages are
        // expected.
        if (mData.length() >= 10 && mHasMore) itemCount += 1;
        return itemCount;
    }

    public void resetAndGetPageNo() {
        mPageNo.set(1);
        // Paging stays open only if some data is already loaded; the data itself is not cleared.
        mHasMore = mData.length() > 0;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public int getPageNo() {
        return mPageNo.get();
    }

    /**
     * addData中，将newData追加到mData中
     * 添加到Data中时一次添加的（商店1，商品一和商品二，为一次添加的3个位置）
     */
    public void addData(JSONArray newData) throws JSONException {
        //如果传入的是空的 是无法生成map的
        if (newData == null || newData.length() == 0) return;
        for (int i = 0; i < newData.length(); i++) {
            mData.put(newData.get(i));
        }
        mPageNo.incrementAndGet();
        // addMap runs after the shops are appended, so its new shop indexes line up with their
        // places in mData.
        addMap(newData, mIsShow);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        //RecycleViewHolderFactory.AbstractRecyleViewHolder中都重写了updateData方法
        if (RecycleViewHolderFactory.isFooterView(mHasMore, position, mData) || (mData == null || mData.length() == 0)) {

        } else {
            // position must be a key of mItemHashMap, whose keys run from 0 to one below its size.
            int infoState = mItemHashMap.get(position);
            JSONObject returnData;
            //判断当前的item到底是哪一部分
            //此处的shopIndex和productIndex均是由左移编码，这里右移取出
            int itemType = infoState & VIEW_TYPE_TAG;
            // >> 4 * 4 is a shift by 16, the same as SHOP_MOVE_COUNT.
            int shopIndex = (infoState & SHOP_INDEX_TAG) >> 4 * 4;
            int productIndex = (infoState & PRODUCT_INDEX_TAG) >> 4;
            int showState = infoState & SHOW_TAG;
            try {
                //如果是商店
                if (itemType == VIEW_TYPE_SHOP) {//商店
                    returnData = mData.optJSONArray(shopIndex).optJSONObject(0);
                    //如果是商品
                } else if (itemType == VIEW_TYPE_PRODUCT) {//商品
                    returnData = mData.optJSONArray(shopIndex).optJSONObject(productIndex);
                } else {
                    // Divider rows get a small object with a width of 10 and no content type or
                    // show state.
                    returnData = new JSONObject().put("width", 10);
                }
                // These keys are written into the shop or product object held in mData itself, so
                // later reads of mData, including getCheckedContent, see them too.
                if (returnData != null && itemType != VIEW_TYPE_DIVIDER) {
                    //contentType的编辑量的赋值
                    returnData.put("contentType", mContentType);
                    //显示状态的赋值，为了区分是展示两种情况的哪一种
                    returnData.put("isShow", showState);
                }
                holder.updateData(returnData, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重写该方法是为了找到RecycleViewHolderFactory中对应的viewholder
     */
    @Override
    public int getItemViewType(int position) {
        // Positions whose stored type is neither shop nor product, the dividers, keep this type.
        int type = RecycleViewHolderFactory.MARKET_LIST_DIVIDER_VIEWHOLDER;//分隔项
        if (mData == null || mData.length() == 0) {
            type = RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER;
        } else if (RecycleViewHolderFactory.isFooterView(mHasMore, position, mData)) {
            type = RecycleViewHolderFactory.FOOTER_VIEWHOLDER;
        } else {
            int hashMapType = mItemHashMap.get(position) & VIEW_TYPE_TAG;
            if (hashMapType == VIEW_TYPE_SHOP) {
                type = RecycleViewHolderFactory.MARKET_CART_SHOP_VIEWHOLDER;
            } else if (hashMapType == VIEW_TYPE_PRODUCT) {
                type = RecycleViewHolderFactory.MARKET_CART_PRODUCT_VIEWHOLDER;
            }
        }
        return type;
    }

    public JSONArray getData() {
        return mData;
    }

    /**
     * 用newData覆盖内容
     */
    public void setData(JSONArray newData) {
        this.mData = newData;
        clearMap();
        if (newData != null) {
            // Rows built here always start unchecked, whatever mIsShow holds.
            addMap(this.mData, SHOW_UNCHECKED);
        }
    }

    private void clearMap() {
        mShopSizeHashMap.clear();
        mItemHashMap.clear();
    }

    /**
     * addMap方法中实现将索引 对应关系存入两个map
     */
    private void addMap(JSONArray newData, int isShow) {
        //此处是拿到集合的大小用于后续赋值生成相应的key值
        int itemI = mItemHashMap.size();
        //用于保存key值的临时变量，保存的是shopSize的长度
        int shopI = mShopSizeHashMap.size();

        int shopIndex;
        int productIndex;
        int infoState;
        // Example: starting empty with shops of 2 and 1 products gives position 0 for shop 0, 1-2
        // for its products, 3 for the divider, 4 for shop 1, 5 for its product and 6 for the
        // divider. Each shop takes its product count plus 2 positions.
        for (int i = 0; i < newData.length(); i++) {
            //获取newData中的第i项，即第i家店
            JSONArray shopProductArr = newData.optJSONArray(i);
            //左移两个字节是商店
            shopIndex = shopI << SHOP_MOVE_COUNT;
            infoState = VIEW_TYPE_SHOP | shopIndex | isShow;
            //存入商店的位置：商店在data中位置的索引存入到mItemHashMap的value值中，
            //mItemHashMap的key值通过itemI这个变量自加得到
            mItemHashMap.put(itemI++, infoState);

            for (int j = 0; j < shopProductArr.length(); j++) {
                //左移4位是商品
                productIndex = j << PRODUCT_MOVE_COUNT;
                infoState = VIEW_TYPE_PRODUCT | shopIndex | productIndex | isShow;
                mItemHashMap.put(itemI++, infoState);
            }
            //一一对应放入map中
            infoState = VIEW_TYPE_DIVIDER | shopIndex;
            mItemHashMap.put(itemI++, infoState);
            // Shop keys continue from mShopSizeHashMap's size, so appended pages carry on the shop
            // numbering.
            mShopSizeHashMap.put(shopI++, shopProductArr.length());
        }
        if (mListener != null) mListener.onProductCheckedChange();
    }

    /**
     * 点击某个商店可以改变商店内选中的商品的状态
     * 点击商品时，若该商店内商品状态都一致，则同步商店的状态
     */
    public void setPosition(int position, int isShow) {
        // Unboxing requires position to be a stored row.
        int infoState = mItemHashMap.get(position);
        //拿到商店、商品、分割线相应的int值
        int shopTag = infoState & SHOP_INDEX_TAG;
        mItemHashMap.put(position, (mItemHashMap.get(position) & ~SHOW_TAG) | isShow);

        // The shop index, recovered from bits 16-27, looks up that shop's product count.
        int shopSize = mShopSizeHashMap.get(shopTag >> SHOP_MOVE_COUNT);
        //itemType是item的类型，是hashmap中的value的最高4位
        int itemType = infoState & VIEW_TYPE_TAG;
        if (itemType == VIEW_TYPE_SHOP) {
            // A shop's products directly follow its row, so positions position+1 through
            // position+shopSize are exactly its products; the divider after them is left
            // unchanged.
            for (int i = 0; i < shopSize; i++) {
                mItemHashMap.put(position + i + 1, (mItemHashMap.get(position + i + 1) & ~SHOW_TAG) | isShow);
            }
        } else if (itemType == VIEW_TYPE_PRODUCT) {
            //shopIndex在data里面代表数组的下标，是mData的第几个下标
            int shopIndex = shopTag >> SHOP_MOVE_COUNT;
            int tempInfoState;
            //itemI为当前商店之前所有item的个数，即当前商店所在的position
            int itemI = 0;
            // Each earlier shop takes its product count plus 2 rows (shop row and divider), so the
            // sum is this shop's row. Example: with sizes 2 and 1, clicking position 5 gives itemI
            // = 2 + 2 = 4.
            for (int i = 0; i < shopIndex; i++) {
                itemI += mShopSizeHashMap.get(i) + 2;
            }
            //检查当前商店的商品状态是否都一致
            for (int i = 1; i <= mShopSizeHashMap.get(shopIndex); i++) {
                tempInfoState = mItemHashMap.get(itemI + i);
                //取出显示状态位
                tempInfoState &= SHOW_TAG;

                if (tempInfoState != isShow) {
                    if (mListener != null) {
                        mListener.onProductCheckedChange();
                    }
                    return;
                }
            }
            //同步当前所在商店的状态
            mItemHashMap.put(itemI, (mItemHashMap.get(itemI) & ~SHOW_TAG) | isShow);
        } else {
            return;
        }
        if (mListener != null) {
            mListener.onProductCheckedChange();
        }
        notifyDataSetChanged();
    }

    /**
     * changeMap是修改map中的记录的显示状态的
     */
    private void changeMap() {
        // Rows are keyed 0..size-1, so this visits every row; the list is not redrawn here.
        for (int i = 0; i < mItemHashMap.size(); i++) {
            if ((mItemHashMap.get(i) & SHOW_TAG) != GONE) {
                mItemHashMap.put(i, (mItemHashMap.get(i) & ~SHOW_TAG) | mIsShow);
            }
        }
        if (mListener != null) {
            mListener.onProductCheckedChange();
        }
    }

    /**
     * 获取选中项的金额和总数
     */
    public Map<String, String> getCheckedTotalMoneyAndAmount() {
        // Stays null when no product is checked, so callers get null rather than zero totals.
        Map<String, String> map = null;
        JSONArray checkedArr = getCheckedContent();
        if (checkedArr != null && checkedArr.length() >= 1) {
            double money = 0;
            int amount = 0;
            int productAmount = 0;
            for (int i = 0; i < checkedArr.length(); i++) {
                JSONArray shopArr = checkedArr.optJSONArray(i);
                // productAmount counts checked product entries, including those skipped below for
                // a missing price or amount.
                productAmount += shopArr.length();
                for (int j = 0; j < shopArr.length(); j++) {
                    float price;
                    int product_amount;
                    String priceStr = shopArr.optJSONObject(j).optString("intentPrice");
                    // A product without intentPrice adds nothing; a price that is not a number
                    // makes parseFloat throw.
                    if (priceStr == null || priceStr.isEmpty()) continue;
                    price = Float.parseFloat(priceStr);
                    // An empty intentAmount_edit adds nothing; any other value must be an integer
                    // string, or NumberFormatException escapes.
                    String amountStr = shopArr.optJSONObject(j).optString("intentAmount_edit");
                    if (amountStr == null || amountStr.isEmpty()) continue;
                    product_amount = Integer.parseInt(amountStr);
                    // Example: price "12.5" and amount "2" add 25.0 to money and 2 to amount;
                    // totalMoney is then formatted with two decimals in the default locale, e.g.
                    // "25.00".
                    money += product_amount * price;
                    amount += product_amount;
                }
            }
            map = new HashMap<>();
            map.put("totalMoney", String.format("%.2f", money));
            map.put("totalAmount", String.valueOf(amount));
            map.put("productAmount", String.valueOf(productAmount));
        }
        return map;
    }

    public JSONArray getCheckedContent() {
        //checkedStore就是选中的商店
        JSONArray checkedStore = new JSONArray();
        //cartArray就是结算窗口中的其中一家商店
        JSONArray cartArray = null;

        int itemInfo;
        int shopIndex;
        int productIndex;
        int itemType;
        int showState;


        // Rows are walked in position order, where each shop row comes before its products, so
        // cartArray exists before any product is added.
        for (int i = 0; i < mItemHashMap.size(); i++) {
            //通过遍历map来达到遍历所有商店，以及商品的目的
            //因为map中存放了商店和商品的索引以及展示状态showState
            itemInfo = mItemHashMap.get(i);
            shopIndex = itemInfo & SHOP_INDEX_TAG;
            productIndex = itemInfo & PRODUCT_INDEX_TAG;
            itemType = itemInfo & VIEW_TYPE_TAG;
            if (itemType == VIEW_TYPE_PRODUCT) {
                //展示状态等于2表示该商品被选中
                showState = itemInfo & SHOW_TAG;
                if (showState == SHOW_CHECKED) {
                    //移位是为了通过索引拿值
                    JSONArray jsonArray = mData.optJSONArray(shopIndex >> SHOP_MOVE_COUNT);
                    cartArray.put(jsonArray.optJSONObject(productIndex >> PRODUCT_MOVE_COUNT));
                }
            } else if (itemType == VIEW_TYPE_SHOP) {
                // A shop row closes the previous shop's group; groups with no checked product are
                // dropped.
                if (cartArray != null && cartArray.length() > 0) {
                    checkedStore.put(cartArray);
                }
                cartArray = new JSONArray();
            }
        }

        // No shop row follows the last shop's group, so that group is added here.
        if (cartArray != null && cartArray.length() > 0) {
            checkedStore.put(cartArray);
        }
        // Result: one array per shop with checked products, each holding that shop's checked
        // product objects from mData in list order.
        return checkedStore;
    }

    /**
     * toggle可以简单理解成全选全不选的操作
     */
    public void toggleCheck() {
        // The first row found in the unchecked state switches to select-all and returns; the
        // clear-all loop below runs only when no row is unchecked.
        int infoState;

        //先检查是否都全选了，不满足再全选
        for (int i = 0; i < mItemHashMap.size(); i++) {
            infoState = mItemHashMap.get(i);
            if ((infoState & SHOW_TAG) != SHOW_UNCHECKED) continue;//判断当前遍历到的商品有没有选中
            for (int j = 0; j < mItemHashMap.size(); j++) {
                if ((mItemHashMap.get(i) & SHOW_TAG) != GONE) {
                    //全选时，如果当前是不可显示的状态，就不更改状态了
                    mItemHashMap.put(j, (mItemHashMap.get(j) & ~SHOW_TAG) | SHOW_CHECKED);
                }
            }
            if (mListener != null) mListener.onProductCheckedChange();
            notifyDataSetChanged();
            return;
        }

        //全部选中了就全部取消
        for (int i = 0; i < mItemHashMap.size(); i++) {
            // GONE rows and dividers keep their zero show bits.
            if ((mItemHashMap.get(i) & SHOW_TAG) != GONE) {
                mItemHashMap.put(i, (mItemHashMap.get(i) & ~SHOW_TAG) | SHOW_UNCHECKED);
            }
        }
        if (mListener != null) mListener.onProductCheckedChange();
        notifyDataSetChanged();
    }

    /**
     * Sets every row with nonzero show bits to showState, then notifies the listener and redraws;
     * dividers stay at zero.
     */
    public void setAllShowState(int showState) {
        for (int i = 0; i < mItemHashMap.size(); i++) {
            if ((mItemHashMap.get(i) & SHOW_TAG) != GONE) {
                mItemHashMap.put(i, (mItemHashMap.get(i) & ~SHOW_TAG) | showState);
            }
        }
        if (mListener != null) mListener.onProductCheckedChange();
        notifyDataSetChanged();
    }


    public interface OnProductCheckedChangeListener {
        void onProductCheckedChange();
    }

    /**
     * Called after the maps are built and after each change to show states, so a caller can
     * recompute totals.
     */
    private OnProductCheckedChangeListener mListener;

    public void setOnCheckedChangeListener(OnProductCheckedChangeListener listener) {
        this.mListener = listener;
    }
}
