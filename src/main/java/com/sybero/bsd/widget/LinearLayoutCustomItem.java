/*
 * Builds one labelled form row whose input part depends on the type passed to the constructor: a
 * spinner, an edit box, or a read-only text that may open a date dialog when the row is tapped.
 * The addLockAndKey, addDataAndKey and addPicKey calls then set the title, the key sent with the
 * value, and hintString, the starting text that getString compares against. getString looks at the
 * edit box, then the spinner, then the text view, and reports the first visible one as a one-entry
 * key/value map, or null when the field is empty or unchanged. Both date dialogs write their
 * result back into tvContent.
 */
package com.sybero.bsd.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.listeners.OnWheelChangedListener;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.adapters.ArrayWheelAdapter;
import com.sybero.bsd.widget.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义布局
 */
public class LinearLayoutCustomItem extends LinearLayout {

    /**
     * Row types chosen in the constructor; each one decides which of the spinner, edit box and
     * text view is shown, and whether tapping the row opens a date dialog.
     */
    public final static int CHOOSE_ITEM = 0;//下拉
    public final static int EDIT_ITEM = 1;//输入
    public final static int LOCK_ITEM = 2;//查看
    public final static int TIME_ITEM = 3;//选择时间
    public final static int ALL_TIME_ITEM = 4;//选择全部时间
    public final static int PCI_ITEM = 5;//查看
    public final static int NUM_ITEM = 6;//数字输入

    private TextView tvTitle;
    private EditText edtContent;
    private Spinner spChoose;
    private TextView tvContent;

    private Context context;
    /**
     * Spinner options; the last element is a prompt, not a real choice.
     */
    private String[] chooseList;
    /**
     * Key under which getString reports this row's value.
     */
    private String sendKey;//键值
    /**
     * Starting text, hint or prompt; getString treats a value equal to it as unchanged.
     */
    private String hintString;//判断是否保存的 标准

    private WheelView wlYMD;

    /**
     * Kept as a field so the OK handler in dialogShow can dismiss it.
     */
    private Dialog dialog;
    private int type;

    /* 此为DatePickerDialog.OnDateSetListener事件对象 */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

