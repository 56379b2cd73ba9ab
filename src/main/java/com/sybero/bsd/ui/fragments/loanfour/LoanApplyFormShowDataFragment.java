/*
 * Builds a read-only view of a loan application from a JSON string passed in the fragment's "data"
 * argument. onCreateView parses that string once into dataJson. It then appends section titles and
 * label/value rows to the ll_add container in a fixed order: applicant, family members, loan
 * terms, the four asset tables, guarantees and business information. Each init helper reads one
 * JSON object or array and adds its own views to llAdd, so the call order in onCreateView is the
 * on-screen order. Every view is built with the static MainApplication.currActivity as its
 * context.
 */
package com.sybero.bsd.ui.fragments.loanfour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.widget.LLShowCheckBoxx;
import com.sybero.bsd.widget.TableShow;
import com.sybero.bsd.widget.view.ShowTextView;
import com.sybero.bsd.widget.view.ShowTextViewTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each init helper only appends children to llAdd and returns nothing, so the order of the helper
 * calls fixes the order of sections on screen.
 */
public class LoanApplyFormShowDataFragment extends BaseFragment{

    private View v;
    /**
     * Parsed once in onCreateView from the "data" argument and read directly by the top-level
     * sections; the nested sections get sub-objects or arrays of it.
     */
    private JSONObject dataJson;
    /**
     * Single container that every section appends to; it must be assigned before any init helper
     * runs.
     */
    private LinearLayout llAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_apply_form, container, false);
        // llAdd is looked up before parsing so the helpers below have a container to add to.
        llAdd = (LinearLayout) v.findViewById(R.id.ll_add);

        // If the string fails to parse, the exception is only printed and dataJson is not
        // assigned; the lines after it dereference dataJson, so a valid JSON string under "data"
        // is required.
        try {
            dataJson = new JSONObject(getArguments().getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "申请人基本信息"));
        initPersonBase(dataJson.optJSONObject("loanOrderApplyPerson"));

        // When loanOrderApplyPerson is absent, optJSONObject returns null and the chained
        // optJSONArray call throws; the empty catch then skips both the family rows and the
        // loan-section title below. With the object present but no personAccountInfo,
        // initFamilyBase gets null and only the title is added.
        try {
            initFamilyBase(dataJson.optJSONObject("loanOrderApplyPerson").optJSONArray("personAccountInfo"));
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "贷款申请信息"));
        } catch (Exception e) {

        }

        initLoanBase(dataJson);
        initRoomBase(dataJson.optJSONArray("landAssetInfo"));
        initHouseBase(dataJson.optJSONArray("houseAssetInfo"));
        initMoneyBase(dataJson.optJSONArray("depositAssetInfo"));
        initOtherBase(dataJson.optJSONArray("otherAssetInfo"));
        llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "担保信息"));
        // The whole application object is handed to this widget, which adds its own content under
        // the guarantee title before the guarantor rows.
        llAdd.addView(new LLShowCheckBoxx(MainApplication.currActivity, dataJson));
        initEureBase(dataJson.optJSONArray("ensureInfo"));
        llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "借款人基本经营信息"));
        // borrowInfo may be missing; initBorrowBase then falls back to a blank layout instead of
        // skipping the section.
        initBorrowBase(dataJson.optJSONObject("borrowInfo"));
        return v;
    }
    /**
     * Adds the applicant rows, plus spouse rows for the married statuses; nothing at all is added
     * when the object is null.
     */
    private void initPersonBase(JSONObject jsonPersonBase) {
        if(jsonPersonBase != null){
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "姓名", jsonPersonBase.optString("name")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "身份证号", jsonPersonBase.optString("idNo")));
            // Only the string "1" shows male; any other value, including a missing field
            // (optString gives ""), shows female.
            if(jsonPersonBase.optString("gender").equals("1")){
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "性别", "男"));
            }else{
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "性别", "女"));
            }
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "年龄", jsonPersonBase.optString("age")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "客户", jsonPersonBase.optString("customerType")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "手机", jsonPersonBase.optString("mobile")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "固定电话", jsonPersonBase.optString("fixPhone")));

            // maritalStatus is 1-based into this array, and 0 (also what optInt returns for a
            // missing field) means not given. For example, 3 selects datas[2], married without
            // children. Values must stay within 0 to 5 or the index goes out of range.
            String[]datas = {"未婚","已婚有子女","已婚无子女","离异","丧偶"};
            int data = jsonPersonBase.optInt("maritalStatus");
            if(data==0){
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "婚姻状况", ""));
            }else {
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "婚姻状况", datas[data-1]));
            }

            // optString returns "" for a missing key, so an absent renteDesc falls back to the raw
            // rente value.
            if(jsonPersonBase.optString("renteDesc") == null || jsonPersonBase.optString("renteDesc").length() == 0){
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "住房情况", jsonPersonBase.optString("rente")));
            } else {
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "住房情况", jsonPersonBase.optString("renteDesc")));
            }
            // Province, city and county are joined with tabs into one value; a missing part
            // contributes an empty string between the tabs.
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "户籍地区", jsonPersonBase.optString("regProvName") + "\t" + jsonPersonBase.optString("regCityName") + "\t" + jsonPersonBase.optString("regCountryName")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "户籍地址", jsonPersonBase.optString("regAddress")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "居住地区", jsonPersonBase.optString("familyProvName") + "\t" + jsonPersonBase.optString("familyCityName") + "\t" + jsonPersonBase.optString("familyCountryName")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "居住地址", jsonPersonBase.optString("familyAddress")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "本地居住年限", jsonPersonBase.optString("liveYear")));

            // The spouse block appears only for the two statuses whose label contains "已婚"
            // (married), i.e. values 2 and 3. The data != 0 check comes first so datas[-1] is
            // never read.
            if(data != 0 && datas[data-1].contains("已婚")){
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "配偶信息", ""));
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "姓名", jsonPersonBase.optString("spouseName")));
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "身份证", jsonPersonBase.optString("spouseIdNo")));
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "手机号码", jsonPersonBase.optString("spouseTel")));
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "职业", jsonPersonBase.optString("spousePost") + "\t" + jsonPersonBase.optString("spousePostDesc")));
                // A fixed unit text is appended, so a missing income still shows the unit after an
                // empty number.
                llAdd.addView(new ShowTextView(MainApplication.currActivity, "收入", jsonPersonBase.optString("monIncome")+"元/月"));
            }
        }
    }

    /**
     * Reads its fields from the top-level application object rather than a nested one. Type and
     * product name are joined by two tabs, and the amount gets a unit suffix.
     */
    private void initLoanBase(JSONObject loanOrderData) {
        if(loanOrderData != null){
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "贷款种类", loanOrderData.optString("loanType")+"\t\t"+loanOrderData.optString("productName")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "申请额度", loanOrderData.optString("loanMoney")+"万元 "));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "贷款用途", loanOrderData.optString("loanUseway")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "贷款期限", loanOrderData.optString("loanMonth")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "还款方式", loanOrderData.optString("repayType")));
        }
    }

    /**
     *
     * 借款人基本经营信息
     * @param borrowInfo
     */
    private void initBorrowBase(JSONObject borrowInfo) {
        // A null borrowInfo still produces the full set of headings and labels, with empty values,
        // through initEmptyBorrow, so the section always looks the same.
        if(borrowInfo == null){
            initEmptyBorrow();
        }else {
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "(一) 种养殖业经营信息"));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖项目", borrowInfo.optString("plantProject")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖规模", borrowInfo.optString("plantSize")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖年限", borrowInfo.optString("plantYear")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "家庭劳动力数量", borrowInfo.optString("plantLabor")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "上年度经营净利润", borrowInfo.optString("plantRate")));
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "(二) 商业经营信息"));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营项目", borrowInfo.optString("manageProject")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营年限", borrowInfo.optString("manageYear")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营地址", borrowInfo.optString("manageAddress")));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "上年度经营净利润", borrowInfo.optString("manageRate")));
            // An empty label with the prompt as value gives a full-width caption; the next row
            // holds the free-text answer the same way.
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "", "本人控制或参与投资、经营的其他经营项目:"));
            llAdd.addView(new ShowTextView(MainApplication.currActivity, "", borrowInfo.optString("otherProject")));
        }

    }

    /**
     * Mirrors the label sequence of initBorrowBase row for row; when a label is changed there it
     * must also be changed here, or the two cases will differ.
     */
    private void initEmptyBorrow() {
        llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "(一) 种养殖业经营信息"));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖项目", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖规模", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "种养殖年限", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "家庭劳动力数量", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "上年度经营净利润", ""));
        llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "(二) 商业经营信息"));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营项目", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营年限", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "经营地址", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "上年度经营净利润", ""));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "", "本人控制或参与投资、经营的其他经营项目:"));
        llAdd.addView(new ShowTextView(MainApplication.currActivity, "", ""));
    }
    /**
     * Adds a title and a four-column header followed by one row per array element. A present but
     * empty array still shows the title and header; a null array adds nothing. Each element must
     * be a JSON object, since optJSONObject(i) is dereferenced directly.
     */
    private void initRoomBase(JSONArray dataJson) {
        if(dataJson != null){
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "土地资产"));
            llAdd.addView(new TableShow(MainApplication.currActivity, "类型", "面积(亩)", "到期日", "估值(万)"));
            for(int i = 0;i<dataJson.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, dataJson.optJSONObject(i).optString("assetName"), dataJson.optJSONObject(i).optString("assetNumber"), dataJson.optJSONObject(i).optString("deadline"), dataJson.optJSONObject(i).optString("assetPrice")));
            }
        }

    }
    private void initHouseBase(JSONArray dataJson) {
        if(dataJson != null){
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "房屋资产"));
            // Under this header, the quantity column is filled from assetDesc and the area column
            // from assetNumber.
            llAdd.addView(new TableShow(MainApplication.currActivity, "类型", "数量", "面积(m²)", "估值(万)"));
            for(int i = 0;i<dataJson.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, dataJson.optJSONObject(i).optString("assetName"), dataJson.optJSONObject(i).optString("assetDesc"),dataJson.optJSONObject(i).optString("assetNumber"), dataJson.optJSONObject(i).optString("assetPrice")));
            }
        }
    }
    private void initMoneyBase(JSONArray dataJson) {
        if(dataJson != null){
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "现金资产"));
            // Under this header, the amount column is filled from assetDesc and the bank column
            // from bankDesc.
            llAdd.addView(new TableShow(MainApplication.currActivity, "类型", "期限", "金额(万)", "银行"));
            for(int i = 0;i<dataJson.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, dataJson.optJSONObject(i).optString("assetName"), dataJson.optJSONObject(i).optString("deadline"), dataJson.optJSONObject(i).optString("assetDesc"),dataJson.optJSONObject(i).optString("bankDesc")));
            }
        }
    }
    private void initOtherBase(JSONArray dataJson) {
        if(dataJson != null){
            llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "其他资产"));
            // Same title, header and row layout as the other asset tables, with columns from
            // assetName, assetDesc, assetNumber and assetPrice.
            llAdd.addView(new TableShow(MainApplication.currActivity, "类型", "用途", "数量", "估值(万)"));
            for(int i = 0;i<dataJson.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, dataJson.optJSONObject(i).optString("assetName"), dataJson.optJSONObject(i).optString("assetDesc"),dataJson.optJSONObject(i).optString("assetNumber"), dataJson.optJSONObject(i).optString("assetPrice")));
            }
        }

    }
    /**
     * The title is added only when at least one member exists; each member then takes three rows.
     * The first two rows pair two label/value sets, and the third uses the two-argument TableShow
     * for the ID number alone.
     */
    private void initFamilyBase(JSONArray personAccountInfo) {

        if(personAccountInfo != null){
            if(personAccountInfo.length() > 0){
                llAdd.addView(new ShowTextViewTitle(MainApplication.currActivity, "家庭成员"));
            }
            for(int i = 0;i<personAccountInfo.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, "姓名", personAccountInfo.optJSONObject(i).optString("name"), "关系", personAccountInfo.optJSONObject(i).optString("relation")));
                llAdd.addView(new TableShow(MainApplication.currActivity, "职业", personAccountInfo.optJSONObject(i).optString("job"), "学历", personAccountInfo.optJSONObject(i).optString("education")));
                llAdd.addView(new TableShow(MainApplication.currActivity, "身份证", personAccountInfo.optJSONObject(i).optString("idNo")));
            }
        }
    }
    /**
     * Adds four label/value rows per guarantor, with no title of its own; the section title and
     * checkbox widget are added by onCreateView just before this call. A null or empty array adds
     * nothing.
     */
    private void initEureBase(JSONArray ensureInfo) {

        if(ensureInfo != null){
            for(int i = 0;i<ensureInfo.length();i++){
                llAdd.addView(new TableShow(MainApplication.currActivity, "担保人名称", ensureInfo.optJSONObject(i).optString("name")));
                llAdd.addView(new TableShow(MainApplication.currActivity, "工作单位/经营信息", ensureInfo.optJSONObject(i).optString("workUnit")));
                llAdd.addView(new TableShow(MainApplication.currActivity, "证件类型", ensureInfo.optJSONObject(i).optString("cardType")));
                llAdd.addView(new TableShow(MainApplication.currActivity, "证件号码", ensureInfo.optJSONObject(i).optString("cardNo")));
            }
        }
    }
}
