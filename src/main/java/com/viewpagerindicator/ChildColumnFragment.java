/*
 * Shows one column's RSS news list inside a pager page. On creation it resolves the column, the
 * feed address and the cache file name, either from the constructor arguments or from saved state.
 * If the cache is missing, too small or not from today, it starts a background download of the
 * feed into the cache file, and it parses any usable cache into rssItems. A successful parse posts
 * message 10 to the handler. If no parse has succeeded by the time the download finishes,
 * onPostExecute parses the fresh cache. The adapter renders rssItems, a scroll listener requests
 * images for the visible rows once scrolling stops, and tapping a row opens NewsContentActivity.
 */
package com.viewpagerindicator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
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
import com.belsanor.netease.utils.ViewPageUtils;
import com.belsanor.netease.widget.LinearView;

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

/**
 * <p/>
 * 描述： 每个ViewPage新闻列表类
 */
@SuppressLint("ValidFragment")
public class ChildColumnFragment extends Fragment {
    /**
     * Shared by the parsers, the adapter and openContentView. setSystemData swaps the reference
     * for the parser's result rather than refilling the list, so every reader must go through this
     * field.
     */
    ArrayList<RSSItem> rssItems = new ArrayList<RSSItem>();
    RSSHandler rssHandler;
    MyAdapter adapter;
    private Activity activity;
    private LinearView viewPager;
    private String sColumn;
    private ViewPageUtils mViewPageUtils;
    private String request_uri;
    private int currentViewIndex;
    // 本地缓存的RSS文件名
    private String slocalFileName = "cache";
    private BitmapManager mBitmapManager;
    private RelationManager mRelationManager;
    private ImageTaskManager mImageTaskManager;
    private boolean isVisibleView = false;
    /**
     * Stays true until a parse yields at least one item. While it is true, initViews shows the
     * progress view and onPostExecute parses the cache again.
     */
    private boolean isLoadLocalData = true;
    /**
     * True only for the first init call on this instance, which is the only call that parses the
     * local cache.
     */
    private boolean isLoad = true;
    /**
     * Set true while the list is flung or dragged, and false once it goes idle.
     */
    private boolean mIsScrolling = false;
    private boolean isReplaceTime = false;
    private ThreadPoolManager mNetThread;
    /**
     * Any other message code, such as the -1 sent after an empty parse, is ignored, so the
     * progress view stays visible. The null checks matter because init runs in onCreate and can
     * post message 10 before onCreateView has built the views and the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            if (msg.what == 10) {
                if (viewProgress != null) {
                    viewProgress.setVisibility(View.INVISIBLE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    private View viewProgress;

    /**
     * Used by the system to make the fragment again; onCreate then takes the column, address and
     * cache file name from the saved state.
     */
    public ChildColumnFragment() {
        super();
    }

    /**
     * Resolves the column from the page index, the feed address from the column, and the cache
     * file name from the address. viewPager has no initializer, so it is still null here and the
     * lookups always run.
     */
    public ChildColumnFragment(Activity activity, ViewPageUtils mViewPageUtils,
                               int currentViewIndex) {
        super();
        this.activity = activity;
        this.mViewPageUtils = mViewPageUtils;
        this.currentViewIndex = currentViewIndex;
        if (viewPager == null) {
            sColumn = this.mViewPageUtils.getColumn(currentViewIndex);
            this.request_uri = this.mViewPageUtils
                    .getColumnChildValue(sColumn);
            slocalFileName = this.mViewPageUtils.getBookUriName(request_uri);
        }
    }

