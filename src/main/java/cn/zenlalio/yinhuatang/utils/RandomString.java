/*
 * Random alphanumeric text drawn from SecureRandom.
 */
package cn.zenlalio.yinhuatang.utils;

import java.security.SecureRandom;
import java.util.Random;

public class RandomString {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new SecureRandom();

	/** 字母数字随机串，前16位用作AES密钥 */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// nextInt over the 62 characters picks each one evenly; a length of 0 gives an empty
			// string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
