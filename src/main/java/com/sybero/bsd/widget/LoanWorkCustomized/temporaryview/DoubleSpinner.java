/*
 * Shows two linked dropdowns built from two configuration beans and stores them as one value. The
 * upper list shows the top bean's dictionary names plus a trailing placeholder. Picking an entry
 * calls changeSpinnerDownData, which, for four specific names, replaces the lower list with one of
 * the fixed local arrays and shows the lower row; for anything else it hides that row.
 * setDataValue restores both choices from stored values separated by a pipe, and getDataString
 * writes the keys and values of both dropdowns back out as a pipe-separated string.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.temporaryview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTypeValueBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;
import com.sybero.bsd.widget.LoanWorkCustomized.utils.LoanWorkAdapter;

import java.util.List;

/**
 * 双下拉框,选择干部，独立 ，特殊,
 */

public class DoubleSpinner extends LinearLayoutBase {
    /**
     * Each fixed lower-list array ends with its placeholder, which is the position selected when
     * no stored choice matches.
     */
    private String[] cadre = {"处级及以上", "科级", "股级", "一般", "请选择职务",};
    private String[] teacher = {"高级", "中级", "初级", "请选择职务"};
    private String[] farmer = {"村干部", "务工", "务农", "请选择职务"};
    private String[] individual = {"经营1年", "经营1-3年", "经营3-5年", "经营5年以上", "请选择职务",};
    /**
     * Upper entries are in dictionary order with the placeholder appended, so position i matches
     * getTypeDicValue().get(i) and the last position means nothing is chosen.
     */
    private String[] dataJob;

    /**
     * Upper position last handled by changeSpinnerDownData. It starts at -1 so the first call
     * always rebuilds the lower list, and a repeat of the same position does nothing.
     */
    private int lastPost = -1;

    private LoanCustomizedBean topLoanCustomizedBean;//上下拉框的配置信息
    private LoanCustomizedBean downLoanCustomizedBean;//下下拉框的配置信息
    private Context context;

    private TextView tvIsNeed, tvIsNeedDown;
    private TextView tvName, tvNameDown;
    private Spinner spData, spDataDown;
    private LinearLayout llDown;
    private View viewLine;

    public DoubleSpinner(Context context, LoanCustomizedBean topLoanCustomizedBean, LoanCustomizedBean downLoanCustomizedBean) {
        super(context);
        this.context = context;
        this.topLoanCustomizedBean = topLoanCustomizedBean;
        this.downLoanCustomizedBean = downLoanCustomizedBean;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_spinner_double, this);

        spData = (Spinner) findViewById(R.id.sp_data);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIsNeed = (TextView) findViewById(R.id.tv_is_need);

        spDataDown = (Spinner) findViewById(R.id.sp_data_down);
        tvNameDown = (TextView) findViewById(R.id.tv_name_down);
        tvIsNeedDown = (TextView) findViewById(R.id.tv_is_need_down);

