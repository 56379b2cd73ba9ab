/*
 * Four-cell editable table row that finds its cells by position inside the TableRow rather than by
 * id. It fills cells from strings and reads them back into a JSON object keyed by caller-supplied
 * names. It declares OnDeleteInterface, which TabGuaranteeRow and TabMutlpiRow also use for their
 * delete callbacks.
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

public class TabLineRow extends LinearLayout {
    /**
     * The first four children of this row must be TextViews in column order, because setValue and
     * getValue index children 0 to 3.
     */
    private TableRow tabRowLine;
    private TextView rowDelete;
    private OnDeleteInterface OnDeleteInterface;
    private View viewData;

    public TabLineRow(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_line_row_item, this);
        initView();
    }
    public TabLineRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.tab_line_row_item, this);
        initView();
    }
    private void initView(){
        tabRowLine = (TableRow)viewData.findViewById(R.id.tab_row_line);
        rowDelete = (TextView)viewData.findViewById(R.id.row_delete);
        // The listener is read at tap time, so setDelete must precede the first tap on the delete
        // control.
        rowDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDeleteInterface.onDelete();
            }
        });
    }

    public void setDelete(OnDeleteInterface deleteInterface) {
        this.OnDeleteInterface=deleteInterface;
    }

    /**
     * Argument i goes to child i. Values failing isNotBlank leave that cell's earlier text in
     * place, so this method cannot clear a cell.
     */
    public void setValue(String one,String two,String three,String four){
        if(CommonUtils.isNotBlank(one)){
            TextView tv1=(TextView)tabRowLine.getChildAt(0);
            tv1.setText(one);
        }
        if(CommonUtils.isNotBlank(two)){
            TextView tv2=(TextView)tabRowLine.getChildAt(1);
            tv2.setText(two);
        }
        if(CommonUtils.isNotBlank(three)){
            TextView tv3=(TextView)tabRowLine.getChildAt(2);
            tv3.setText(three);
        }
        if(CommonUtils.isNotBlank(four)){
            TextView tv4=(TextView)tabRowLine.getChildAt(3);
            tv4.setText(four);
        }

    }



    /**
     * Keys datas[0] to datas[3] map to the text of children 0 to 3. Fewer than four keys throws
     * ArrayIndexOutOfBoundsException. A JSONException from a null key is printed, and the partial
     * object is returned.
     */
    public JSONObject getValue(String[] datas){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(datas[0],((TextView)tabRowLine.getChildAt(0)).getText().toString());
            jsonObject.put(datas[1],((TextView)tabRowLine.getChildAt(1)).getText().toString());
            jsonObject.put(datas[2],((TextView)tabRowLine.getChildAt(2)).getText().toString());
            jsonObject.put(datas[3],((TextView)tabRowLine.getChildAt(3)).getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Single callback for a delete tap; the row only reports the tap and does not remove itself.
     */
    public interface OnDeleteInterface {
        public void onDelete();
    }
}
