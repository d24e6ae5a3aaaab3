/*
 * Base for jobs that cannot be canceled or paused. Every control method does nothing or returns
 * false, so subclasses only implement startJob and workers never skip them as canceled.
 */
package com.veldalio.utils.threadpool;

/**
 * 最简单的任务，不支持暂停，取消
 */
public abstract class SimpleJobItem implements IJobItem {

	public SimpleJobItem() {
	}

	@Override
	public void cancelJob() {
	}

	@Override
	public void pauseJob() {
	}

	@Override
	public boolean continueJob() {
		return false;
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean canCancel() {
		return false;
	}

	public void addToQueue(JobManager jobMgr) {
		jobMgr.addJob(this);
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

}
