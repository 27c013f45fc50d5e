/*
 * Wraps an IcallBack as a Runnable for the pool; building one calls the callback's beforeTask at
 * once, on the building thread.
 */
package com.belsanor.netease.utils;

import android.content.Context;

/**
 * 任务
 */
public class Itask implements Runnable {

	public IcallBack mCallBack;// 回调
	
	protected Context mContext;

	public Itask(IcallBack callBack) {
		this.mCallBack = callBack;
		mCallBack.beforeTask();
	}

	@Override
	public void run() {

	}

}
