/*
 * Process-wide task runner with a fixed pool of CPU cores plus two threads, a started-task counter
 * and two waiting queues. executeTask starts a task at once while the count is at most 5,
 * otherwise it pushes it to the front of the important or normal queue. completeTask lowers the
 * count and starts the front waiting task, important ones first. It must run once per finished
 * task, or waiting tasks never start.
 */
package com.belsanor.netease.utils;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 线程管理器
 * 
 */
public class ThreadPoolManager {
	private static ExecutorService service;// 用于管理线程
	public boolean mIsWorking = false;// 是否在运行
	private static ThreadPoolManager mInstance;// 实例

	private int taskNum = 0;// 任务数目
	private int maxNum = 0;// 最大线程数

	private LinkedList<Runnable> mImportantTask;
	private LinkedList<Runnable> mNormalTask;
	String TAG = "[ThreadPoolManager]";

	private ThreadPoolManager() {
		// Example: four cores give a pool of six threads.
		int num = Runtime.getRuntime().availableProcessors();// 获取CPU核数
		maxNum = num + 2;
		service = Executors.newScheduledThreadPool(maxNum);
		mNormalTask = new LinkedList<Runnable>();
		mImportantTask = new LinkedList<Runnable>();
	}

	public static ThreadPoolManager getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPoolManager();
		}
		return mInstance;
	}

	/**
	 * 执行任务，正在执行的任务数超过5时放入等待队列
	 */
	public void executeTask(Runnable task, boolean isImportant) {
		/**
		 * 任务数未超过5时直接交给线程池执行；否则重要任务放入重要任务队首，普通任务放入普通任务队首，
		 * 队列超过5个时丢弃多余的等待任务
		 */
		if (taskNum > 5) {
			// Tasks start directly while taskNum is 0 to 5, so the seventh concurrent task waits;
			// addFirst makes the newest waiting task the next to run.
			if (isImportant) {
				mImportantTask.addFirst(task);
				if (mImportantTask.size() > 5) {
					for (int i = 5; i < mImportantTask.size(); i++) {
						mImportantTask.remove(i);
					}
				}
			} else {
				mNormalTask.addFirst(task);
				for (int i = 5; i < mNormalTask.size(); i++) {
					mNormalTask.remove(i);
				}
			}
		} else {
			service.execute(task);
			taskNum++;
		}
	}

	/**
	 * A started waiting task takes the finished one's place, so taskNum returns to its earlier
	 * value; with both queues empty it just drops by one.
	 */
	public synchronized void completeTask() {
		Runnable task = null;
		taskNum--;
		if (!UtilFuncs.arrayIsNullOrEmpty(mImportantTask)) {
			task = mImportantTask.removeFirst();
		} else if (!UtilFuncs.arrayIsNullOrEmpty(mNormalTask)) {
			task = mNormalTask.removeFirst();
		}
		if (task != null) {
			service.execute(task);
			taskNum = taskNum + 1;
		}
	}

}
