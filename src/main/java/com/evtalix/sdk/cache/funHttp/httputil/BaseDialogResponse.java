/*
 * Adds a progress dialog to the JSON listener, shown when the request starts and hidden when it
 * finishes, whether it succeeded or failed.
 */
package com.evtalix.sdk.cache.funHttp.httputil;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public abstract class BaseDialogResponse extends BaseJsonResponse{

	protected Context mContext;
	protected Dialog mDialog;
	protected String mDialogText;
	
	public BaseDialogResponse(Context context,String message)
	{
		mContext=context;
		mDialogText=message;
		// createDialog is called from the constructor, so an override runs before the subclass's
		// own fields are assigned; only mContext and mDialogText are set by then.
		mDialog=createDialog();
	}
	
	public Dialog createDialog()
	{
		return new ProgressDialog(mContext);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		hideDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		showDialog();
	}
	
	public void hideDialog()
	{
		if (mDialog!=null)
		{
			if (mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	}
	
	public void showDialog()
	{
		if (mDialog!=null)
		{
			if (!mDialog.isShowing())
			{
				mDialog.show();
			}
		}
	}
}
