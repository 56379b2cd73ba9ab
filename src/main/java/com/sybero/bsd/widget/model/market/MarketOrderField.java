/*
 * Lets one row layout read the same fields from different order beans; each bean implements these
 * getters from its own data.
 */
package com.sybero.bsd.widget.model.market;

/**
 * The fields an order list row shows, whatever bean backs the row (a published product with its
 * orders, a committed order, or a sub-order).
 */
public interface MarketOrderField {

    String getFieldOrderId();

    String getFieldOrderCode();

    int getFieldStatus();

    String getFieldTitle();

    String getFieldUnit();

    int getFieldIntentAmount();

    /**
     * The price is a float, so a value like 0.1 is held inexactly; the amount is a whole count.
     */
    float getFieldIntentPrice();

    String getFieldProductId();

    String getFieldIntentName();

    String getFieldIntentPhone();

    String getFieldProductTypeName();

    /**
     * The first image of the product.
     */
    String getFieldImg();
}
