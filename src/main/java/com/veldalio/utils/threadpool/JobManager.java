/*
 * Keeps pending jobs in first-in, first-out order. addJob appends under this object's monitor,
 * then calls the change listener, which ThreadManager uses to wake waiting workers. getJob removes
 * and returns the head, or null when the queue is empty.
 */
package com.veldalio.utils.threadpool;

import java.util.ArrayList;
import java.util.List;

/**
 * 用queue来管理要执行的任务
 */
public class JobManager {

	List<IJobItem> mJobQue = new ArrayList<IJobItem>();

	JobManagerChangeListener mJobMgrChngListener;

	/**
	 * 添加任务
	 * @param job 要添加的任务
	 * @return 是否添加成功
	 */
	public Boolean addJob(IJobItem job) {
		Boolean bRet = false;
		try {
			synchronized (this) {
				bRet = mJobQue.add(job);
			}

			// The listener runs outside the synchronized block and only after a successful add;
			// any exception it throws is printed and swallowed.
			if (bRet && mJobMgrChngListener != null) {
				mJobMgrChngListener.onJobManagerChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}

	public IJobItem getJob() {
		synchronized (this) {
			IJobItem item = null;
			if (mJobQue.size() > 0) {
				item = mJobQue.get(0);
				mJobQue.remove(0);
			}
			return item;
		}
	}

	/**
	 * @return 现在有执行的任务的个数
	 */
	public int size() {
		return mJobQue.size();
	}

	public void clear() {
		synchronized (this) {
			mJobQue.clear();
		}
	}

	public void setJobManagerChangeListener(JobManagerChangeListener jobMgrChngListener) {
		mJobMgrChngListener = jobMgrChngListener;
	}
	
	/**
	 * Only one listener is held; a later setJobManagerChangeListener replaces the earlier one.
	 */
	interface JobManagerChangeListener {
		public void onJobManagerChanged();
	}

}
