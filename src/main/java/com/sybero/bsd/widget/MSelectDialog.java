/*
 * Two linked wheel pickers with a title, a confirm button and a cancel button. setData takes the
 * first-column titles and a map from each title to a comma-separated string of second-column
 * items. setUpData copies the titles into an array for the first wheel, then updateCities fills
 * the second wheel for the title under the first wheel's current position. Each later change of
 * the first wheel goes through onChanged and rebuilds the second wheel. Confirm reports both
 * wheels' current item strings to the OnClick listener, and cancel reports two nulls.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.widget.adapters.ArrayWheelAdapter;
import com.sybero.bsd.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class MSelectDialog extends LinearLayout implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Title currently under the first wheel, refreshed each time updateCities runs while titles
     * exist.
     */
    protected String mCurrentTitleName;
    private WheelView mViewOne, mViewTwo;
    private String[] titleStrA;
    private TextView mBtnConfirm, title;
    private TextView btnCancel;
    private OnClick mOnclick;
    private Context mContext;

    private ArrayList<String> titleAr = new ArrayList<String>();

    /**
     * Maps a title to its second-column items joined by commas, e.g. "A" to "x,y".
     */
    private HashMap<String, String> childAr = new HashMap<String, String>();
    private String resultOne;
    private String resultTwo;

    public MSelectDialog(Context context) {
        super(context);
        mContext = context;
        // The layout must be inflated before setUpViews looks up the wheels and buttons, and
        // setUpListener needs those views, so the order of these three calls matters.
        LayoutInflater.from(context).inflate(R.layout.m_select_dialog, this);
        setUpViews();
        setUpListener();
    }

    public MSelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.m_select_dialog, this);
        setUpViews();
        setUpListener();
    }

    private void setUpViews() {
        mViewOne = (WheelView) findViewById(R.id.wheel_one);
        mViewTwo = (WheelView) findViewById(R.id.wheel_two);

        mBtnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        title = (TextView) findViewById(R.id.title);
    }

    private void setUpListener() {
        // 添加change事件
        mViewOne.addChangingListener(this);
        // 添加change事件
        mViewTwo.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void setUpData() {
        // Array form of titleAr; updateCities indexes it with the first wheel's current position,
        // so it must match what the first wheel shows.
        titleStrA = new String[titleAr.size()];
        for (int i = 0; i < titleAr.size(); i++) {
            titleStrA[i] = titleAr.get(i);
        }
        // This hook runs after titleStrA is built, so changes a subclass makes to the title list
        // here do not reach the first wheel.
        initProvinceDatas();
        mViewOne.setViewAdapter(new ArrayWheelAdapter<String>(mContext, titleStrA));
        // 设置可见条目数量
        mViewOne.setVisibleItems(7);
        mViewTwo.setVisibleItems(7);
        // Fills the second wheel for the first wheel's current item before the user moves
        // anything.
        updateCities();
        updateAreas();
    }

    /**
     * 供子类初始化数据，默认不做处理
     */
    protected void initProvinceDatas() {
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewOne) {
            updateCities();
        } else if (wheel == mViewTwo) {
            updateAreas();
        }
    }

    private void updateAreas() {
        int pCurrent = mViewTwo.getCurrentItem();
    }

    /**
     * 根据第一列当前选项，更新第二列WheelView的数据
     */
    private void updateCities() {
        // With no titles, titleStrA is empty and indexing it would fail, so the second wheel is
        // left untouched.
        if (titleAr.size() != 0) {
            int pCurrent = mViewOne.getCurrentItem();
            mCurrentTitleName = titleStrA[pCurrent];
            String children = childAr.get(mCurrentTitleName);
            // Example: children "x,y" gives ["x","y"]; a title with no map entry gives one empty
            // item, so the wheel still has something to show.
            String[] cities = children != null ? children.split(",") : null;
            if (cities == null) {
                cities = new String[]{""};
            }
            mViewTwo.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
            // Resets to the first child, since the previous position may not exist in the new
            // list.
            mViewTwo.setCurrentItem(0);
            updateAreas();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                showSelectedResult();
                break;
            case R.id.btn_cancel:
                if (mOnclick != null) {
                    // Cancel is signalled by passing null for both values, so listeners tell it
                    // apart from a confirm by checking for null.
                    mOnclick.onclick(null, null);
                }
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
        if (mOnclick != null) {
            // Values come from the wheels' own item strings, not from titleStrA or the split
            // children.
            mOnclick.onclick(mViewOne.getItemString(), mViewTwo.getItemString());
        }

    }

    public interface OnDetailClick {

        public void onclick(String str1, String str2, String str3, String str4);
    }

    public interface OnClick {

        public void onclick(String str1,String str2);
    }

    /**
     * This one listener receives both confirm and cancel; without it, both buttons do nothing
     * here.
     */
    public void setOnSelectClick(OnClick cityOnClick) {
        mOnclick = cityOnClick;
    }

    /** 设置datas */
    public void setData(ArrayList<String> titleAr,
            HashMap<String, String> childAr) {
        this.titleAr = new ArrayList<String>();
        this.childAr = new HashMap<String, String>();
        this.titleAr = titleAr;
        this.childAr = childAr;
        // Rebuilds both wheels at once, so setData must come after construction; calling it again
        // replaces all items.
        setUpData();
    }

    public void setTitleData(String titleStr) {
        title.setText(titleStr);
    }
}
