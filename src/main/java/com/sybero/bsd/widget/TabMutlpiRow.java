/*
 * Five-cell version of the editable table row. Cells are looked up by id in the inflated layout,
 * setValue fills them from five strings, and getValue reads them back into a JSON object keyed by
 * five caller-supplied names. Deletion is delegated through TabLineRow.OnDeleteInterface, which is
 * registered with setDelete.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMutlpiRow extends LinearLayout {
    private TableRow tabRowLine;
    private TextView rowDelete;
    private TabLineRow.OnDeleteInterface OnDeleteInterface;
    /**
     * Comes from inflate with this view as root, so it is this view, and findViewById searches the
     * row's own children.
     */
    private View viewData;

    public TabMutlpiRow(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_line_row_mult_item, this);
        initView();
    }

    public TabMutlpiRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_line_row_mult_item, this);
        initView();
    }

    private void initView() {
        tabRowLine = (TableRow) viewData.findViewById(R.id.tab_row_line);
        rowDelete = (TextView) viewData.findViewById(R.id.row_delete);
        // setDelete must be called before the delete control is tapped. The callback only
        // notifies; removing the row is up to the listener.
        rowDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDeleteInterface.onDelete();
            }
        });
    }

    public void setDelete(TabLineRow.OnDeleteInterface deleteInterface) {
        this.OnDeleteInterface = deleteInterface;
    }

    /**
     * Each argument that passes isNotBlank replaces its cell's text, and the others leave their
     * cells as they were. A caller can therefore update only the fifth cell by passing non-blank
     * text in that position alone.
     */
    public void setValue(String one, String two, String three, String four, String five) {
        if (CommonUtils.isNotBlank(one)) {
            TextView tv1 = (TextView) viewData.findViewById(R.id.tv_one);
            tv1.setText(one);
        }
        if (CommonUtils.isNotBlank(two)) {
            TextView tv1 = (TextView) viewData.findViewById(R.id.tv_two);
            tv1.setText(two);
        }
        if (CommonUtils.isNotBlank(three)) {
            TextView tv1 = (TextView) viewData.findViewById(R.id.tv_third);
            tv1.setText(three);
        }
        if (CommonUtils.isNotBlank(four)) {
            TextView tv1 = (TextView) viewData.findViewById(R.id.tv_four);
            tv1.setText(four);
        }
        if (CommonUtils.isNotBlank(five)) {
            TextView tv1 = (TextView) viewData.findViewById(R.id.tv_five);
            tv1.setText(five);
        }
    }

    /**
     * datas must have at least five entries, used in order for tv_one through tv_five. For
     * example, {"n","d","x","y","z"} with cells "A","B","C","D","E" yields
     * {"n":"A","d":"B","x":"C","y":"D","z":"E"}, and a duplicate key keeps the later cell. A
     * JSONException from a null key is printed, and the keys added so far are returned.
     */
    public JSONObject getValue(String[] datas) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(datas[0], ((TextView) viewData.findViewById(R.id.tv_one)).getText().toString());
            jsonObject.put(datas[1], ((TextView) viewData.findViewById(R.id.tv_two)).getText().toString());
            jsonObject.put(datas[2], ((TextView) viewData.findViewById(R.id.tv_third)).getText().toString());
            jsonObject.put(datas[3], ((TextView) viewData.findViewById(R.id.tv_four)).getText().toString());
            jsonObject.put(datas[4], ((TextView) viewData.findViewById(R.id.tv_five)).getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
