/*
 * Encrypts and decrypts UTF-8 text with AES. Both public methods get a ready cipher from cipher()
 * and differ only in mode and in which side of doFinal is Base64.
 */
package cn.zenlalio.yinhuatang.utils.https;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密钥和向量各16字节，密文为不换行的Base64
 */
public class AESOperate {
	public static String Encrypt(String sSrc, String sKey, String ivParameter) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, sKey, ivParameter).doFinal(sSrc.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(String sSrc, String sKey, String ivParameter) throws Exception {
		byte[] original = cipher(Cipher.DECRYPT_MODE, sKey, ivParameter).doFinal(Base64.decode(sSrc, Base64.NO_WRAP));
		return new String(original, "UTF-8");
	}

	private static Cipher cipher(int mode, String sKey, String ivParameter) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Key and IV are the strings' raw UTF-8 bytes, so a non-ASCII character changes the byte
		// length, and init throws if that length does not suit AES.
		cipher.init(mode, new SecretKeySpec(sKey.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(ivParameter.getBytes("UTF-8")));
		return cipher;
	}
}
