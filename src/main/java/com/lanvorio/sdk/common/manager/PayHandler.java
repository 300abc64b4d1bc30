package com.lanvorio.sdk.common.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvorio.sdk.common.view.ThirdEngineDialog;
import com.lanvorio.sdk.common.view.ThirdLoadingDialog;

/**
 * Shows and dismisses ThirdManager's dialogs on the main thread: 1 shows the pay chooser, 2
 * dismisses it, 3 shows the loading dialog, 4 dismisses it.
 */
final class PayHandler extends Handler {
	private final ThirdManager manager;

	PayHandler(ThirdManager manager) {
		// Bound to the main looper, so any thread may send and the dialogs are still touched on
		// the UI thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Every show builds a new dialog and overwrites the field, so 2 and 4 dismiss only the
			// latest one.
			manager.engineDialog = new ThirdEngineDialog(manager.mContext, manager.engineEvent);
			manager.engineDialog.show();
			break;
		case 2:
			if (manager.engineDialog != null)
				manager.engineDialog.dismiss();
			break;
		case 3:
			manager.loadingDialog = new ThirdLoadingDialog(manager.mContext);
			manager.loadingDialog.show();
			break;
		case 4:
			if (manager.loadingDialog != null)
				manager.loadingDialog.dismiss();
			break;
		}
	}
}
