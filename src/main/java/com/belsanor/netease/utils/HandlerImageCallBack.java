/*
 * Image-loading callback for one ImageView and URL. beforeTask records the view-to-URL binding and
 * shows a placeholder. doInBackGround loads the bitmap through BitmapManager and hands it to the
 * Handler, either as a message or as a runnable that sets it only while the view is still bound to
 * this URL. The constructor chosen sets the scaling width, placeholder size and delivery mode.
 */
package com.belsanor.netease.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class HandlerImageCallBack implements IcallBack {

	private String mUrl;
	private BitmapManager mBitmapManager;
	private Handler mHandler;
	private ImageView mImageView;
	private Bitmap mSource;
	private RelationManager mRelationManager;//关系处理
	private boolean mIsSend = false;//是否发送消息
	private boolean mIsBig = false;// 是否使用大图
	/**
	 * 0 leaves the bitmap unscaled; it is passed to loadImage, which stores it on the
	 * BitmapManager.
	 */
	private int mScreenW = 0;//屏幕宽度
	
	private String TAG ="[HandlerImageCallBack]";
	
	
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler, RelationManager relationManager){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
	}
	
	public HandlerImageCallBack(String url,ImageView imageView,BitmapManager bitmapManager,Handler handler, RelationManager relationManager, int w){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		this.mScreenW = w;
	}
	
	//控制大小图
	public HandlerImageCallBack(String url, ImageView imageView, BitmapManager bitmapManager, Handler handler, RelationManager relationManager, int w, boolean isBig){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		this.mScreenW = w;
		this.mIsBig = isBig;
	}
	
	//通过发送消息方式
	public HandlerImageCallBack(String url, ImageView imageView, BitmapManager bitmapManager, Handler handler, RelationManager relationManager, boolean sendMsg){
		this.mUrl = url;
		this.mBitmapManager = bitmapManager;
		this.mHandler = handler;
		this.mImageView = imageView;
		this.mRelationManager = relationManager;
		this.mIsSend = sendMsg;
	}
	
	@Override
	public <T> void beforeTask(T... datas) {
		try {
			// Binding first lets a later callback for the same view overwrite this URL, which the
			// posted check detects; exceptions here, such as a non-Activity context for the big
			// placeholder, are swallowed.
			mRelationManager.buildRelation(mImageView, mUrl);
			if (mIsBig) {
				mBitmapManager.setDefault(mImageView, mIsBig);
			} else {
				mBitmapManager.setDefault(mImageView);
			}
		} catch (Exception e) {
		}
		
	}

	@Override
	public <T> void doInBackGround(T... datas) {
		// Runs on the pool thread and may block on the network.
		mSource = mBitmapManager.loadImage(mUrl, mScreenW);

		if(mIsSend){
			Message msg = new Message();
			msg.obj = mSource;
			// Message mode sends what 1 with the bitmap, possibly null, as obj; the receiver must
			// check the binding itself.
			msg.what = 1;
			mHandler.sendMessage(msg);
		}else{
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Drops the result if the view is now bound to another URL, or if the bitmap
					// is missing or recycled.
					if (mRelationManager.checkRelation(mImageView, mUrl)) {
						if (mSource != null && !mSource.isRecycled()) {
							if (mImageView != null) {
								mImageView.setImageBitmap(mSource);
							}
						}
					}
				}
			});
		}
	
	}

	@Override
	public <T> void afterTask(T... results) {
		
	}

	@Override
	public void exceptionCallBack() {
		
	}

}
