package com.alipay.sdk.pay.demo;

/** Stand-in for the Alipay demo's PayResult: reads resultStatus and result out of PayTask's answer. */
public class PayResult {
	/**
	 * Only resultStatus and result are kept; the demo's PayResult also reads memo and offers
	 * getMemo.
	 */
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	private static String value(String raw, String key) {
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		return raw.substring(start, end < 0 ? raw.lastIndexOf('}') : end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
