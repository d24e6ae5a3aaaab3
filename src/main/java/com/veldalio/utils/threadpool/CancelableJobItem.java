/*
 * Base for jobs that can be canceled, including through an Android dialog's cancel callback.
 * Canceling only sets a volatile flag, which lets a worker thread see it; ThreadManager workers
 * check it before starting a job. Pausing is not supported.
 */
package com.veldalio.utils.threadpool;

import android.content.DialogInterface;

public abstract class CancelableJobItem implements IJobItem, DialogInterface.OnCancelListener {

	private volatile boolean mCanceled;
	
	@Override
	public void onCancel(DialogInterface dialog) {
		cancelJob();
	}

	@Override
	public boolean canCancel() {
		return true;
	}
	
	@Override
	public void cancelJob() {
		mCanceled = true;
	}
	
	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public void pauseJob() {
	}

	@Override
	public boolean continueJob() {
		return false;
	}

	public void addToQueue(JobManager jobMgr) {
		jobMgr.addJob(this);
	}

	@Override
	public boolean isCanceled() {
		return mCanceled;
	}
	
}
