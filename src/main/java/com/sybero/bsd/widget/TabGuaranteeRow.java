/*
 * Inflates a four-cell table row whose cells are found by view id, fills the cells from strings,
 * and reads them back as a JSON object keyed by caller-supplied names. Taps on the delete control
 * are forwarded to a TabLineRow.OnDeleteInterface registered through setDelete, so the owner
 * decides how the row is removed.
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

public class TabGuaranteeRow extends LinearLayout {
    private TableRow tabRowLine;
    private TextView rowDelete;
    private TabLineRow.OnDeleteInterface OnDeleteInterface;
    /**
     * Inflating with this view as root attaches the layout and returns this view, so every cell
     * lookup through it searches this row's own children.
     */
    private View viewData;

    public TabGuaranteeRow(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_guarantee_row_item, this);
        initView();
    }
    public TabGuaranteeRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_guarantee_row_item, this);
        initView();
    }
    private void initView(){
        tabRowLine = (TableRow)viewData.findViewById(R.id.tab_row_line);
        rowDelete = (TextView)viewData.findViewById(R.id.row_delete);
        // The listener field is read only when the tap happens, so setDelete must have been called
        // before the delete control is tapped.
        rowDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDeleteInterface.onDelete();
            }
        });
    }

    public void setDelete(TabLineRow.OnDeleteInterface deleteInterface) {
        this.OnDeleteInterface=deleteInterface;
    }

    /**
     * A value for which CommonUtils.isNotBlank is false is skipped, so its cell keeps its earlier
     * text instead of being cleared.
     */
    public void setValue(String one,String two,String three,String four){
        if(CommonUtils.isNotBlank(one)){
            TextView tv1=(TextView) viewData.findViewById(R.id.tv_one);
            tv1.setText(one);
        }
        if(CommonUtils.isNotBlank(two)){
            TextView tv1=(TextView) viewData.findViewById(R.id.tv_two);
            tv1.setText(two);
        }
        if(CommonUtils.isNotBlank(three)){
            TextView tv1=(TextView) viewData.findViewById(R.id.tv_third);
            tv1.setText(three);
        }
        if(CommonUtils.isNotBlank(four)){
            TextView tv1=(TextView) viewData.findViewById(R.id.tv_four);
            tv1.setText(four);
        }
    }

    /**
     * datas supplies the keys in cell order and needs at least four entries. For example, keys
     * {"a","b","c","d"} with cells "1","2","3","4" give {"a":"1","b":"2","c":"3","d":"4"}, and a
     * repeated key keeps the later cell's text. A JSONException, which org.json raises for a null
     * key, is printed, and the object built so far is returned.
     */
    public JSONObject getValue(String[] datas){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(datas[0],((TextView) viewData.findViewById(R.id.tv_one)).getText().toString());
            jsonObject.put(datas[1],((TextView) viewData.findViewById(R.id.tv_two)).getText().toString());
            jsonObject.put(datas[2],((TextView) viewData.findViewById(R.id.tv_third)).getText().toString());
            jsonObject.put(datas[3],((TextView) viewData.findViewById(R.id.tv_four)).getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    }
