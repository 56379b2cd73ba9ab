/*
 * Form section for a loan's guarantee information: four groups of check boxes, several text fields
 * and a table of guarantor rows. Rows come from AddGuaranteeBottomDialog: tvAdd or the empty-state
 * view opens it blank, tapping a row opens it prefilled, and its confirm callback either adds a
 * TabGuaranteeRow or rewrites the tapped row. listTable mirrors the rows in guaranteeTable so
 * getEnsureInfo can turn them into JSON. getBorrowInfo and the inPut methods move check-box and
 * text values to and from JSON. currentView and returnData are shared between row clicks and the
 * confirm callback.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.dialog.AddGuaranteeBottomDialog;
import com.sybero.bsd.widget.model.ReturnLandBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 担保信息
 * 父类
 */

public class LlLoanGuaranteeInfo extends LinearLayout {
    private Context mContext;
    private AddGuaranteeBottomDialog addGuaranteeBottomDialog;

    /**
     * Rows now in guaranteeTable, in the order they were added; a delete removes the row from
     * both.
     */
    private List<TabGuaranteeRow> listTable;// 保存对象，id ,data

    private TextView tvAdd;
    private TableLayout guaranteeTable;
    private LinearLayout llGuaranteeShow;
    /**
     * Bean last used to build a row or to prefill the edit dialog.
     */
    private ReturnLandBean returnData;
    /**
     * Row last tapped; changeFamilyView writes edited values into it.
     */
    private View currentView;
    /**
     * Keys handed to each row's getValue when the table is turned into JSON.
     */
    private final String[] otherDatas = {"name", "workUnit", "cardNo", "cardType"};
    /**
     * Check-box groups: the labels of checked boxes are joined into one JSON string per group, and
     * the same labels are matched when restoring.
     */
    int[] checkBox = {R.id.cb_credit, R.id.cb_mortgage, R.id.cb_pledge, R.id.cb_guarantee};
    int[] checkCreditBox = {R.id.cb_mortgage_first, R.id.cb_mortgage_second, R.id.cb_mortgage_third, R.id.cb_mortgage_fourth, R.id.cb_mortgage_fifth, R.id.cb_mortgage_sixth};
    int[] checkmMortgage = {R.id.cb_pledge_first, R.id.cb_pledge_second};
    int[] checkBoxGuarantee = {R.id.cb_guarantee_first, R.id.cb_guarantee_second, R.id.cb_guarantee_third, R.id.cb_guarantee_fourth};

