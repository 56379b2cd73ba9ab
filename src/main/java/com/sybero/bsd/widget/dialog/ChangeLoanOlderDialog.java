/*
 * Shows a one-column wheel picker over the given string array and reports the picked position back
 * through ChangeLoanId. Calling create builds and shows a separate GetLoanDialog window that holds
 * the picker layout. This object keeps the caller's context, callback and entries but is not
 * itself shown. The confirm button reads the wheel's current index, passes it to chooseLoanOlderId
 * and closes that window. The cancel button only closes the window.
 */
package com.sybero.bsd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.utils.GetTimeUtil;
import com.sybero.bsd.widget.adapters.ArrayWheelAdapter;
import com.sybero.bsd.widget.wheel.WheelView;

import java.util.Arrays;
import java.util.List;

public class ChangeLoanOlderDialog extends Dialog{
    /**
     * The window that is actually shown, replaced on each create call; the button handlers read
     * this field when they are clicked.
     */
    private GetLoanDialog getLoanDialog;
    private Context context;
    private ChangeLoanId changeLoanId;
    private String[] teacherData;

    private WheelView wvTeacher;

    public ChangeLoanOlderDialog(Context context,ChangeLoanId changeLoanId, String[] weeks) {
        super(context);
        this.context = context;
        this.changeLoanId=changeLoanId;
        this.teacherData=weeks;
    }
    public void create() {
        getLoanDialog = new GetLoanDialog(context);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_change_loan_older, null);
        getLoanDialog.getWindow().setContentView(linearLayout);//注意位置
        getLoanDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getLoanDialog.show();

        wvTeacher = (WheelView) linearLayout.findViewById(R.id.wheel_view_wv);
        ArrayWheelAdapter<String> teacherAdapter = new ArrayWheelAdapter<String>(context, teacherData);
        List<String> teacherDataList = Arrays.asList(teacherData);
        wvTeacher.setViewAdapter(teacherAdapter);
        teacherAdapter.setTextColor(Color.BLACK);
        teacherAdapter.setTextSize(18);
        wvTeacher.setCyclic(false);
        // Starts the wheel on the entry equal to today's date as formatted by
        // GetTimeUtil.getYMDTime; indexOf gives -1 when no entry matches.
        wvTeacher.setCurrentItem(teacherDataList.indexOf(GetTimeUtil.getYMDTime(System.currentTimeMillis())));
        wvTeacher.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
        });


        linearLayout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoanDialog.cancel();

            }
        });
        linearLayout.findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the position in the constructor's array, not the string; with
                // entries {"a","b","c"} and the wheel on "b", id is 1.
                int id = wvTeacher.getCurrentItem();
                changeLoanId.chooseLoanOlderId(id);
                getLoanDialog.cancel();

            }
        });
    }

    public interface ChangeLoanId{
        void chooseLoanOlderId(int id);
    }

}
