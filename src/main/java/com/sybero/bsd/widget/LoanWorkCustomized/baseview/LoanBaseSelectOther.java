/*
 * Shows a labeled dropdown built from the bean's dictionary entries plus a trailing "请选择"
 * placeholder, and a free-text box that is visible only while an entry labeled "其他" is selected.
 * The constructor inflates the layout, looks up the views, sets the text filters, fills the
 * spinner and sets the required marker. Reading back returns the edit box text when it is visible,
 * null for the placeholder, and otherwise the selected entry's value. setDataValue maps a stored
 * value back to a spinner position or into the edit box, and validation applies only while the
 * required marker is showing.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTypeValueBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;
import com.sybero.bsd.widget.LoanWorkCustomized.utils.LoanWorkAdapter;

import java.util.List;

public class LoanBaseSelectOther extends LinearLayoutBase
{
	private Spinner spData;
	private TextView tvName;
	private TextView tvIsNeed;
	private EditText edtOtherInput;

	private LoanCustomizedBean loanCustomizedBean;
	private Context context;

	public LoanBaseSelectOther(Context context, LoanCustomizedBean loanCustomizedBean)
	{
		super(context);
		this.context = context;
		this.loanCustomizedBean = loanCustomizedBean;

		// Inflating with this as the root attaches the layout to the view, so the findViewById
		// calls below can find its children.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ll_loan_work_customized_spinner_other, this);

		spData = (Spinner) findViewById(R.id.sp_data);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
		edtOtherInput = (EditText) findViewById(R.id.edt_other_input);
		// All four views must be looked up before these steps run, because each step reads them.
		initEdit();
		init();
		initType();
	}

	private void initEdit()
	{
		// The length cap comes from the bean and applies only to the free-text box.
		InputFilter[] filters = { new InputFilter.LengthFilter(loanCustomizedBean.getMaxLength()), getInputFilterProhibitEmoji() };
		edtOtherInput.setFilters(filters);
	}

	/**
	 * 获取“禁止输入表情”的过滤器
	 */
	public InputFilter getInputFilterProhibitEmoji()
	{
		InputFilter filter = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Walks the inserted chars; on a flagged char it also skips the char after it, so
				// both halves of a surrogate pair are dropped together. Example: "a", high half,
				// low half, "b" yields "ab".
				StringBuffer buffer = new StringBuffer();
				for (int i = start; i < end; i++)
				{
					char codePoint = source.charAt(i);
					if (!getIsEmoji(codePoint))
						buffer.append(codePoint);
					else
						i++;
				}
				// Spans are copied back only when nothing was removed, so their offsets still line
				// up. The buffer is returned in every case, so it replaces the inserted text.
				if (source instanceof Spanned && buffer.length() == end - start)
				{
					SpannableString sp = new SpannableString(buffer);
					TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
					return sp;
				}
				else
				{
					return buffer;
				}
			}
		};
		return filter;
	}

	/**
	 * 是否是Emoji
	 * @param codePoint 比较的单个字符
	 */
	public boolean getIsEmoji(char codePoint)
	{
		// Returns true for control chars below 0x20 other than NUL, tab, LF and CR, for surrogate
		// halves 0xD800 to 0xDFFF, and for 0xFFFE and 0xFFFF; every other char passes.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	private void initType()
	{
		// A minimum length of zero means the field is optional; INVISIBLE hides the marker but
		// keeps its space in the row.
		if (loanCustomizedBean.getMinLength() == 0)
			tvIsNeed.setVisibility(View.INVISIBLE);
		else
			tvIsNeed.setVisibility(View.VISIBLE);
	}

	private void init()
	{
		tvName.setText(loanCustomizedBean.getName() + ":");
		final List<LoanCustomerTypeValueBean> list = loanCustomizedBean.getTypeDicValue();
		// One extra slot holds the placeholder at the end. With three dictionary entries the array
		// has four items and the placeholder sits at index 3, which equals list.size(); the other
		// methods use that equality to mean nothing was chosen.
		final String[] data = new String[list.size() + 1];
		for (int i = 0; i < loanCustomizedBean.getTypeDicValue().size(); i++)
		{
			data[i] = list.get(i).getName();
		}
		data[list.size()] = "请选择";
		LoanWorkAdapter spinnerSimpleAdapter = new LoanWorkAdapter(context, data, true);
		spData.setAdapter(spinnerSimpleAdapter);
		// 默认选中最后一项“请选择”
		spData.setSelection(data.length - 1);
		spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Matches on the displayed name, so the edit box follows whichever entry is
				// labeled exactly "其他", wherever it sits in the list.
				if ("其他".equals(data[position]))
				{
					edtOtherInput.setVisibility(View.VISIBLE);
				}
				else
				{
					edtOtherInput.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	@Override
	protected void setDataValue(String dataValue)
	{
		List<LoanCustomerTypeValueBean> lists = loanCustomizedBean.getTypeDicValue();
		// Starts from the placeholder, then selects each entry whose value equals dataValue, so
		// with duplicates the last match wins. A null dataValue throws at the equals call.
		spData.setSelection(lists.size());
		for (int i = 0; i < lists.size(); i++)
		{
			if (dataValue.equals(lists.get(i).getValue()))
			{
				spData.setSelection(i);
			}
		}
		// When no entry matched but a value exists, selects the last dictionary entry and puts the
		// raw value in the edit box; the box shows only if that entry's label is "其他".
		if (spData.getSelectedItemId() == lists.size() && CommonUtils.isNotBlank(dataValue))
		{
			spData.setSelection(lists.size() - 1);
			edtOtherInput.setText(dataValue);
		}

	}

	@Override
	protected void canEdit(Boolean canEditBoolean)
	{
		if (canEditBoolean)
		{
			edtOtherInput.setEnabled(true);
			spData.setEnabled(true);
		}
		else
		{
			edtOtherInput.setEnabled(false);
			spData.setEnabled(false);
		}

	}

	@Override
	protected String getDataString() throws Exception
	{
		// A visible edit box takes priority even when its text is empty.
		if (edtOtherInput.getVisibility() == View.VISIBLE)
			return edtOtherInput.getText().toString();
		else
			return (spData.getSelectedItemPosition() ==loanCustomizedBean.getTypeDicValue().size())?null:loanCustomizedBean.getTypeDicValue().get(spData.getSelectedItemPosition()).getValue();
	}

	@Override
	protected String getJSONKey()
	{
		return loanCustomizedBean.getKey();
	}

	@Override
	protected String checkDataType()
	{
		String message = null;
		// Only fields showing the required marker are checked; a null return means valid.
		if (tvIsNeed.getVisibility() == VISIBLE)
		{
			//选类型且其他必须填写
			if (spData.getSelectedItemPosition() ==loanCustomizedBean.getTypeDicValue().size())
				message = loanCustomizedBean.getName() + "请选择";
			else if(edtOtherInput.getVisibility() == VISIBLE)
			{
				if (CommonUtils.isBlank(edtOtherInput.getText().toString()))
					message = loanCustomizedBean.getName() + "请填写其他";
			}
		}
		return message;
	}

}
