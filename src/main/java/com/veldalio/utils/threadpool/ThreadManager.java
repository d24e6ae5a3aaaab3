package com.veldalio.utils.threadpool;

/**
 * 线程池，将配合JobManager使用。
 */
public class ThreadManager {

	private static final int DEFAULT_MAX_THREAD_NUM = 5;
	private static final String DEFAULT_THREAD_GROUP_NAME = "Thread Manager";
	private static final String DEFAULT_THREAD_NAME = "ThreadInPool";

	private int mMaxThreadNum = DEFAULT_MAX_THREAD_NUM;
	private String mThreadGroupName = DEFAULT_THREAD_GROUP_NAME;
	private String mThreadName = DEFAULT_THREAD_NAME;

	private JobManager mJobMgr;
	private ThreadGroup mThreadGroup;
	private Thread[] mThreadList;
	
	private Boolean mStoped = false;

	public ThreadManager setMaxThreadNum(int threadNum) {
		this.mMaxThreadNum = threadNum;
		return this;
	}

	public ThreadManager setThreadPoolName(String threadPoolName) {
		this.mThreadGroupName = threadPoolName;
		return this;
	}

	public ThreadManager setThreadName(String threadName) {
		this.mThreadName = threadName;
		return this;
	}

	/**
	 * Must be called before start, since workers read mJobMgr; the listener wakes waiting workers
	 * only after start has built the thread list.
	 */
	public ThreadManager setJobManager(JobManager jobMgr) {
		this.mJobMgr = jobMgr;
		jobMgr.setJobManagerChangeListener(new JobManager.JobManagerChangeListener() {

			@Override
			public void onJobManagerChanged() {
				if (mThreadList != null) {
					synchronized (mJobMgr) {
						mJobMgr.notifyAll();
					}
				}
			}
		});
		return this;
	}

	/**
	 * Returns false after stop; calling start twice trips the asserts when assertions are on, else
	 * builds a second set of threads.
	 */
	public Boolean start() {
		if (mStoped) {
			return false;
		}
		assert mThreadGroup == null;
		assert mThreadList == null;
		try {
			// create a new thread group for all threads
			mThreadGroup = new ThreadGroup(mThreadGroupName);
			// create a thread list for all threads
			mThreadList = new Thread[mMaxThreadNum];
			for (int i=0; i<mMaxThreadNum; i++) {
				// create threads but not start them
				mThreadList[i] = new Thread(mThreadGroup, mThreadName) {
					@Override
					public void run() {
						// if this thread not stop
						while (!isStop()) {
							IJobItem job;
							// get job from job manager, and wait under the same lock that addJob
							// and stop notify under, so neither can slip in between
							synchronized (mJobMgr) {
								job = mJobMgr.getJob();
								if (job == null && !mStoped) {
									try {
										// wait
										mJobMgr.wait();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
							// Canceled jobs are dropped without running; the worker then takes
							// the next one.
							if (job != null && !job.isCanceled()) {
								// do the job
								job.startJob();
							}
						}
					}
				};
			}
			// start all threads
			for (Thread thd : mThreadList) {
				thd.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	synchronized public boolean isStop() {
		return mStoped;
	}
	
	/**
	 * Workers finish their current job first, then see the flag after the notify.
	 */
	synchronized public void stop() {
		mStoped = true;
		
		synchronized (mJobMgr) {
			mJobMgr.notifyAll();
		}
	}
	
}
