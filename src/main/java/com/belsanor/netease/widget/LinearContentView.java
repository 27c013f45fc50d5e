/*
 * Shows one RSSItem as a page: a title bar with the column name and back and share buttons, over a
 * ViewSwitcher that holds a WebView and a progress page. The item's encoded content, or its
 * description when that is null, is loaded as HTML with JavaScript off. The client shows the
 * progress page while loading and switches back when done. The context must be an Activity, since
 * init casts it.
 */
package com.belsanor.netease.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belsanor.netease.R;
import com.belsanor.netease.rss.RSSItem;

public class LinearContentView extends LinearLayout {
	private Activity activity;
	private ImageButton btnMore;
	ImageButton btn_back;
	ViewSwitcher viewSwitcher;
	WebView webView;
	String content_url;
	String sColumn = "";
	RSSItem mItem;
	
	public LinearContentView(Context context) {
		super(context);
		init(context);
	}

	public LinearContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LinearContentView(Context context, RSSItem item, String sColumn) {
		super(context);
		mItem = item;
		this.sColumn = sColumn;
		// With a null item nothing is inflated and the view stays empty, because initViews reads
		// the item.
		if(mItem != null)
		init(context);
	}

	private void init(Context context) {
		activity = (Activity) context;
		initViews();
	}

	private void initViews() {
		View contentView = activity.getLayoutInflater().inflate(
				R.layout.layout_newscontent, null);
		TextView title = (TextView) contentView.findViewById(R.id.newsTitle);
		btnMore = (ImageButton) contentView
				.findViewById(R.id.btn_newscontent_more);
		btn_back = (ImageButton) contentView
				.findViewById(R.id.btn_newscontent_back);
		btn_back.setOnClickListener(listener);
		btnMore.setOnClickListener(listener);

		viewSwitcher = (ViewSwitcher) contentView
				.findViewById(R.id.viewSwitcher);
		webView = new WebView(activity);
		title.setText(sColumn);
		// The WebView is child 0 and the progress page child 1; showNext and showPrevious in the
		// client depend on this order.
		viewSwitcher.addView(webView);
		viewSwitcher.addView(activity.getLayoutInflater().inflate(
				R.layout.layout_progress_page, null));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(false);
		settings.setDefaultTextEncodingName("UTF-8");
		// Network images stay blocked until onPageFinished lifts the block.
		settings.setBlockNetworkImage(true);
		webView.setWebViewClient(client);
		String showContent = mItem.getDescription();
		if(mItem.getContentEncoded() != null)
			showContent = mItem.getContentEncoded();
		// With a null base URL, relative links and image paths in the HTML have no site to resolve
		// against.
		webView.loadDataWithBaseURL(null, showContent, "text/html", "UTF-8", null);
		addView(contentView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	private WebViewClient client = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webView.getSettings().setBlockNetworkImage(false);
			viewSwitcher.showPrevious();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			viewSwitcher.showNext();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_newscontent_back:
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				break;
			case R.id.btn_newscontent_more:
				// Shares the description, not the encoded content that is shown, after getReplace
				// strips its tags.
				sendShared(mItem.getDescription());
				break;
			default:
				break;
			}

		}
	};

	public void sendShared(String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, getReplace(content));
		activity.startActivity(Intent.createChooser(intent, "选择分享"));
	}

	/**
	 * The p and br tags, their closers and &nbsp; go first, then each remaining <...> span;
	 * "<b>Hi</b> there" becomes "Hi there". Since replace drops every copy of a span, a repeated
	 * tag vanishes in one pass.
	 */
	public String getReplace(String content) {
		String reCon = content;
		reCon = reCon.replaceAll("<p>", "").replaceAll("</p>", "")
				.replaceAll("<br>", "").replaceAll("</br>", "")
				.replaceAll("&nbsp;", " ");
		// strip remaining tags one by one
		while (reCon.contains("<")) {
			String replace;
			int startLocation = reCon.indexOf("<");
			int stopLocation = reCon.indexOf(">", startLocation);
			// A '<' with no later '>' ends the loop, so "a < b" stays as it is.
			if (stopLocation < 0)
				break;
			replace = reCon.substring(startLocation, stopLocation + 1);
			reCon = reCon.replace(replace, "");
		}
		return reCon;
	}
	
	/**
	 * Steps back through the WebView history first; with none left, it closes the activity with
	 * RESULT_OK, as the back button does.
	 */
	public void onBackPressed(){
		if (webView.canGoBack())
			webView.goBack();
		else{
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

}
