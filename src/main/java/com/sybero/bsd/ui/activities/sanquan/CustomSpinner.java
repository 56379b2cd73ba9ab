/*
 * A compound view that shows the chosen text beside a drop-down icon and, on tap, opens a
 * PopupWindow holding a ListView fed by a SelectedTextAdapter. setAdapter has to run before
 * setSelection or reset, which read the adapter. It also has to run before the first tap, because
 * it measures the rows to size the popup. onClick opens the popup downward, or upward when the
 * list does not fit below but there is more room above. A row tap closes the popup, updates the
 * text and forwards to the caller's listener only when the position changes.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.newgallery.DensityUtil;

public class CustomSpinner extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.ll_spinner_root)
    LinearLayout llSpinnerRoot;
    @BindView(R.id.tv_txt)
    TextView tvTxt;
    @BindView(R.id.iv_drop)
    ImageView ivDrop;

    private PopupWindow mPopupWindow;
    private ListView mListView;
    private SelectedTextAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Space kept clear at the bottom of the screen, 48dp converted to pixels.
     */
    private int mBottomPadding;
    /**
     * Full display height read once in init; used as the screen bottom when computing the room
     * below the view.
     */
    private int mWindowHeight;
    /**
     * Sum of all row heights plus dividers from computeListViewHeight; the popup is never taller
     * than this.
     */
    private int mListViewHeight;
    /**
     * -1 means nothing chosen; reset returns to it.
     */
    private int selection = -1;

    public CustomSpinner(Context context) {
        super(context);
        init(context);
    }

    public CustomSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The popup takes the width from the incoming spec, not the final measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mPopupWindow.setWidth(width);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_sanquan_spinner, this);
        // Binding has to follow inflation, since the bound views come from the inflated layout.
        ButterKnife.bind(this);
        setOnClickListener(this);
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_custom_spinner_drop_down));
        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            mPopupWindow.setElevation(DensityUtil.dp2px(context, 16.0F));
        }
        mPopupWindow.setContentView(mListView);
        mWindowHeight = getResources().getDisplayMetrics().heightPixels;
        mBottomPadding = DensityUtil.dp2px(context, 48.0F);
    }

    public void setAdapter(SelectedTextAdapter adapter) {
        this.mAdapter = adapter;
        mListView.setAdapter(adapter);
        computeListViewHeight();
    }

    @Override
    public void onClick(View v) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        int top = rect.top;
        // Room below is measured from the view's top, e.g. a 1920px screen, top 1400 and 144px
        // padding give 376 below and 1400 above, so a 600px list opens upward at full height.
        int bottom = mWindowHeight - rect.top - mBottomPadding;
        if (mListViewHeight > bottom && top > bottom) {
            mPopupWindow.setAnimationStyle(R.style.customSpinnerPopup);
            mPopupWindow.setHeight(Math.min(top, mListViewHeight));
            // Shifting up by the popup's own height lines its bottom edge up with the spinner's
            // bottom, covering it.
            mPopupWindow.showAsDropDown(this, 0, -mPopupWindow.getHeight());
        } else {
            mPopupWindow.setAnimationStyle(R.style.customSpinnerDropDown);
            mPopupWindow.setHeight(Math.min(bottom, mListViewHeight));
            // Shifting up by the spinner's height lines the popup's top up with the spinner's top.
            mPopupWindow.showAsDropDown(this, 0, -getMeasuredHeight());
        }
    }

    private void computeListViewHeight() {
        int measureHeight = 0;
        // Each row is inflated once with no recycled view; measure(0, 0) is UNSPECIFIED in both
        // directions, so rows report their natural height.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View childView = mAdapter.getView(i, null, mListView);
            childView.measure(0, 0);
            measureHeight += childView.getMeasuredHeight();
        }
        // Dividers count once between rows, e.g. three 40px rows with 1px dividers give 122.
        mListViewHeight = measureHeight + mListView.getDividerHeight() * (mAdapter.getCount() - 1);
    }

    public int getSelectedItemPosition() {
        return selection;
    }

    /**
     * Updates the text without notifying the item listener, unlike a tap.
     */
    public void setSelection(int position) {
        selection = position;
        tvTxt.setText(mAdapter.selectedText(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        // Tapping the row already chosen only closes the popup.
        if (selection != position) {
            selection = position;
            tvTxt.setText(mAdapter.selectedText(position));
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void reset() {
        tvTxt.setText(mAdapter.initText());
        selection = -1;
    }

    public void setContentGravity(int gravity) {
        // START gravity gives the text zero width and weight 1 so it fills the row and pushes the
        // icon to the end.
        if ((gravity & Gravity.START) == Gravity.START) {
            LinearLayout.LayoutParams lp = (LayoutParams) tvTxt.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
        }
        llSpinnerRoot.setGravity(gravity);
    }

    public void setColorFilter(@ColorInt int color) {
        tvTxt.setTextColor(color);
        ivDrop.setColorFilter(color);
    }

    public void setHint(@StringRes int resId) {
        tvTxt.setHint(resId);
    }

    /**
     * initText is what reset restores; selectedText(position) is what the view shows for a chosen
     * row.
     */
    public interface SelectedTextAdapter extends ListAdapter {
        String initText();

        String selectedText(int position);
    }

    public CharSequence getText() {
        return tvTxt.getText();
    }

    public void setText(String text) {
        tvTxt.setText(text);
    }

    public void setDropDownImageResource(@DrawableRes int iconRes) {
        ivDrop.setImageResource(iconRes);
    }
}