    /**
     * Needs this fragment to be attached, because it calls getActivity and getResources. The new
     * fragment shows page index 0 of a ViewPageUtils built from the Apparel category title and
     * gets an empty arguments bundle.
     */
    public ChildColumnFragment newInstance() {

        ChildColumnFragment fragment = new ChildColumnFragment(getActivity(),
                new ViewPageUtils(getActivity(), getResources().getString(
                        R.string.title_news_category_Apparel)), 0);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment is rebuilt through the no-argument constructor, so the three strings
        // must come from the bundle that onSaveInstanceState filled. mViewPageUtils and
        // currentViewIndex are not restored.
        if (savedInstanceState != null) {
            activity = getActivity();
            sColumn = savedInstanceState.getString("column");
            request_uri = savedInstanceState.getString("request_uri");
            slocalFileName = savedInstanceState.getString("slocalFileName");
        }
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putString("column", sColumn);
        outState.putString("request_uri", request_uri);
        outState.putString("slocalFileName", slocalFileName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return changeView(inflater);
    }

    public void init() {
        // The image task manager runs on the shared thread pool, which must exist before it is
        // built.
        mNetThread = ThreadPoolManager.getInstance();
        mImageTaskManager = new ImageTaskManager(mNetThread);
        mRelationManager = new RelationManager();
        mBitmapManager = new BitmapManager(activity);
        mBitmapManager.setScaleToImageView(true);
        // The download is started before the local cache is parsed below; both paths write
        // rssItems on the main thread, the download's once it has finished.
        if (isLoadFile()) {
            DownloadFeedTask mDownloadFeedTask = new DownloadFeedTask();
            mDownloadFeedTask.execute(request_uri);
        }
        rssHandler = new RSSHandler(activity);
        // Later init calls leave rssItems as it stands instead of parsing the cache again.
        if (isLoad) {
            loadlocalData();
        }
        isLoad = false;
    }

    /**
     * 刷新当前ViewPager
     */
    public View changeView(LayoutInflater inflater) {
        // initViews must run first, because initListView attaches the adapter to the listView that
        // initViews finds.
        View view = initViews(inflater);
        isVisibleView = false;
        initListView();
        return view;
    }

    /**
     * 监听列表滚动，停止滚动时加载可见项的图片
     */

    private void setListViewScroll() {

        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On idle the visible range is passed on. For example, rows 3 to 9 on screen lead
                // to executeTask(3, 9). Fling and touch scrolling only set the flag.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mIsScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        if (listView != null) {
                            int start = listView.getFirstVisiblePosition();
                            int end = listView.getLastVisiblePosition();
                            mImageTaskManager.executeTask(start, end);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIsScrolling = true;
                        break;

                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        };
        // listView has already been assigned by initViews, which calls this method after
        // findViewById.
        listView.setOnScrollListener(mOnScrollListener);
    }

