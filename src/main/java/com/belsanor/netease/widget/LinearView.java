/*
 * Builds one news column page: it downloads the column's feed into a local cache file, parses that
 * file into rssItems, and shows the items in a ListView whose rows open NewsContentActivity. The
 * constructor calls init, which starts DownloadFeedTask only when isLoadFile finds no usable cache
 * from today. changeView inflates a new layout and attaches a new adapter, and only on its first
 * call parses the cache. Each successful parse posts message 10, and the handler then refreshes
 * the list and hides the progress view. Row icons come from the bitmap cache or from LoadTask,
 * which is queued while the list scrolls and run directly otherwise.
 */
package com.belsanor.netease.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.netease.NewsContentActivity;
import com.belsanor.netease.R;
import com.belsanor.netease.local.FileUtils;
import com.belsanor.netease.rss.RSSHandler;
import com.belsanor.netease.rss.RSSItem;
import com.belsanor.netease.rss.RSSPullXml;
import com.belsanor.netease.rss.YIWENRSSPullXml;
import com.belsanor.netease.utils.BitmapManager;
import com.belsanor.netease.utils.ImageTaskManager;
import com.belsanor.netease.utils.RelationManager;
import com.belsanor.netease.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

public class LinearView {
	private ListView listView;
	private  View viewProgress ;
	/**
	 * Each parse replaces this reference; the adapter and the click handler read the field on
	 * every call, so they always see the latest list.
	 */
	ArrayList<RSSItem> rssItems = new ArrayList<RSSItem>();
	RSSHandler rssHandler; 
	private  ThreadPoolManager mNetThread;
	private  ImageTaskManager mImageTaskManager;
	private  RelationManager mRelationManager;
	// 图片处理管理类
	private  BitmapManager mBitmapManager;
	/**
	 * Names the cache file and also picks the parser: a name containing "yeeyan" uses
	 * YIWENRSSPullXml.
	 */
	private  String slocalFileName="cache";
	private  Activity activity;
	private  String request_uri;
	private  String sColumn;
	/**
	 * True once the current listView has an adapter; changeView resets it so each newly inflated
	 * list gets its own adapter.
	 */
	private  boolean isVisibleView = false ;
	/**
	 * Stays true until a parse yields at least one item; it keeps the progress view shown and lets
	 * a finished download trigger a parse.
	 */
	private  boolean isLoadLocalData =true;
	/**
	 * Cleared after the first changeView, so later calls reuse rssItems without reading the file
	 * again.
	 */
	private  boolean isLoad =true; 
	
