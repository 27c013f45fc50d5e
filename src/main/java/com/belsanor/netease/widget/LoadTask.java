/*
 * Runs a callback's background work on the shared thread pool and calls completeTask when the work
 * ends. If the work throws, the callback's exceptionCallBack runs, and a message with what 0 goes
 * to the Handler when one was given.
 */
package com.belsanor.netease.widget;

import android.os.Handler;
import android.os.Message;

import com.belsanor.netease.utils.IcallBack;
import com.belsanor.netease.utils.Itask;
import com.belsanor.netease.utils.ThreadPoolManager;

public class LoadTask extends Itask {
	private ThreadPoolManager mThreadPoolManager;
	/**
	 * Left null by the one-argument constructor, so failures then reach only the callback.
	 */
	private Handler mHandler;
	
	public LoadTask(IcallBack callBack){
		super(callBack);
		mThreadPoolManager = ThreadPoolManager.getInstance();
	}
	
	public LoadTask(IcallBack callBack, Handler handler) {
		super(callBack);
		this.mHandler = handler;
		mThreadPoolManager = ThreadPoolManager.getInstance();
	}
	
	@Override
	public void run() {
		
		super.run();
		try {
			// mCallBack is the callback passed to super by either constructor.
			mCallBack.doInBackGround();
			mThreadPoolManager.completeTask();
		}
		catch (Exception e) {
			mCallBack.exceptionCallBack();
			// 单参数构造时没有 Handler
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
			mThreadPoolManager.completeTask();
			return;
		}
		finally{
			mThreadPoolManager.completeTask();
		}
		
	}
	
}
