/*
 * Builds one level of a loan business form from a template element. It inflates a header with a
 * name, an add link and an optional fold toggle, then fills a container with nested views of this
 * same class followed by row views of LLLoanWorkCustomizedView. The constructor runs a fixed
 * sequence: visibility setup, nested groups, initial rows from templetValueJson, then the add
 * listener. For repeatable elements the numbered rows grow through the add link up to
 * getRepeatCount() and shrink through the MultAddInterface callback that each row receives.
 * addJsonObject walks the rows and nested groups to write the entered values back into one
 * JSONObject.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务办理 自定义模块 第一层,用于添加组
 */
public class LLLoanWorkCustomziedCentreView extends LinearLayout {

    private LoanCustomerTempletElementBean loanCustomerTempletElementBean;
    private Context mContext;
    private TextView ivAdd, tvName;
    private LinearLayout llAddItem;
    private ImageView ivShowOrNot;
    private View viewLine;
    private Boolean isCanEditor;
    private String id;

    /**
     * Element definitions handed to every row view this level creates; assigned in init, which
     * runs before the add listener can use them.
     */
    private List<LoanCustomizedBean> loanCustomerTempletElementBeanList;
    /**
     * Nested group views built from getChildrenGroupList; addJsonObject recurses into each of
     * them.
     */
    private List<LLLoanWorkCustomziedCentreView> LLLoanWorkCustomziedCentreViewLayouts;

    /**
     * Rows in display order; a row's number is its index plus one, which the delete callback
     * relies on.
     */
    private List<LLLoanWorkCustomizedView> linearLayouts;//存储组

    private JSONObject templetValueJson;

    private MultAddInterface multAddInterface;//用于删除单独项

    public LLLoanWorkCustomziedCentreView(Context context, LoanCustomerTempletElementBean loanCustomerTempletElementBean
            , JSONObject templetValueJson, Boolean isCanEditor) {
        super(context);
        mContext = context;
        this.loanCustomerTempletElementBean = loanCustomerTempletElementBean;
        this.templetValueJson = templetValueJson;

        // A null value object is replaced by an empty one, so init can call optJSONArray on it and
        // a non-repeatable row still receives an object.
        if (this.templetValueJson == null) {
            this.templetValueJson = new JSONObject();
        }

        this.isCanEditor = isCanEditor;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ll_loan_work_customized_centre, this);
        this.ivAdd = (TextView) findViewById(R.id.iv_add);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
        this.ivShowOrNot = (ImageView) findViewById(R.id.iv_show_or_not);
        this.viewLine = findViewById(R.id.view_line);

        // Both must exist before init, which adds rows to linearLayouts and hands each row
        // multAddInterface.
        linearLayouts = new ArrayList<>();
        multAddInterface = returnMultInterface();

        ivAdd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ivAdd.getPaint().setAntiAlias(true);//去锯齿

        // Order matters: initGroupLinear must run before init, because init centres the name only
        // when nested groups exist, and nested groups must be added to llAddItem ahead of the
        // rows.
        addEvent();
        initGroupLinear();
        init();
        initEvent();

