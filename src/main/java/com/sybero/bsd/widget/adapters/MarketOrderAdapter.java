/*
 * Flattens a JSON array of shops, each a JSON array of product objects, into RecyclerView rows.
 * Each shop becomes a header row, one row per product, a product-total row, a settlement row and a
 * divider. addMap fills mItemHashMap, which maps each row position to a packed int holding the row
 * kind in the top 4 bits, the shop index in bits 16–27 and the product index in bits 4–15.
 * getItemViewType and onBindViewHolder unpack that int to pick a holder and the JSON to bind.
 * setData rebuilds the map and addData extends it, so mData and the map stay in step only when
 * changed through these two methods.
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

public class MarketOrderAdapter extends RecyclerView.Adapter<RecycleViewHolderFactory.AbstractRecyleViewHolder> {

    /**
     * The masks split one int. For example, shop 3 with product 2 packs to 0x20030020. Masking
     * with SHOP_INDEX_TAG and shifting right 16 gives 3, and PRODUCT_INDEX_TAG with a shift of 4
     * gives 2. Each index has 12 bits, so values above 4095 spill into the next field.
     */
    public static final int VIEW_TYPE_TAG = 0xF << 28; // view类型，占高4位
    public static final int SHOP_INDEX_TAG = 0xFFF << 16; // 店铺索引，从第16位开始，占12位，右移16位得到shopIndex
    public static final int SHOP_MOVE_COUNT = 16; // 用于商铺，右移16位
    public static final int PRODUCT_INDEX_TAG = 0xFFF << 4; // 商品索引，占12位，用于右移4位，得到productIndex
    public static final int PRODUCT_MOVE_COUNT = 4; // 用于商品，右移4位

    /**
     * Each kind is matched against VIEW_TYPE_TAG & packed. The divider is 0, so any packed value
     * whose top four bits are zero reads as a divider.
     */
    public static final int VIEW_TYPE_SETTLEMENT = 0x4<<28;   // 结算
    public static final int VIEW_TYPE_SHOP = 0x1<<28; // 店铺
    public static final int VIEW_TYPE_PRODUCT = 0x2<<28; // 商品
    public static final int VIEW_TYPE_PRODUCT_TOTAL = 0x3<<28; // 商品汇总
    public static final int VIEW_TYPE_DIVIDER = 0x0; // 分割

    /**
     * Holds one entry per shop. Each entry is a JSONArray of product objects, looked up by
     * shopIndex and productIndex.
     */
    private JSONArray mData = new JSONArray();

    /**
     * Together with the shop count, decides whether getItemCount adds a load-more row.
     */
    private boolean mHasMore = true;
    /**
     * The next page to request. It starts at 1 and advances only when addData gets a non-empty
     * page.
     */
    private AtomicInteger mPageNo = new AtomicInteger(1);

    /**
     * Maps shop index to product count. Its size gives the next shop index when addMap appends.
     */
    private Map<Integer, Integer> mShopSizeHashMap = new HashMap<>();
    /**
     * Maps adapter position to the packed row descriptor. Its size is the number of data rows.
     */
    private Map<Integer, Integer> mItemHashMap = new HashMap<>();


    @Override
    public RecycleViewHolderFactory.AbstractRecyleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return RecycleViewHolderFactory.INSTANCE.getViewHolder(viewGroup, viewType);
    }


    @Override
    public int getItemCount() {
        // parentSize counts shops, not rows. For example, 10 shops of 2 products give 10×6 = 60
        // rows, plus 1 load-more row while mHasMore holds.
        int parentSize = mData.length(); // 页
        int count;
        if (parentSize == 0) {
            count = 1; // 空白页  +1
        } else {
            count = mItemHashMap.size();
            if (parentSize >= 10 && mHasMore) {
                count += 1; // 刷新 +1
            }
        }
        return count;
    }

    /**
     * Resets paging for a refresh without clearing rows. mHasMore becomes true only when some shop
     * is already loaded.
     */
    public void resetAndGetPageNo() {
        mPageNo.set(1);
        mHasMore = mData.length() > 0;
    }

    public void setHasMore(boolean hasMore){
        mHasMore = hasMore;
    }

    public int getPageNo() {
        return mPageNo.get();
    }

    /**
     * Shops are appended to mData before addMap runs. addMap continues numbering from the current
     * map sizes, so the new shop indices match their positions in mData. An empty page changes
     * nothing, not even mHasMore.
     */
    public void addData(JSONArray newData) throws JSONException {
        if(newData.length() != 0){
            for (int i = 0; i < newData.length(); i++) {
                mData.put(newData.get(i));
            }
            mPageNo.incrementAndGet();
            addMap(newData);
        }
    }

    @Override
    public void onBindViewHolder(RecycleViewHolderFactory.AbstractRecyleViewHolder holder, int position) {
        if(RecycleViewHolderFactory.isFooterView(mHasMore, position, mData)){
            // 不需要数据
            return;
        }
        if (mData.length() == 0) {
            // 没有数据
            return;
        }
        // Every position reaching this line must have a map entry, because a missing key unboxes
        // null and throws.
        int positionState = mItemHashMap.get(position);

        int viewType = VIEW_TYPE_TAG & positionState; // 保留高四位
        int shopIndex = (SHOP_INDEX_TAG & positionState) >> SHOP_MOVE_COUNT; // 保留店铺12位，并且右移16位
        int productIndex = (PRODUCT_INDEX_TAG & positionState) >> PRODUCT_MOVE_COUNT; // 保留商品12位，并且右移4位

        try{
            JSONObject returnData;
            // Header, total and settlement rows carry product index 0, so they bind to the shop's
            // first product object and write their fields into it.
            if(viewType == VIEW_TYPE_SHOP){ // 店铺相同抬头
                returnData = mData.optJSONArray(shopIndex).optJSONObject(productIndex);
                returnData.put("isShow", 0);
            }else if(viewType == VIEW_TYPE_PRODUCT_TOTAL){
                // 商品总价
                returnData = mData.optJSONArray(shopIndex).optJSONObject(productIndex);
                // Totals are recomputed on each bind from the current intentPrice and
                // intentAmount_edit values.
                returnData.put("totalPrice" , String.format("%.2f" , getShopProductTotalMoney(shopIndex)));
                returnData.put("expressFee" , String.format("%.2f" , getShopProductExpressFee(shopIndex)));
            }else if(viewType == VIEW_TYPE_SETTLEMENT){
                returnData = mData.optJSONArray(shopIndex).optJSONObject(productIndex);
                returnData.put("totalAmount",   getShopProductTotalCount(shopIndex));
                // The settlement price is the goods total plus the express fee. For example, 37.5
                // + 0 formats as "37.50".
                returnData.put("totalPrice" ,   String.format("%.2f" , getShopProductTotalMoney(shopIndex) + getShopProductExpressFee(shopIndex)));
            }else if(viewType == VIEW_TYPE_PRODUCT){
                returnData = mData.optJSONArray(shopIndex).optJSONObject(productIndex);
            }else{ // 默认为分割线
                // Divider rows bind a new object that holds only a height.
                returnData = new JSONObject().put("height", 10); // 分割
            }
            holder.updateData(returnData, position);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * 获取指定店铺的运费
     * @param shopIndex
     * @return
     */
    private double getShopProductExpressFee(int shopIndex){
        // Always returns 0, so the settlement price equals the goods total.
        return 0d;
    }

    /**
     * 获取指定店铺的商品合计数量
     * @param shopIndex
     * @return
     */
    private int getShopProductTotalCount(int shopIndex){

        // Sums intentAmount_edit over the shop's products and skips empty values. For example, "3"
        // and "" give 3. A non-integer amount throws NumberFormatException.
        int totalAmount = 0;
        JSONArray shopObj = mData.optJSONArray(shopIndex);
        for (int i = 0; i < shopObj.length(); i++) {
            JSONObject productObj = shopObj.optJSONObject(i);
            String amountStr= productObj.optString("intentAmount_edit");
            if(amountStr == null || amountStr.isEmpty()){
                continue;
            }
            int amount = Integer.parseInt(amountStr);
            totalAmount += amount;
        }
        return totalAmount;
    }

    /**
     * 获取指定店铺的商品合计金额
     * @param shopIndex
     * @return
     */
    private double getShopProductTotalMoney(int shopIndex){
        // Adds price × amount for each product that has "intentPrice", e.g. "12.5" × "3" = 37.5.
        // The price is parsed as a float. An empty amount is skipped; otherwise, when a price is
        // present the amount must parse, or this throws.
        double totalPrice = 0d;
        JSONArray shopObj = mData.optJSONArray(shopIndex);
        for (int i = 0; i < shopObj.length(); i++) {
            JSONObject productObj = shopObj.optJSONObject(i);
            String priceStr= productObj.optString("intentPrice");
            if(priceStr == null || priceStr.isEmpty()){
                continue;
            }
            String amountStr = productObj.optString("intentAmount_edit");
            if(amountStr == null || amountStr.isEmpty()){
                continue;
            }
            float price = Float.parseFloat(priceStr);
            int amount = Integer.parseInt(amountStr);
            totalPrice += (price * amount);
        }
        return totalPrice;
    }

    /**
     * 获取所有商品合计金额
     * @return
     */
    public String getTotalMoney(){
        // Sums the goods total of every loaded shop. For example, shops at 37.5 and 10 give
        // "47.50". String.format uses the default locale, so the decimal separator can vary.
        double totalPrice = 0d;
        for (int i = 0; i < mData.length(); i++) {
            //  综合计算商户 所有数据
            totalPrice += getShopProductTotalMoney(i);
        }
        return String.format("%.2f", totalPrice);
    }

    @Override
    public int getItemViewType(int position) {
        // With no shops, the single row counted by getItemCount is the blank-page row.
        if(mData.length() == 0){
            return RecycleViewHolderFactory.EMPTY_BACKGROUND_VIEWHOLDER; // 空白图片 ViewType
        }
        if(RecycleViewHolderFactory.isFooterView(mHasMore, position, mData)){
            return RecycleViewHolderFactory.FOOTER_VIEWHOLDER; // Footer ViewType
        }

        // Any kind not matched below, including VIEW_TYPE_DIVIDER, falls through to the divider
        // holder.
        int viewType = VIEW_TYPE_TAG & mItemHashMap.get(position); // 保留高四位
        if(viewType == VIEW_TYPE_SHOP){ // 店铺相同抬头
            return RecycleViewHolderFactory.MARKET_CART_SHOP_VIEWHOLDER;
        }else if(viewType == VIEW_TYPE_PRODUCT_TOTAL){
            return RecycleViewHolderFactory.MARKET_ORDERS_PRODUCT_TOTAL_VIEWHOLDER;
        }else if(viewType == VIEW_TYPE_SETTLEMENT){
            return RecycleViewHolderFactory.MARKET_ORDERS_SETTLEMENT_VIEWHOLDER;
        }else if(viewType == VIEW_TYPE_PRODUCT){
            return RecycleViewHolderFactory.MARKET_ORDERS_PRODUCT_VIEWHOLDER;
        }
        return RecycleViewHolderFactory.MARKET_LIST_DIVIDER_VIEWHOLDER; // 默认为分割线
    }

    /**
     * @return data 数据
     */
    public JSONArray getData() {
        // Returns the live array. Changing it outside setData leaves mItemHashMap stale.
        return mData;
    }

    /**
     * 设置数据并重建索引
     * @param data
     */
    public void setData(JSONArray data) {
        // Keeps the caller's array, so later addData calls append into that same array.
        mData = data;
        clearMap();
        addMap(data);
    }

    private void clearMap(){
        mShopSizeHashMap.clear();
        mItemHashMap.clear();
    }

    /**
     * 将店铺数据展开为列表项，每项记录类型、店铺索引和商品索引
     * @param data
     */
    private void addMap(JSONArray data){
        // Starting from the current map sizes lets addData append pages. setData clears the maps
        // first, so numbering restarts at 0.
        int oldLength = mItemHashMap.size();
        int oldShopLength = mShopSizeHashMap.size();
        for (int i = 0; i < data.length(); i++) {
            JSONArray cartArray = data.optJSONArray(i);
            // 遍历店铺
            int shopIndex = oldShopLength << SHOP_MOVE_COUNT;
            // For example, shop index 1 with 2 products adds six rows: 0x10010000 (header),
            // 0x20010000 and 0x20010010 (products), 0x30010000 (total), 0x40010000 (settlement)
            // and 0x00010000 (divider).
            mItemHashMap.put(oldLength++, VIEW_TYPE_SHOP | shopIndex);
            for (int j = 0; j < cartArray.length(); j++) {
                // 遍历商品
                mItemHashMap.put(oldLength++, VIEW_TYPE_PRODUCT | shopIndex | (j << PRODUCT_MOVE_COUNT));
            }
            mItemHashMap.put(oldLength++, VIEW_TYPE_PRODUCT_TOTAL | shopIndex);
            mItemHashMap.put(oldLength++, VIEW_TYPE_SETTLEMENT | shopIndex);
            mItemHashMap.put(oldLength++, VIEW_TYPE_DIVIDER | shopIndex);

            // Records the product count and advances the shop index for the next shop.
            mShopSizeHashMap.put(oldShopLength++, cartArray.length());
        }
    }

}
