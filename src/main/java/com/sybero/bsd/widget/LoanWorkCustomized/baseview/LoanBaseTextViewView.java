/*
 * Builds one labeled text input whose layout, keyboard, filters and validation follow the bean's
 * validate type: 1 number, 2 text, 3 mobile, 4 phone with area-code and number boxes, 5 e-mail, 6
 * ID card, anything else plain text. The constructor inflates the phone layout for type 4, a
 * long-name layout when the name exceeds 8 chars, or the plain layout. It then sets the name, the
 * required marker, the length and emoji filters, and finally the type-specific input. setId ties
 * the field into AddCalculation and BothChoose by its key. Values are written with setDataValue,
 * read with getDataString and checked with checkDataType, which returns null when valid.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.EditTextUtils;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;
import com.sybero.bsd.widget.LoanWorkCustomized.MultiEditTextForActionNext;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.AddCalculation;
import com.sybero.bsd.widget.LoanWorkCustomized.otherCalculation.BothChoose;

public class LoanBaseTextViewView extends LinearLayoutBase
{
	/**
	 * Main input; in phone mode it holds the area code.
	 */
	private MultiEditTextForActionNext edtData;
	private EditText edtDataPhone;//类型为电话时，区号后的号码输入
	private TextView tvName;
	private TextView tvIsNeed;// 是否必填的标记

	private LoanCustomizedBean loanCustomizedBean;

	public LoanBaseTextViewView(Context context, LoanCustomizedBean loanCustomizedBean)
	{
		super(context);
		this.loanCustomizedBean = loanCustomizedBean;
		
			// Only type 4 gets the phone layout. Later methods detect phone mode by whether
			// edtDataPhone is visible, not by the type.
			if (loanCustomizedBean.getValidateType() == 4)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.ll_loan_work_customized_text_view_phone, this);
				tvName = (TextView) findViewById(R.id.tv_name);
				edtData = (MultiEditTextForActionNext) findViewById(R.id.edt_data);
				edtDataPhone = (EditText) findViewById(R.id.edt_data_phone);
				tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Names longer than 8 chars get the long-name layout; both layouts are searched
				// for the same view ids.
				if (loanCustomizedBean.getName().length() > 8)
				{
					inflater.inflate(R.layout.ll_loan_work_customized_long_name, this);
				}
				else inflater.inflate(R.layout.ll_loan_work_customized_text_view, this);

				tvName = (TextView) findViewById(R.id.tv_name);
				edtData = (MultiEditTextForActionNext) findViewById(R.id.edt_data);
				edtDataPhone = (EditText) findViewById(R.id.edt_data_phone);
				tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
			}
			
		initDataName();
		initType();// 初始化必填标记
		// Installs the length cap and the emoji filter. The number, mobile, phone and ID-card
		// setups below call setFilters again, which replaces this array, so for those types this
		// cap and the emoji filter no longer apply.
		initMaxLength(); // 最大字符 输入限制
		switch (loanCustomizedBean.getValidateType()) // 根据类型来编辑edittext
		{
		case 1:// 数字
			initEditTypeNumber();
			break;
		case 2:// 全字符
			initEditTypeWord();
			break;
		case 3:// 手机号
			initEditTypeMobile();
			break;
		case 4:// 电话
			initEditTypePhone();
			break;
		case 5:// 邮箱
			initEditTypeEMail();
			break;
		case 6:// 身份证
			initEditTypeIDCard();
			break;
		default:
			initEditTypeWord();
			break;
		}
	}

	/**
	 * Takes a name suffix rather than an int id; the suffix is appended to the calculation group
	 * keys.
	 */
	public void setId(String dataName)
	{
			checkKeyWith(dataName);
	}
	
	
	private void checkKeyWith(String dataName)
	{
		String key = loanCustomizedBean.getKey();
		// A key containing "_sum_to_" makes this field a summand. For key "a_sum_to_b" and
		// dataName "1", the group key is "b1".
		if (key.indexOf("_sum_to_") >= 0)
		{
			String keyStart = null;
			try
			{
				// If nothing follows "_sum_to_", split drops the empty tail and index 1 throws.
				// The method then returns before any registration, including the BothChoose call.
				keyStart = key.split("_sum_to_")[1]+dataName;
			} catch (Exception e)
			{
				return;
			}
			AddCalculation.getIntance().addStartMap(keyStart, edtData);
			// The group key is stored on the view under R.id.KEY so the watcher can read it back
			// on each change.
			edtData.setTag(R.id.KEY, keyStart);

			edtData.addTextChangedListener(new TextWatcher()
					{
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}
				
				@Override
				public void beforeTextChanged(CharSequence s,int start, int count, int after){}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					if(edtData.getTag(R.id.KEY)!=null)
					{
						// Each edit stores the current text under R.id.VALUE, then calls
						// calculationNub with the group key read from the tag.
						edtData.setTag(R.id.VALUE, s.toString());
						AddCalculation.getIntance().calculationNub(edtData.getTag(R.id.KEY).toString());
					}
				}
			});
		}
		else if (key.indexOf("_sumto") >= 0)
		{
			// A key containing "_sumto" marks the target field: it is registered under key plus
			// dataName and disabled so the user cannot type in it.
			AddCalculation.getIntance().addEndMap(key+dataName, edtData);
			edtData.setEnabled(false);
		}
		// Runs for every key unless the method returned early above.
		BothChoose.getIntance().checkStringEditText(key, edtData);
	}

	private void initType()
	{
		if (loanCustomizedBean.getMinLength() == 0)
			tvIsNeed.setVisibility(INVISIBLE);
		else
			tvIsNeed.setVisibility(VISIBLE);
	}
	
	public void initDataName()
	{
		tvName.setText(loanCustomizedBean.getName() + ":");
	}

	private void initMaxLength()
	{
		InputFilter[] filters = { new InputFilter.LengthFilter(loanCustomizedBean.getMaxLength()), getInputFilterProhibitEmoji() };
		edtData.setFilters(filters);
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
				StringBuffer buffer = new StringBuffer();
				// Same rule as the select view's filter: a flagged char and the char after it are
				// both dropped.
				for (int i = start; i < end; i++)
				{
					char codePoint = source.charAt(i);
					if (!getIsEmoji(codePoint))
						buffer.append(codePoint);
					else
						i++;
				}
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
		// True for control chars below 0x20 except NUL, tab, LF and CR, for surrogates 0xD800 to
		// 0xDFFF, and for 0xFFFE and 0xFFFF.
		return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
	}

	public void initEditTypeNumber()// 初始化数字键盘
	{
		// With zero decimals the field gets a signed integer keyboard and only the number-length
		// cap.
		if (loanCustomizedBean.getNumberDecimal() == 0)
		{
			edtData.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			edtData.setMaxLines(1);
			edtData.setFilters(new InputFilter[] { new InputFilter.LengthFilter(loanCustomizedBean.getNumberLength()) });
		}
		else
		{
			edtData.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			edtData.setMaxLines(1);
			edtData.setFilters(new InputFilter[] { new InputFilter()
					{
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
				{
					String str = null;
					// Typing "." into an empty field inserts "0." instead.
					if (source.equals(".") && dest.toString().length() == 0)
					{
						return "0.";
					}
					if (dest.toString().contains("."))
					{
						int index = dest.toString().indexOf(".");
						int mlength = dest.toString().substring(index).length();
						// mlength counts the point plus the digits after it. With 2 decimals, dest
						// "12.34" gives index 2 and ".34", so 3 - 1 = 2. Any insertion after the
						// point then returns "" and is rejected, while insertions before the point
						// still pass.
						if (mlength - 1 == loanCustomizedBean.getNumberDecimal() && dstart > index)
						{
							return "";
						}
					}
					// Returning null accepts the inserted text unchanged.
					return str;
				}
					}, new InputFilter.LengthFilter(loanCustomizedBean.getNumberLength()) });
		}
	}

	public void initEditTypeWord()// 初始化字符键盘
	{
		edtData.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	public void initEditTypeMobile()// 初始化手机号键盘
	{
		// Mobile numbers are capped at 11 chars.
		InputFilter[] filters = { new InputFilter.LengthFilter(11) };
		edtData.setFilters(filters);
		edtData.setInputType(InputType.TYPE_CLASS_PHONE);
		edtData.setMaxLines(1);
	}

	public void initEditTypePhone()// 初始化电话键盘
	{
		edtData.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtDataPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtData.setMaxLines(1);
		edtDataPhone.setMaxLines(1);
		// The area-code box takes up to 4 digits and the number box up to 8.
		InputFilter[] filters = { new InputFilter.LengthFilter(4) };
		edtData.setFilters(filters);
		InputFilter[] filterEdtDataPhone = { new InputFilter.LengthFilter(8) };
		edtDataPhone.setFilters(filterEdtDataPhone);
	}

	public void initEditTypeEMail()// 初始化邮箱键盘
	{
		edtData.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		edtData.setMaxLines(1);
	}

	private void initEditTypeIDCard()// 初始化身份证键盘
	{
		// Only digits and x or X can be typed, with 18 as the cap; checkDataType later checks only
		// the length.
		String digits = "0123456789xX";
		edtData.setKeyListener(DigitsKeyListener.getInstance(digits));
		InputFilter[] filters = { new InputFilter.LengthFilter(18) };
		edtData.setFilters(filters);
	}

	@Override
	protected String getJSONKey()
	{
		return loanCustomizedBean.getKey();
	}

	protected void setDataValue(String value)
	{
		// In phone mode the stored form is area code, "-", number: "010-12345678" fills both
		// boxes. A value without "-" fills only the area box because data[1] throws and is caught;
		// a null value is caught the same way.
		if (edtDataPhone.getVisibility() == VISIBLE)// 电话
		{
			try
			{
				String data[] = value.split("[-]");
				edtData.setText(data[0]);
				edtDataPhone.setText(data[1]);
			} catch (Exception e)
			{

			}
		}
		else
		{
			edtData.setText(value);
		}
	}

	public void canEdit(Boolean canEditBoolean)
	{
		// The main box is reset only while it is enabled. A box disabled earlier, by the "_sumto"
		// rule or by a previous canEdit(false), stays disabled when canEdit(true) is called.
		if (edtData.isEnabled())
			edtData.setEnabled(canEditBoolean);
		if (edtDataPhone.getVisibility() == VISIBLE)// 电话
		{
			edtDataPhone.setEnabled(canEditBoolean);
		}
		if (canEditBoolean)
		{
			// The hint is rebuilt from the bean name each time editing is enabled; the phone box's
			// hint is only ever cleared.
			edtData.setHint("请输入" + loanCustomizedBean.getName());
		}
		else
		{
			edtData.setHint("");
			if (edtDataPhone.getVisibility() == VISIBLE)// 电话
				edtDataPhone.setHint("");
		}
	}

	@Override
	protected String getDataString()
	{
		// Joins the two boxes with "-", the same form setDataValue splits; two empty boxes give
		// "-".
		if (edtDataPhone.getVisibility() == VISIBLE)// 电话
			return edtData.getText() + "-" + edtDataPhone.getText();
		else
			return edtData.getText().toString();

	}

	@Override
	protected String checkDataType()
	{
		String message = null;
		// The per-type checks run only for required fields.
		if (loanCustomizedBean.getMinLength() > 0)
		{
			switch (loanCustomizedBean.getValidateType())// 先判断类型
			{
			case 0:
				if (edtData.getText().toString().length() < loanCustomizedBean.getMinLength())
				{
					message = loanCustomizedBean.getName() + "请输入不少于" + loanCustomizedBean.getMinLength() + "位";
				}
				break;
			case 1:
				// Whole numbers must round-trip through Integer: "007" parses to 7, and "7"
				// differs from the text, so it is rejected and the break leaves the switch. Text
				// that fails to parse, such as "1.5" or a value beyond the int range, throws and
				// is caught, so only the length rule below applies.
				if (loanCustomizedBean.getValidateType() == 1 && loanCustomizedBean.getNumberDecimal() == 0)
				{
					try
					{
						if (CommonUtils.isNotBlank(edtData.getText().toString()))
						{
							int inttemp = Integer.valueOf(edtData.getText().toString());
							if (!edtData.getText().toString().equals(inttemp + ""))
							{
								message = loanCustomizedBean.getName() + "请输入正确的数字格式";
								break;
							}
						}
					}
					catch (Exception e)
					{
					}
				}
				if (edtData.getText().toString().length() < loanCustomizedBean.getMinLength())
				{
					message = loanCustomizedBean.getName() + "请输入不少于" + loanCustomizedBean.getMinLength() + "位";
				}
				break;
			case 2:
				if (edtData.getText().toString().length() < loanCustomizedBean.getMinLength())
				{
					message = loanCustomizedBean.getName() + "请输入不少于" + loanCustomizedBean.getMinLength() + "位";
				}
				break;
			case 3:
				if (!EditTextUtils.isMoblie(edtData.getText().toString()))
				{
					message = loanCustomizedBean.getName() + "请输入正确的手机号";
				}
				break;
			case 4:
				// Only the number box is validated; the area code is not checked.
				if (!EditTextUtils.isPhone(edtDataPhone.getText().toString()))
				{
					message = loanCustomizedBean.getName() + "请输入正确的电话";
				}
				break;
			case 5:
				if (!EditTextUtils.isEmail(edtData.getText().toString()))
				{
					message = loanCustomizedBean.getName() + "请输入正确的邮箱";
				}
				break;
			case 6:
				// ID cards are checked by length alone: exactly 18 chars.
				if (edtData.getText().toString().length() != 18)
				{
					message = loanCustomizedBean.getName() + "请输入正确的身份证";
				}
				break;
			default:
				break;
			}
		}
		else
		{
			// For optional fields an empty value passes, and a non-empty whole-number field still
			// gets the round-trip check below.
			if (edtData.getText().toString().length() < loanCustomizedBean.getMinLength() && loanCustomizedBean.getMinLength() > 0)
			{
				message = loanCustomizedBean.getName() + "请输入不少于" + loanCustomizedBean.getMinLength() + "位";
			}
			else if (loanCustomizedBean.getValidateType() == 1 && loanCustomizedBean.getNumberDecimal() == 0)
			{
				try
				{
					if (CommonUtils.isNotBlank(edtData.getText().toString()))
					{
						int inttemp = Integer.valueOf(edtData.getText().toString());
						if (!edtData.getText().toString().equals(inttemp + ""))
						{
							message = loanCustomizedBean.getName() + "请输入正确的数字格式";
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		// Returns null when valid, otherwise the message set by the check that failed.
		return message;
	}
}
