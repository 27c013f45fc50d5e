/*
 * Callback that RSSPullXml calls with its item list each time an item element closes.
 */
package com.belsanor.netease.rss;

import java.util.List;

public interface DataRefreshListener {
	public void refresh(List<RSSItem> rssitemlist);
}