        viewLine = findViewById(R.id.double_view_line);
        llDown = (LinearLayout) findViewById(R.id.ll_down);
        initType();//初始化必填样式
        init();
    }

    /**
     * 初始化数据，必填样式
     */
    private void initType() {
        // A minimum length of zero hides the required marker; INVISIBLE rather than GONE keeps the
        // space the marker takes in the layout.
        if (topLoanCustomizedBean.getMinLength() == 0) {
            tvIsNeed.setVisibility(View.INVISIBLE);
        } else {
            tvIsNeed.setVisibility(View.VISIBLE);
        }
        if (downLoanCustomizedBean.getMinLength() == 0) {
            tvIsNeedDown.setVisibility(View.INVISIBLE);
        } else {
            tvIsNeedDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        //初始化上面的下拉框
        tvName.setText(topLoanCustomizedBean.getName() + ":");
        List<LoanCustomerTypeValueBean> list = topLoanCustomizedBean.getTypeDicValue();
        // One extra slot holds the placeholder. With three dictionary entries the array has four,
        // and position 3 is selected below.
        dataJob = new String[list.size() + 1];
        for (int i = 0; i < topLoanCustomizedBean.getTypeDicValue().size(); i++) {
            dataJob[i] = list.get(i).getName();
        }
        dataJob[list.size()] = "请选择";
        LoanWorkAdapter spinnerSimpleAdapter = new LoanWorkAdapter(context, dataJob, true);
        spinnerSimpleAdapter.setbgClor(Color.parseColor("#fff0cd"));
        spData.setAdapter(spinnerSimpleAdapter);
        spData.setSelection(dataJob.length - 1);
        //初始化下面的下拉框
        tvNameDown.setText(downLoanCustomizedBean.getName() + ":");
        List<LoanCustomerTypeValueBean> listDown = downLoanCustomizedBean.getTypeDicValue();
        // The lower list built here from the down bean is only a first view; it is replaced by a
        // fixed array once one of the four upper names is chosen.
        String[] dataDown = new String[listDown.size() + 1];
        for (int i = 0; i < downLoanCustomizedBean.getTypeDicValue().size(); i++) {
            dataDown[i] = listDown.get(i).getName();
        }
        dataDown[listDown.size()] = "请选择";
        LoanWorkAdapter spinnerDownSimpleAdapter = new LoanWorkAdapter(context, dataDown, true);
        spinnerDownSimpleAdapter.setbgClor(Color.parseColor("#fff0cd"));
        spDataDown.setAdapter(spinnerDownSimpleAdapter);
        spDataDown.setSelection(dataDown.length - 1);
        //添加点击事件
        spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeSpinnerDownData(position, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    protected String getJSONKey() {
        // Only the upper key is reported here; the lower key travels inside the string from
        // getDataString.
        return topLoanCustomizedBean.getKey();//返回上面下拉框的key
    }

    @Override
    protected void setDataValue(String dataValue) {
        try {
            List<LoanCustomerTypeValueBean> lists = topLoanCustomizedBean.getTypeDicValue();
            // Starting at the placeholder means a value with no matching upper entry leaves
            // nothing chosen.
            spData.setSelection(lists.size());
            // 数据格式：上值|下值
            String[] datas = dataValue.split("[|]");
            // The split pattern is a character class because a bare pipe is regex alternation, so
            // "3|12" gives ["3","12"]. A value without a second part throws on datas[1] once a
            // match is found, leaving the upper choice set and the lower list as it was. A null
            // value leaves the placeholder.
            for (int i = 0; i < lists.size(); i++) {
                if (datas[0].equals(lists.get(i).getValue())) {
                    spData.setSelection(i);
                    changeSpinnerDownData(i, datas[1]);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 获取数据，选中值覆值
     *
     * @param position
     */
    private void changeSpinnerDownData(int position, String select) {
        // A stored lower value is first turned into its display name through the down bean's
        // dictionary. If several entries share the value, the last one wins; if none matches, the
        // name stays null.
        String selectName = null;
        if (CommonUtils.isNotBlank(select)) {
            List<LoanCustomerTypeValueBean> lists = downLoanCustomizedBean.getTypeDicValue();
            for (int i = 0; i < lists.size(); i++) {
                if (select.equals(lists.get(i).getValue())) {
                    selectName = lists.get(i).getName();
                }
            }
        } else {
            selectName = null;
        }

        try {
            // The placeholder position yields the placeholder text, which matches none of the four
            // names and so hides the lower row.
            String job = dataJob[position];
            if (lastPost != position) {
                lastPost = position;
                if (job.equals("干部")) {
                    llDown.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    // Replacing the adapter drops the previous lower selection. The stored name is
                    // then looked up by text in the fixed array, and a name not in it falls back
                    // to the last entry, the placeholder.
                    LoanWorkAdapter spinnerDownSimpleAdapter = new LoanWorkAdapter(context, cadre, true);
                    spDataDown.setAdapter(spinnerDownSimpleAdapter);
                    if (selectName != null) {
                        for (int i = 0; i < cadre.length; i++) {
                            if (cadre[i].equals(selectName)) {
                                spDataDown.setSelection(i, true);
                                return;
                            }
                        }
                        spDataDown.setSelection(cadre.length - 1);
                    } else {
                        spDataDown.setSelection(cadre.length - 1);
                    }


                } else if (job.equals("教师")) {
                    llDown.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    LoanWorkAdapter spinnerDownSimpleAdapter = new LoanWorkAdapter(context, teacher, true);
                    spDataDown.setAdapter(spinnerDownSimpleAdapter);
                    if (selectName != null) {
                        for (int i = 0; i < teacher.length; i++) {
                            if (teacher[i].equals(selectName)) {
                                spDataDown.setSelection(i, true);
                                return;
                            }
                        }
                        spDataDown.setSelection(teacher.length - 1);
                    } else {
                        spDataDown.setSelection(teacher.length - 1);
                    }
                } else if (job.equals("农民")) {
                    llDown.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    LoanWorkAdapter spinnerDownSimpleAdapter = new LoanWorkAdapter(context, farmer, true);
                    spDataDown.setAdapter(spinnerDownSimpleAdapter);
                    if (selectName != null) {
                        for (int i = 0; i < farmer.length; i++) {
                            if (farmer[i].equals(selectName)) {
                                spDataDown.setSelection(i, true);
                                return;
                            }
                        }
                        spDataDown.setSelection(farmer.length - 1);
                    } else {
                        spDataDown.setSelection(farmer.length - 1);
                    }
                } else if (job.equals("个体户")) {
                    llDown.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    LoanWorkAdapter spinnerDownSimpleAdapter = new LoanWorkAdapter(context, individual, true);
                    spDataDown.setAdapter(spinnerDownSimpleAdapter);
                    if (selectName != null) {
                        for (int i = 0; i < individual.length; i++) {
                            if (individual[i].equals(selectName)) {
                                spDataDown.setSelection(i, true);
                                return;
                            }
                        }
                        spDataDown.setSelection(individual.length - 1);
                    } else {
                        spDataDown.setSelection(individual.length - 1);
                    }
                } else {
                    // Hiding the row also makes getDataString report an empty lower value.
                    llDown.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void canEdit(Boolean canEditBoolean) {
        // Both dropdowns are enabled or disabled together.
        if (canEditBoolean) {
            spData.setEnabled(true);
            spDataDown.setEnabled(true);
        } else {
            spData.setEnabled(false);
            spDataDown.setEnabled(false);
        }
    }

    @Override
    protected String getDataString() throws Exception {
        String spDataData = null;
        // The placeholder sits at index size(), so choosing it leaves the upper value null, which
        // is concatenated as the text null.
        if (spData.getSelectedItemPosition() == topLoanCustomizedBean.getTypeDicValue().size()) {
            spDataData = null;
        } else {
            spDataData = topLoanCustomizedBean.getTypeDicValue().get(spData.getSelectedItemPosition()).getValue();
        }
        String spDataDownData = null;
        // The lower text is read before the visibility check, so the lower spinner needs a
        // selected item even when its row is hidden.
        String select = spDataDown.getSelectedItem().toString();
        if (llDown.getVisibility() == View.GONE) {
            spDataDownData = "";
        } else {
            // The shown name is mapped back to a value through the down bean's dictionary, not the
            // fixed arrays. A name the dictionary lacks, including the placeholder unless it is
            // listed, leaves the value null.
            List<LoanCustomerTypeValueBean> lists = downLoanCustomizedBean.getTypeDicValue();
            for (int i = 0; i < lists.size(); i++) {
                if (lists.get(i).getName().equals(select)) {
                    spDataDownData = lists.get(i).getValue();
                }
            }
        }
        // Example: top key a with value 1, down key b and the lower row hidden gives a|1|b|.
        return topLoanCustomizedBean.getKey() + "|" + spDataData + "|" + downLoanCustomizedBean.getKey() + "|" + spDataDownData;
    }

    @Override
    protected String checkDataType() {
        return null;
    }
}
