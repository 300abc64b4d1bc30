package com.lanvorio.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A plain loading dialog: a spinning progress bar while a payment starts.
 */
public class ThirdLoadingDialog extends Dialog {

	public ThirdLoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