        addKeyEvent();
    }

    /**
     * Same steps as the four-argument constructor, but also stores id, which is forwarded to
     * nested groups and rows; the other constructor leaves id null, so its children receive null.
     */
    public LLLoanWorkCustomziedCentreView(Context context, LoanCustomerTempletElementBean loanCustomerTempletElementBean
            , JSONObject templetValueJson, Boolean isCanEditor, String id) {
        super(context);
        mContext = context;
        this.loanCustomerTempletElementBean = loanCustomerTempletElementBean;
        this.templetValueJson = templetValueJson;

        if (this.templetValueJson == null) {
            this.templetValueJson = new JSONObject();
        }

        this.isCanEditor = isCanEditor;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ll_loan_work_customized_centre, this);
        this.ivAdd = (TextView) findViewById(R.id.iv_add);
        this.tvName = (TextView) findViewById(R.id.tv_name);
        this.llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
        this.ivShowOrNot = (ImageView) findViewById(R.id.iv_show_or_not);
        this.viewLine = findViewById(R.id.view_line);

        // Set before initGroupLinear and init so that both can forward it.
        this.id = id;

        linearLayouts = new ArrayList<>();
        multAddInterface = returnMultInterface();

        ivAdd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ivAdd.getPaint().setAntiAlias(true);//去锯齿

        addEvent();
        initGroupLinear();
        init();
        initEvent();

        addKeyEvent();
    }

    private void addKeyEvent() {

    }

    /**
     * Folding applies only when isShow equals CAN_NOT_SHOW and the view is editable: the content
     * starts hidden and tapping the toggle image flips it. In every other case the content is
     * shown and the toggle is hidden, so read-only views never fold.
     */
    private void addEvent() {
        if (LoanCantacts.CAN_NOT_SHOW.equals(loanCustomerTempletElementBean.getIsShow())) {

            if (!isCanEditor) {
                ivShowOrNot.setVisibility(GONE);
                viewLine.setVisibility(VISIBLE);
                llAddItem.setVisibility(VISIBLE);
            } else {
                ivShowOrNot.setVisibility(VISIBLE);
                // The collapsed state uses the same image as the collapse branch of the click
                // handler below; the expand branch uses the other image.
                ImageLoader.getInstance().displayImage("drawable://2130837828", ivShowOrNot);
                viewLine.setVisibility(GONE);
                llAddItem.setVisibility(GONE);

                ivShowOrNot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (llAddItem.getVisibility() == View.VISIBLE) {
                            viewLine.setVisibility(View.GONE);
                            llAddItem.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage("drawable://2130837828", ivShowOrNot);
                        } else {
                            viewLine.setVisibility(View.VISIBLE);
                            llAddItem.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("drawable://2130837827", ivShowOrNot);
                        }
                    }
                });
            }

        } else {
            ivShowOrNot.setVisibility(GONE);
            viewLine.setVisibility(VISIBLE);
            llAddItem.setVisibility(VISIBLE);
        }
    }

    /**
     * 群组中显示组
     */
    private void initGroupLinear() {
        // Each child group element becomes a nested view that shares this level's value object,
        // editability and id, so nested keys are read from and written to the same JSON object.
        LLLoanWorkCustomziedCentreViewLayouts = new ArrayList<>();

        for (int i = 0; i < loanCustomerTempletElementBean.getChildrenGroupList().size(); i++) {
            LLLoanWorkCustomziedCentreView llLoan = new LLLoanWorkCustomziedCentreView(mContext, loanCustomerTempletElementBean.getChildrenGroupList().get(i)
                    , templetValueJson, isCanEditor, id);

            LLLoanWorkCustomziedCentreViewLayouts.add(llLoan);
            llAddItem.addView(llLoan);
        }
    }

    private void canEdit() {
        if (isCanEditor) {
            ivAdd.setVisibility(View.VISIBLE);
        } else {
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is registered only for repeatable elements; for other elements init hides ivAdd
     * and it gets no listener.
     */
    private void initEvent() {

        if (loanCustomerTempletElementBean.getIsRepeat()) {
            ivAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding while the content is folded first expands it, so the new row is
                    // visible.
                    if (llAddItem.getVisibility() != View.VISIBLE) {
                        viewLine.setVisibility(View.VISIBLE);
                        llAddItem.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("drawable://2130837827", ivShowOrNot);
                    }

                    // Only rows are counted, not nested groups. With getRepeatCount() of 3 and
                    // three rows, a tap shows name + MAX_COUNT + 3 + MAX_COUNT_END and adds
                    // nothing; with two rows it adds row number 3.
                    if (linearLayouts.size() >= loanCustomerTempletElementBean.getRepeatCount()) {
                        ToastUtils.showShortToast(loanCustomerTempletElementBean.getName() + LoanCantacts.MAX_COUNT + loanCustomerTempletElementBean.getRepeatCount() + LoanCantacts.MAX_COUNT_END);
                    } else {
                        //没有数据
                        LLLoanWorkCustomizedView llLoanWorkCustomizedView = new LLLoanWorkCustomizedView(mContext, loanCustomerTempletElementBeanList
                                , isCanEditor, new JSONObject(),id);
                        llLoanWorkCustomizedView.setName(loanCustomerTempletElementBean.getName(), multAddInterface);
                        llLoanWorkCustomizedView.initMultModel(linearLayouts.size() + 1);
                        linearLayouts.add(llLoanWorkCustomizedView);

                        llAddItem.addView(llLoanWorkCustomizedView);

                    }
                }
            });
        }
    }

    private void init() {
        tvName.setText(loanCustomerTempletElementBean.getName());

        // True only when initGroupLinear created at least one nested group.
        if (LLLoanWorkCustomziedCentreViewLayouts != null && LLLoanWorkCustomziedCentreViewLayouts.size() != 0) {
            tvName.setGravity(Gravity.CENTER);
        }

        /**
         * 1.判断是否需要重复
         * 2.判断是否需要存在数据
         */
        this.loanCustomerTempletElementBeanList = loanCustomerTempletElementBean.getLoanTempletInfoInstanceList();
        if (loanCustomerTempletElementBean.getIsRepeat()) {
            ivAdd.setVisibility(View.VISIBLE);

            // Runs right after the link is shown, so editability decides its final visibility.
            canEdit();

            // For a repeatable element the saved value is expected to be an array under getKey();
            // optJSONArray yields null if the key is missing or holds no array.
            JSONArray jsonArray = templetValueJson.optJSONArray(loanCustomerTempletElementBean.getKey());

            // Missing or empty data still produces one blank row numbered 1, so a repeatable group
            // never starts empty.
            if (jsonArray == null || jsonArray.length() == 0) {
                //没有数据
                LLLoanWorkCustomizedView llLoanWorkCustomizedView = new LLLoanWorkCustomizedView(mContext, loanCustomerTempletElementBeanList
                        , isCanEditor, new JSONObject(),id);
                llLoanWorkCustomizedView.setName(loanCustomerTempletElementBean.getName(), multAddInterface);
                llLoanWorkCustomizedView.initMultModel(linearLayouts.size() + 1);
                linearLayouts.add(llLoanWorkCustomizedView);

                llAddItem.addView(llLoanWorkCustomizedView);
            } else {
                //有数据
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for an array entry that is not an object, and that
                    // null goes straight to the row view.
                    LLLoanWorkCustomizedView llLoanWorkCustomizedView = new LLLoanWorkCustomizedView(mContext, loanCustomerTempletElementBeanList, isCanEditor, jsonArray.optJSONObject(i),id);
                    llLoanWorkCustomizedView.setName(loanCustomerTempletElementBean.getName(), multAddInterface);
                    llLoanWorkCustomizedView.initMultModel(linearLayouts.size() + 1);
                    linearLayouts.add(llLoanWorkCustomizedView);

                    llAddItem.addView(llLoanWorkCustomizedView);
                }
            }


        } else {
            // A non-repeatable element gets exactly one unnumbered row that receives the whole
            // templetValueJson rather than a sub-object under the key, so its fields sit at the
            // same level as the parent's.
            ivAdd.setVisibility(View.GONE);
            LLLoanWorkCustomizedView llLoanWorkCustomizedView = new LLLoanWorkCustomizedView(mContext, loanCustomerTempletElementBeanList, isCanEditor, templetValueJson,id);
            linearLayouts.add(llLoanWorkCustomizedView);

            llAddItem.addView(llLoanWorkCustomizedView);
        }

    }

    /**
     * number is the 1-based value set by initMultModel. Deleting row 2 of 3 removes index 1, then
     * reNum renumbers so the former row 3 becomes row 2, keeping number - 1 a valid index for
     * later deletes.
     */
    private MultAddInterface returnMultInterface() {
        return new MultAddInterface() {
            @Override
            public void onDelete(int number) {
                llAddItem.removeView(linearLayouts.get(number - 1));
                linearLayouts.remove(number - 1);

                reNum();
            }
        };
    }

    private void reNum() {
        for (int i = 0; i < linearLayouts.size(); i++) {
            linearLayouts.get(i).initMultModel(i + 1);
        }
    }

    /**
     * 判断需求是否重复
     */
    public Boolean isMult() {
        return loanCustomerTempletElementBean.getIsRepeat();
    }

    /**
     * 单个项的JSONObject
     */
    public JSONObject singleJSONObject() {
        // Reads only the first row; this suits non-repeatable elements, for which init creates
        // exactly one row.
        JSONObject jsonObject = linearLayouts.get(0).getDataJSONObject();
        return jsonObject;
    }

    /**
     * 获取多项的JSONArray
     */
    public JSONArray singleJSONArray() {
        // Returns null for the whole array as soon as any row's data is null; otherwise rows
        // appear in display order, so three valid rows give an array of three objects.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < linearLayouts.size(); i++) {
            JSONObject jsonObject = linearLayouts.get(i).getDataJSONObject();
            if (jsonObject == null) {
                return null;
            } else {
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray;
    }

    public String getKey() {
        return loanCustomerTempletElementBean.getKey();
    }

    /**
     * 获取数据
     *
     * @throws JSONException
     */
    public void addJsonObject(JSONObject jsonObject) throws JSONException {
        if (isMult()) {
            //多项
            jsonObject.put(getKey(), singleJSONArray());
        } else {
            //单项

            JSONObject jsonCheck = singleJSONObject();

            if (jsonCheck != null && jsonObject != null) {
                // The row's keys are merged into the target at top level with no wrapping key.
                // Entries whose string form CommonUtils.isNotBlank rejects are skipped, so blank
                // fields leave any existing value untouched.
                Iterator<String> iterator = jsonCheck.keys();//所有key值
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonCheck.get(key);
                    if (CommonUtils.isNotBlank(value.toString())) {
                        //不为空
                        jsonObject.put(key, value);
                    }
                }
            }
        }

        // Nested groups then write into the same jsonObject, so their keys join this level's
        // object instead of being nested under a key.
        for (int i = 0; i < LLLoanWorkCustomziedCentreViewLayouts.size(); i++) {
            LLLoanWorkCustomziedCentreViewLayouts.get(i).addJsonObject(jsonObject);
        }
    }
}
