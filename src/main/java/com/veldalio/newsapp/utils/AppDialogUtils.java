/*
 * Shows a confirm-exit dialog and manages one loading dialog shared through a static field.
 * showLoadingDialog creates that dialog on first use. It reuses the dialog while the caller passes
 * the same context, and replaces it when the context differs. closeLoadingDialog dismisses it, and
 * the back key also dismisses it.
 */
package com.veldalio.newsapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.veldalio.newsapp.R;

public class AppDialogUtils {
	/**
	 * Once created, this stays set. Closing only dismisses it, so later calls can show the same
	 * instance again.
	 */
	private static ProgressDialog mLoadingDialog;
	public static void showExitDialog(final Activity currentAct) {
		Dialog dialog = new AlertDialog.Builder(currentAct)
				.setTitle(R.string.action_confirm_exit).setIcon(0)
				.setPositiveButton(R.string.action_exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The activity is finished first, then the process ends with status 0.
						currentAct.finish();
						System.exit(0);
					}
				})
				.setNeutralButton(R.string.action_cancel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				}).create();
		dialog.show();
	}
	
	public static ProgressDialog showLoadingDialog(Context context){
		String loadingString = context.getResources().getString(R.string.loading);
		if(mLoadingDialog == null){
			mLoadingDialog = ProgressDialog.show(context, "",loadingString, true);
		} else {
			// A dialog is bound to the context it was created with (its own context is a theme
			// wrapper around it), so a new caller context needs a new dialog and the old one is
			// dismissed first.
			if(context != ((ContextWrapper) mLoadingDialog.getContext()).getBaseContext()){
				mLoadingDialog.dismiss();
				mLoadingDialog=ProgressDialog.show(context, "",loadingString, true);
			}
			// This also re-shows a reused dialog that was hidden earlier by closeLoadingDialog or
			// the back key.
			if(!mLoadingDialog.isShowing()){
				mLoadingDialog.show();
			}
		}
		// A fresh listener replaces the old one on every call. It returns false, so the back event
		// is not consumed here.
		mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {  
		     @Override
		     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		    	 if (keyCode == KeyEvent.KEYCODE_BACK) {
		    		 if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
		    	 }
		    	 return false;   
		     }     
		});
		return mLoadingDialog;
	}
	/**
	 * Before the first showLoadingDialog call the field is null and this does nothing.
	 */
	public static void closeLoadingDialog(){
		if(mLoadingDialog!=null){
			mLoadingDialog.dismiss();
		}
	}
}
