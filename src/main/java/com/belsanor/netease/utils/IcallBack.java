/*
 * Declares the hooks a task drives: before the work, the background work, after it, and on an
 * exception.
 */
package com.belsanor.netease.utils;

public interface IcallBack {
	public <T> void beforeTask(T... datas);
	public <T> void doInBackGround(T... datas);
	public <T> void afterTask(T... results);
	public void exceptionCallBack();
}
