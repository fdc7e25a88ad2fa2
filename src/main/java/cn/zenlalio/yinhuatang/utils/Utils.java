/*
 * Debounces clicks app-wide through one static timestamp that every caller shares.
 */
package cn.zenlalio.yinhuatang.utils;

import android.os.SystemClock;

public class Utils {
	private static final long INTERVAL = 1000;
	/**
	 * Starts at -INTERVAL so the first click passes even at uptime 0, because diff is then 1000
	 * and not below INTERVAL.
	 */
	private static long lastClickTime = -INTERVAL;

	/** 距上次有效点击不足1秒时返回true（忽略此次点击） */
	public static boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		long diff = now - lastClickTime;
		if (diff > 0 && diff < INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
