package com.sybero.bsd.widget.LoanWorkCustomized.temporaryview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The job pair of the template form: "top|down" values in, "topKey|top|downKey|down" out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoubleSpinnerTest {

    private DoubleSpinner pair() {
        Gson gson = new Gson();
        LoanCustomizedBean top = gson.fromJson("{\"key\":\"job\",\"name\":\"职业\",\"minLength\":\"1\",\"typeDicValue\":["
                + "{\"name\":\"干部\",\"value\":\"1\"},{\"name\":\"教师\",\"value\":\"2\"},{\"name\":\"其他\",\"value\":\"9\"}]}", LoanCustomizedBean.class);
        LoanCustomizedBean down = gson.fromJson("{\"key\":\"post\",\"name\":\"职务\",\"typeDicValue\":["
                + "{\"name\":\"科级\",\"value\":\"k\"},{\"name\":\"中级\",\"value\":\"z\"}]}", LoanCustomizedBean.class);
        return new DoubleSpinner(RuntimeEnvironment.getApplication(), top, down);
    }

    @Test
    public void storedValuesComeBackAsKeyValuePairs() throws Exception {
        DoubleSpinner d = pair();
        d.setDataValue("1|k");
        Spinner top = (Spinner) d.findViewById(R.id.sp_data);
        Spinner post = (Spinner) d.findViewById(R.id.sp_data_down);
        assertEquals(0, top.getSelectedItemPosition());
        // 干部 brings its own post list; the chosen post goes back as its dictionary value
        assertEquals("处级及以上", post.getAdapter().getItem(0));
        post.setSelection(1, false);
        assertEquals("job|1|post|k", d.getDataString());

        // a top choice without its own list hides the lower row: its value is empty
        DoubleSpinner other = pair();
        other.setDataValue("9|z");
        assertEquals(View.GONE, other.findViewById(R.id.ll_down).getVisibility());
        assertEquals("job|9|post|", other.getDataString());
    }

    @Test
    public void withoutAStoredValueBothSpinnersShowTheirPlaceholder() {
        DoubleSpinner d = pair();
        assertEquals("请选择", ((Spinner) d.findViewById(R.id.sp_data)).getSelectedItem());
        assertEquals("请选择", ((Spinner) d.findViewById(R.id.sp_data_down)).getSelectedItem());
    }

    @Test
    public void placeholdersGiveNullParts() throws Exception {
        DoubleSpinner d = pair();
        d.setDataValue("2|");
        // 教师 chosen, no preset post: the lower list shows its placeholder, which no dictionary name matches
        assertEquals("请选择职务", ((Spinner) d.findViewById(R.id.sp_data_down)).getSelectedItem().toString());
        assertEquals("job|2|post|null", d.getDataString());
    }
}
