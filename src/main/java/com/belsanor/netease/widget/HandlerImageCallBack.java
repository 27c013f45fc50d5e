/*
 * Loads one image into an ImageView as an IcallBack, in steps. beforeTask links the view to the
 * URL in RelationManager and shows a placeholder, then doInBackGround loads the bitmap at the
 * given width and hands it to the Handler. The bitmap is set on the view only inside the Runnable
 * on the Handler's thread, and only if checkRelation still accepts the view and URL pair.
 */
package com.belsanor.netease.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belsanor.netease.utils.BitmapManager;
import com.belsanor.netease.utils.IcallBack;
import com.belsanor.netease.utils.RelationManager;

public class HandlerImageCallBack implements IcallBack
{
	private String mUrl;
	private BitmapManager mBitmapManager;
	private Handler mHandler;
	/**
	 * Written in doInBackGround and read later by the posted Runnable.
	 */
	private Bitmap mSource;
	private ImageView mImageView;
	private RelationManager mRelationManager;
	/**
	 * When true, the bitmap is sent as a message with what 1 instead of being set on the view
	 * here; only the sendMsg constructor sets it.
	 */
	private boolean mIsSend = false;
	private boolean mIsBig = false;
	/**
	 * Width passed to loadImage; it stays 0 unless a width constructor is used.
	 */
	private int mScreenW = 0;
	private String TAG = "[HandlerImageCallBack]";
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler,RelationManager relationManager){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
	}
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler,RelationManager relationManager,int w){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		this.mScreenW = w;
	}
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler,RelationManager relationManager,int w,boolean isBig){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		this.mScreenW = w;
		this.mIsBig = isBig;
	}
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler,RelationManager relationManager,boolean sendMsg){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		mIsSend = sendMsg;
	}
	
	@Override
	public <T> void beforeTask(T... datas)
	{
		// Any exception from linking or from the placeholder is swallowed without a report.
		try {
			mRelationManager.buildRelation(mImageView, mUrl);
			if(mIsBig){
				mBitmapManager.setDefault(mImageView,mIsBig);
			}
			else{
				mBitmapManager.setDefault(mImageView);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public <T> void doInBackGround(T... datas)
	{
		mSource = mBitmapManager.loadImage(mUrl,mScreenW);
		if(mIsSend){
			Message msg = new Message();
			// obj may be null, a case that the Runnable branch checks for.
			msg.obj = mSource;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}else{
			mHandler.post(new Runnable(){
				public void run()
				{
					if (mRelationManager.checkRelation(mImageView, mUrl)) {
						if (mSource != null && !mSource.isRecycled() && mImageView != null)
						{
							mImageView.setImageBitmap(mSource);
						}
					}
				}
			});
		}
	}
	
	@Override
	public <T> void afterTask(T... datas)
	{
	}

	@Override
	public void exceptionCallBack()
	{
		
	}
	
}
