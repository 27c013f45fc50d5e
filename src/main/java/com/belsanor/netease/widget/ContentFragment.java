package com.belsanor.netease.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsanor.netease.rss.RSSItem;

/**
 * The suppression allows the constructor with parameters. The page's state itself lives in the
 * arguments bundle.
 */
@SuppressLint("ValidFragment")
public class ContentFragment extends Fragment{
	
	/**
	 * Fragments are recreated through this empty constructor.
	 */
	public ContentFragment(){}
	
	public ContentFragment(Context context, RSSItem item, String sColumn){
		// Kept as arguments, so a page that the system makes again through the empty constructor
		// shows the same item.
		Bundle args = new Bundle();
		args.putParcelable("rssItem", item);
		args.putString("column", sColumn);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs the arguments set by the constructor with parameters.
		return new LinearContentView(getActivity(), (RSSItem) getArguments().getParcelable("rssItem"),
				getArguments().getString("column"));
	}
}
