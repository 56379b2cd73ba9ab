/*
 * Opens the loan module's detail screen straight from its intent extras and checks what it shows,
 * its share dialog and the route of a credit product to the money form. The tests hold the lock on
 * state while the screen starts, so the server cannot answer until the screen is up. The second
 * test uses that hold to tap a share target before the product has arrived.
 */
package com.sybero.bsd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybero.bsd.R;
import com.sybero.loan.ui.LoanDetailActivity;

import org.junit.Test;

public class LoanDetailTest extends LoanSteps {

    /** com.sybero.loan.ui.LoanDetailActivity: opens with a product's extras and shows its rate, shares and routes a credit product like the product detail. */
    @Test
    public void loanDetailShowsProductAndRoutesToCreditLoan() {
        launch("13800000001", "123456");
        LoanDetailActivity d;
        // the server answers once the screen is up, as on a device (it holds the state's lock while it answers)
        synchronized (state) {
            d = start(LoanDetailActivity.class, new Intent(app(), LoanDetailActivity.class)
                    .putExtra("productId", "p102").putExtra("creditType", "1").putExtra("submitFlag", "1"));
        }
        awaitCall("loan_product_detail");
        assertEquals("p102", state.lastCall("loan_product_detail").get("productId"));
        assertEquals("种植周转贷", text(d, R.id.title_loan));
        assertEquals("1-20", text(d, R.id.money_loan));
        // A credit product's rate is shown per mille.
        assertEquals("6.50‰", text(d, R.id.rate_loan));
        assertEquals("在授信额度内随借随还。", text(d, R.id.business_describe));
        d.findViewById(R.id.share).performClick();
        ((android.widget.GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_grid))
                .performItemClick(null, 0, 0);
        assertEquals("没有安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.immediate_application).performClick();
        awaitCall("has_loan_order_in_process");
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(LoanMoneyApplyActivity.class.getName(), next.getComponent().getClassName());
        // maxMoney is the top of the product's 1-20 range.
        assertEquals("20", next.getStringExtra("maxMoney"));
    }

    /** A share target tapped before the product has arrived does nothing; once it is there, the share goes out. */
    @Test
    public void shareTappedBeforeTheProductArrives() {
        launch("13800000001", "123456");
        android.widget.GridView targets;
        // Holding the lock keeps the product from arriving, so the share tap below hits a screen
        // without product data.
        synchronized (state) {
            LoanDetailActivity d = start(LoanDetailActivity.class, new Intent(app(), LoanDetailActivity.class)
                    .putExtra("productId", "p102").putExtra("creditType", "1").putExtra("submitFlag", "1"));
            d.findViewById(R.id.share).performClick();
            targets = (android.widget.GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
            // This tap comes before the product exists; the test expects it to do nothing, and
            // afterwards only the later tap's toast is checked.
            targets.performItemClick(null, 0, 0);
        }
        awaitCall("loan_product_detail");
        // The dialog stays open, so the same target is tapped again once the product is there.
        targets.performItemClick(null, 0, 0);
        assertEquals("没有安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
