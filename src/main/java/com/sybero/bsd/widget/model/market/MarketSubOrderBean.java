/*
 * Adapts a single order to MarketOrderField by combining its own order values with a separately
 * attached product. Order values come straight from the inherited getters. Product values require
 * setMarketProductBean to have been called and are null until then.
 */
package com.sybero.bsd.widget.model.market;

public class MarketSubOrderBean extends MarketOrderBean implements MarketOrderField {
    /**
     * Set only through setMarketProductBean; the class provides no getter for it.
     */
    private MarketProductBean productBean;

    public void setMarketProductBean(MarketProductBean productBean) {
        this.productBean = productBean;
    }

    @Override
    public String getFieldOrderId() {
        return getId();
    }

    @Override
    public String getFieldOrderCode() {
        return getOrderCode();
    }

    @Override
    public int getFieldStatus() {
        return getStatus();
    }

    @Override
    public String getFieldTitle() {
        return productBean != null ? productBean.getTitle() : null;
    }

    @Override
    public String getFieldUnit() {
        return productBean != null ? productBean.getUnit() : null;
    }

    @Override
    public int getFieldIntentAmount() {
        return getIntentAmount();
    }

    @Override
    public float getFieldIntentPrice() {
        return getIntentPrice();
    }

    @Override
    public String getFieldProductId() {
        return productBean != null ? productBean.getId() : null;
    }

    @Override
    public String getFieldIntentName() {
        return getIntentName();
    }

    @Override
    public String getFieldIntentPhone() {
        return getIntentPhone();
    }

    @Override
    public String getFieldProductTypeName() {
        return productBean != null ? productBean.getProductTypeName() : null;
    }

    @Override
    public String getFieldImg() {
        // Takes the first comma-separated image entry. If no product is attached, the null
        // dereference is caught and printed, and the method returns null.
        try {
            String[] urls = productBean.getImg().split(",");
            if (urls.length > 0) {
                return urls[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
