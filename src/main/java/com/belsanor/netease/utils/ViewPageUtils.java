/*
 * Turns one column's ordered map from ConstData, keys to feed URLs, into pages addressed by
 * position. setChangeData loads the map and snapshots its keys into sKeys, so position n means the
 * nth key. addNextView and getColumn(int) read that array, so an index must lie between 0 and the
 * map size minus one.
 */
package com.belsanor.netease.utils;

import android.app.Activity;
import android.view.View;

import com.belsanor.netease.R;
import com.belsanor.netease.rss.ConstData;
import com.belsanor.netease.widget.LinearView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Set;

public class ViewPageUtils {
	private ArrayList<View> viewPages = new ArrayList<View>();
	private int iCurrentPageIndex;
	private int iLastPageIndex;
	private int iPageSize;
	private int iLoadPageIndex;
	private String uriPlugin;
	public Object sKeys[] = null;
	private LinkedHashMap<String, String> mapData;
	private Activity activity;
	private String sColumn;

	public ViewPageUtils(Activity activity, String column) {
		this.activity = activity;
		setChangeData(column);
	}

	public void setChangeData(String column) {
		sColumn = column;
		ConstData.getInstance(activity);
		// An empty map leaves iPageSize at 0 and iLastPageIndex at -1, and then every index given
		// to addNextView is out of range.
		mapData = ConstData.findConstMap(sColumn);
		uriPlugin = "http://www"
				+ activity.getResources().getString(R.string.uri);
		iCurrentPageIndex = 0;
		iLoadPageIndex = 0;
		iPageSize = mapData.size();
		iLastPageIndex = iPageSize - 1;
		Set<String> setKeys = mapData.keySet();
		// toArray keeps the LinkedHashMap insertion order, so with keys A, B, C, position 1 gets
		// B.
		sKeys = setKeys.toArray();
	}

	/**
	 * The key and its mapped value go to LinearView; the value is passed through getUri and is
	 * also flattened by getBookUriName.
	 */
	public LinearView addNextView(int currentViewIndex) {
		Object key = sKeys[currentViewIndex];
		return getLoadView(String.valueOf(key), mapData.get(key));
	}

	private LinearView getLoadView(String columnChild, String columnChildValue) {
		return new LinearView(activity, columnChild,
				getUri(columnChildValue), getBookUriName(columnChildValue));
	}

	public String getBookUriName(String columnChildValue) {
		return columnChildValue.replace("http://", "").replace("/", "").replace(".", "");
	}

	public String getColumnChildValue(String column) {
		return mapData.get(column);
	}

	public String getColumn(int currentViewIndex) {
		return String.valueOf(sKeys[currentViewIndex]);
	}

	private String replaceNewsTop(String uri) {
		String replaceOriUri = uriPlugin + "http://meiwenrishang.com/rss"
						+ ".xml";
		if (replaceOriUri.equals(uri)) 
			replaceOriUri = replaceData(uri);
		else
			replaceOriUri = uri;
		return replaceOriUri;
	}
	
	private String replaceData(String uri){
		Random ran = new Random();
		int r = ran.nextInt(13);
		switch (r) {
		case 0:
			uri="http://www.uu38.com/rss/25.xml";
			break;
		case 1:
			uri="http://www.uu38.com/rss/282.xml";
			break;
		case 2:
			uri="http://www.uu38.com/rss/22.xml";
			break;
		case 3:
			uri="http://www.uu38.com/rss/31.xml";
			break;
		case 4:
			uri="http://www.uu38.com/rss/316.xml";
			break;
		case 5:
			uri="http://www.uu38.com/rss/500.xml";
			break;
		case 6:
			uri="http://www.uu38.com/rss/535.xml";
			break;
		case 7:
			uri="http://www.uu38.com/rss/318.xml";
			break;
		case 8:
			uri="http://www.uu38.com/rss/340.xml";
			break;
		case 9:
			uri="http://www.uu38.com/rss/370.xml";
			break;
		}
		return uri;
	}

	/**
	 * Every page URL from addNextView passes through here unchanged before it reaches LinearView.
	 */
	public String getUri(String uriIndex) {
		return uriIndex;
	}
	
	public String getColumn(){
		return sColumn;
	}
}
