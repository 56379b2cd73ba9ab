/*
 * Static helpers that return a new SpannableStringBuilder holding the given text with one span
 * applied. The span is a different size after the decimal point, or an absolute size, color,
 * strikethrough, underline or typeface style between start and end. Each call adds a single span,
 * so combining styles means passing the previous result back in.
 */
package com.sybero.bsd.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * 文字处理的工具类
 */
public class CharSequenceUtils {

	/**
	 * 文字样式枚举
	 */
	public enum TextStyle {
		/**
		 * In changeTextStyle, NORMAL and any unmatched value map to style 0.
		 */
		BOLD, BOLD_ITALIC, ITALIC, NORMAL;
	}

	/**
	 * 小数点后部分缩小
	 * 
	 * @param text
	 *            需要处理的值
	 * 
	 * @param rID
	 *            小数点后文本大小。
	 * 
	 * @return 不是含小数点的数字时返回原值text，否则返回SpannableStringBuilder
	 */
	public static CharSequence changeTextSizePoint(CharSequence text, int rID) {
		// Only text that contains "." and parses as a double is styled. For "12.50", the span runs
		// from index 2 to 5 and covers ".50". Text such as "1.2.3" is returned unchanged, and so
		// are null and text without a dot.
		if (text != null && text.toString().contains(".")) {
			try {
				Double.parseDouble(text.toString());
			} catch (NumberFormatException e) {
				return text;
			}
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// rID is passed directly as the AbsoluteSizeSpan size, in pixels.
			ssb.setSpan(new AbsoluteSizeSpan(rID), ssb.toString().indexOf("."),
					ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		} else {
			return text;
		}

	}

	/**
	 * char strings set part size.
	 * 
	 * @param text
	 *            the strings
	 * @param rID
	 *            text size
	 * @param start
	 *            from star postion
	 * @param end
	 *            to end postion
	 * @return spannable strings
	 */
	public static CharSequence changeTextSize(CharSequence text, int rID,
			int start, int end) {
		// Null text throws here, whereas changeTextSizePoint returns null unchanged.
		if (text == null) {
			throw new NullPointerException(
					"CharSequenceUtils.class,text == null");
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Needs 0 <= start <= end <= length, end exclusive, or setSpan throws
			// IndexOutOfBoundsException. Text later inserted at either edge does not take the
			// span.
			ssb.setSpan(new AbsoluteSizeSpan(rID), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}
	}

	/**
	 * char strings set part color.
	 * 
	 * @param text
	 *            the strings
	 * @param folor
	 *            color
	 * @param start
	 *            from star postion
	 * @param end
	 *            to end postion
	 * @return spannable strings
	 */
	public static CharSequence changeTextColor(CharSequence text, int folor,
			int start, int end) {
		if (text == null) {
			throw new NullPointerException(
					"CharSequenceUtils.class,text == null");
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// folor is a packed ARGB color value as ForegroundColorSpan takes it.
			ssb.setSpan(new ForegroundColorSpan(folor), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}
	}

	/**
	 * char strings set part strike.
	 * 
	 * @param text
	 *            the strings
	 * @param start
	 *            from star postion
	 * @param end
	 *            to end postion
	 * @return spannable strings
	 */
	public static CharSequence strikeText(CharSequence text, int start, int end) {
		if (text == null) {
			throw new NullPointerException(
					"CharSequenceUtils.class,text == null");
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Same range rules as changeTextSize; the argument itself gets no span.
			ssb.setSpan(new StrikethroughSpan(), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}
	}

	/**
	 * char strings set part underline.
	 * 
	 * @param text
	 *            the strings
	 * @param start
	 *            from star postion
	 * @param end
	 *            to end postion
	 * @return spannable strings
	 */
	public static CharSequence underLineText(CharSequence text, int start,
			int end) {
		if (text == null) {
			throw new NullPointerException(
					"CharSequenceUtils.class,text == null");
		} else {
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Same range rules as changeTextSize; the argument itself gets no span.
			ssb.setSpan(new UnderlineSpan(), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}
	}

	/**
	 * char strings set part TextStyle.
	 * 
	 * @param text
	 *            the strings
	 * @param textStyle
	 *            TextStyle
	 * @param start
	 *            from star postion
	 * @param end
	 *            to end postion
	 * @return spannable strings
	 */
	public static CharSequence changeTextStyle(CharSequence text,
			TextStyle textStyle, int start, int end) {
		if (text == null) {
			throw new NullPointerException(
					"CharSequenceUtils.class,text == null");
		} else {
			int style = 0;
			// The values 1, 3 and 2 match Typeface.BOLD, BOLD_ITALIC and ITALIC. NORMAL or null
			// leaves 0, which is Typeface.NORMAL.
			if (textStyle == TextStyle.BOLD)
				style = 1;
			else if (textStyle == TextStyle.BOLD_ITALIC)
				style = 3;
			else if (textStyle == TextStyle.ITALIC)
				style = 2;
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			ssb.setSpan(new StyleSpan(style), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ssb;
		}
	}
}
