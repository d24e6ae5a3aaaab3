/*
 * Lazily creates two shared executors, an unbounded cached pool and a three-thread fixed pool; the
 * synchronized accessor creates each at most once.
 */
package com.veldalio.utils.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImageDownloadThreadPool {
	private static ExecutorService mCached;
	private static ExecutorService mFixed;
	private static final int MAX_THREAD_COUNT = 3;
	
	/**
	 * @param isCached
	 *            if true, use cachedThreadPool, otherwise use fixedThreadPool
	 * @return singleton thread pool
	 */
	public static synchronized ExecutorService getTheadPool(boolean isCached) {
		// Callers asking for the fixed pool share its three threads.
		if (isCached) {
			if (mCached == null) {
				mCached = Executors.newCachedThreadPool();
			}
			return mCached;
		} else {
			if (mFixed == null) {
				mFixed = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
			}
			return mFixed;
		}
	}
}
