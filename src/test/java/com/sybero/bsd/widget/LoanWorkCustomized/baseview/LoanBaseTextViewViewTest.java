/*
 * Builds a fresh template text field for each case from a LoanCustomizedBean that holds a
 * validateType and a minLength. The helper types into its edt_data field and returns
 * checkDataType's message, where null means the text was accepted. The cases split by minLength:
 * above 0 every type's rule applies, at 0 only the integer rule still refuses.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.EditText;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The template form's text field: what it refuses for each check type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoanBaseTextViewViewTest {

    private String check(String validateType, String minLength, String text) {
        LoanCustomizedBean b = new LoanCustomizedBean();
        b.setName("字段");
        b.setKey("k");
        b.setValidateType(validateType);
        b.setMinLength(minLength);
        LoanBaseTextViewView v = new LoanBaseTextViewView(RuntimeEnvironment.getApplication(), b);
        ((EditText) v.findViewById(R.id.edt_data)).setText(text);
        // Messages are the bean's name followed by the rule text, so every expected string starts
        // with 字段.
        return v.checkDataType();
    }

    @Test
    public void requiredFieldsAreCheckedByTheirType() {
        assertEquals("字段请输入不少于3位", check("0", "3", "ab"));
        assertNull(check("0", "3", "abc"));
        // Type 1 refuses a leading zero such as 007 but takes 7.
        assertEquals("字段请输入正确的数字格式", check("1", "1", "007"));
        assertNull(check("1", "1", "7"));
        assertEquals("字段请输入正确的手机号", check("3", "1", "1234"));
        assertNull(check("3", "1", "13800000001"));
        assertEquals("字段请输入正确的邮箱", check("5", "1", "a@"));
        // Type 6 refuses this 17-character number and accepts the 18-character one.
        assertEquals("字段请输入正确的身份证", check("6", "1", "11010119900307123"));
        assertNull(check("6", "1", "110101199003071234"));
    }

    @Test
    public void optionalFieldsOnlyCheckTheIntegerFormat() {
        assertNull(check("0", "0", ""));
        // With minLength 0 a short phone passes, but type 1 still refuses +5; an empty entry
        // passes both type 0 and type 1.
        assertNull(check("3", "0", "12"));
        assertEquals("字段请输入正确的数字格式", check("1", "0", "+5"));
        assertNull(check("1", "0", ""));
    }
}
