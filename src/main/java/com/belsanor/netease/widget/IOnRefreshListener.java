/*
 * Declares one callback, onRefresh, with no arguments, for implementers to fill in.
 */
package com.belsanor.netease.widget;

public interface IOnRefreshListener{
	public void onRefresh();
}
