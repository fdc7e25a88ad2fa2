/*
 * The Builder collects the title, message and two button texts with their listeners, and create()
 * inflates dialog_normal_layout and binds all of them. Setters return the builder, so they can be
 * chained in any order before create().
 */
package cn.zenlalio.yinhuatang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenlalio.yinhuatang.R;

/**
 * 标题、内容、确定/取消两个按钮的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		// R.style.Dialog supplies the window style; dialogs are meant to be made through
		// Builder.create() rather than by calling this directly.
		super(context, R.style.Dialog);
	}

	public static class Builder {
		private Context context;
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create() call builds a new dialog from the current builder values, so one
			// builder can produce several dialogs.
			CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_normal_layout);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			((TextView) dialog.findViewById(R.id.message)).setText(message);
			// The which values are the standard DialogInterface constants, so listeners written
			// for AlertDialog can test them unchanged.
			bind(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click does not dismiss the dialog by itself; the listener has to call
					// dismiss on the dialog it receives.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
