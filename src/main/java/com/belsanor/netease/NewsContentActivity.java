/*
 * Pages through the list of feed items that the intent carries under "rssItems", with one
 * ContentFragment per item, starting at "position". Every fragment is also given the "column"
 * string. setPrimaryItem records the fragment on screen, and the back key is forwarded to that
 * fragment's LinearContentView rather than finishing the activity directly.
 */
package com.belsanor.netease;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belsanor.netease.rss.RSSItem;
import com.belsanor.netease.widget.ContentFragment;
import com.belsanor.netease.widget.LinearContentView;

import java.util.ArrayList;

/**
 * Article screen: pages through the feed's items, starting at the one that was tapped.
 */
public class NewsContentActivity extends FragmentActivity {
	private Fragment shown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<RSSItem> rssItems = getIntent().getParcelableArrayListExtra("rssItems");
		final String column = getIntent().getStringExtra("column");
		ViewPager viewPager = new ViewPager(this);
		// FragmentStatePagerAdapter adds its fragments to the container by view id, so a pager
		// built in code needs an id before it gets the adapter.
		viewPager.setId(R.id.viewpager);
		setContentView(viewPager);
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new ContentFragment(NewsContentActivity.this, rssItems.get(position), column);
			}

			@Override
			public int getCount() {
				return rssItems.size();
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				super.setPrimaryItem(container, position, object);
				// shown follows the page the pager settles on. onBackPressed reads it.
				shown = (Fragment) object;
			}
		});
		// Without a "position" extra the first item is shown.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onBackPressed() {
		// The support library wraps each fragment's view in a frame of its own.
		((LinearContentView) ((ViewGroup) shown.getView()).getChildAt(0)).onBackPressed();
	}
}
