/*
 * Builds a vertical list of approval-history rows from a JSON array. setText walks the array in
 * order and creates one HistoryItem for each object. A HistoryItem is an inflated row whose date,
 * status, name, position and reason text views are filled from that object's fields. The outer
 * layout keeps the Context given to its constructor so it can create these rows later, and each
 * new row is appended below the previous ones.
 */
package com.sybero.credit_card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.DateControlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryListNewLinearLayout extends LinearLayout {

    /**
     * Pattern setText uses to parse each dealDate string into a Date before the row shows it.
     */
    private String dataType = "yyyy-MM-dd HH:mm:ss";
    private String dataBetterType = "yyyy-MM";
    private String dataDayType = "dd日";
    private String dataTimeType = "HH:mm:ss";
    private Context context;

    /**
     * One history row. Its constructor inflates item_historm_linelayout directly into itself, so
     * every setter below acts on the views found in that layout.
     */
    class HistoryItem extends LinearLayout {

        private TextView historyDate;
        private TextView historyStatus;
        private TextView historyName;
        private TextView historyPosition;
        private TextView historyReason;
        private View bottomView;

        public HistoryItem(Context context) {
            super(context);
            ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_historm_linelayout, this);
            historyDate = (TextView) findViewById(R.id.history_date);
            historyStatus = (TextView) findViewById(R.id.history_status);
            historyName = (TextView) findViewById(R.id.history_name);
            historyPosition = (TextView) findViewById(R.id.history_position);
            historyReason = (TextView) findViewById(R.id.history_reason);
            bottomView = findViewById(R.id.bottom_view);
        }

        public void setHistoryStatus(String text) {
            historyStatus.setText(text);
        }

        public void setHistoryDate(Date date) {
            // A new formatter with the same pattern as dataType is built on each call, so a parsed
            // dealDate is shown back in the shape it arrived in.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeValue = sdf.format(date);
            historyDate.setText(timeValue + "");
        }

        public void setHistoryName(String text) {
            historyName.setText(text);
        }

        public void setHistoryPosition(String text) {
            historyPosition.setText(text);
        }

        public void setHistoryReason(String text) {
            historyReason.setText(text);
        }

        public void dataGone() {
            historyDate.setVisibility(View.GONE);
        }

        /**
         * Called only for the last row, so the final entry draws no bottom view beneath it.
         */
        public void setBottomViewGone() {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Constructor for XML inflation. It forces full width and content height, stacks children
     * vertically and sets a fixed background colour.
     */
    public HistoryListNewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.color_fff0cd);
        this.context = context;
    }

    /**
     * Appends one row per array element. A null or empty array adds nothing. Rows from earlier
     * calls are never removed, so calling this twice shows both sets.
     */
    public void setText(JSONArray value) {
        if (value != null) {
            if (value.length() == 0) {
                return;
            }
            for (int i = 0; i < value.length(); i++) {
                JSONObject jsonObject = value.optJSONObject(i);
                // The date is parsed and set before the empty check. When dealDate is the empty
                // string, the row's date view is hidden, so the row does not depend on what the
                // parse produced.
                Date nowDate = DateControlUtils.strToDate(dataType,
                        jsonObject.optString("dealDate"));
                HistoryItem historyItem = new HistoryItem(context);
                historyItem.setHistoryDate(nowDate);
                if (jsonObject.optString("dealDate").equals("")) {
                    historyItem.dataGone();
                }
                historyItem.setHistoryName(jsonObject.optString("doUserName"));
                historyItem
                        .setHistoryPosition(jsonObject.optString("stateName"));
                historyItem.setHistoryReason(jsonObject.optString("remark"));
                // Maps result codes "1", "2" and "3" to their status labels. Any other or missing
                // result leaves the status text blank.
                String data = "";
                if ("1".equals(jsonObject.optString("result"))) {
                    data = "通过 ";
                }
                if ("2".equals(jsonObject.optString("result"))) {
                    data = "不通过 ";
                }
                if ("3".equals(jsonObject.optString("result"))) {
                    data = "退回  ";
                }
                historyItem.setHistoryStatus(data);
                // With three entries, only i = 2 matches length - 1, so only that row hides its
                // bottom view.
                if (i == value.length() - 1) {
                    historyItem.setBottomViewGone();
                }
                addView(historyItem);
            }
        }
    }

}
