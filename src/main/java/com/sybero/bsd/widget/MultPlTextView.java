/*
 * Builds one step tab from a group of LoanStepMenuEntity items, styled by each item's work state
 * and by the caller's selected id. multPlTextViewInit must run first: it stores the list. With one
 * item, it turns the inflated tvData itself into the clickable step. With several, it makes tvData
 * a group header and adds one weighted TextView per item to llList, keeping them in textViews in
 * list order. clear later walks dataList and textViews by the same index to restore unselected
 * colors, and clicks on any step pass the item's id, held in the view tag, to the CallBack set by
 * addEvent.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.model.LoanStepMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建根据布局的动态tab布局
 */
public class MultPlTextView extends LinearLayout {
	private LinearLayout llList;
	private TextView tvData;
	private View viewData;
	/**
	 * Children added for a multi-item group, in dataList order; clear depends on index i here
	 * matching index i in dataList.
	 */
	private List<TextView> textViews;
	private List<LoanStepMenuEntity> dataList;
	private Context context;
	private ImageView ivIsWork;
	/**
	 * Read at click time rather than at setup, so addEvent may be called before or after
	 * multPlTextViewInit.
	 */
	private CallBack callBack;

	public MultPlTextView(Context context) {
		super(context);
		this.viewData = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ll_mult_textview, this);
		tvData = (TextView) viewData.findViewById(R.id.tv_data);
		llList = (LinearLayout) viewData.findViewById(R.id.ll_list);
		ivIsWork = (ImageView) viewData.findViewById(R.id.iv_is_work);
		textViews = new ArrayList<TextView>();
		this.context = context;
	}

	/**
	 * 单个点亮
	 */
	public void goneIvIsWork() {
		// Requires multPlTextViewInit to have set dataList.
		if (dataList.size() == 1) {
			ivIsWork.setVisibility(View.VISIBLE);
		} else if (dataList.size() > 1) {

		}
	}

	/**
	 * 初始化列表
	 * @param dataList
	 * @param id 当前选择处理id
	 * @param nowCurrent 当前节点
	 * @return 是否包含当前选择的id
	 */
	public Boolean multPlTextViewInit(List<LoanStepMenuEntity> dataList, String id,int nowCurrent) {
		this.dataList = dataList;
		Boolean returnBoolean=false;
		// A one-item group shows the item itself in tvData, and no child views are created.
		if (dataList.size() == 1) {
			LoanStepMenuEntity loanStepMenuEntity = dataList.get(0);
			tvData.setText(loanStepMenuEntity.getStateName());
			tvData.setTag(loanStepMenuEntity.getId());
			tvData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (callBack != null) {
						// The tag holds the item id set just above, so the callback gets the id
						// together with the clicked view.
						callBack.getSelectItem(view.getTag().toString(), view);
					}
				}
			});
			// Work state "1" marks a step that can be opened (highlighted background, enabled,
			// white text), while "2" greys it out and disables clicks; other values leave the
			// default styling.
			if ("1".equals(loanStepMenuEntity.getWorkState())) {
				tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
				tvData.setEnabled(true);
				tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
				// The getColor overload that takes a theme exists only from Android M, so older
				// versions use the single-argument one.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					tvData.setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
				} else {
					tvData.setTextColor(context.getResources().getColor(R.color.white));
				}
			} else if ("2".equals(loanStepMenuEntity.getWorkState())) {
				tvData.setBackgroundResource(R.drawable.gsc_iv_not_in);
				tvData.setEnabled(false);
			}
			// The selected id overrides a "2" state for background and text color, but the
			// setEnabled(false) from that state still stands. id must not be null.
			if (id.equals(loanStepMenuEntity.getId())) {
				tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					tvData.setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
				} else {
					tvData.setTextColor(context.getResources().getColor(R.color.white));
				}
				returnBoolean=true;
			}
			// The marker image shows when this item's fromState equals the nowCurrent node passed
			// in.
			if (loanStepMenuEntity.getFromState() == nowCurrent) {
				ivIsWork.setVisibility(View.VISIBLE);
			}
		} else {
			// The header uses the first item's group name, so all items in a multi-item list are
			// taken to share it.
			tvData.setText(dataList.get(0).getGroupName());
			tvData.setBackgroundResource(R.drawable.gsc_iv_not_in);
			for (int i = 0; i < dataList.size(); i++) {
				final LoanStepMenuEntity loanStepMenuEntity = dataList.get(i);
				TextView textView = new TextView(context);
				float height=context.getResources().getDimensionPixelOffset(R.dimen.bsd25);
				// Width wraps content, height is the bsd25 dimension, and weight 1 shares spare
				// row width equally among the children.
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, (int) height,
						1);
				textView.setLayoutParams(lp);
				textView.setText(loanStepMenuEntity.getStateName());
				textView.setTag(loanStepMenuEntity.getId());
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.finance_10sp));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callBack != null) {
							callBack.getSelectItem(v.getTag().toString(), v);
						}
					}
				});
				if (loanStepMenuEntity.getFromState() == nowCurrent) {
					Drawable nav_up = getResources().getDrawable(R.drawable.progress_do);
					// setCompoundDrawables draws nothing without bounds, so the drawable is sized
					// to its minimum size first.
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					textView.setCompoundDrawables(null, null, nav_up, null);
				}
				if ("1".equals(loanStepMenuEntity.getWorkState())) {
					// The header turns highlighted as soon as any item is in state "1" and stays
					// so even if later items are "2".
					tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
					textView.setBackgroundResource(R.drawable.gsc_iv_is_in_small);
					textView.setEnabled(true);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						tvData.setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
						textView.setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
					} else {
						tvData.setTextColor(context.getResources().getColor(R.color.white));
						textView.setTextColor(context.getResources().getColor(R.color.white));
					}
				} else if ("2".equals(loanStepMenuEntity.getWorkState())) {
					textView.setBackgroundResource(R.drawable.gsc_iv_not_in_small);
					textView.setEnabled(false);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						textView.setTextColor(context.getResources().getColor(R.color.finance_word, context.getTheme()));
					} else {
						textView.setTextColor(context.getResources().getColor(R.color.finance_word));
					}
				}
				// Example: with id "b" and items "a" and "b", only the second child gets the small
				// highlight, and the method returns true.
				if (id.equals(loanStepMenuEntity.getId())) {
					textView.setBackgroundResource(R.drawable.gsc_iv_is_in_small);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						textView.setTextColor(context.getResources().getColor(R.color.white, context.getTheme()));
					} else {
						textView.setTextColor(context.getResources().getColor(R.color.white));
					}
					returnBoolean=true;
				}
				llList.addView(textView);
				textViews.add(textView);
			}
		}
		// True when some item's id equalled the given id, telling the caller this tab holds the
		// current selection.
		return returnBoolean;
	}

	/**
	 * 添加事件
	 * @param callBack
	 */
	public void addEvent(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 清空选择状态
	 */
	public void clear() {
		// Undoes selection highlighting only; work-state styling is reapplied so steps keep their
		// enabled state. Requires dataList from multPlTextViewInit.
		if (dataList.size() == 1) {
			LoanStepMenuEntity loanStepMenuEntity = dataList.get(0);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				tvData.setTextColor(context.getResources().getColor(R.color.finance_word, context.getTheme()));
			} else {
				tvData.setTextColor(context.getResources().getColor(R.color.finance_word));
			}
			if ("1".equals(loanStepMenuEntity.getWorkState())) {
				tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
				tvData.setEnabled(true);
			} else if ("2".equals(loanStepMenuEntity.getWorkState())) {
				tvData.setBackgroundResource(R.drawable.gsc_iv_not_in);
				tvData.setEnabled(false);
			}
		} else {
			tvData.setBackgroundResource(R.drawable.gsc_iv_not_in);
			for (int i = 0; i < dataList.size(); i++) {
				LoanStepMenuEntity loanStepMenuEntity = dataList.get(i);
				// Assumes multPlTextViewInit ran once for this view; textViews is only appended
				// to, so a second run would leave the older children at the low indexes.
				TextView textView = textViews.get(i);
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					textView.setTextColor(context.getResources().getColor(R.color.finance_word, context.getTheme()));
				} else {
					textView.setTextColor(context.getResources().getColor(R.color.finance_word));
				}
				if ("1".equals(loanStepMenuEntity.getWorkState())) {
					// Same rule as in init: the header is highlighted if any item is in state "1".
					tvData.setBackgroundResource(R.drawable.gsc_iv_is_in);
					textView.setBackgroundResource(R.drawable.gsc_iv_is_in_small);
					textView.setEnabled(true);
				} else if ("2".equals(loanStepMenuEntity.getWorkState())) {
					textView.setBackgroundResource(R.drawable.gsc_iv_not_in);
					textView.setEnabled(false);
				}
			}
		}
	}

	/**
	 * 回调处理事件
	 */
	public interface CallBack {
		void getSelectItem(String id,View view);
	}
}
