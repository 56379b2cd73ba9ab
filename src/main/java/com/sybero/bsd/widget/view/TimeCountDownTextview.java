/*
 * Shows a text view that counts down to a target date in one-second steps. Each tick writes the
 * remaining time in days, hours, minutes and seconds. When the count reaches zero, the view shows
 * all zeros and notifies the OnEndListern. setCountDownFrom starts the timer, and cancelTime stops
 * it.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

import java.util.Date;

public class TimeCountDownTextview extends LinearLayout {

    View viewData;
    private TextView timeTV;
    private CountDownTimer countDownTimer;
    /**
     * Holds the last target passed to setCountDownFrom.
     */
    private Date downTo;
    private OnEndListern onEndListern;

    public void setOnEndListern(OnEndListern onEndListern) {
        this.onEndListern = onEndListern;
    }

    public TimeCountDownTextview(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.view_count_down_time, this);
        initView();
    }

    public TimeCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewData = layoutInflater.inflate(R.layout.view_count_down_time, this);
        initView();
    }

    private void initView(){
        timeTV = (TextView)viewData.findViewById(R.id.time_value);

        timeTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTV.setText("woshi");
            }
        });
    }

    /**
     * Measures the gap from the current clock to downTo and starts a new CountDownTimer for that
     * span.
     */
    public void setCountDownFrom(Date downTo){
        this.downTo = downTo;
        Date dateNow = new Date();

        // A target already in the past gives zero or less, and CountDownTimer then calls onFinish
        // as soon as it starts.
        long between=(downTo.getTime()-dateNow.getTime());//得到两者的毫秒数

        // Ticks every 1000 ms, and each tick redraws the label from millisUntilFinished.
        countDownTimer = new CountDownTimer(between, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                timeTV.setText("剩余时间:"+formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timeTV.setText("剩余时间:"+"00天00时00分00秒");
                // A listener must be set through setOnEndListern before the count ends, because it
                // is called without a null check.
                onEndListern.onEnd();
            }
        };
        countDownTimer.start();
    }

    /**
     * Splits milliseconds into whole units, largest first. Example: 90061000 ms gives 1 day
     * (86400000), then 3661000 gives 1 hour, 61000 gives 1 minute and 1000 gives 1 second, so the
     * result is "01天01时01分钟01秒".
     */
    public static String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long l = (ms - day * dd - hour * hh - minute * mi - second * ss);

        // Each part is padded to two digits only below 10, so 120 days prints as "120".
        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String s = second < 10 ? "0" + second : "" + second;
        return strDay + "天" + strHour + "时" + strMinute + "分钟" + s + "秒";
    }

    /**
     * Does nothing if setCountDownFrom was never called.
     */
    public void cancelTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Called once, when the countdown reaches zero.
     */
    public interface OnEndListern {
        void onEnd();
    }

}
