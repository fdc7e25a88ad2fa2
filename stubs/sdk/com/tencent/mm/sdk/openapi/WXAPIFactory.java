package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat here: sendReq hands nothing on and answers false,
 * so no payment is ever made. It keeps the last well-formed request of a registered app for tests to read.
 */
public class WXAPIFactory {
	private static volatile BaseReq lastReq;

	/** For tests: the last request sendReq accepted, or null. */
	public static BaseReq getLastReq() {
		return lastReq;
	}

	/** Leaves the Context alone: callers pass an Activity from a field initializer, before onCreate. */
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.length() > 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered != null && registered.length() > 0 && req.checkArgs()) {
					lastReq = req;
				}
				return false;
			}
		};
	}
}
