/*
 * Builds a confirm dialog that can show a drop-down list and a tracking-number input. The nested
 * Builder collects texts, listeners and flags, and create() inflates the layout and wires each
 * button. It also fills the spinner and hides any parts that were not configured. The right button
 * blocks input shorter than 10 characters when the input is enabled. It passes the spinner
 * position and the typed text to a SimpleOnClickListener. Builder fields such as spinner and
 * mEditText are only set inside create(), so the getters work only after that call.
 */
package com.sybero.bsd.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDialogWithSpinner extends Dialog {

	public MyDialogWithSpinner(Context context) {
		super(context);
	}

	public MyDialogWithSpinner(Context context, int theme) {
		super(context, theme);
	}

	protected MyDialogWithSpinner(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Collects the dialog settings through chained setters; nothing is inflated until create()
	 * runs.
	 */
	public static class Builder {
		private Context context;
		private String leftText;
		private String rightText;
		/**
		 * Starts empty so the message TextView is given a non-null text even if setMsg is never
		 * called.
		 */
		private String msg = "";
		/**
		 * Stays null unless setSpinnerList is called; create() sets up the spinner only when this
		 * holds at least one item.
		 */
		private List<String> list = null;
		/**
		 * Assigned in create() only when the list is non-empty, so it stays null for dialogs
		 * without a list.
		 */
		Spinner spinner;
		TextView tv_text;
		private ArrayAdapter<String> adapter = null;
		EditText mEditText;
		private View contentView;
		/**
		 * Set only by the two-argument constructor; create() does not read it.
		 */
		boolean isHaveEdit;
		/**
		 * When true, create() shows the tracking-number input and its label, and the right button
		 * checks the input length.
		 */
		boolean isHaveExpress;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder(Context context, boolean isHaveEdit) {
			this.context = context;
			this.isHaveEdit = isHaveEdit;
		}

		public Builder setExpress(boolean isHaveExpress) {
			this.isHaveExpress = isHaveExpress;
			return this;
		}

		/**
		 * Copies the array in order into a new list, replacing any earlier list; an empty array
		 * gives an empty list, so no spinner is set up.
		 */
		public Builder setSpinnerList(String[] spinnerString) {
			list = new ArrayList<String>();
			for (int i = 0; i < spinnerString.length; i++) {
				list.add(spinnerString[i]);
			}
			return this;
		}

		public Builder setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public Builder setLeftText(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.leftText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setLeftText(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.leftText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setRightText(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.rightText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setRightText(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.rightText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Must be called before getCompanyName or getNo, because those read views that are looked
		 * up here.
		 */
		public MyDialogWithSpinner create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final MyDialogWithSpinner dialog = new MyDialogWithSpinner(context, R.style.MyDialog);
			View layout = inflater.inflate(R.layout.dialog_my_layout_with_spinner, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// Looked up on every create() call, even when the input is hidden, so the right-button
			// handler can always read its text.
			mEditText = (EditText) layout.findViewById(R.id.dialog_express);
			// set the confirm button
			if (leftText != null) {
				((TextView) layout.findViewById(R.id.mydialog_left_tab)).setText(leftText);
				if (positiveButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.mydialog_left_tab)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.mydialog_left_tab).setVisibility(View.GONE);
				((TextView) layout.findViewById(R.id.mydialog_right_tab)).setTextColor(Color.parseColor("#2895e1"));
			}
			// set the content message
			((TextView) layout.findViewById(R.id.msg)).setText(msg);
			// Toggles the input and its label together so the label never shows without the field.
			if (isHaveExpress) {
				layout.findViewById(R.id.dialog_express).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.dialog_express_tv).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.dialog_express).setVisibility(View.GONE);
				layout.findViewById(R.id.dialog_express_tv).setVisibility(View.GONE);
			}
			// set the cancel button
			if (rightText != null && !rightText.equals("")) {
				((TextView) layout.findViewById(R.id.mydialog_right_tab)).setText(rightText);
				if (negativeButtonClickListener != null) {
					((TextView) layout.findViewById(R.id.mydialog_right_tab)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String input = mEditText.getText().toString().trim();
							// Example: with express input on, typing "12345" (5 characters after
							// trimming) only shows a toast and leaves the dialog open; 10 or more
							// characters reach the listener.
							if (isHaveExpress && input.length() < 10) {
								ToastUtils.showShortToast("请输入10位以上的快递单号");
							} else {
								// A SimpleOnClickListener gets the selected position, or
								// AdapterView.INVALID_POSITION when no spinner was set up, plus
								// the trimmed input. Any other listener gets only the button id.
								if (negativeButtonClickListener instanceof SimpleOnClickListener) {
									((SimpleOnClickListener) negativeButtonClickListener).onClick(dialog, DialogInterface.BUTTON_NEGATIVE, spinner != null ? spinner.getSelectedItemPosition() : AdapterView.INVALID_POSITION, input);
								} else {
									negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
								}
							}
						}
					});
				}
			} else {
				layout.findViewById(R.id.mydialog_right_tab).setVisibility(View.GONE);
				((TextView) layout.findViewById(R.id.mydialog_left_tab)).setTextColor(Color.parseColor("#2895e1"));
			}
			// The spinner is configured only for a non-empty list; otherwise it keeps whatever the
			// layout defines.
			if (list != null && list.size() > 0) {
				tv_text = (TextView) layout.findViewById(R.id.id_text);
				// Shows the first item before any selection event arrives.
				tv_text.setText(list.get(0));
				spinner = (Spinner) layout.findViewById(R.id.dialog_spinner);
				adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Mirrors each spinner choice into the text view above it.
						String cityName = adapter.getItem(position);
						tv_text.setText(cityName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
			}
			// Replaces the window content with the same layout that addContentView attached
			// earlier.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 返回下拉框选中的名称
		 */
		public String getCompanyName() {
			// Reads the spinner set up in create(), so it needs a non-empty list and a prior
			// create() call.
			return spinner.getSelectedItem().toString();
		}

		/**
		 * 返回输入框中的单号
		 */
		public String getNo() {
			// Returns the untrimmed text, unlike the value handed to SimpleOnClickListener.
			return mEditText.getText().toString();
		}
	}

	/**
	 * 自定义listener，返回是哪个按钮被点击
	 */
	public abstract static class SimpleOnClickListener implements OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

		/**
		 * Receives the spinner position and the trimmed input; the two-argument onClick above is
		 * left empty.
		 */
		public abstract void onClick(DialogInterface dialog, int which, int position, String no);
	}
}
