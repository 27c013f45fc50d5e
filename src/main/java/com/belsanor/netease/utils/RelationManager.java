/*
 * Remembers the URL each view was last bound to, so a finished image can be checked against the
 * view's current URL before it is shown.
 */
package com.belsanor.netease.utils;

import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class RelationManager {
	
	private Map<View, String> mRelation = new HashMap<View, String>();

	public RelationManager() {
		
	}
	
	public void buildRelation(View view, String value){
		mRelation.put(view, value);
	}
	
	/**
	 * True only for a non-null view whose stored URL is non-blank and equal to value; views stay
	 * in the map until rebound.
	 */
	public boolean checkRelation(View view, String value){
		boolean result = false;
		if (view != null) {
			String target = mRelation.get(view);
			if (target != null && !target.trim().equals("")) {
				Log.i("RelationManager", "target:" + target + " value:" + value);
				result = target.equals(value);
			}
		}
		return result;
	}

}
