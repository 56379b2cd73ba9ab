/*
 * Dropdown filter button for the recruitment search. setData sets the label and builds a
 * CustomerSearchPopWindow from the given beans. Tapping the button opens that window below it, and
 * its dismissal is forwarded to the caller's CallDismissBack. getData then turns the window's
 * chosen ValueDescBean into a query value.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.ValueDescBean;

import java.util.List;

/**
 * 搜索下拉，用于招聘模块
 */
public class RecruitSearchButton extends LinearLayout {
	private Context context;
	private CallDismissBack callDismissBack;
    private CustomerSearchPopWindow customerSearchPopWindow;
    private List<ValueDescBean> beans;
	 private TextView tvData;

	public RecruitSearchButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ll_btn_search, this);
		this.tvData = (TextView) findViewById(R.id.tv_data);
		this.context=context;
	}

	public void setData(String name, final List<ValueDescBean> beans, int height, int width, final CallDismissBack callDismissBack) {
		tvData.setText(name);
		this.beans=beans;
		// A new popup is built on each setData call, and the click listener below always shows the
		// latest one.
		customerSearchPopWindow = new CustomerSearchPopWindow(context, height,width, beans);
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customerSearchPopWindow.showAsDropDown(v);
			}
		});
		customerSearchPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// callDismissBack must be non-null, since it is called without a check.
				callDismissBack.onDismiss();
			}
        });
	}

	/**
	 * 获得值
	 */
	public String getData() {
		// Stays empty when setData has not run yet, meaning no filter value.
		String paramValue="";
		if (customerSearchPopWindow != null) {
			ValueDescBean v = customerSearchPopWindow.getData();
			// Value takes priority, then id, then name; an entry whose desc or name is "全部"
			// ("all") yields an empty string. Example: value "3" with desc "全部" gives "", and
			// value "3" with desc "Java" gives "3".
			if (v.getValue() != null) {
				if (v.getDesc().equals("全部")) {
					paramValue="";
				} else {
					paramValue= v.getValue();
				}
			} else if (v.getId() != null) {
				paramValue=v.getId();
			} else {
				if (v.getName().equals("全部")) {
					paramValue="";
				} else {
					paramValue=v.getName();
				}
			}
		}
		return paramValue;
	}

	/**
	 * 弹窗消失的接口
	 */
	public interface CallDismissBack {
		public void onDismiss();
	}
}
