package com.belsanor.netease.rss;

import android.app.Activity;

/**
 * Kept by the feed pages; only its constructor is called.
 */
public class RSSHandler {
	private Activity activity;

	public RSSHandler(Activity activity) {
		this.activity = activity;
	}
}
