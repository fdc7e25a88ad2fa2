package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq: a request IWXAPI.sendReq takes. */
public abstract class BaseReq {
	/** Whether the request carries all it needs. */
	public abstract boolean checkArgs();
}
