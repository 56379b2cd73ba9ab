/*
 * A form row that inflates a child-information layout into itself, with name and age inputs,
 * gender and status spinners, and a button that builds a loanOrderApplyPersonChild and passes it
 * to the OnAddChild callback. The status spinner starts on its last entry, which the code treats
 * as a placeholder. The button will not submit while that entry is selected or either text field
 * is empty, and shows a toast instead. resetData puts the inputs back to that starting state.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.loanOrderApplyPersonChild;

public class ChildInformationLinelayout extends LinearLayout {
    private Spinner childGender, childState;
    private Button addChildInioBtn;
    private Context context;
    private EditText childName, childAge;
    /**
     * The last entry is the placeholder; the submit check and the default selection depend on it
     * staying last.
     */
    private String[] ChildStateData = {"打工", "上学", "务农", "上班", "其他","请选择状态"};
    private String[] sexData = {"男", "女"};
    private OnAddChild onAddChild;

    public ChildInformationLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates with this view as the parent and attaches the result, so the lookups in
        // initView find the child views.
        LayoutInflater.from(context).inflate(R.layout.child_information_line, this);
        initView();
    }

    public void setOnAddChild(OnAddChild onAddChild) {
        this.onAddChild = onAddChild;
    }

    private void initView() {
        //初始化控件
        childName = findViewById(R.id.child_name);
        childAge = findViewById(R.id.child_age);
        childGender = findViewById(R.id.child_gender);
        childState = findViewById(R.id.child_state);
        addChildInioBtn = findViewById(R.id.add_child_inio_btn);

        //添加保存信息的点击事件
        addChildInioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loanOrderApplyPersonChild loanChildEntity = new loanOrderApplyPersonChild();

                // With six status entries, position 5 is the placeholder and blocks submission, as
                // do an empty name or an empty age.
                if (childState.getSelectedItemPosition() != ChildStateData.length - 1 && childName.length() > 0 && childAge.length() > 0) {
                    loanChildEntity.setName(childName.getText().toString());
                    // Spinner positions index the same arrays that were given to the adapters, so
                    // the text saved matches the text shown.
                    loanChildEntity.setGender(sexData[childGender.getSelectedItemPosition()]);
                    loanChildEntity.setAge(childAge.getText().toString());
                    loanChildEntity.setWork(ChildStateData[childState.getSelectedItemPosition()]);

                    // Called with no null check, so setOnAddChild must be called before the button
                    // is pressed.
                    onAddChild.OnAdd(loanChildEntity);
                } else {
                    CommonUtils.showToast("请填写完成子女信息");
                }
            }
        });

        //添加选项
        //性别
        SpinnerSimpleAdapter sexAdapter = new SpinnerSimpleAdapter(context, sexData, false);
        childGender.setAdapter(sexAdapter);
        childGender.setSelection(0);

        SpinnerSimpleAdapter marrageAdapter = new SpinnerSimpleAdapter(context, ChildStateData, true);
        childState.setAdapter(marrageAdapter);
        // Starts on the placeholder, so the user must pick a status before submitting.
        childState.setSelection(ChildStateData.length - 1);
    }

    /**
     * Clears the inputs only and does not notify the callback.
     */
    public void resetData() {
        childName.setText("");
        childAge.setText("");
        childGender.setSelection(0);
        childState.setSelection(ChildStateData.length - 1);
    }

    public interface OnAddChild {
        void OnAdd(loanOrderApplyPersonChild child);
    }
}
