/*
 * A compound row widget that inflates one layout holding a title, a marker dot, a unit label and
 * three alternative value views: a plain text field, a numeric field and a tappable text that
 * opens a pick-list dialog. The inner CommonBaseLineBean holds the row's settings. The
 * constructors fill it from XML attributes or defaults, and configureView then shows one value
 * view chosen by its type: 1 is numeric, 2 is pick-list, and any other value is plain text.
 * setText, getText and setTextSize route to whichever view that type selects. setMaxLen, setMax,
 * setDecLen and setValueAl each record their value in the bean and push it to the matching view. A
 * pick from the dialog updates the bean's current position, the shown text and the optional
 * onItemClick listener.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.InputEdittext;
import com.sybero.bsd.widget.NoEmojiEditText;
import com.sybero.bsd.widget.SelectItemDialog;

import java.util.ArrayList;

public class CommonBaseLinelayout extends LinearLayout {
    public static final String TAG = LogUtils.makeLogTag(CommonBaseLinelayout.class);
    private Context context;
    /**
     * Root returned by inflate; because inflate is given this widget as parent, the returned root
     * is this layout itself, and the child lookups in initView search it.
     */
    private View v;
    private TextView redDot;
    private TextView title;
    private TextView spinnerValue;
    private TextView unitValue;
    private InputEdittext decValue;
    private NoEmojiEditText noEmojiValue;
    private View bottomDash;
    /**
     * Source of truth for configureView and for the type routing in setText, getText and
     * setTextSize; several setters create it on demand so they work even before a bean exists.
     */
    private CommonBaseLineBean commonBaseLineBean;
    private onItemClick onItemClick;
    /**
     * The builder is kept and reused across clicks, while selectItemDialog is replaced on every
     * click so the selection callback dismisses the dialog from the latest click.
     */
    private SelectItemDialog.Builder dialogBuild;
    private SelectItemDialog selectItemDialog;
    private int backgroundColor;

    /**
     * Code-only constructor: no attributes are read, so configureView builds a default bean (type
     * 0, no dot) and the layout's own background stays.
     */
    public CommonBaseLinelayout(Context context) {
        super(context);
        this.context = context;
        v = LayoutInflater.from(context).inflate(R.layout.linelayout_common_base, this);
        initView();
        configureView();
    }

    /**
     * Applies the bean to the views; initView must already have bound the views, and in the XML
     * constructor initData must already have filled the bean, otherwise a default bean is used.
     */
    private void configureView() {
        if (commonBaseLineBean == null) {
            commonBaseLineBean = new CommonBaseLineBean();
        }
        // Each branch shows one value view and hides the other two with GONE so they take no
        // space; the hint goes only to the visible one, and type 0 and unknown types behave alike.
        switch (commonBaseLineBean.getType()) {
            case 0:
                noEmojiValue.setVisibility(View.VISIBLE);
                decValue.setVisibility(View.GONE);
                spinnerValue.setVisibility(View.GONE);
                noEmojiValue.setHint(commonBaseLineBean.getHintValue());
                break;
            case 1:
                noEmojiValue.setVisibility(View.GONE);
                decValue.setVisibility(View.VISIBLE);
                spinnerValue.setVisibility(View.GONE);
                decValue.setHint(commonBaseLineBean.getHintValue());
                break;
            case 2:
                noEmojiValue.setVisibility(View.GONE);
                decValue.setVisibility(View.GONE);
                spinnerValue.setVisibility(View.VISIBLE);
                spinnerValue.setHint(commonBaseLineBean.getHintValue());
                break;
            default:
                noEmojiValue.setVisibility(View.VISIBLE);
                decValue.setVisibility(View.GONE);
                spinnerValue.setVisibility(View.GONE);
                noEmojiValue.setHint(commonBaseLineBean.getHintValue());
                break;
        }

        // INVISIBLE keeps the dot's space in the layout, unlike the title and unit below, which
        // collapse with GONE when blank.
        redDot.setVisibility(commonBaseLineBean.isShowDot() ? VISIBLE : INVISIBLE);
        if (CommonUtils.isBlank(commonBaseLineBean.getTitleStr())) {
            title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
            title.setText(commonBaseLineBean.getTitleStr());
        }
        if (CommonUtils.isBlank(commonBaseLineBean.getRightUnit())) {
            unitValue.setVisibility(GONE);
        } else {
            unitValue.setVisibility(VISIBLE);
            unitValue.setText(commonBaseLineBean.getRightUnit());
        }
    }

    /**
     * XML constructor; the order is bind views, read attributes into a fresh bean, then apply it.
     */
    public CommonBaseLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        v = LayoutInflater.from(context).inflate(R.layout.linelayout_common_base, this);
        initView();
        initData(attrs);
        configureView();
    }

    private void initData(AttributeSet attrs) {
        // Attributes are read by index into the CommonBaseLinelayout styleable, so indices 0 to 5
        // are taken as type, title, dot, hint, unit and background; absent ones fall back to type
        // 0, no dot and white, and absent strings come back null.
        TypedArray tpye = context.obtainStyledAttributes(attrs, R.styleable.CommonBaseLinelayout);
        commonBaseLineBean = new CommonBaseLineBean();
        commonBaseLineBean.setType(tpye.getInt(0, 0));
        commonBaseLineBean.setTitleStr(tpye.getString(1));
        commonBaseLineBean.setShowDot(tpye.getBoolean(2, false));
        commonBaseLineBean.setHintValue(tpye.getString(3));
        commonBaseLineBean.setRightUnit(tpye.getString(4));
        // The color goes to the inner view with id layout, not to this widget itself.
        backgroundColor = tpye.getColor(5, getResources().getColor(R.color.white));
        findViewById(R.id.layout).setBackgroundColor(backgroundColor);
    }

    /**
     * Each cast must match the view class declared in the layout, or construction fails with a
     * ClassCastException.
     */
    private void initView() {
        redDot = (TextView) v.findViewById(R.id.red_dot);
        title = (TextView) v.findViewById(R.id.title);
        spinnerValue = (TextView) v.findViewById(R.id.spinner_value);
        unitValue = (TextView) v.findViewById(R.id.unit_value);
        decValue = (InputEdittext) v.findViewById(R.id.dec_value);
        noEmojiValue = (NoEmojiEditText) v.findViewById(R.id.no_emoji_value);
        bottomDash = v.findViewById(R.id.bottom_dash);
    }

    public CommonBaseLineBean getCommonBaseLineBean() {
        return commonBaseLineBean;
    }

    /**
     * Only swaps the reference: the views are not refreshed, because configureView runs only from
     * the constructors, yet setText, getText and setTextSize route by the new bean's type at once.
     */
    public void setCommonBaseLineBean(CommonBaseLineBean commonBaseLineBean) {
        this.commonBaseLineBean = commonBaseLineBean;
    }

    /**
     * Toggles editability of all three value views; the text color is set to the same fixed value
     * in both cases.
     */
    public void setIsEnable(boolean canEdit) {
        noEmojiValue.setEnabled(canEdit);
        noEmojiValue.setTextColor(Color.parseColor("#4d4d4d"));
        decValue.setEnabled(canEdit);
        decValue.setTextColor(Color.parseColor("#4d4d4d"));
        spinnerValue.setEnabled(canEdit);
        spinnerValue.setTextColor(Color.parseColor("#4d4d4d"));
    }

    /**
     * Installs the length limit on the plain-text field only; setFilters replaces any filters set
     * on it before, and the numeric field is not affected.
     */
    public void setMaxLen(int maxLength) {
        if (commonBaseLineBean == null) {
            commonBaseLineBean = new CommonBaseLineBean();
        }
        commonBaseLineBean.setMaxLen(maxLength);
        noEmojiValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Kept in the bean and passed to the numeric field, which enforces it by its own rules.
     */
    public void setMax(double max) {
        if (commonBaseLineBean == null) {
            commonBaseLineBean = new CommonBaseLineBean();
        }
        commonBaseLineBean.setMax(max);
        decValue.setMax(max);
    }

    /**
     * Worked: decLen 0 gives TYPE_CLASS_NUMBER, a digits-only keyboard; decLen 2 adds
     * TYPE_NUMBER_FLAG_DECIMAL so a decimal point can be typed, with the digit count left to
     * InputEdittext.setDecLen.
     */
    public void setDecLen(int decLen) {
        if (commonBaseLineBean == null) {
            commonBaseLineBean = new CommonBaseLineBean();
        }
        commonBaseLineBean.setDecLen(decLen);
        decValue.setDecLen(decLen);
        if (decLen == 0) {
            decValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            decValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }

    /**
     * The title parameter hides the title field, so the dialog caption is this string; the click
     * handler is attached only for a non-empty list, so an empty list leaves any earlier handler
     * in place, and currentItem is not shown as text here.
     */
    public void setValueAl(final String title, final ArrayList<String> valueAl, int currentItem) {
        if (commonBaseLineBean == null) {
            commonBaseLineBean = new CommonBaseLineBean();
        }
        commonBaseLineBean.setValueAl(valueAl);
        commonBaseLineBean.setCurrentPosition(currentItem);

        if (valueAl.size() != 0) {
            spinnerValue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read from the bean at click time and copied into rangeData,
                    // which the selection callback indexes.
                    final String[] rangeData = new String[commonBaseLineBean.getValueAl().size()];
                    for (int i = 0; i < commonBaseLineBean.getValueAl().size(); i++) {
                        rangeData[i] = commonBaseLineBean.getValueAl().get(i);
                    }
                    if (dialogBuild == null) {
                        dialogBuild = new SelectItemDialog.Builder(context);
                    }
                    // The dialog opens with the stored current position preselected, which setText
                    // and earlier picks keep up to date.
                    selectItemDialog = dialogBuild.create(rangeData, title, commonBaseLineBean.getCurrentPosition(), new SelectItemDialog.Builder.DialogSelect() {
                        @Override
                        public void back(int pos) {
                            // Worked: options [A, B, C] and the user picks index 1, so position
                            // becomes 1, the dialog closes, the row shows B and the listener
                            // receives 1.
                            commonBaseLineBean.setCurrentPosition(pos);
                            selectItemDialog.dismiss();
                            spinnerValue.setText("" + rangeData[pos]);
                            if (onItemClick != null) {
                                onItemClick.onItemClickListern(pos);
                            }

                        }
                    });
                    selectItemDialog.show();
                    // Tapping outside closes the dialog without calling back, so position and text
                    // stay unchanged.
                    selectItemDialog.setCanceledOnTouchOutside(true);
                }
            });
        }
    }

    public void setTextSize(float textSize) {
        // Only the value view chosen by the current type is resized; the other two keep their
        // size.
        switch (commonBaseLineBean.getType()) {
            case 0:
                noEmojiValue.setTextSize(textSize);
                break;
            case 1:
                decValue.setTextSize(textSize);
                break;
            case 2:
                spinnerValue.setTextSize(textSize);
                break;
            default:
                noEmojiValue.setTextSize(textSize);
                break;
        }
    }

    public void setText(String text) {
        // For the pick-list type the text is also matched against the options to keep the
        // selection index in step.
        switch (commonBaseLineBean.getType()) {
            case 0:
                noEmojiValue.setText(text);
                break;
            case 1:
                decValue.setText(text);
                break;
            case 2:
                spinnerValue.setText(text);
                // Blank text clears the selection to -1; the loop has no break, so the last match
                // wins: with options [A, B, A], setText("A") sets position 2, and text not in the
                // list is shown while the previous position stays.
                if (CommonUtils.isBlank(text)) {
                    commonBaseLineBean.setCurrentPosition(-1);
                } else {
                    for (int i = 0; i < commonBaseLineBean.getValueAl().size(); i++) {
                        if (text.equals(commonBaseLineBean.getValueAl().get(i))) {
                            commonBaseLineBean.setCurrentPosition(i);
                        }
                    }
                }
                break;
            default:
                noEmojiValue.setText(text);
                break;
        }
    }

    /**
     * Same routing as setText; for the pick-list type this is the shown label, not the index.
     */
    public String getText() {
        if (commonBaseLineBean.getType() == 0) {
            return noEmojiValue.getText().toString();
        } else if (1 == commonBaseLineBean.getType()) {
            return decValue.getText().toString();
        } else if (2 == commonBaseLineBean.getType()) {
            return spinnerValue.getText().toString();
        } else {
            return noEmojiValue.getText().toString();
        }
    }

    /**
     * Disables only the plain-text field; the numeric and pick-list views stay as they are.
     */
    public void setNotEdit() {
        noEmojiValue.setEnabled(false);
    }


    /**
     * Inner (non-static) class, so instances are tied to a CommonBaseLinelayout; currentPosition
     * starts at -1, meaning nothing selected.
     */
    public class CommonBaseLineBean {
        private String titleStr;
        private String resultValue;
        private boolean showDot;
        private String hintValue;
        private String rightUnit;
        /**
         * 0 plain text, 1 numeric, 2 pick-list; any other value behaves as 0.
         */
        private int type;
        private ArrayList<String> valueAl;
        private double max;
        private int decLen;
        private int maxLen;
        private int currentPosition = -1;

        public String getResultValue() {
            return resultValue;
        }

        public void setResultValue(String resultValue) {
            this.resultValue = resultValue;
        }

        public int getCurrentPosition() {
            return currentPosition;
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        public int getMaxLen() {
            return maxLen;
        }

        public void setMaxLen(int maxLen) {
            this.maxLen = maxLen;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public int getDecLen() {
            return decLen;
        }

        public void setDecLen(int decLen) {
            this.decLen = decLen;
        }

        /**
         * Creates an empty list on first access, so this never returns null and the loops in
         * setText and the click handler just see no options.
         */
        public ArrayList<String> getValueAl() {
            if (valueAl == null) {
                valueAl = new ArrayList<>();
            }
            return valueAl;
        }

        public void setValueAl(ArrayList<String> valueAl) {
            this.valueAl = valueAl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitleStr() {
            return titleStr;
        }

        public void setTitleStr(String titleStr) {
            this.titleStr = titleStr;
        }

        public boolean isShowDot() {
            return showDot;
        }

        public void setShowDot(boolean showDot) {
            this.showDot = showDot;
        }

        public String getHintValue() {
            return hintValue;
        }

        public void setHintValue(String hintValue) {
            this.hintValue = hintValue;
        }

        public String getRightUnit() {
            return rightUnit;
        }

        public void setRightUnit(String rightUnit) {
            this.rightUnit = rightUnit;
        }
    }


    /**
     * Called after a pick in the dialog, with the chosen index.
     */
    public interface onItemClick {
        void onItemClickListern(int pos);
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
