package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay here: a payment answers "6001" (cancelled, unpaid),
 * or "4000" (failed) for an empty order. Only a test's own call to {@link #setNextPaid()} makes the next one answer
 * "9000" (paid).
 */
public class PayTask {
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	/** For tests only: the next {@link #pay} of a non-empty order answers paid. */
	public static void setNextPaid() {
		nextPaid.set(true);
	}

	public PayTask(Activity activity) {
	}

	/** Blocking, as in the SDK; answers in Alipay's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		if (nextPaid.getAndSet(false)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
