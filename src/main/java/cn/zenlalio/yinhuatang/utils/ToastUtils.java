/*
 * Keeps only the latest toast in a static field.
 */
package cn.zenlalio.yinhuatang.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个Toast，新提示替换旧提示
 */
public class ToastUtils {
	private static Toast toast;

	public static void showT(Context context, String message) {
		if (toast != null) {
			// Cancelling the old toast first stops messages from queueing up and showing one after
			// another.
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
