/*
 * Vertical layout that turns a JSON array of history records into rows, adding a month header
 * before the first record and wherever the year-month changes. Each record's dealDate is parsed
 * with the full timestamp pattern and reformatted through DateControlUtils into the header, the
 * day cell and a time line. The stateName, result, doUserName and remark fields fill the rest of
 * each row. setText appends to the existing children, so two calls show both lists one after the
 * other.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DateControlUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListLinearLayout extends LinearLayout {

    /**
     * The pattern dealDate must match; the three fields below format an already parsed date for
     * the month header, the day cell and the time line.
     */
    private String dataType = "yyyy-MM-dd HH:mm:ss";
    private String dataBetterType = "yyyy-MM";
    private String dataDayType = "dd日";
    private String dataTimeType = "HH:mm:ss";

    private Context context;

    public HistoryListLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.color_fff0cd);
        this.context = context;

    }


    public void setText(JSONArray value) {
        // A null or empty array adds nothing, not even a header.
        if (value == null || value.length() == 0) {
            return;
        }
        //过滤相同的月份的信息
        Date changeDateTitle = DateControlUtils.strToDate(dataType, value.optJSONObject(0).optString("dealDate"));
        addView(newTitleTextView(DateControlUtils.dateToStr(dataBetterType, changeDateTitle)));

        for (int i = 0; i < value.length(); i++) {
            JSONObject jsonObject = value.optJSONObject(i);
            Date nowDate = DateControlUtils.strToDate(dataType, jsonObject.optString("dealDate"));
            // Only consecutive records are compared, so records must arrive grouped by month. The
            // month order A, B, A produces three headers.
            if (isNotOneMonth(changeDateTitle, nowDate)) {
                changeDateTitle = DateControlUtils.strToDate(dataType, value.optJSONObject(i).optString("dealDate"));
                addView(newTitleTextView(DateControlUtils.dateToStr(dataBetterType, changeDateTitle)));
            }
            HistoryItem historyItem = new HistoryItem(context);
            //设置日期
            historyItem.setData(DateControlUtils.getWeekOfDate(nowDate) + "\n"
                    + DateControlUtils.dateToStr(dataDayType, nowDate));

            //设置流程
            if (jsonObject.optString("dealDate").equals("")) {
                // With no dealDate the date cell is hidden and the state line gets no time.
                historyItem.dataGone();
                historyItem.setType(jsonObject.optString("stateName") + "\n");
            } else {
                historyItem.setType(jsonObject.optString("stateName")
                        + "\n" + DateControlUtils.dateToStr(dataTimeType, nowDate));
            }
            //设置回答
            String data = "";
            // Result codes 1, 2 and 3 each add one verdict label; any other value adds none.
            if ("1".equals(jsonObject.optString("result"))) {
                data += "通过 ";
            }

            if ("2".equals(jsonObject.optString("result"))) {
                data += "不通过 ";
            }
            if ("3".equals(jsonObject.optString("result"))) {
                data += "退回  ";
            }

            if (CommonUtils.isNotBlank(jsonObject.optString("doUserName"))) {
                data += jsonObject.optString("doUserName") + "  ";
            }

            // The newline always separates the verdict and user line from the optional reason
            // line.
            data += "\n";

            if (CommonUtils.isNotBlank(jsonObject.optString("remark"))) {
                data += "原因:" + jsonObject.optString("remark");
            }

            historyItem.setAnswer(data);

            addView(historyItem);
        }
    }


    class HistoryItem extends LinearLayout {

        private TextView tvData, tvType, tvAnswer;


        public HistoryItem(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.ll_history_item, this);
            tvData = (TextView) findViewById(R.id.tv_data);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvAnswer = (TextView) findViewById(R.id.tv_answer);
        }

        public void setData(String data) {
            tvData.setText(data);
        }

        public void dataGone() {
            // INVISIBLE rather than GONE, so the cell still takes up its space in the row.
            tvData.setVisibility(INVISIBLE);
        }


        public void setType(String data) {
            tvType.setText(data);
        }

        public void setAnswer(String data) {
            tvAnswer.setText(data);

        }

    }


    public TextView newTitleTextView(String data) {
        TextView textView = new TextView(context);
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, getColor takes a theme, which here comes from
            // MainApplication.currActivity; that field must be non-null whenever this branch runs.
            textView.setTextColor(context.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.finance_word));
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        int length_13 = context.getResources().getDimensionPixelOffset(R.dimen.bsd13);
        int length_5 = context.getResources().getDimensionPixelOffset(R.dimen.bsd5);
        // Left padding plus equal top and bottom padding, both read from dimension resources in
        // pixels.
        textView.setPadding(length_13, length_5, 0, length_5);
        textView.setBackgroundResource(R.color.color_ffeabd);
        textView.setText(data);
        return textView;
    }

    /**
     * Compares formatted year-month strings, so the last day of one month and the first day of the
     * next return true, while two dates in the same month return false.
     */
    private Boolean isNotOneMonth(Date date, Date dateTwo) {
        String dataYM = DateControlUtils.dateToStr(dataBetterType, date);
        String dataTwoYM = DateControlUtils.dateToStr(dataBetterType, dateTwo);
        if (dataYM.equals(dataTwoYM)) {
            return false;
        } else {
            return true;
        }
    }


}