        // Stores the picked date in the shared year/month/day fields, then shows it in tvContent.
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear,
                              int dayOfMonth) {
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            /* 更新月份时间 */
            updateDate();
        }

        /* 更新月份 */
        private void updateDate() {
            // monthOfYear is zero-based, so 1 is added; day and month are not zero-padded, so
            // month 0 and day 7 give "-1-7" after the year.
            tvContent.setText(year + "-" + (month + 1) + "-" + day);
        }
    };

    public LinearLayoutCustomItem(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        LayoutInflater.from(context).inflate(R.layout.llyt_custom_input_item, this,
                true);
        tvTitle = findViewById(R.id.tv_title);
        edtContent = findViewById(R.id.edt_content);
        spChoose = findViewById(R.id.sp_choose);
        tvContent = findViewById(R.id.tv_content);

        // Only the views named in each case are changed here; any other view keeps the visibility
        // set in the layout.
        switch (type) {
            case CHOOSE_ITEM:
                //下拉
                spChoose.setVisibility(View.VISIBLE);
                edtContent.setVisibility(View.GONE);
                break;
            case EDIT_ITEM:
                //输入
                spChoose.setVisibility(View.GONE);
                edtContent.setVisibility(View.VISIBLE);
                break;
            case LOCK_ITEM:
                //查看
                spChoose.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                edtContent.setVisibility(View.GONE);
                //设置不可编辑
                edtContent.setEnabled(false);
                break;
            case TIME_ITEM:
                //时间
                spChoose.setVisibility(View.GONE);
                edtContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                // Tapping anywhere on the row opens the wheel of upcoming dates built by
                // dialogShow.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogShow();
                    }
                });
                break;
            case ALL_TIME_ITEM:
                spChoose.setVisibility(View.GONE);
                edtContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                // Tapping the row opens the system date picker, which is not limited to a range.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAllDataShow();
                    }
                });
                break;
            case PCI_ITEM:
                //选择照片
                spChoose.setVisibility(View.GONE);
                edtContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                break;
            case NUM_ITEM:
                //手机号限制
                spChoose.setVisibility(View.GONE);
                edtContent.setVisibility(View.VISIBLE);
                // Digits only, and the length filter caps input at 11 characters.
                edtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                edtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
        }

    }

    /**
     * Date shared with Datelistener; month uses Calendar's zero-based numbering.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Resets year/month/day to today in the China locale and opens the system DatePickerDialog on
     * that date; the picked date reaches tvContent through Datelistener.
     */
    private void dialogAllDataShow() {
        // 获取当前时间
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        year = mycalendar.get(Calendar.YEAR);
        // 获取Calendar对象中的年
        month = mycalendar.get(Calendar.MONTH);
        // 获取Calendar对象中的月
        day = mycalendar.get(Calendar.DAY_OF_MONTH);
        //DatePickerDialog.OnDateSetListener listener,int year, int monthOfYear, int dayOfMonth
        DatePickerDialog dpd = new DatePickerDialog(context, Datelistener, year, month, day);
        dpd.show();// 显示DatePickerDialog组件

    }

    /**
     * Sets title and shown text only; sendKey and hintString keep whatever they held before.
     */
    public void addLockAndKey(String name, String data) {
        tvTitle.setText(name);
        tvContent.setText(data);
    }

    /**
     * Read-only row: the shown text is also kept as hintString. For the keys remove and
     * userRealName the text is recoloured, and getString reports those keys even when the text is
     * unchanged.
     */
    public void addLockAndKey(String name, String hintData, String sendKey) {
        this.sendKey = sendKey;
        tvTitle.setText(name);
        tvContent.setText(hintData);
        hintString = hintData;
        if (sendKey.equals("remove") || sendKey.equals("userRealName")) {
            tvContent.setTextColor(context.getResources().getColorStateList(R.color.finance_word));
        }
    }

    /**
     * Edit row: hintData becomes the edit box's hint, not its text, and is kept in hintString.
     */
    public void addDataAndKey(String name, String hintData, String sendKey) {
        this.sendKey = sendKey;
        tvTitle.setText(name);
        edtContent.setHint(hintData);
        hintString = hintData;
    }

    /**
     * @param name     名称
     * @param hintData 内容
     */
    public void addDataAndKey(String name, String hintData) {
        // sendKey is forced to remove, so the colour check below always passes and getString
        // always reports this row's text when the text view is the visible input.
        tvTitle.setText(name);
        tvContent.setText(hintData);
        sendKey = "remove";
        hintString = hintData;
        if (sendKey.equals("remove") || sendKey.equals("userRealName")) {
            tvContent.setTextColor(context.getResources().getColorStateList(R.color.finance_word));
        }
    }

    /**
     * Spinner row: the adapter gets true, so its count leaves out the last element, and the
     * selection is then set to that last index. The last element is also stored as hintString.
     */
    public void addDataAndKey(String name, String[] chooseList, String sendKey) {
        this.sendKey = sendKey;
        tvTitle.setText(name);
        CustomerAdapter adapter = new CustomerAdapter(context, chooseList, true);
        // Handed to the adapter, which paints each item view with it.
        adapter.setbgClor(Color.parseColor("#fff0cd"));
        spChoose.setAdapter(adapter);
        spChoose.setSelection(chooseList.length - 1);//最后一个 为提示语
        /** 对 chooseList进行处理，最后为提示语 */
        this.chooseList = chooseList;
        hintString = chooseList[chooseList.length - 1];
    }

    /**
     * Photo row: sets title, key and shown text but leaves hintString as it was.
     */
    public void addPicKey(String name, String hintData, String sendKey) {
        this.sendKey = sendKey;
        tvTitle.setText(name);
        tvContent.setText(hintData);
    }

    /**
     * 填写文本框 回填信息
     *
     * @param hintData 输入值
     */
    public void setContentKey(String hintData) {
        // Writes only the shown text; hintString stays, so a value that differs from it is
        // reported by getString.
        tvContent.setText(hintData);
    }

    public int getType() {
        return type;
    }

    public void setDataListen(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        spChoose.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Reads the spinner's current selection; meant for CHOOSE_ITEM rows after addDataAndKey has
     * set an adapter.
     */
    public String getDataString() {
        return spChoose.getSelectedItem().toString();
    }

    /**
     * Returns null for an empty edit box or a spinner still on the prompt. For a text row it
     * returns null only when the text equals hintString and the key is neither userRealName nor
     * remove. If none of the three views is visible, an empty map is returned.
     */
    public Map<String, String> getString() {
        Map<String, String> params = new HashMap<>();
        if (edtContent.getVisibility() == View.VISIBLE) {
            //如果是输入项
            if (edtContent.getText().toString().length() == 0) {
                return null;
            } else {
                params.put(sendKey, edtContent.getText().toString());
            }
        } else if (spChoose.getVisibility() == View.VISIBLE) {
            //如果是下拉选择
            if (chooseList[chooseList.length - 1].equals(spChoose.getSelectedItem().toString())) {
                return null;
            } else {
                params.put(sendKey, spChoose.getSelectedItem().toString());
            }
        } else if (tvContent.getVisibility() == View.VISIBLE) {
            //如果是文本查看
            if (hintString != null) {
                if (hintString.equals(tvContent.getText().toString())
                        && !sendKey.equals("userRealName") && !sendKey.equals("remove")) {
                    return null;
                } else {
                    params.put(sendKey, tvContent.getText().toString());
                }
            } else {
                params.put(sendKey, tvContent.getText().toString());
            }

        }
        return params;
    }

    /**
     * 获取初始化的字段 防止无修改的 提交操作
     */
    public String getHint() {
        // Lets callers compare the current value with the starting one to skip submitting
        // unchanged rows.
        return hintString;
    }

    /**
     * Opens a non-cancelable dialog holding a wheel of dates in yyyy-MM-dd form. OK copies the
     * selected entry into tvContent, recolours it and dismisses the dialog.
     */
    public void dialogShow() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_data_picker, null);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        wlYMD = layout.findViewById(R.id.wl_ymd);
        List<String> dataList = new ArrayList<>();
        Calendar cd = Calendar.getInstance();
        // Each of the 30 passes moves one day ahead, so the range runs from tomorrow to 30 days
        // out. Sundays are dropped, and 30 days always hold 4 or 5 of them, leaving 25 or 26
        // entries.
        for (int i = 0; i < 30; i++) {
            cd.add(Calendar.DATE, 1);//增加一天

            if (cd.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                //日
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 可以方便地修改日期格式
                String dateStr = sdf.format(cd.getTime());
                dataList.add(dateStr);
            }

        }
        String[] toBeStored = dataList.toArray(new String[dataList.size()]);
        ArrayWheelAdapter<String> weekAdapter = new ArrayWheelAdapter<String>(context, toBeStored);
        wlYMD.setViewAdapter(weekAdapter);
        weekAdapter.setTextSize(18);
        wlYMD.setCyclic(false);
        // Starts on the first entry, which is tomorrow unless tomorrow is a Sunday.
        wlYMD.setCurrentItem(0);

        wlYMD.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        TextView btnOK = layout.findViewById(R.id.tv_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvContent.setText(wlYMD.getItemString());
                // The getColor overload that takes a Theme exists only from API 23; older versions
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    tvContent.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word, MainApplication.currActivity.getTheme()));
                } else {
                    tvContent.setTextColor(MainApplication.currActivity.getResources().getColor(R.color.finance_word));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Spinner adapter over a string array; when type is true, the last element is a prompt that
     * getCount leaves out and getView shows as hint text.
     */
    class CustomerAdapter extends BaseAdapter {
        private Context mContext;    //传递过来的值
        private String[] mList; //传递过来的值
        private boolean type;
        private int color;
        private boolean typeScale;

        /**
         * Zero means no background; any other value is applied to every item view.
         */
        public void setbgClor(int color) {
            this.color = color;
        }

        public CustomerAdapter(Context context, String[] list, boolean type) {
            this.mContext = context;
            this.mList = list;
            this.type = type;
            typeScale = false;
        }

        /**
         * typeScale picks tv_data_two as the label view instead of tv_data.
         */
        public CustomerAdapter(Context context, String[] list, boolean type, boolean typeScale) {
            this.mContext = context;
            this.mList = list;
            this.type = type;
            this.typeScale = typeScale;
        }

        @Override
        public int getCount() {
            // With three elements and type true the count is 2, so the prompt never appears as a
            // listed choice.
            return !type ? mList.length : mList.length - 1;//最后一个 hint
        }

        @Override
        public Object getItem(int position) {
            return mList[position];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_customer, null);
            // A background is set only when a non-zero colour was given through setbgClor.
            if (CommonUtils.isNotBlank(color + "") && color != 0) {
                view.setBackgroundColor(color);
            }
            TextView tv_data;
            if (typeScale) {
                tv_data = view.findViewById(R.id.tv_data_two);
            } else {
                tv_data = view.findViewById(R.id.tv_data);
            }
            tv_data.setVisibility(View.VISIBLE);
            if (view != null) {
                // The prompt goes into the hint, so it shows only while the label has no text.
                if (type && position == mList.length - 1) {
                    tv_data.setHint(mList[position]);
                } else {
                    tv_data.setText(mList[position]);
                }
            }
            return view;
        }
    }

    /**
     * Turns only the spinner on or off; the other inputs are not touched.
     */
    public void setSpChooseEnable(Boolean enable) {
        if (spChoose != null) {
            spChoose.setEnabled(enable);
        }
    }
}
