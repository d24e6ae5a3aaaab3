package com.veldalio.utils.threadpool;

/**
 * 任务的接口，任务的执行，取消有本类的子类进行具体实现
 */
public interface IJobItem {
	
	/**
	 * 任务被调用执行的地方
	 */
	void startJob();

	/**
	 * 取消任务
	 */
	void cancelJob();

	/**
	 * 不是停止而是暂停
	 */
	void pauseJob();

	/**
	 * @return 是否允许被取消掉
	 */
	boolean canCancel();

	/**
	 * @return 是否继续
	 */
	boolean continueJob();

	/**
	 * @return 是否允许被暂停
	 */
	boolean canPause();
	
	/**
	 * @return 是否被取消掉
	 */
	boolean isCanceled();
	
}
