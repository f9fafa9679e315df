/*
 * Runs an update check off the UI thread while an indeterminate, cancelable progress dialog is
 * shown, then reports to a listener. onPreExecute shows the dialog. doInBackground copies its
 * params into a String array and calls checkForUpdate, which stores the checker's result in a
 * field and returns 1 for success or 0 otherwise. onPostExecute passes that code to handleResult,
 * which dismisses the dialog and calls either onUpdateFound with the stored data or onNoUpdate.
 */
package com.sdk.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.Arrays;

public class CheckUpdateTask extends AsyncTask {
	private Context context;
	private String title;
	private String message;
	private DialogInterface.OnCancelListener cancelListener;

	private VersionChecker checker;
	private CheckerEventListener listener;

	private ProgressDialog progressDialog;

	CheckUpdateTask task;

	public CheckUpdateTask(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener,
			VersionChecker versionChecker, CheckerEventListener listener) {
		super();

		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelListener = cancelListener;

		this.checker = versionChecker;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// show a msg dialog
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, title, message, true,
				true, cancelListener);
	}

	private CheckerResult result;

	protected Integer checkForUpdate(String... params) {
		result = checker.getCheckResult();
		return result.success ? 1 : 0;
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}

	protected void handleResult(Integer code) {
		super.onPostExecute(code);
		progressDialog.dismiss();
		if (code == 1) {
			listener.onUpdateFound(result.data);
		} else {
			listener.onNoUpdate();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arrays.copyOf with String[].class throws ArrayStoreException if any param is not a
		// String.
		return checkForUpdate(Arrays.copyOf(params, params.length, String[].class));
	}
}
