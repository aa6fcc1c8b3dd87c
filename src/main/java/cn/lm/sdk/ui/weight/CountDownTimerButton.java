/*
 * Counts down 60 seconds in one-second ticks, writing the remaining seconds onto a text view and
 * then restoring its label. The constructors that take a view disable it and record the new timer
 * as sInstance, which getInstance returns. btnEnable turns false on the first tick and true again
 * in onFinish. As with any CountDownTimer, nothing runs until start() is called.
 */
package cn.lm.sdk.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

public class CountDownTimerButton extends CountDownTimer {
    /**
     * Holds the most recent timer built by a view-taking constructor; the (long, long) constructor
     * leaves it unchanged.
     */
    private static CountDownTimerButton sInstance;
    private boolean btnEnable = true;
    public TextView button;
    private String msg;

    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDownTimerButton(Button button, String msg) {
        super(60000,1000);
        this.button = button;
        this.msg = msg;
        button.setEnabled(false);
        sInstance = this;
    }

    public CountDownTimerButton(TextView button) {
        super(60000,1000);
        this.button = button;
        button.setEnabled(false);
        sInstance = this;
    }

    public void setButton(TextView button) {
        this.button = button;
    }

    public static CountDownTimerButton  getInstance(){
        if (sInstance != null){
            return sInstance;
        }
        return null;
    }
    /**按钮是否可点击*/
    public boolean isBtnEnable() {
        return btnEnable;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 59,999 ms left shows as 59秒.
        button.setText(millisUntilFinished/1000+"秒");
        btnEnable = false;
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        btnEnable = true;
        // A null or empty msg falls back to the default label.
        if(TextUtils.isEmpty(msg) || msg.equals("")){
            button.setText("获取验证码");
        } else {
            //设置按钮提示
            button.setText(msg);
        }
    }


    public void setBtnEnable(boolean btnEnable) {
        this.btnEnable = btnEnable;
    }
}
