/*
 * Wraps AppCompatButton with one CountDownTimer at a time. label is captured once after
 * construction and is the text restored whenever counting stops, whether in onFinish or on detach.
 */
package com.nordeza.huaxia.geography.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Get code" button: after a code has been sent, startCountDown disables it for 60 seconds and
 * shows the seconds left, then restores its label.
 */
public class GetAuthCodeBtn extends AppCompatButton {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private CountDownTimer timer;
    private CharSequence label;

    public GetAuthCodeBtn(Context context) {
        super(context);
        init();
    }

    public GetAuthCodeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GetAuthCodeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Text set in XML is kept as the label. When it is empty, the label falls back to 获取验证码.
        label = TextUtils.isEmpty(getText()) ? "获取验证码" : getText();
        setText(label);
    }

    public void setListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void startCountDown() {
        // Cancelling the previous timer first stops a repeated call from leaving two timers
        // writing the text. The countdown then restarts at 60 seconds.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding absorbs timer lag: a tick with 59,990 ms left shows 60, not 59.
                setText(Math.round(millisUntilFinished / 1000.0) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                setText(label);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the timer from updating a view that is no longer shown. The
        // button is left usable, and the countdown does not resume if the view is attached again.
        if (timer != null) {
            timer.cancel();
            setText(label);
            setEnabled(true);
        }
    }
}
