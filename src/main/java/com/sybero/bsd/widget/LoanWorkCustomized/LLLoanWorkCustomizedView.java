/*
 * Builds one editable form section from a list of LoanCustomizedBean. Each bean becomes a
 * LinearLayoutBase child made by BaseLayoutFactory, except a bean keyed "post", which is joined
 * with the bean after it into one DoubleSpinner. Every child is pre-filled from templetValueJson
 * by key and set editable or read only, with a LineView between children. getDataJSONObject walks
 * the same children in the same order to collect key/value pairs. setName and initMultModel turn
 * on a numbered header whose delete button reports that number to a MultAddInterface.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.LoanWorkCustomized.baseview.BaseLayoutFactory;
import com.sybero.bsd.widget.LoanWorkCustomized.temporaryview.DoubleSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LLLoanWorkCustomizedView extends LinearLayout{

    private Context mContext;                       //上下文
    /**
     * List order decides the on-screen order of the children.
     */
    private List<LoanCustomizedBean> loanCustomerTempletElementBeanList;//填充数据的list

    /**
     * Never null after construction; a null argument is replaced with an empty object.
     */
    private JSONObject templetValueJson;      //用于数据回填

    private Boolean isCanEditor;    //是否能修改

    /**
     * Children in the order they were added; getDataJSONObject reads them in this order.
     */
    private List<LinearLayoutBase> listLinearLayout;

    private LinearLayout llDelete;
    private LinearLayout llAddItem;

    private TextView tvnum;
    private TextView tvDelete;
    private View llLine;


    private String name;
    /**
     * Read when delete is tapped, not when the listener is set.
     */
    private int number;             //序号
    private MultAddInterface multAddInterface;

    /**
     * Only the five-argument constructor sets this; otherwise null is passed to each child's
     * setId.
     */
    private String id;

    /**
     * @param context
     * @param loanCustomerTempletElementBeanList
     * @param isCanEditor   是否能修改
     * @param templetValueJson  回显value
     * @param id
     */
    public LLLoanWorkCustomizedView(final Context context, List<LoanCustomizedBean> loanCustomerTempletElementBeanList,Boolean isCanEditor,JSONObject templetValueJson,String id) {
        // Fields must be set before init, because init reads the list, the JSON and the edit flag.
        // An empty JSON object makes every optString lookup fall back to "".
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_external, this);
        mContext = context;
        this.isCanEditor = isCanEditor;
        this.id = id;
        this.templetValueJson = templetValueJson;
        if (this.templetValueJson == null){
            this.templetValueJson = new JSONObject();
        }
        this.loanCustomerTempletElementBeanList = loanCustomerTempletElementBeanList;

        listLinearLayout = new ArrayList<>();

        llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
        llDelete = (LinearLayout)findViewById(R.id.ll_delete);
        tvnum = (TextView)findViewById(R.id.tv_num);
        tvDelete = (TextView)findViewById(R.id.tv_delete);
        llLine = (View)findViewById(R.id.ll_line);
        init();
        initEvent();
        canEdit();
    }

    /**
     * @param context
     * @param loanCustomerTempletElementBeanList
     * @param isCanEditor   是否能修改
     * @param templetValueJson  回显value
     */
    public LLLoanWorkCustomizedView(final Context context, List<LoanCustomizedBean> loanCustomerTempletElementBeanList,Boolean isCanEditor,JSONObject templetValueJson) {
        // Same as the five-argument constructor, except that id stays null.
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_work_customized_external, this);
        mContext = context;
        this.isCanEditor = isCanEditor;
        this.templetValueJson = templetValueJson;
        if (this.templetValueJson == null){
            this.templetValueJson = new JSONObject();
        }
        this.loanCustomerTempletElementBeanList = loanCustomerTempletElementBeanList;

        listLinearLayout = new ArrayList<>();

        llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
        llDelete = (LinearLayout)findViewById(R.id.ll_delete);
        tvnum = (TextView)findViewById(R.id.tv_num);
        tvDelete = (TextView)findViewById(R.id.tv_delete);
        llLine = (View)findViewById(R.id.ll_line);
        init();
        initEvent();
        canEdit();
    }




    /**
     * isCanEditor is unboxed here and in init, so it must not be null.
     */
    private void canEdit() {
            if(isCanEditor){
                //可编辑
                tvDelete.setVisibility(VISIBLE);
            }else {
                //不可编辑
                tvDelete.setVisibility(GONE);
            }
    }

    /**
     * Tapping delete does nothing until setName has supplied an interface.
     */
    private void initEvent() {
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(multAddInterface != null){
                    multAddInterface.onDelete(number);
                }
            }
        });
    }

    /**
     * With name "Work" and number 2 the header reads "Work No:2"; if setName was never called it
     * reads "null No:2".
     */
    public void initMultModel(int number){
        this.number = number;
        tvnum.setText(this.name + " No:"+number);//标记+数字
    }

    /**
     * Shows the delete row and divider, which turns this section into a numbered, removable item.
     */
    public void setName(String name,MultAddInterface multAddInterface){
        this.name = name;
        this.multAddInterface = multAddInterface;
        llDelete.setVisibility(VISIBLE);

        llLine.setVisibility(VISIBLE);
    }


    /**
     * 初始化
     */
    private void init() {
        BaseLayoutFactory baseLayoutFactory = new BaseLayoutFactory();

        for (int i = 0;i < loanCustomerTempletElementBeanList.size(); i ++){


            LoanCustomizedBean loanCustomizedBean = loanCustomerTempletElementBeanList.get(i);

            // getKey must not return null, since equals is called on it.
            if (loanCustomizedBean.getKey().equals("post")){
                //需要拼接一个特殊的
                i = i + 1;
                LoanCustomizedBean loanCustomizedBeanNext = loanCustomerTempletElementBeanList.get(i);
                LinearLayoutBase linearLayoutBase = new DoubleSpinner(mContext,loanCustomizedBean,loanCustomizedBeanNext);
                try {
                    // Both values are joined with "|": "A" and "B" give "A|B", and two missing
                    // keys give just "|".
                    linearLayoutBase.setDataValue(templetValueJson.optString(loanCustomizedBean.getKey(),"") + "|" + templetValueJson.optString(loanCustomizedBeanNext.getKey(),""));
                }catch (Exception e){
                    // If setDataValue throws, the child is given an empty value instead.
                    linearLayoutBase.setDataValue("");
                }
                linearLayoutBase.canEdit(isCanEditor);
                listLinearLayout.add(linearLayoutBase);
                llAddItem.addView(linearLayoutBase);
                // Uses the advanced i, so no separator follows a pair that ends the list.
                if (i != loanCustomerTempletElementBeanList.size() -1){
                    llAddItem.addView(new LineView(mContext));
                }

            }else {
                LinearLayoutBase linearLayoutBase = baseLayoutFactory.createLinearLayout(mContext,loanCustomizedBean);
                // Only factory-made children receive the id; a DoubleSpinner does not.
                linearLayoutBase.setId(id);
                try {
                    linearLayoutBase.setDataValue(templetValueJson.optString(loanCustomizedBean.getKey(),""));
                }catch (Exception e){
                    linearLayoutBase.setDataValue("");
                }
                linearLayoutBase.canEdit(isCanEditor);
                listLinearLayout.add(linearLayoutBase);
                llAddItem.addView(linearLayoutBase);
                if (i != loanCustomerTempletElementBeanList.size() -1){
                    llAddItem.addView(new LineView(mContext));
                }
            }

        }

        // Delete is enabled and, in canEdit, shown only when editing is allowed.
        tvDelete.setEnabled(isCanEditor);
    }


    /**
     * Returns null as soon as any child reports canSendData false or throws; otherwise maps each
     * child's key to its data. JSONObject.put replaces earlier values, so a repeated key keeps the
     * last child's data.
     */
    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0;i < listLinearLayout.size(); i ++){
            LinearLayoutBase linearLayoutBase = listLinearLayout.get(i);
                try {
                    if (!linearLayoutBase.canSendData()){
                        jsonObject = null;
                        break;
                    }else {
                        String key = linearLayoutBase.getKey();
                        jsonObject.put(key,linearLayoutBase.getData());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    jsonObject = null;
                    break;
                }
        }
        return jsonObject;
    }
}
