/*
 * Checks the data rules of the dynamic template form under Robolectric with a plain Application.
 * It covers how a custom Gson deserializer turns template JSON into beans, and which defaults an
 * item bean reports for missing, zero or non-numeric settings. It also covers the message a
 * required select view gives when empty, and how the score-to-grade link in BothChoose moves a
 * grade spinner as a total field changes. The grade test registers its views with the object that
 * BothChoose.getIntance returns.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sybero.bsd.widget.LoanWorkCustomized.baseview.LoanBaseSelect;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.BothChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The dynamic template form's data rules: how templates parse, the item defaults, the grade link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateRulesTest {

    @Test
    public void deserializerKeepsTheValueJsonRawAndTypesTheElements() {
        // The first template has templetValueJson as a nested object and one element group. The
        // second omits the value JSON and has a loanState of "x", to reach the fallbacks.
        String json = "[{\"id\":\"t1\",\"loanState\":\"2\",\"productId\":\"p\",\"templetId\":\"m\",\"templetName\":\"基本信息\","
                + "\"templetValueJson\":{\"a\":\"1\"},\"templetElementJson\":[{\"name\":\"组\",\"templetElementJson\":[]}]},"
                + "{\"id\":\"t2\",\"loanState\":\"x\",\"productId\":\"p\",\"templetId\":\"m\",\"templetName\":\"空\",\"templetElementJson\":[]}]";
        // The deserializer is registered for the bean type, so Gson applies it to each object of
        // the list.
        List<LoanCustomerFatherBean> beans = new GsonBuilder()
                .registerTypeAdapter(LoanCustomerFatherBean.class, new TypeResultFatherDeserializer()).create()
                .fromJson(json, new TypeToken<List<LoanCustomerFatherBean>>() { }.getType());
        // The nested value object comes back as its raw JSON text, not as a parsed structure.
        assertEquals("{\"a\":\"1\"}", beans.get(0).getTempletValueJson());
        assertEquals(2, beans.get(0).getLoanState());
        assertEquals(1, beans.get(0).getTempletElementJson().size());
        // Elements arrive typed as LoanCustomerTempletElementBean rather than as generic maps.
        assertEquals(LoanCustomerTempletElementBean.class, beans.get(0).getTempletElementJson().get(0).getClass());
        // no value JSON gives "", a state that is no number gives 0
        assertEquals("", beans.get(1).getTempletValueJson());
        assertEquals(0, beans.get(1).getLoanState());
    }

    @Test
    public void itemDefaultsForMissingOrZeroSettings() {
        // A bean with no settings at all: the test expects defaults of 150 for max length and 25
        // for number length, and 0 for min length, type and validate type.
        LoanCustomizedBean b = new LoanCustomizedBean();
        assertEquals(150, b.getMaxLength());
        assertEquals(25, b.getNumberLength());
        assertEquals(0, b.getMinLength());
        assertEquals(0, b.getType());
        assertEquals(0, b.getValidateType());
        // "0" counts as unset for the two lengths, so their defaults come back.
        b.setMaxLength("0");
        b.setNumberLength("0");
        assertEquals(150, b.getMaxLength());
        assertEquals(25, b.getNumberLength());
        b.setMaxLength("40");
        // A real max length of 40 replaces the default, while a min length that is no number reads
        // as 0.
        b.setMinLength("abc");
        b.setType("7");
        assertEquals(40, b.getMaxLength());
        assertEquals(0, b.getMinLength());
        assertEquals(7, b.getType());
    }

    @Test
    public void aRequiredSelectWithoutAStoredValueAsksForAChoice() {
        // minLength 1 marks the select as required, and no stored value is given, so nothing is
        // chosen.
        LoanCustomizedBean b = new GsonBuilder().create().fromJson("{\"key\":\"k\",\"name\":\"用途\",\"minLength\":\"1\",\"typeDicValue\":["
                + "{\"name\":\"种植\",\"value\":\"1\"},{\"name\":\"养殖\",\"value\":\"2\"}]}", LoanCustomizedBean.class);
        LinearLayoutBase select = new LoanBaseSelect(RuntimeEnvironment.getApplication(), b);
        // The message is the item's name followed by the choice prompt.
        assertEquals("用途请选择", select.checkDataType());
    }

    @Test
    public void totalScoreSetsTheGradeByBands() {
        Application app = RuntimeEnvironment.getApplication();
        Spinner grade = new Spinner(app);
        // Four grade letters, then the placeholder at position 4, which is selected before the
        // views are linked.
        grade.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[]{"A", "B", "C", "D", "请选择"}));
        grade.setSelection(4);
        EditText total = new EditText(app);
        // These two keys link the spinner and the total field; once both are registered, the grade
        // spinner is disabled.
        BothChoose.getIntance().checkStringSpinner("ys_cepingdengji", grade);
        BothChoose.getIntance().checkStringEditText("ys_hejidefen_sumto", total);
        assertEquals(false, grade.isEnabled());
        // Bands as the expectations trace them: 90 and up selects 0, 75 up to 90 selects 1, 60 up
        // to 75 selects 2, and below 60 or no number selects 3. For example, 89.9 gives 1 and 74.5
        // gives 2.
        String[] scores = {"95", "90", "89.9", "75", "74.5", "60", "59", "abc"};
        int[] positions = {0, 0, 1, 1, 2, 2, 3, 3};
        for (int i = 0; i < scores.length; i++) {
            total.setText(scores[i]);
            assertEquals(scores[i], positions[i], grade.getSelectedItemPosition());
        }
        // another field's key is not linked
        EditText other = new EditText(app);
        // With an unlinked key, typing 95 leaves the grade at 3, which the last linked score "abc"
        // set.
        BothChoose.getIntance().checkStringEditText("ys_other", other);
        other.setText("95");
        assertEquals(3, grade.getSelectedItemPosition());
    }
}
