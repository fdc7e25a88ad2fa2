package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's PayTask. There is no Alipay here: a payment answers "6001" (cancelled, unpaid),
 * or "4000" (failed) for an empty order. Only a test's own call to {@link #setNextPaid()} makes the next one answer
 * "9000" (paid), after posting Alipay's payment notice (out_trade_no, total_fee, trade_status) to the order's notify_url.
 */
public class PayTask {
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	/** For tests only: the next {@link #pay} of a non-empty order answers paid. */
	public static void setNextPaid() {
		nextPaid.set(true);
	}

	/**
	 * The Activity is ignored here; the SDK's PayTask uses it to show Alipay's own payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Blocking, as in the SDK; answers in Alipay's form resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return "resultStatus={4000};memo={订单支付失败};result={}";
		}
		if (nextPaid.getAndSet(false)) {
			notifyPaid(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	private static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}

	private static void notifyPaid(String orderInfo) {
		try {
			// Here the app's own process posts the notice; with the real SDK, Alipay's servers
			// send it to notify_url.
			HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")).getBytes("UTF-8"));
			out.close();
			c.getInputStream().close();
		} catch (Exception e) {
			e.printStackTrace(); // no notify_url or no server: nobody hears of the payment
		}
	}
}
