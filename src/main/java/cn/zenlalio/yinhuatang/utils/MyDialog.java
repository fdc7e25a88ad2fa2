/*
 * Keeps at most one loading dialog in a static field; createDialog replaces any open one and
 * closeDialog dismisses and forgets it.
 */
package cn.zenlalio.yinhuatang.utils;

import android.app.Dialog;
import android.content.Context;

import cn.zenlalio.yinhuatang.R;

/**
 * 全局唯一的加载对话框
 */
public class MyDialog {
	/**
	 * Holding the dialog statically also keeps its context reachable until closeDialog runs.
	 */
	private static Dialog dialog;

	public static void createDialog(Context context, boolean cancelable) {
		// Closing first means two quick calls never leave an older dialog showing with no
		// reference left to close it.
		closeDialog();
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void closeDialog() {
		if (dialog == null) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// 所在界面已销毁
		}
		// Cleared even when dismiss fails, so a later close is a no-op.
		dialog = null;
	}
}
