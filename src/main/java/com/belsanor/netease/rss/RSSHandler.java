package com.belsanor.netease.rss;

import android.app.Activity;

/**
 * Kept by the feed pages; only its constructor is called.
 */
public class RSSHandler {

	/**
	 * Takes the activity but keeps nothing of it.
	 */
	public RSSHandler(Activity activity) {
	}
}
