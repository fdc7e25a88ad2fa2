/*
 * Reads and writes single values in the private "user_info" preferences file, so clear() wipes
 * every key in it at once.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储（退出登录时整体清除）
 */
public class MySPUtils {
	/**
	 * Opened on each call; the platform returns the same cached instance for the same file name.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a read straight
		// after sees the new value.
		sp(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).apply();
	}

	public static void clear(Context context) {
		// Only this file is cleared; settings kept by MySharedPrefence are in a different file and
		// survive.
		sp(context).edit().clear().apply();
	}
}