    /**
     * Inflates the section layout into this view and wires its click handlers; the AttributeSet
     * constructor does the same for use from XML.
     */
    public LlLoanGuaranteeInfo(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_guarantee_info, this);
        listTable = new ArrayList<>();
        initData();
    }

    public LlLoanGuaranteeInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ll_loan_guarantee_info, this);
        listTable = new ArrayList<>();
        initData();
    }

    /**
     * tvAdd and llGuaranteeShow open the same blank dialog, which is created on first use.
     */
    private void initData() {
        tvAdd = findViewById(R.id.tv_add);
        guaranteeTable = findViewById(R.id.guarantee_table);
        llGuaranteeShow = findViewById(R.id.ll_guarantee_show);

        tvAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addGuaranteeBottomDialog == null) {
                    initAddGuaranteeBottomDialog();
                }
                showFamilyAssetsDialog();
            }
        });
        llGuaranteeShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addGuaranteeBottomDialog == null) {
                    initAddGuaranteeBottomDialog();
                }
                showFamilyAssetsDialog();
            }
        });

    }

    /**
     * 显示添加担保信息弹窗
     */
    private void showFamilyAssetsDialog() {
        // Editor mode is switched off before showing, so a confirm is expected to arrive with
        // isEditor false and add a new row.
        addGuaranteeBottomDialog.cleanData();
        addGuaranteeBottomDialog.setEditor(false);
        addGuaranteeBottomDialog.show();//显示数据
        addGuaranteeBottomDialog.resetFocuse();
    }

    /**
     * 初始化添加担保信息弹窗
     */
    private void initAddGuaranteeBottomDialog() {
        // Created once and reused; the callback sends a confirm to changeFamilyView when isEditor
        // is true, and to createFamilyRow otherwise.
        addGuaranteeBottomDialog = new AddGuaranteeBottomDialog(mContext);
        addGuaranteeBottomDialog.intiDialog();
        addGuaranteeBottomDialog.setClicklistener(new AddGuaranteeBottomDialog.ClickListenerInterface() {

            @Override
            public void doConfirm(ReturnLandBean data, String tag, boolean isEditor) {
                if (isEditor) {//如果是修改
                    changeFamilyView(data);
                } else {
                    createFamilyRow(data);
                }

            }

            @Override
            public void doCancel() {
                addGuaranteeBottomDialog.dismiss();
            }
        });
    }

    /**
     * 添加数据
     *
     * @param data
     */
    private void createFamilyRow(final ReturnLandBean data) {
        // Also called from inPutTable before any dialog exists, hence the null check.
        if (addGuaranteeBottomDialog != null) {
            addGuaranteeBottomDialog.dismiss();
        }
        returnData = data;
        final TabGuaranteeRow tabLineRow = new TabGuaranteeRow(mContext);
        tabLineRow.setDelete(new TabLineRow.OnDeleteInterface() {

            @Override
            public void onDelete() {
                // Deleting the last row brings back the empty-state view.
                guaranteeTable.removeView(tabLineRow);
                listTable.remove(tabLineRow);
                if (listTable.size() == 0) {
                    llGuaranteeShow.setVisibility(View.VISIBLE);
                }
            }
        });

        tabLineRow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tapped row is remembered for changeFamilyView, and its shown values are
                // copied into a new bean. tv_four fills three and tv_third fills four, the same
                // mapping changeFamilyView uses when it writes back.
                currentView = view;
                returnData = new ReturnLandBean();
                returnData.setOne(((TextView) currentView.findViewById(R.id.tv_one)).getText().toString());
                returnData.setTwo(((TextView) currentView.findViewById(R.id.tv_two)).getText().toString());
                returnData.setThree(((TextView) currentView.findViewById(R.id.tv_four)).getText().toString());
                returnData.setFour(((TextView) currentView.findViewById(R.id.tv_third)).getText().toString());

                showFamilyDialog(returnData, view, "");
            }
        });

        // getFour is passed ahead of getThree.
        tabLineRow.setValue(returnData.getOne(), returnData.getTwo(), returnData.getFour(), returnData.getThree());

        // At least one row now exists, so the empty-state view is hidden.
        llGuaranteeShow.setVisibility(View.GONE);
        listTable.add(tabLineRow);
        guaranteeTable.addView(tabLineRow);
    }

    /**
     * 更新修改 弹窗数据
     *
     * @param returnData
     * @param currentView
     * @param tag
     */
    private void showFamilyDialog(ReturnLandBean returnData, View currentView, String tag) {
        if (addGuaranteeBottomDialog == null) {
            initAddGuaranteeBottomDialog();
        }
        addGuaranteeBottomDialog.cleanData();
        addGuaranteeBottomDialog.setEditor(true);
        // editorDialog receives the bean to prefill the form; the only caller passes an empty tag.
        addGuaranteeBottomDialog.editorDialog(returnData, tag);
        addGuaranteeBottomDialog.show();
    }

    /**
     * 修改数据
     *
     * @param data
     */
    private void changeFamilyView(ReturnLandBean data) {
        // Only the views of currentView are rewritten; the row stays in listTable and
        // guaranteeTable.
        addGuaranteeBottomDialog.dismiss();
        ((TextView) currentView.findViewById(R.id.tv_one)).setText(data.getOne());
        ((TextView) currentView.findViewById(R.id.tv_two)).setText(data.getTwo());
        ((TextView) currentView.findViewById(R.id.tv_third)).setText(data.getFour());
        ((TextView) currentView.findViewById(R.id.tv_four)).setText(data.getThree());
    }

    /**
     * One JSON object per row in listTable order; an empty array when there are no rows.
     */
    public JSONArray getEnsureInfo() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < listTable.size(); i++) {// 显示所有的列表项，如果有删除，就会移除
            JSONObject json = listTable.get(i).getValue(otherDatas);
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 获取借款人信息
     *
     * @return
     * @throws JSONException
     */
    public JSONObject getBorrowInfo() throws JSONException {
        // Check-box groups give comma-joined labels, and the text fields give their text as typed.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ensureFirstType", returnBorrowSelectInfo(checkBox));//担保方式
        jsonObject.put("ensureTypeD", returnBorrowSelectInfo(checkCreditBox));//抵押品用途
        jsonObject.put("ensureTypeZ", returnBorrowSelectInfo(checkmMortgage));//质押品用途
        jsonObject.put("ensureTypeB", returnBorrowSelectInfo(checkBoxGuarantee));//担保品用途
        jsonObject.put("ensureTypeDescD", dataEdit(R.id.edt_mortgage));//抵押品名称
        jsonObject.put("ensureTypeDescZ", dataEdit(R.id.edt_pledge));//质押品名称
        jsonObject.put("plantProject", dataEdit(R.id.edt_first));
        jsonObject.put("plantSize", dataEdit(R.id.edt_second));
        jsonObject.put("plantYear", dataEdit(R.id.edt_thrid));
        jsonObject.put("plantLabor", dataEdit(R.id.edt_four));
        jsonObject.put("plantRate", dataEdit(R.id.edt_five));


        jsonObject.put("manageProject", dataEdit(R.id.edt_six));
        jsonObject.put("manageYear", dataEdit(R.id.edt_seven));
        jsonObject.put("manageAddress", dataEdit(R.id.edt_eight));
        jsonObject.put("manageRate", dataEdit(R.id.edt_nine));
        jsonObject.put("otherProject", dataEdit(R.id.edt_ten));
        return jsonObject;
    }

    /**
     * 获取打勾的
     *
     * @param dataNames
     * @return
     */
    private String returnBorrowSelectInfo(int[] dataNames) {
        // Checked boxes labelled "A" and "C" give "A,C"; none checked gives "".
        String data = "";
        for (int i = 0; i < dataNames.length; i++) {
            CheckBox cb = findViewById(dataNames[i]);
            if (cb.isChecked()) {
                data += cb.getText() + ",";
            }
        }
        //去掉最后一个逗号
        if (data.length() != 0) {
            data = data.substring(0, data.length() - 1);
        }
        return data;
    }

    /**
     * 获取输入框里文字
     *
     * @param viewId
     * @return
     */
    private String dataEdit(int viewId) {
        TextView otherD = findViewById(viewId);
        // A null text becomes "", so each key always gets a string.
        return otherD.getText() != null ? otherD.getText().toString() : "";
    }

    /**
     * 借款人数据 输入
     *
     * @param jsonBusiness
     */
    public void inPutData(JSONObject jsonBusiness) {
        // tvs and keyS are parallel arrays, so index i pairs a field with its key; a missing key
        // gives empty text through optString.
        int[] tvs = {R.id.edt_first, R.id.edt_second, R.id.edt_thrid, R.id.edt_four, R.id.edt_five, R.id.edt_six, R.id.edt_seven, R.id.edt_eight, R.id.edt_nine, R.id.edt_ten};
        String[] keyS = {"plantProject", "plantSize", "plantYear", "plantLabor", "plantRate", "manageProject", "manageYear", "manageAddress", "manageRate", "otherProject"};
        for (int i = 0; i < tvs.length; i++) {
            TextView textView = findViewById(tvs[i]);
            textView.setText(jsonBusiness.optString(keyS[i]));
        }
    }

    /**
     * A null array adds nothing. Each element becomes a bean with cardType as three and cardNo as
     * four, then a row through createFamilyRow.
     */
    public void inPutTable(JSONArray jsonArray) {
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ReturnLandBean returnLandBean = new ReturnLandBean();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                returnLandBean.setOne(jsonObject.optString("name"));
                returnLandBean.setTwo(jsonObject.optString("workUnit"));
                returnLandBean.setThree(jsonObject.optString("cardType"));
                returnLandBean.setFour(jsonObject.optString("cardNo"));
                createFamilyRow(returnLandBean);
            }
        }

    }

    /**
     * CHeckBox 勾选
     *
     * @param jsonObject
     */
    public void inPutCheckBox(JSONObject jsonObject) {
        // Each group is matched against the string saved under its key, the same keys
        // getBorrowInfo writes.
        showCheckBox(checkBox, jsonObject.optString("ensureFirstType"));
        showCheckBox(checkCreditBox, jsonObject.optString("ensureTypeD"));
        showCheckBox(checkmMortgage, jsonObject.optString("ensureTypeZ"));
        showCheckBox(checkBoxGuarantee, jsonObject.optString("ensureTypeB"));

        ((TextView) findViewById(R.id.edt_mortgage)).setText(jsonObject.optString("ensureTypeDescD"));
        ((TextView) findViewById(R.id.edt_pledge)).setText(jsonObject.optString("ensureTypeDescZ"));
    }

    /**
     * 根据不同 选项对 CHeckBox 修改
     *
     * @param checkBox
     * @param ensureFirstType
     */
    private void showCheckBox(int[] checkBox, String ensureFirstType) {
        for (int i = 0; i < checkBox.length; i++) {
            CheckBox cb = findViewById(checkBox[i]);
            // A box is checked when its label appears anywhere in the stored string, so "A,C"
            // checks the boxes labelled A and C. Boxes are only ever checked here, never cleared.
            if (ensureFirstType.indexOf(cb.getText().toString()) >= 0) {//能找到
                cb.setChecked(true);
            }
        }
    }
}
