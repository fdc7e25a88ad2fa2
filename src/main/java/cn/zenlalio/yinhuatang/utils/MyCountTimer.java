/*
 * Turns a button into a countdown and puts it back to normal when the countdown ends.
 */
package cn.zenlalio.yinhuatang.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时
 */
public class MyCountTimer extends CountDownTimer {
	private final Button btn;
	private final CharSequence text;

	public MyCountTimer(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		// The label is captured here, so onFinish restores whatever the button showed when the
		// timer was built.
		text = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Whole seconds remaining, rounded down by integer division; for example, 59,900 ms shows
		// "59s".
		btn.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(text);
	}
}