    private void loadlocalData() {
        File cacheFile = FileUtils.findCacheFile(slocalFileName);
        // Files of 100 bytes or less are ignored here, matching the size check in isLoadFile.
        if (cacheFile != null && cacheFile.length() > 100) {
            InputStream inputStream;
            try {
                // Parser errors are caught inside setSystemData, so the close below is still
                // reached when the XML is malformed.
                inputStream = new FileInputStream(cacheFile);
                // 解析XML开始
                setSystemData(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private ListView listView;

    private View initViews(LayoutInflater inflater) {
        // Inflated with no parent. The fragment framework attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.layout_news_top, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        viewProgress = contentView.findViewById(R.id.progress);
        // The spinner shows only until a parse produces items. A cache parsed earlier in onCreate
        // has already turned this flag off.
        if (isLoadLocalData) {
            viewProgress.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(listener);
        setListViewScroll();
        return contentView;
    }

    private void initListView() {
        // A new adapter is built each time the view is recreated. It reads rssItems live, so it
        // picks up replaced lists after notifyDataSetChanged.
        adapter = new MyAdapter();
        listView.setOnItemClickListener(listener);
        listView.setAdapter(adapter);
    }

    private void setSystemData(InputStream inputStream) {
        RSSPullXml mRSSPullXml = new RSSPullXml(activity);
        // The previous list is emptied before parsing. If the parser throws, rssItems keeps that
        // emptied list, the size check sends -1 and isLoadLocalData stays true, so the download
        // can retry.
        if (rssItems != null) {
            rssItems.clear();
        }
        try {
            rssItems = mRSSPullXml.setXmlInputStream(inputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rssItems == null || rssItems.size() == 0) {
            handler.sendEmptyMessage(-1);
            return;
        }
        // Message 10 hides the progress view and refreshes the adapter.
        handler.sendEmptyMessage(10);
        isLoadLocalData = false;
    }

    /**
     * Same flow as setSystemData, but the items come from YIWENRSSPullXml.
     */
    private void setYIWENSystemData(InputStream inputStream) {
        YIWENRSSPullXml mRSSPullXml = new YIWENRSSPullXml(activity);
        if (rssItems != null) {
            rssItems.clear();
        }
        try {
            rssItems = mRSSPullXml.setXmlInputStream(inputStream);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rssItems == null || rssItems.size() == 0) {
            handler.sendEmptyMessage(-1);
            return;
        }
        handler.sendEmptyMessage(10);
        isLoadLocalData = false;
    }

    /**
     * 缓存文件不存在、过小或不是今天的，需要重新下载
     */

    private boolean isLoadFile() {
        // Returns true when a download is needed. A missing file gives true. A file of 5000 bytes
        // modified earlier today gives false. The same file modified yesterday gives true, because
        // year, month and day are compared in local time.
        boolean isLoad = true;
        File cacheFile = FileUtils.findCacheFile(slocalFileName);
        if (cacheFile != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(cacheFile.lastModified());
            Date filedate = cal.getTime();
            Date currentDate = new Date();
            // A cache counts as current only when it is more than 100 bytes and from today.
            if (cacheFile != null && cacheFile.length() > 100
                    && filedate.getYear() == currentDate.getYear()
                    && filedate.getMonth() == currentDate.getMonth()
                    && filedate.getDate() == currentDate.getDate()) {
                isLoad = false;
            }
        }
        return isLoad;
    }

    /***********************************************
     * 下载RSS数据并缓存到本地
     *******************************************/
    class DownloadFeedTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            URL myFileUrl = null;
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                // params[0] is the request_uri that init passed to execute.
                myFileUrl = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                inputStream = conn.getInputStream();

                // Overwrites the cache file named by slocalFileName with the downloaded RSS body,
                // so the next loadlocalData call sees fresh data; a partial write on IOException
                // is deleted.
                FileUtils.inputstreamtofile(inputStream, slocalFileName);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether the download succeeded or failed, releasing the stream before the
                // connection.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (conn != null) {
                        // 关闭连接
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The result is not used by onPostExecute, which reads the cache file instead.
            return "";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 如果是初次使用安装包没有数据
            if (isLoadLocalData) {
                // Only taken when no usable cache was parsed in init, because isLoadLocalData
                // turns false only after a non-empty parse. It runs here on the main thread, which
                // the list's adapter reads from.
                loadlocalData();
            }
        }

    }

    /**********************************
     * 打开新闻内容页
     ************************************/
    private void openContentView(int position) {
        // Besides the tapped item and its link, the column name, the position and the whole
        // rssItems list travel as extras. putParcelableArrayListExtra requires the items to be
        // Parcelable.
        Intent intent = new Intent(getActivity(), NewsContentActivity.class);
        // position indexes rssItems directly.
        intent.putExtra("content_url", rssItems.get(position).getLink());
        intent.putExtra("rssItem", rssItems.get(position));
        intent.putExtra("column", sColumn);
        intent.putExtra("position", position);
        intent.putParcelableArrayListExtra("rssItems", rssItems);
        getActivity().startActivity(intent);
    }

    /**
     * 获取时间
     */
    private String getReplaceTime(String time) {
        // For the column whose name equals the Apparel_Luxury_time string, today's date replaces
        // the item time. Every other column gets the time reformatted.
        return sColumn.equals(getActivity().getString(R.string.Apparel_Luxury_time)) ? getSystemTime()
                : getDateFormat(time);
    }

    private String getDateFormat(String timeFormat) {
        try {
            // Parsed with the lenient Date(String) constructor. On any exception the input string
            // is returned unchanged. On success it comes back as yyyy-MM-dd HH:mm:ss in the
            // default time zone.
            Date date = new Date(timeFormat);
            SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeFormat = simpleTime.format(date);
        } catch (Exception e) {
        }
        return timeFormat;
    }

    private String getSystemTime() {
        // Calendar.MONTH counts from zero, so one is added. March yields 3. A fixed separator
        // character follows each of the year, month and day, with a space before the year's
        // separator.
        Calendar c = Calendar.getInstance();
        return new StringBuilder(String.valueOf(c.get(Calendar.YEAR))).append(" \u5e74")
                .append(c.get(Calendar.MONTH) + 1).append("\u6708")
                .append(c.get(Calendar.DAY_OF_MONTH)).append("\u65e5").toString();
    }

    /**
     * No header views are added to the list here, so the clicked position equals the index in
     * rssItems.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            openContentView(position);
        }
    };

    /**
     * The row count follows rssItems.size(). getItem and getItemId return fixed values, and
     * getView reads rssItems by position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            ViewHolder holder;
            // A row is inflated and its child lookups cached in the tag only when there is no view
            // to recycle. Recycled rows reuse the same holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_news_top_item, null);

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
            // A description that is null or at most one character long, such as "" or "x", falls
            // back to the encoded content. Otherwise the short description is used. Either way,
            // Html.fromHtml(...).toString() strips the markup to plain text.
            if (rssItem.getDescription() == null
                    || !(rssItem.getDescription().length() > 1)) {
                holder.tv_Description.setText(Html.fromHtml(
                        rssItem.getContentEncoded()).toString());
            } else {
                holder.tv_Description.setText(Html.fromHtml(
                        rssItem.getDesshort()).toString());
            }
            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment. It stores the row's child views
     * found once in getView.
     */
    public static class ViewHolder {
        ImageView iv_icon;// 图片
        TextView tv_title;// 标题
        TextView tv_Description;// 描述
        TextView tv_date;
    }

    private void setImage(ImageView iv, String temp) {
    }

}
