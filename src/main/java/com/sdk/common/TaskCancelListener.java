package com.sdk.common;

import android.content.DialogInterface;

/*
 * Cancels the owner's running task when the dialog is cancelled.
 */
class TaskCancelListener implements DialogInterface.OnCancelListener {
	CheckUpdateTask owner;

	@Override
	public void onCancel(DialogInterface dialog) {
		// owner and owner.task must be set before the dialog can be cancelled, or this throws
		// NullPointerException. Passing true interrupts the background thread.
		owner.task.cancel(true);
	}
}