	public LinearView(Context context,String column,String sUri,String localFileName){ 
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity)context;
		sColumn =column;
		request_uri = sUri;
		slocalFileName = localFileName  ;
		init();
	}
	
	public  void init(){
	
		mNetThread = ThreadPoolManager.getInstance();
		mImageTaskManager = new ImageTaskManager(mNetThread);
		mRelationManager = new RelationManager();
		mBitmapManager = new BitmapManager(activity);
		mBitmapManager.setScaleToImageView(true);
		// The download runs before rssHandler exists, but only its onPostExecute, on the main
		// thread, touches this object again.
		if(isLoadFile()){
			DownloadFeedTask mDownloadFeedTask = new DownloadFeedTask();
			mDownloadFeedTask.execute(request_uri);
		}
		rssHandler = new  RSSHandler(activity);
	}
	
	public  View changeView(){
		View view = initViews() ;
		isVisibleView = false ;
		initListView();
		if(isLoad){
			loadlocalData();
		}
		isLoad = false ;
		return view ;
	}
	
	/**
	 * 判断离线数据是否已存在
	 * 
	 * 不存在或不是当天的则重新获取离线数据
	 */
	private  boolean isLoadFile(){
		// Example: a 5000-byte cache modified yesterday gives true, and a 50-byte file modified
		// today also gives true.
		boolean needLoad = true;
		File cacheFile = FileUtils.findCacheFile(slocalFileName);			
		if(cacheFile!=null){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(cacheFile.lastModified());
			Date filedate = cal.getTime();
			Date currentDate = new Date();
			// The cache counts as fresh only if it holds more than 100 bytes and was modified today.
			if(cacheFile!=null&&cacheFile.length()>100&&filedate.getYear()==currentDate.getYear()&&filedate.getMonth()==currentDate.getMonth()&&filedate.getDate()==currentDate.getDate()){
				needLoad = false;
			}
		}
		return needLoad;
	}
	
	private  void setListViewScroll(){
		AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fling and touch scrolling make getView queue icon loads by position; when
				// scrolling stops, the queue is run for the visible positions from start to end.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指触屏快速滑动
					mIsScrolling = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 列表滚动停止
					mIsScrolling = false;
					if(listView!=null){
						int start =  listView.getFirstVisiblePosition();
						int end = listView.getLastVisiblePosition();
						mImageTaskManager.executeTask(start,end);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触摸滑动
					mIsScrolling = true;
					break;
				default:
					break;
				}
			}
		};
		listView.setOnScrollListener(mOnScrollListener);
	}
	
	private  void loadlocalData(){
		File cacheFile = FileUtils.findCacheFile(slocalFileName);
		// Only a file of more than 100 bytes is parsed, the same size that isLoadFile keeps.
		if(cacheFile!=null&&cacheFile.length()>100){
			// Parse errors are caught inside the set methods, so only opening or closing the file
			// can reach this catch.
			InputStream input;
			try {
				input = new FileInputStream(cacheFile);
				if(slocalFileName.contains("yeeyan")){
					setYIWENSystemData(input);
				}else{
					setSystemData(input);
				}
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}

	private View initViews() {
		
		View contentView = activity.getLayoutInflater().inflate(R.layout.layout_news_top,null) ;
		listView = (ListView) contentView.findViewById(R.id.listView);
		viewProgress = contentView.findViewById(R.id.progress);
		// The progress view is shown only until some parse has produced items.
		if(isLoadLocalData) viewProgress.setVisibility(View.VISIBLE);
		
		listView.setOnItemClickListener(listener);
		setListViewScroll();
		return contentView ;
		
	}
	MyAdapter adapter ;
	private void  initListView(){
		// The first call for a list attaches a new adapter; later calls only tell the existing
		// adapter that rssItems changed.
		if (!isVisibleView) {
			adapter=new MyAdapter();
			listView.setOnItemClickListener(listener);
			listView.setAdapter(adapter);
			isVisibleView = true;
		} else {
			adapter.notifyDataSetChanged();
		}	
	}
	
	/**
	 * Parsing runs on the main thread, from changeView or after the download, and the list is
	 * shown by posting message 10 to the handler.
	 */
	private  void setSystemData(InputStream input) {
		RSSPullXml mRSSPullXml = new RSSPullXml(activity);
		if(rssItems!=null){ 
			// The old list is cleared first, so a parse that throws leaves an empty list, and the
			// empty-list branch then sends -1.
			rssItems.clear();
		}
		try {
			rssItems = mRSSPullXml.setXmlInputStream(input);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (rssItems == null|| (rssItems.size() == 0)){
			// The handler acts only on 10, so after -1 the progress view stays as it was.
			handler.sendEmptyMessage(-1);
		}else{
			handler.sendEmptyMessage(10);
			isLoadLocalData= false;
		}
	}
	
	/**
	 * Same flow as setSystemData, using the parser for "yeeyan" feeds.
	 */
	private  void setYIWENSystemData(InputStream input) {
		YIWENRSSPullXml mRSSPullXml = new YIWENRSSPullXml(activity);
		if(rssItems!=null){ 
			rssItems.clear();
		}
		try {
			rssItems = mRSSPullXml.setXmlInputStream(input);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (rssItems == null|| (rssItems.size() == 0)){
			handler.sendEmptyMessage(-1);
		}else{
			handler.sendEmptyMessage(10);
			isLoadLocalData= false;
		}
	}

	/**
	 * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView iv_icon;
		TextView tv_date;
		TextView tv_title;
		TextView tv_Description;
	}
	
	private  class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// getItem and getItemId return placeholders; clicks use the position to index rssItems
			// directly.
			return rssItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.layout_news_top_item, null);
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date_news_top_item);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title_news_top_item);
				holder.tv_Description = (TextView) convertView
						.findViewById(R.id.tv_description_news_top_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			RSSItem rssItem = rssItems.get(position);
			holder.tv_title.setText(rssItem.getTitle());
			holder.tv_date.setText(getReplaceTime(rssItem.getPubDate()));
			//有些描述是html结构 需要处理 下
			if(rssItem.getDescription()!=null&&rssItem.getDescription().length()>1){
				holder.tv_Description.setText(rssItem.getDesshort());
			}else{
				holder.tv_Description.setText(Html.fromHtml(rssItem.getContentEncoded()).toString());
			}
			
			try {
				// A cached bitmap that is not recycled is shown at once; otherwise a LoadTask is
				// queued under this position while scrolling, or handed to the thread pool right
				// away.
				String pictures = rssItem.getIconUri();
				Bitmap mSource = mBitmapManager.queryBitmap(pictures);
				if (mSource != null && !mSource.isRecycled()) {
					holder.iv_icon.setImageBitmap(mSource);
				}else{
					HandlerImageCallBack imageCallBack = new HandlerImageCallBack(pictures, holder.iv_icon, mBitmapManager,handler,mRelationManager);
					if (mIsScrolling) {
						mImageTaskManager.addTask(position,new LoadTask(imageCallBack, handler));
					}
					else {
						mBitmapManager.setScaleImageView(holder.iv_icon);
						mNetThread.executeTask(new LoadTask(imageCallBack, handler),false);
					}	
				}
			}
			catch (Exception e) {
			}
			return convertView;
		}	
	}
	
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	openContentView(position);
        }
    };
	
	private  void openContentView(int position){
		Intent intent = new Intent(activity,
				NewsContentActivity.class);
		// The whole list and the position go along with the tapped item's link, item and column.
		intent.putExtra("content_url", rssItems.get(position)
				.getLink());
		intent.putExtra("rssItem", rssItems.get(position));
		intent.putExtra("column", sColumn);
		intent.putExtra("position", position);
		intent.putParcelableArrayListExtra("rssItems", rssItems);
		activity.startActivity(intent);
	}
	
	private  void setImage(ImageView iv,String iconUri){
	}
  
	private  boolean isReplaceTime=false;
	
	private  String  getReplaceTime(String time) {

		// In the column that matches this string resource, every row shows today's date instead of
		// the item's own date.
		if (sColumn.equals(activity.getString(R.string.Apparel_Luxury_time))) {
			return getSystemTime();
		} else {
			return getDateFormat(time);
		}
	}
  
	private  String getDateFormat(String timeFormat) {
		try {
			// new Date(String) parses RFC 822 style dates and throws IllegalArgumentException on
			// anything else, in which case the raw string is returned.
			Date date = new Date(timeFormat);
			SimpleDateFormat simpleTime = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return simpleTime.format(date);
		} catch (Exception e) {

		}
		return timeFormat;
	}
  
	private  String getSystemTime() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added: MONTH 0 gives "1月".
		return new StringBuilder().append(c.get(Calendar.YEAR)).append(" 年")
				.append(c.get(Calendar.MONTH) + 1).append("月")
				.append(c.get(Calendar.DAY_OF_MONTH)).append("日").toString();
	}
	

	/**
	 * Created on the thread that builds LinearView, so handleMessage runs there and may touch the
	 * views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				initListView();
				viewProgress.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	class DownloadFeedTask extends AsyncTask<String, Void, String>{
	
		@Override
		protected String doInBackground(String... params) {
			URL myFileUrl = null;
			InputStream input = null;
			HttpURLConnection conn = null;
			try {
				myFileUrl = new URL(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
			  conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				input = conn.getInputStream();
				// Copies the response body into the cache file; a failure is only printed, and
				// onPostExecute still parses whatever file is there.
				FileUtils.inputstreamtofile(input,slocalFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(input!=null){
						input.close();
					}
					if(conn!=null){
						conn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When no data has been shown yet, the new file is parsed here on the main thread,
			// which the list's adapter reads from.
			if (isLoadLocalData)loadlocalData();
		}
	}

	private  boolean mIsScrolling= false; 
	
	
	
	
}
