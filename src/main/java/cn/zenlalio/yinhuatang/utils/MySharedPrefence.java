/*
 * Keeps the flag and age values in the private "app_setting" file, apart from the user data file.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引导页标记与测试年龄，与用户信息分开保存，退出登录不清除
 */
public class MySharedPrefence {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
	}

	/** 10 = 引导页已看过 */
	public static int getFlag(Context context) {
		// Returns 0 when no flag has ever been saved.
		return sp(context).getInt("flag", 0);
	}

	public static void SaveFlag(int flag, Context context) {
		sp(context).edit().putInt("flag", flag).apply();
	}

	/** 0 = 未选择年龄 */
	public static int getAge(Context context) {
		// Returns 0 when no age has ever been saved.
		return sp(context).getInt("age", 0);
	}

	public static void SaveAge(int age, Context context) {
		sp(context).edit().putInt("age", age).apply();
	}
}
