/*
 * Exercises the AddCalculation instance from getIntance. Views registered with addStartMap under a
 * key supply numbers through their R.id.VALUE tag, and a target registered with addEndMap receives
 * the sum. calculationNub runs the sum for one key. The instance is shared, so tearDown clears it
 * after every test and no registration carries into the next.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.sybero.bsd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rating form's sum fields: numeric VALUE tags of a key's views add up into its target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddCalculationTest {

    @After
    public void tearDown() {
        AddCalculation.getIntance().clean();
    }

    /**
     * Builds a plain View that carries value under the R.id.VALUE tag key, the way the form's
     * sources carry their numbers.
     */
    private View tagged(Object value) {
        View v = new View(RuntimeEnvironment.getApplication());
        v.setTag(R.id.VALUE, value);
        return v;
    }

    @Test
    public void sumsNumericTagsAndSkipsTheRest() {
        AddCalculation calc = AddCalculation.getIntance();
        EditText total = new EditText(RuntimeEnvironment.getApplication());
        calc.addEndMap("score", total);
        calc.addStartMap("score", tagged("2.5"));
        calc.addStartMap("score", tagged("3"));
        // A text tag and a view with no tag at all are both skipped, so only 2.5 + 3 count and
        // give 5.5.
        calc.addStartMap("score", tagged("abc"));
        calc.addStartMap("score", new View(RuntimeEnvironment.getApplication()));
        calc.calculationNub("score");
        assertEquals("5.5", total.getText().toString());
    }

    @Test
    public void keyWithoutSourcesLeavesTargetUntouched() {
        AddCalculation calc = AddCalculation.getIntance();
        EditText total = new EditText(RuntimeEnvironment.getApplication());
        total.setText("7");
        calc.addEndMap("other", total);
        // With no source views under "other", nothing is written, and the target keeps 7 instead
        // of being reset to 0.
        calc.calculationNub("other");
        assertEquals("7", total.getText().toString());
    }
}
