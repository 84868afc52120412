/*
 * Base AsyncTask that can show a cancellable LoadingDialog while a subclass works in
 * doInBackground. onPostExecute hands the outcome to doStuffWithResult on the UI thread.
 * Cancelling the dialog, by back press or an outside touch, cancels the task with interruption.
 */
package com.galnelor.abroad.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galnelor.abroad.widgets.dialog.LoadingDialog;

public abstract class LoadingAsyncTask<Input, Result> extends AsyncTask<Input, String, Result> {
	protected LoadingDialog progressDialog;
	protected Context context;
	
	protected int loadingMsg;
	protected int cancelMsg;
	/**
	 * When false, progressDialog is never created and stays null, so subclasses must check this
	 * flag before using the dialog.
	 */
	protected boolean isPorgressDialogShow;
	
	public LoadingAsyncTask(Context activity, int loadingMsg, int cancelMsg, boolean isPorgressDialogShow){
		this.context = activity;
		this.loadingMsg = loadingMsg;
		this.cancelMsg = cancelMsg;
		this.isPorgressDialogShow = isPorgressDialogShow;
	}
	
	public abstract Result doInBackground(Input... arg0);
	public abstract void doStuffWithResult(Result result);
	
	@Override
	public void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(isPorgressDialogShow){
			String title = "";
			String loading = context.getString(loadingMsg);
			
			progressDialog = new LoadingDialog(context);
			progressDialog.setTitle(title);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage(loading);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LoadingAsyncTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}
	}
	
	@Override
	public void onPostExecute(Result result) {
		super.onPostExecute(result);
		
		doStuffWithResult(result);
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Any progress publication cancels the task, so publishProgress acts as an abort signal
		// from doInBackground.
		LoadingAsyncTask.this.cancel(true);
	}
}
