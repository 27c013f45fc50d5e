/*
 * Backs a side-menu list whose rows show the labels from the R.array.more string array and keeps
 * one row highlighted as the selected one. A single shared ViewHolderChoice records the selected
 * position together with the icon and text views of the row currently showing it. Each getView
 * call paints its row from that record, and a row click moves the highlight by resetting the
 * recorded views, painting its own, and updating the record. The click then hands the row layout
 * and label to the optional SlidingItemOnClickListener.
 */
package com.belsanor.netease.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.netease.R;
import com.belsanor.netease.widget.SlidingItemOnClickListener;

public class SlidingAdapter extends BaseAdapter{
	
	private SlidingItemOnClickListener mSlidingItemOnClickListener;
	private Activity mActivity;
	private String[] array;
	private ViewHolderChoice holderChoice;
	private int colorChoice;
	private int colorNormal;

	public SlidingAdapter(Context con){
		// The Context is cast to Activity, so passing any other Context throws ClassCastException;
		// the inflater in getView also comes from this Activity.
		mActivity=(Activity)con;
		array=mActivity.getResources().getStringArray(R.array.more);
		
		colorChoice=mActivity.getResources().getColor(R.color.pink);
		colorNormal=Color.WHITE;
		holderChoice=new ViewHolderChoice();
	}
	
	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView=mActivity.getLayoutInflater().inflate(R.layout.sliding_item, null);
			
			holder=new ViewHolder();
			holder.itemLayoutCn=(RelativeLayout)convertView.findViewById(R.id.layout_cn);
			holder.itemIcon=(ImageView)convertView.findViewById(R.id.sliding_item_icon);
			holder.itemText=(TextView)convertView.findViewById(R.id.sliding_item_text);
			convertView.setTag(holder);
			
			// The row-zero block only runs when a row is first inflated; choicePosition starts at
			// 0, so the first row begins selected.
			if(position==0){
				holderChoice.itemIcon=holder.itemIcon;
				holderChoice.itemText=holder.itemText;
				holderChoice.choicePosition=position;
				holderChoice.itemIcon.setVisibility(View.VISIBLE);
				holderChoice.itemText.setTextColor(colorChoice);
			}
			
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.itemText.setText(array[position]);
		// Every bind repaints the row from choicePosition, so recycled views never keep a stale
		// highlight, and the view now showing the selected row is the one a click resets.
		if(holderChoice.choicePosition==position){
			holderChoice.itemIcon=holder.itemIcon;
			holderChoice.itemText=holder.itemText;
			holder.itemIcon.setVisibility(View.VISIBLE);
			holder.itemText.setTextColor(colorChoice);
		}else{
			holder.itemIcon.setVisibility(View.INVISIBLE);
			holder.itemText.setTextColor(colorNormal);
		}
		// A new listener is attached on every bind and captures this bind's position and holder,
		// so a recycled row reports the position it currently shows.
		holder.itemLayoutCn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous selection's views are cleared first; if they belong to this same
				// row, the next two lines repaint it as selected.
				holderChoice.itemIcon.setVisibility(View.INVISIBLE);
				holderChoice.itemText.setTextColor(colorNormal);
				holder.itemIcon.setVisibility(View.VISIBLE);
				holder.itemText.setTextColor(colorChoice);
				
				holderChoice.itemIcon=holder.itemIcon;
				holderChoice.itemText=holder.itemText;
				holderChoice.choicePosition=position;
				
				if(mSlidingItemOnClickListener!=null){
					mSlidingItemOnClickListener.onClick(holder.itemLayoutCn, array[position]);
				}
			}
		});
		
		return convertView;
	}
	public void clickChangeState(View view,int position){
		
	}
	

	/**
	 * Cached in the row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder{
		RelativeLayout itemLayoutCn;
		ImageView itemIcon;
		TextView itemText;
	}
	/**
	 * One instance per adapter; its view fields point at whichever recycled row last displayed
	 * choicePosition.
	 */
	class ViewHolderChoice{
		int choicePosition;
		ImageView itemIcon;
		TextView itemText;
	}
	
	/**
	 * Optional; with no listener set, a click only moves the highlight.
	 */
	public void setSlidingItemOnClickListener(SlidingItemOnClickListener mSlidingItemOnClickListener){
		this.mSlidingItemOnClickListener=mSlidingItemOnClickListener;
	}
}
