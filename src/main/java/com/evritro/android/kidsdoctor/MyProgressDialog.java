/*
 * Builds and shows a modal dialog: a horizontal row of a spinning ProgressBar and the message
 * text, under the given title. The constructor applies only the theme, and show adds the content.
 */
package com.evritro.android.kidsdoctor;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner, with an optional message, in style NewDialog. It can't be cancelled by the user.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	public static MyProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		// This is set before show, so the dialog is already uncancellable when it appears; code
		// that holds the returned dialog has to dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
