/*
 * Keeps its values in static fields, so every caller in the process shares one set and each setter
 * overwrites it for all readers. sign has no accessor and is reached through its public field.
 */
package cn.zenlalio.yinhuatang.dao;

public class WeiXinPayBean {
	
	public static String appid;
	public static String mch_id;		
	public static String prepay_id;
	public static String appkey;
	public static String sign;

	
	public static String getAppid() {
		return appid;
	}

	public static void setAppid(String appid) {
		WeiXinPayBean.appid = appid;
	}

	public static String getMch_id() {
		return mch_id;
	}
	public static void setMch_id(String mch_id) {
		WeiXinPayBean.mch_id = mch_id;
	}

	public static String getPrepay_id() {
		return prepay_id;
	}

	public static void setPrepay_id(String prepay_id) {
		WeiXinPayBean.prepay_id = prepay_id;
	}

	public static String getAppkey() {
		return appkey;
	}

	public static void setAppkey(String appkey) {
		WeiXinPayBean.appkey = appkey;
	}

	
	
}
