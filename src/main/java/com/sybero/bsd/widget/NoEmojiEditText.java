/*
 * Strips emoji code points from text entering the field through one shared InputFilter, which the
 * overridden setFilters makes sure is in every filter array installed. The filter walks the
 * inserted text code point by code point and builds a copy only once the first emoji appears, so
 * plain input passes through unchanged. Every constructor sends the current filters back through
 * setFilters, so filters built from XML attributes are kept and the emoji filter goes after them.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that drops emoji from whatever is typed or pasted into it. The emoji filter stays in
 * place when callers set their own filters (such as a length limit).
 */
public class NoEmojiEditText extends EditText {

    // Stateless, so one instance serves every field; a static also exists while the super
    // constructor already calls setFilters.
    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null until the first emoji is met; it then receives the text before that
            // emoji, and every later non-emoji code point is appended to it.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Whole code points are read, so a character above 0xFFFF, stored as two chars, is
                // tested and skipped as one unit; for such an emoticon i moves on by 2.
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // null keeps the source as it is.
            return kept;
        }
    };

    public NoEmojiEditText(Context context) {
        super(context);
        // There are no attributes to read here, so the array starts empty and ends up holding only
        // the emoji filter.
        setFilters(new InputFilter[0]);
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the filters built from the attributes, such as a maxLength limit, back through
        // setFilters so the emoji filter is added after them.
        setFilters(getFilters());
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The check is by identity: if the array already holds the shared filter it is installed
        // as it is, so repeated calls never stack copies.
        for (InputFilter filter : filters) {
            if (filter == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        // Example: given one length filter, all becomes [length filter, emoji filter], of length
        // 2.
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)   // symbols and dingbats
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)   // watch, hourglass ...
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)   // stars, arrows
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)   // variation selectors
                || codePoint == 0x200D                              // zero width joiner
                || codePoint == 0x20E3;                             // keycap
    }
}
