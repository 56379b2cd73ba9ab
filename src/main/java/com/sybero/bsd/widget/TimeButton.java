/*
 * Registers itself as its own click listener and keeps the caller's listener aside, so each tap
 * runs the caller's listener first and then starts the countdown. The countdown reads an end time
 * on the elapsed realtime clock and posts a tick again on the main looper, showing the whole
 * seconds left each time. The end time is also stored in the static map under a key made from the
 * Context class and the view id, which is how onCreate restarts a countdown on a new instance.
 * onDestroy stops the ticks of the old view.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

/**
 * Button for asking for an SMS code. A tap runs the caller's click listener and then disables the
 * button for the countdown length, showing the seconds left ("30秒"); at the end it shows the
 * "before" text again and can be tapped. A countdown survives the screen being re-created when the
 * screen forwards onCreate and onDestroy.
 */
public class TimeButton extends Button implements View.OnClickListener {
    // End of the running countdown (elapsed realtime) of each button, by screen and button id,
    // kept across re-creation.
    private static final Map<String, Long> END_TIMES = new HashMap<>();

    private long lenght = 60 * 1000;
    private String textBefore = "获取验证码";
    private String textAfter = "秒";
    private OnClickListener mOnClickListener;
    private long endTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                stopCountdown();
            } else {
                // Rounds up: with 1500 ms left it shows 2, the next tick comes 1000 ms later at
                // 500 ms left and shows 1, and the one after that, 500 ms later, stops.
                setText((left + 999) / 1000 + textAfter);
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public TimeButton(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The constructors call super.setOnClickListener(this) and so bypass this override; a
        // TimeButton passed here is installed as the real listener, while any other listener is
        // only kept for onClick to call.
        if (l instanceof TimeButton) {
            super.setOnClickListener(l);
        } else {
            this.mOnClickListener = l;
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        // The countdown starts after the caller's listener has run, so the button is disabled only
        // once the caller has handled the tap.
        startCountdown(SystemClock.elapsedRealtime() + lenght);
    }

    private void startCountdown(long end) {
        endTime = end;
        END_TIMES.put(key(), end);
        setEnabled(false);
        // Any pending tick is removed first, so a restart never leaves two ticks posted; the
        // direct run shows the first count at once instead of a second later.
        handler.removeCallbacks(tick);
        tick.run();
    }

    private void stopCountdown() {
        handler.removeCallbacks(tick);
        END_TIMES.remove(key());
        endTime = 0;
        setText(textBefore);
        setEnabled(true);
    }

    private String key() {
        // Example: view id 42 gives the screen's class name followed by ":42"; two buttons with
        // the same id in screens of the same class share one entry.
        return getContext().getClass().getName() + ":" + getId();
    }

    /**
     * Resumes a countdown that was still running when the screen was last destroyed.
     */
    public void onCreate(Bundle bundle) {
        Long end = END_TIMES.get(key());
        if (end != null && end > SystemClock.elapsedRealtime()) {
            startCountdown(end);
        } else {
            // Drops an entry whose end has already passed, so the map does not keep finished
            // countdowns.
            END_TIMES.remove(key());
        }
    }

    /**
     * Stops the ticking; the end time is kept so that onCreate can resume it.
     */
    public void onDestroy() {
        handler.removeCallbacks(tick);
    }

    /**
     * 倒计时时显示在秒数后的文字
     */
    public TimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    /**
     * 未倒计时时显示的文字
     */
    public TimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        // endTime is 0 only while no countdown runs; in that case the new text is shown right
        // away, and otherwise stopCountdown shows it at the end.
        if (endTime == 0) {
            setText(textBefore);
        }
        return this;
    }

    /**
     * 倒计时长度（毫秒）
     */
    public TimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }
}
