/*
 * Builds the start screen from a category menu list and a ViewPager of that category's columns.
 * One shared ViewPageUtils holds the current category's keys, gives each page its title and builds
 * each page's view. Tapping a menu row passes the row's text to setChangeData, tells the pager its
 * data changed and returns to the first page. Because getItemPosition answers POSITION_NONE, every
 * page on screen is dropped and rebuilt by instantiateItem for the new category.
 */
package com.belsanor.netease;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belsanor.netease.adapter.SlidingAdapter;
import com.belsanor.netease.utils.ViewPageUtils;
import com.belsanor.netease.widget.SlidingItemOnClickListener;

/**
 * Start screen: the category menu beside a pager of the chosen category's sub-columns.
 */
public class MainActivity extends FragmentActivity {
	private ViewPageUtils mViewPageUtils;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The screen opens on the Apparel category. ColumnAdapter reads its count and titles from
		// mViewPageUtils, so mViewPageUtils must exist before the adapter is set on the pager.
		mViewPageUtils = new ViewPageUtils(this, getString(R.string.title_news_category_Apparel));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ColumnAdapter());

		SlidingAdapter slidingAdapter = new SlidingAdapter(this);
		slidingAdapter.setSlidingItemOnClickListener(new SlidingItemOnClickListener() {
			@Override
			public void onClick(View v, String data) {
				// The order matters. The data changes first so that the pager's refresh reads the
				// new keys. The pager then goes back to page 0, since the new category may have
				// fewer columns than the current page index.
				mViewPageUtils.setChangeData(data);
				viewPager.getAdapter().notifyDataSetChanged();
				viewPager.setCurrentItem(0);
			}
		});
		((ListView) findViewById(R.id.menu)).setAdapter(slidingAdapter);
	}

	private class ColumnAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per key of the current category.
			return mViewPageUtils.sKeys.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mViewPageUtils.getColumn(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is both the page and the key object the pager keeps, which is why
			// isViewFromObject compares by identity and destroyItem casts the object back to a
			// View.
			View view = mViewPageUtils.addNextView(position).changeView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Every page is built anew after the category changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
