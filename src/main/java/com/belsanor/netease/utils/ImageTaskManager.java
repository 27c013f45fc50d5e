/*
 * Collects image tasks by list position and later submits those in an inclusive range to the pool
 * as normal tasks.
 */
package com.belsanor.netease.utils;

import java.util.HashMap;
import java.util.Map;

public class ImageTaskManager {

	Map<Integer, Itask> mMap = new HashMap<Integer, Itask>();
	ThreadPoolManager mThreadPool;

	public ImageTaskManager(ThreadPoolManager threadPool) {
		this.mThreadPool = threadPool;
	}

	public void addTask(int position, Itask task) {
		mMap.put(position, task);
	}

	/**
	 * Example: with tasks at 0 to 20, executeTask(3, 7) runs 3 to 7, and clear drops the rest.
	 */
	public void executeTask(int begin, int end) {
		for (int i = begin; i <= end; i++) {
			Itask task = mMap.get(i);
			if (task != null) {
				mThreadPool.executeTask(task, false);
			}

		}
		mMap.clear();
	}
}
