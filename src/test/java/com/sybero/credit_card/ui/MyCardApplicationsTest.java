/*
 * Goes from the main menu through the user centre to the credit-card list in
 * BusinessStatusActivity. It checks the single waiting application's row, withdraws it and checks
 * the row again after the list reloads. firstRow forces a measure and layout on the RecyclerView
 * before reading child 0, because a RecyclerView has no child views until it is laid out. It is
 * called again after the reload, so the row is read from the newly bound data.
 */
package com.sybero.credit_card.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.usercenter.BusinessStatusActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyCardApplicationsTest extends AppTestBase {

    private View firstRow(BusinessStatusActivity status) {
        RecyclerView rv = (RecyclerView) status.findViewById(R.id.recyle_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The user centre's credit-card entry lists my applications; a waiting one can be withdrawn. */
    @Test
    public void myApplicationsAndWithdrawingAWaitingOne() {
        MainMenuActivity menu = launch("13800000001", "123456");
        UserCenterActivity centre = tap(menu, R.id.iv_user_center, UserCenterActivity.class);
        BusinessStatusActivity status = tap(centre, R.id.credit_card, BusinessStatusActivity.class);
        awaitCall("mobile_credit_query_creditcard");
        View row = firstRow(status);
        assertEquals(1, ((RecyclerView) status.findViewById(R.id.recyle_view)).getAdapter().getItemCount());
        assertEquals("金穗贷记卡", text(row, R.id.loan_type));
        // Amounts are shown in 万 units, and the time carries the 申请时间 label in front.
        assertEquals("3万", text(row, R.id.loan_money));
        assertEquals("申请时间：2026-12-01 09:30", text(row, R.id.loan_time));
        assertEquals("待处理", text(row, R.id.loan_states));
        // A waiting (待处理) application shows the withdraw button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_order).getVisibility());

        row.findViewById(R.id.cancel_order).performClick();
        awaitCall("mobile_credit_cancel_card");
        // The cancel request names the application by its id, 8001.
        assertEquals("8001", state.lastCall("mobile_credit_cancel_card").get("id"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the list is queried again, so the test waits for that second
        // query before it reads the row.
        awaitCall("mobile_credit_query_creditcard");
        row = firstRow(status);
        assertEquals("已取消", text(row, R.id.loan_states));
        // Once withdrawn, the row reads 已取消 and hides the cancel button.
        assertEquals(View.GONE, row.findViewById(R.id.cancel_order).getVisibility());
    }
}
