/*
 * Shares one seller telephone string as a public, non-final static field.
 */
package cn.zenlalio.yinhuatang.utils;

public class TelUtils {

	public static String Seller_tel = "13000000000";
}
