/*
 * Turns a button into a countdown. The constructor disables the button and swaps its background,
 * but start() must still be called; each tick writes the whole seconds left, and onFinish
 * re-enables the button, restores the selector background and shows the over text unless
 * setFinishShowFlag(false) was called.
 */
package com.quametec.eexpress.courier.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.quametec.eexpress.courier.R;

/**
 * 按钮倒计时控件
 */
public class MyCountDownTimer extends CountDownTimer {
    private Button button;
    private String over;
    private boolean flagFinishShow = true;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button button, String over) {
        super(millisInFuture, countDownInterval);
        this.button=button;
        this.over=over;

        button.setClickable(false);
        button.setBackgroundResource(R.drawable.shape_bt_common_unpressed);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,900 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }




    public void setFinishShowFlag(boolean flag){
        flagFinishShow=flag;
    }
    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.selector_code_bt);
        if (flagFinishShow) {
            button.setText(over);
        }
    }
}
