/*
 * Builds a form row with one checkbox for each option in the bean's type dictionary, plus a
 * free-text field for an extra answer. The constructor inflates the layout and sets the text
 * filters. It then builds the boxes into a map keyed by option value, and shows the required
 * marker when the minimum length is non-zero. The base-class hooks turn the checked values and the
 * typed text into one comma-joined string and back again. They also enable or disable every input,
 * and return a message when a required row has no box ticked.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTypeValueBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：自定义编辑其它项
 */

public class LoanBaseCheckBoxOther extends LinearLayoutBase {
    private LoanCustomizedBean loanCustomizedBean;


    private LinearLayout llListCheckBox;
    /**
     * Keyed by option value, so restoring and reading data look boxes up by value; if two options
     * share a value, the later box replaces the earlier one in the map, though both boxes are
     * still added to the layout.
     */
    private Map<String, CheckBoxByMySelf> checkBoxList;
    private TextView tvName;
    private TextView tvIsNeed;
    private EditText edtOther;
    private Context context;

    public LoanBaseCheckBoxOther(Context context, LoanCustomizedBean loanCustomizedBean) {
        super(context);
        this.loanCustomizedBean = loanCustomizedBean;
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_choose_other, this);
        llListCheckBox = (LinearLayout) findViewById(R.id.ll_list_check_box);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
        edtOther = (EditText) findViewById(R.id.edt_other);
        // These run only after the findViewById calls, because each of them writes to the views
        // just looked up.
        initEdit();
        init();
        initType();


    }



    /**
     * 名    称： initEdit
     * 功    能：初始化edit
     */
    private void initEdit() {
        //设置可以输入的最大长度
        InputFilter[] filters = {new InputFilter.LengthFilter(loanCustomizedBean.getMaxLength()),
                getInputFilterProhibitEmoji()};
        // Filters run in array order: the first caps the text at the bean's maximum length, and
        // the second drops the characters that getIsEmoji flags.
        edtOther.setFilters(filters);
    }


    /**
     * 名    称： getInputFilterProhibitEmoji
     * 功    能：过滤emoji输入
     */
    public InputFilter getInputFilterProhibitEmoji() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    } else {
                        //如果是emoji,判断下一位不要输入
                        i = i + 1;
                    }
                }
                CharSequence sequence;
                // Spans from styled input are copied onto the text when nothing was dropped, so
                // pasted formatting is kept.
                if (source instanceof Spanned && buffer.length() == end - start) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
                    sequence = sp;
                } else {
                    sequence = buffer;
                }
                return sequence;

            }
        };
        return filter;
    }

    /**
     * 名    称： getIsEmoji
     * 功    能：判断字符是否为emoji
     */
    public boolean getIsEmoji(char codePoint) {
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Creates one box per dictionary entry, in list order, each showing the entry's name and
     * holding its value; an empty list leaves only the text field.
     */
    private void init() {
        tvName.setText(loanCustomizedBean.getName() + ":");
        checkBoxList = new HashMap<>();
        CheckBoxByMySelf checkBoxByMySelf;
        List<LoanCustomerTypeValueBean> list = loanCustomizedBean.getTypeDicValue();
        for (int i = 0; i < list.size(); i++) {
            checkBoxByMySelf = new CheckBoxByMySelf(context);
            checkBoxByMySelf.init(list.get(i).getName(), list.get(i).getValue());
            checkBoxList.put(list.get(i).getValue(), checkBoxByMySelf);
            llListCheckBox.addView(checkBoxByMySelf);
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the marker's space in the layout when the row is optional.
     */
    private void initType() {
        if (loanCustomizedBean.getMinLength() == 0) {
            tvIsNeed.setVisibility(INVISIBLE);
        } else {
            tvIsNeed.setVisibility(VISIBLE);
        }
    }


    @Override
    protected void setDataValue(String dataValue) {
        // Each comma part that matches an option value ticks that box. Example with options A, B,
        // C: in "A,B,C,x" the last part "x" matches no option, so it goes into the text box.
        String[] data = dataValue.split("[,]");
        for (int i = 0; i < data.length; i++) {
            if (checkBoxList.get(data[i]) != null) {
                checkBoxList.get(data[i]).setChecked(true);
            }
        }
        // The free text is restored when the last part matches no option value.
        if (data.length > 0 && checkBoxList.get(data[data.length - 1]) == null) {
            edtOther.setText(data[data.length - 1]);
        }
    }

    @Override
    protected void canEdit(Boolean canEditBoolean) {

        // The checkboxes and the free-text field are switched here.
        for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
            entry.getValue().setEnabled(canEditBoolean);
        }
        edtOther.setEnabled(canEditBoolean);
    }

    @Override
    protected String getJSONKey() {
        return loanCustomizedBean.getKey();
    }

    /**
     * Joins the values of checked boxes with commas in HashMap iteration order, not option order,
     * then appends a comma and the typed text when it is not blank. With A and C checked and text
     * "x", the result is "A,C,x" or "C,A,x". With no box checked it is ",x", which setDataValue
     * reads back as text only.
     */
    @Override
    protected String getDataString() {
        String data = "";
        for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
            if (entry.getValue().isChoosed()) {
                if (data.length() == 0) {
                    data = entry.getValue().getValue();
                } else {
                    data = data + "," + entry.getValue().getValue();
                }
            }
        }
        if (CommonUtils.isNotBlank(edtOther.getText().toString())) {
            data = data + "," + edtOther.getText().toString();
        }

        return data;
    }

    @Override
    protected String checkDataType() {
        // A non-zero minimum length means at least one box must be ticked; text in the free field
        // alone does not satisfy it, and null means the row is valid.
        if (loanCustomizedBean.getMinLength() != 0) {
            for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
                if (entry.getValue().isChoosed()) {
                    return null;
                }
            }
            return loanCustomizedBean.getName() + "为必定选项";
        } else {

            return null;
        }
    }
}
