/*
 * Drives the loan module from the main menu and checks what its first tab shows. It reads the
 * requests the server state recorded, and it reads the texts the screen lays out through the
 * LoanSteps helpers.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.fragments.LoanViewpagerFragment;

import org.junit.Test;

import java.util.List;

public class LoanProductsTest extends LoanSteps {

    /** The menu gives the tabs, the first tab lists its products with rate units and ranges; the loan ad is the banner. */
    @Test
    public void loanMenuListsProductsOfFirstTab() {
        MainMenuActivity menu = launch("13800000001", "123456");
        LoanActivity loans = tap(menu, R.id.daikuan_icon, LoanActivity.class);
        // Both requests must have answered before the tabs and rows are read. creditFlag is 0
        // here, unlike MyCreditTest, where a granted credit line turns it to 1.
        awaitCall("loan_product_menu");
        awaitCall("loan_product_list");
        assertEquals("402881e65a0b0c010001", state.lastCall("loan_product_list").get("productTypeId"));
        assertEquals("0", state.lastCall("loan_product_list").get("creditFlag"));
        assertEquals("http://127.0.0.1:8090/img/loan1.png", com.sybero.bsd.utils.PreferenceUtil.getString("loanUrls", ""));
        assertEquals(1, ((android.support.v4.view.ViewPager) loans.findViewById(R.id.banner_pager)).getAdapter().getCount());
        assertEquals("[农户贷款, 经营贷款]", texts(loans.findViewById(R.id.header_bar)).toString());
        List<View> rows = rows(listOf(loans, LoanViewpagerFragment.class, R.id.recyle_view));
        assertEquals(2, rows.size());
        // Each row reads name, rate range, then two ranges; the second product's rate carries a
        // per-mille sign rather than a percent.
        assertEquals("[农户小额贷款, 4.35%-5.22%, 1-30, 1-36]", texts(rows.get(0)).toString());
        assertEquals("[种植周转贷, 6.5‰, 1-20, 1-12]", texts(rows.get(1)).toString());
    }
}
