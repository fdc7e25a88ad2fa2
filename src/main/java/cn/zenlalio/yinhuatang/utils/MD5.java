package cn.zenlalio.yinhuatang.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a byte array and returns the digest as lowercase hex text.
 */
public class MD5 {
	/** 小写十六进制MD5 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder(32);
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// Masking with 0xff stops negative bytes from being sign-extended, and %02x keeps
				// leading zeros, so 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
