/*
 * Presents a published product, together with the orders placed against it, through
 * MarketOrderField. Product values come from the inherited product getters. Every order-specific
 * value is taken from only the first order in marketOrderList. With a null or empty list, those
 * values fall back to null for strings and 0 for numbers.
 */
package com.sybero.bsd.widget.model.market;

import java.util.List;

/**
 * 我发布的商品项目以及对应的订单列表信息
 * 里面有一个列表元素，用于存储所有对该商品下单的订单新消息，可能有多条
 */
public class MarketOrderPublishBean extends MarketProductBean implements MarketOrderField{
    // 当前商品发布的订单列表，用于下单的消息
    private List<MarketOrderBean> marketOrderList;

    public List<MarketOrderBean> getMarketOrderList() {
        return marketOrderList;
    }

    public void setMarketOrderList(List<MarketOrderBean> marketOrderList) {
        this.marketOrderList = marketOrderList;
    }

    /**
     * Number of orders placed on this product; a null list counts as 0.
     */
    public int getSubOrderCount(){
        return marketOrderList != null ? marketOrderList.size():0;
    }

    /**
     * Returns null when the list is null or empty; the getters below check for this before
     * dereferencing.
     */
    private MarketOrderBean getFirstOrder(){
        return marketOrderList != null && marketOrderList.size() > 0? marketOrderList.get(0):null;
    }

    @Override
    public String getFieldOrderId() {
        return getFirstOrder() != null? getFirstOrder().getId():null;
    }

    @Override
    public String getFieldOrderCode() {
        return getFirstOrder() != null?getFirstOrder().getOrderCode():null;
    }

    @Override
    public int getFieldStatus() {
        return getFirstOrder() != null?getFirstOrder().getStatus():0;
    }

    @Override
    public String getFieldTitle() {
        return getTitle();
    }

    @Override
    public String getFieldUnit() {
        return getUnit();
    }

    @Override
    public int getFieldIntentAmount() {
        return getFirstOrder() != null?getFirstOrder().getIntentAmount():0;
    }

    @Override
    public float getFieldIntentPrice() {
        return getFirstOrder() != null?getFirstOrder().getIntentPrice():0;
    }

    @Override
    public String getFieldProductId() {
        return getId();
    }

    @Override
    public String getFieldIntentName() {
        return getFirstOrder() != null?getFirstOrder().getIntentName():null;
    }

    @Override
    public String getFieldIntentPhone() {
        return getFirstOrder() != null?getFirstOrder().getIntentPhone():null;
    }

    @Override
    public String getFieldProductTypeName() {
        return getProductTypeName();
    }

    @Override
    public String getFieldImg() {
        // Splits the image string on commas and returns the first part. A null image string
        // throws, the exception is printed, and the method returns null.
        try {
            String[] urls = getImg().split(",");
            if (urls.length > 0) {
                return urls[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
