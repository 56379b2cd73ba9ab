/*
 * Tests the training side of the two-innovation screen against the stub: signing up for a training
 * and paying for it, listing one's own applications with their paid state, opening a success case
 * page and reading the statistics tab. unpaid and payment seed the stub's trainApplies and
 * trainPayments tables before any screen is opened. A trainPayments row carrying an application's
 * id is what lets the stub's update call mark that application paid. isPay holds 2 for unpaid and
 * 1 for paid, as the seeded rows and assertions here use it.
 */
package com.sybero.bsd.ui.activities.twoinnovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.PayResultActivity;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovCaseFragment;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovStatisticsFragment;
import com.sybero.bsd.ui.fragments.twoinnovation.InnovTrainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InnovTrainTest extends InnovationSteps {

    /** An unpaid training application of the customer, as the app's sign-up leaves it. */
    JsonObject unpaid(String trainId, String trainName) {
        JsonObject a = new JsonObject();
        a.addProperty("id", state.newId());
        a.addProperty("trainId", trainId);
        a.addProperty("mobile", "13800000001");
        a.addProperty("trainName", trainName);
        a.addProperty("trainType", 1);
        // personNum 3 with payPrice 600.0 matches the 200 per person the apply screen charges.
        a.addProperty("personNum", "3");
        a.addProperty("payPrice", "600.0");
        // isPay 2 is the unpaid state, and the list shows such rows with a pay action.
        a.addProperty("isPay", "2");
        state.table("trainApplies").add(a);
        return a;
    }

    JsonObject payment(String applyId) {
        JsonObject p = new JsonObject();
        // The payment row is keyed by the application's own id, not the training's.
        p.addProperty("id", applyId);
        state.table("trainPayments").add(p);
        return p;
    }

    @Test
    public void trainingSignUpOfOneToFifteenPeopleThenPayment() {
        InnovationMainActivity main = openMain();
        main.findViewById(R.id.tab_train_tv).performClick();
        awaitCall("query_trains_innov");
        View train = fragmentView(main, InnovTrainFragment.class);
        // Three adapter rows are two trainings plus the list's end marker, and row 0 is training
        // T1.
        InnovTrainDetailActivity detail = openRow(main, list(train, R.id.innov_train_apply_erv, 3), 0, R.id.innov_train_item_rl, InnovTrainDetailActivity.class);
        awaitCall("query_train_innov");
        assertEquals("电商运营", ((TextView) detail.findViewById(R.id.train_subject_tv)).getText().toString());
        // The detail page is loaded by the training's id with subType 2, while cases below use
        // subType 3 and projects use subType 1.
        assertEquals(state.base + "h5_info_innov?id=T1&subType=2", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        detail.findViewById(R.id.train_apply_tv).performClick();
        InnovTrainApplyActivity apply = follow(detail, InnovTrainApplyActivity.class);
        awaitCall("query_train_innov");

        EditText count = (EditText) apply.findViewById(R.id.count_et);
        // A count outside one to fifteen is refused with a toast, and the field is clamped back to
        // 15.
        count.setText("16");
        assertEquals("报名人数须在1到15人之间", ShadowToast.getTextOfLatestToast());
        assertEquals("15", count.getText().toString());
        count.setText("2");
        // Two people at 200 each give 400.0.
        assertEquals("400.0", ((TextView) apply.findViewById(R.id.cost_et)).getText().toString());
        apply.findViewById(R.id.submit_tv).performClick();
        awaitCall("add_apply_train_innov");
        // The message carries the last request, so a failed sign-up shows what was sent.
        assertEquals("signed up: " + state.lastCall("add_apply_train_innov"), 1, state.table("trainApplies").size());
        JsonObject stored = state.table("trainApplies").get(0);
        assertEquals("2", stored.get("personNum").getAsString());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_go_pay_btn).performClick();
        InnovTrainPayActivity pay = follow(apply, InnovTrainPayActivity.class);
        awaitCall("query_apply_train_innov");
        assertEquals("2", ((TextView) pay.findViewById(R.id.count_tv)).getText().toString());

        // the payment stand-in answers unpaid until the test's own call pays
        pay.findViewById(R.id.train_pay_tv).performClick();
        awaitCall("update_apply_train_innov");
        // Without a payment row the stub still reports the application unpaid. The screen then
        // shows an error toast and starts nothing, and the stored isPay stays 2.
        assertEquals("数据异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertEquals("2", stored.get("isPay").getAsString());

        // Seeding a payment for the stored application's id lets the second attempt pass.
        payment(stored.get("id").getAsString());
        pay.findViewById(R.id.train_pay_tv).performClick();
        awaitCall("update_apply_train_innov");
        follow(pay, PayResultActivity.class);
        assertEquals("1", stored.get("isPay").getAsString());
    }

    @Test
    public void myTrainingApplicationsPayLaterWhenUnpaid() {
        JsonObject paid = unpaid("T2", "特色种植技术培训");
        // The first seeded row is flipped to paid, so the two rows cover both states.
        paid.addProperty("isPay", "1");
        JsonObject open = unpaid("T1", "农村电商运营培训");
        InnovationMainActivity main = openMain();
        main.findViewById(R.id.tab_train_tv).performClick();
        awaitCall("query_apply_trains_state_innov");
        View train = fragmentView(main, InnovTrainFragment.class);
        train.findViewById(R.id.train_state_tab).performClick();
        RecyclerView rows = list(train, R.id.innov_train_state_erv, 3);
        // The unpaid application is row 0, although it was stored second.
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("农村电商运营培训", text(first, R.id.innov_train_name_tv));
        assertEquals("未缴费", text(first, R.id.train_is_pay_tv));
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("已缴费", text(second, R.id.train_is_pay_tv));
        // A paid row hides its pay action.
        assertEquals(View.GONE, second.findViewById(R.id.train_is_pay_action_tv).getVisibility());

        InnovTrainPayActivity pay = openRow(main, rows, 0, R.id.train_is_pay_action_tv, InnovTrainPayActivity.class);
        awaitCall("query_apply_train_innov");
        // The pay screen queries the application of the tapped row and shows that application's
        // three people.
        assertEquals(open.get("id").getAsString(), state.lastCall("query_apply_train_innov").get("id"));
        assertEquals("3", ((TextView) pay.findViewById(R.id.count_tv)).getText().toString());
    }

    @Test
    public void successCaseOpensItsPage() {
        InnovationMainActivity main = openMain();
        main.findViewById(R.id.tab_case_tv).performClick();
        awaitCall("query_cases_innov");
        RecyclerView rows = list(fragmentView(main, InnovCaseFragment.class), R.id.innov_case_erv, 3);
        assertEquals("返乡青年开办农家乐", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.innov_case_name_tv));
        // Row 1 is the second case, whose page is C2 with subType 3.
        InnovCaseDetailActivity detail = openRow(main, rows, 1, R.id.innov_case_item_rl, InnovCaseDetailActivity.class);
        assertEquals(state.base + "h5_info_innov?id=C2&subType=3", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void statisticsCountStoredApplications() {
        // Two applications for the same training must count as two in the statistics.
        unpaid("T1", "农村电商运营培训");
        unpaid("T1", "农村电商运营培训");
        JsonObject project = new JsonObject();
        project.addProperty("projectCode", "XM2026002");
        state.table("projectApplies").add(project);
        InnovationMainActivity main = openMain();
        main.findViewById(R.id.tab_statistics_tv).performClick();
        awaitCall("query_statistics_innov");
        // Of the six rows, row 1 is the project with the seeded code and row 3 is training T1; the
        // end marker comes last.
        RecyclerView rows = list(fragmentView(main, InnovStatisticsFragment.class), R.id.innov_statistics_train_erv, 6);
        View p2 = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("农村电商孵化项目", text(p2, R.id.innov_statistics_name_tv));
        assertEquals("1", text(p2, R.id.innov_statistics_count_tv));
        View t1 = rows.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("农村电商运营培训", text(t1, R.id.innov_statistics_name_tv));
        assertEquals("2", text(t1, R.id.innov_statistics_count_tv));
    }
}
