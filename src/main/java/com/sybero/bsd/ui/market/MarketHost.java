/*
 * A host implements this so the market fragments can read its search text and call setSearchView
 * and hideCircle without knowing the concrete screen.
 */
package com.sybero.bsd.ui.market;

/** The screens that host the market's list fragments (MarketMainNewActivity and the older MarketActivity). */
public interface MarketHost {
    String getSearchValue();

    void setSearchView();

    void hideCircle();
}
