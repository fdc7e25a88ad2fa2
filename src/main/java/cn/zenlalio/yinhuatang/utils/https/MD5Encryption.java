/*
 * Forwards both calls unchanged to the MD5 and RandomString helpers in the utils package.
 */
package cn.zenlalio.yinhuatang.utils.https;

import java.nio.charset.Charset;

import cn.zenlalio.yinhuatang.utils.MD5;
import cn.zenlalio.yinhuatang.utils.RandomString;

public class MD5Encryption {
	/** 字符串（UTF-8）的小写十六进制MD5，用于签名和密码 */
	public static String string2MD5(String inStr) {
		// Naming UTF-8 explicitly keeps the digest independent of the device's default charset.
		return MD5.getMessageDigest(inStr.getBytes(Charset.forName("UTF-8")));
	}

	public static String getRandomString(int length) {
		return RandomString.getRandomString(length);
	}
}
