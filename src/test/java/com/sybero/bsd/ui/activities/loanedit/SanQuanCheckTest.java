/*
 * Fills the sanquan product's check form and checks the land valuation it produces, and that an
 * empty field stops the check before any request is sent. openCheck starts the check screen
 * directly with the product's credit type and id and waits for its template. fields walks the
 * pager's visible views for the template's edt_data inputs in layout order, and the tests type
 * into those inputs by position.
 */
package com.sybero.bsd.ui.activities.loanedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybero.bsd.AppTestBase;
import com.sybero.bsd.ChooseCreditType;
import com.sybero.bsd.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The sanquan loan check: the product's form, and the land's valuation it gives. */
public class SanQuanCheckTest extends AppTestBase {

    /** No screen opens the check: it is started, after the staff's start, as its intent asks. */
    private SanQuanCheckActivity openCheck() {
        launch("13900000001", "123456");
        Intent intent = new Intent(app(), SanQuanCheckActivity.class);
        intent.putExtra("isFrist", "1");
        intent.putExtra("creditType", ChooseCreditType.getSanQuanType());
        intent.putExtra("productId", ChooseCreditType.getSanQuanProductId());
        SanQuanCheckActivity check = start(SanQuanCheckActivity.class, intent);
        awaitCall("template_get");
        return check;
    }

    private static void edits(View v, List<EditText> into) {
        // Hidden views and their whole subtrees are skipped, so only inputs on the shown page are
        // counted.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A matching EditText is collected and not searched further; the depth-first walk returns
        // the inputs in the order the form lays them out.
        if (v instanceof EditText && v.getId() == R.id.edt_data) {
            into.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                edits(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private List<EditText> fields(SanQuanCheckActivity check) {
        List<EditText> out = new ArrayList<>();
        edits(check.findViewById(R.id.vp_content), out);
        return out;
    }

    @Test
    public void valuationOfTheLand() {
        SanQuanCheckActivity check = openCheck();
        assertEquals(ChooseCreditType.getSanQuanProductId(), state.lastCall("template_get").get("productId"));
        List<EditText> fields = fields(check);
        // The template gives three inputs, and the test depends on their order: 20, 1.5 and 12 go
        // to the first, second and third.
        assertEquals(3, fields.size());
        fields.get(0).setText("20");
        fields.get(1).setText("1.5");
        fields.get(2).setText("12");
        check.findViewById(R.id.btn_edit).performClick();
        awaitCall("has_loan_check_loan");
        // creditLoan is sent as a JSON string, so it is parsed before productId is read.
        JsonObject loan = JsonParser.parseString(state.lastCall("has_loan_check_loan").get("creditLoan")).getAsJsonObject();
        assertEquals(ChooseCreditType.getSanQuanProductId(), loan.get("productId").getAsString());

        CheckDataActivity result = follow(check, CheckDataActivity.class);
        // Both results appear as double strings with one decimal; they depend on the three typed
        // values and on the order of the template's fields.
        assertEquals("9.0", ((TextView) result.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("18.0", ((TextView) result.findViewById(R.id.tv_money_other)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.tv_check).getVisibility());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeTheCheck() {
        SanQuanCheckActivity check = openCheck();
        List<EditText> fields = fields(check);
        fields.get(0).setText("20");
        // The second input is left empty, and the toast names that field.
        fields.get(2).setText("12");
        check.findViewById(R.id.btn_edit).performClick();
        idle();
        assertEquals("年产值(万元)请输入不少于1位", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // No check request was sent and no screen was started, which shows the form is validated
        // locally before any call.
        assertEquals(0, count("has_loan_check_loan"));
        assertEquals(null, shadowOf(check).peekNextStartedActivity());
    }
}
