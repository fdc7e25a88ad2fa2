package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Pattern;

/**
 * Static checks for whether a given app package is installed and whether text ends in a mobile
 * number.
 */
public class Judge {
	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// A lookup that returns without throwing means the package is installed; a missing
			// package throws NameNotFoundException, which is read as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isMobileNum(String mobiles) {
		// find() only needs a match at the end: 1, then one of 3, 4, 5, 7 or 8, then nine digits,
		// optionally preceded by "+" and one digit; any text before that is allowed.
		return Pattern.compile("(\\+\\d)?1[34578]\\d{9}$").matcher(mobiles).find();
	}
}
