/*
 * Exercises the start screen against FeedSite, which AppHost starts before each test along with
 * mounted storage. Each test drives the main looper with AppHost.settle until the pages show rows
 * or images, waiting at most ten seconds. The tests cover the menu and column titles, downloading
 * a feed into the external cache, reusing a same-day cache, loading row images and reusing them,
 * pausing images while a list scrolls, switching category, a feed that is missing and a download
 * that is cut short. The private helpers at the end read the state straight from the views.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.netease.local.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen, against the feed-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Text colour of the selected menu row. Every other row is white.
     */
    private static final int PINK = 0xFFFF69B4;
    /**
     * Pixel of the image that a row shows until its own image arrives.
     */
    private static final int PLACEHOLDER = 0xFFB0B0B0;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = AppHost.startApp();
    }

    @Test
    public void startShowsMenuWithFirstRowSelectedAndDefaultCategoryPages() {
        // At start the first menu row is the selected one.
        assertMenu(0, "美文", "博客", "心灵", "职场", "东方早报");
        assertTitles("美文日赏", "经典美文", "意林", "爱要说出来", "文苑杂志", "学苑出版社", "随笔杂志", "微语录");
        assertTrue(AppHost.page(activity, 0).findViewById(R.id.listView) instanceof ListView);
    }

    @Test
    public void feedPageDownloadsIntoCacheAndListsItems() {
        // The second page loads too, because the pager builds the page next to the current one.
        assertTrue(AppHost.settle(() -> AppHost.rowsShown(activity, 0) && AppHost.rowsShown(activity, 1), 10000));
        // The feed is cached under wenzhang/cache in a file named after its URL. A length over 100
        // bytes shows that content was written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "wenzhang/cache/meiwenrishangcomrss").length() > 100);
        ListView list = AppHost.pageList(activity, 0);
        assertEquals("the short item is left out", 3, list.getAdapter().getCount());
        Calendar c = Calendar.getInstance();
        // The expected text is the year, a space and 年, then the month (Calendar months count from
        // 0, hence +1), 月, the day and 日, with no zero padding.
        String today = c.get(Calendar.YEAR) + " 年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
        assertRow(list.getChildAt(0), "秋夜", today, "秋天的夜晚，月光洒在窗前");
        assertEquals(View.INVISIBLE, AppHost.page(activity, 0).findViewById(R.id.progress).getVisibility());
        // Other columns show the item's own date, formatted.
        View row = AppHost.pageList(activity, 1).getChildAt(0);
        // The pattern accepts either of two adjacent days and any time, so the check does not
        // depend on the zone the item's time is formatted in.
        assertTrue(text(row, R.id.tv_date_news_top_item).matches("2026-12-1[12] \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void sameDayCacheIsShownWithoutDownload() {
        AppHost.settle(() -> AppHost.rowsShown(activity, 0), 10000);
        // The requests are cleared so that only those of the second activity are counted.
        AppHost.site.requests.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> AppHost.rowsShown(again, 0), 10000));
        assertEquals("秋夜", text(AppHost.pageList(again, 0).getChildAt(0), R.id.tv_title_news_top_item));
        // With a cache from the same day, the feed URL is not requested again.
        assertFalse(AppHost.site.requests.contains("http://meiwenrishang.com/rss"));
    }

    @Test
    public void entryFeedIsListed() {
        // Row 2 is the 心灵 category.
        tapMenu(2);
        assertTitles("心灵咖啡", "心理文章", "心灵氧吧", "最新精选", "读写人", "张颐武", "单士兵");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Page 3's feed is read from entries. Its two items appear in the order of the feed.
        assertTrue(AppHost.settle(() -> AppHost.rowsShown(activity, 3), 10000));
        ListView list = AppHost.pageList(activity, 3);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("睡眠的科学", text(list.getChildAt(0), R.id.tv_title_news_top_item));
        assertEquals("慢跑的人", text(list.getChildAt(1), R.id.tv_title_news_top_item));
    }

    @Test
    public void rowImagesLoadOnceThenComeFromMemoryOrFile() {
        String image = "http://meiwenrishang.com/images/1.png";
        // The first row's icon shows this pixel once its own image has loaded.
        assertTrue(AppHost.settle(() -> pixel(AppHost.pageList(activity, 0), 0) == 0xFFE5731E, 10000));
        // Extra time lets any late image requests finish before the count is taken.
        AppHost.settle(() -> false, 300);
        int requests = Collections.frequency(AppHost.site.requests, image);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppHost.settle(() -> pixel(AppHost.pageList(again, 0), 0) == 0xFFE5731E, 10000));
        // The second screen makes no new request for the image, so it must come from memory or the
        // cache file.
        assertEquals(requests, Collections.frequency(AppHost.site.requests, image));
    }

    @Test
    public void rowImagesWaitWhileTheListScrolls() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // The 意林 page has just been made; its feed arrives only when the looper runs.
        ListView list = (ListView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.listView);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // While the list reports a touch scroll, row images are not loaded. The rows still appear,
        // the icon keeps the placeholder and no request for the image is made.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertTrue(AppHost.settle(() -> list.getChildCount() > 0, 10000));
        AppHost.settle(() -> false, 300);
        assertEquals(PLACEHOLDER, pixel(list, 0));
        assertFalse(AppHost.site.requests.contains("http://blog.sina.com.cn/images/4.png"));

        // Once the list is idle again, loading resumes and the row's own image appears.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(AppHost.settle(() -> pixel(list, 0) == 0xFFC62828, 10000));
    }

    @Test
    public void switchingCategoryMovesHighlightAndShowsItsColumns() {
        tapMenu(4);
        assertMenu(4, "美文", "博客", "心灵", "职场", "东方早报");
        assertTitles("言论", "文化", "书评", "身体周刊", "艺术评论", "生活", "逝者");
        assertTrue(AppHost.settle(() -> AppHost.rowsShown(activity, 0), 10000));
        assertEquals("城市的早晨", text(AppHost.pageList(activity, 0).getChildAt(0), R.id.tv_title_news_top_item));
        // Tapping the category that is already selected keeps the same highlight.
        tapMenu(4);
        assertMenu(4, "美文", "博客", "心灵", "职场", "东方早报");
    }

    @Test
    public void missingFeedLeavesPageOnProgress() {
        tapMenu(4);
        // The wait covers both the request for page 1's 文化 feed and the rows of page 0.
        assertTrue(AppHost.settle(() -> AppHost.site.requests.contains("http://www.dfdaily.com/rss/150.xml")
                && AppHost.rowsShown(activity, 0), 10000));
        AppHost.settle(() -> false, 300);
        View page = AppHost.page(activity, 1);
        // No feed arrives for page 1, so the page keeps its progress view visible and its list
        // stays empty.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
        assertEquals(0, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void downloadCutShortLeavesNoCacheFile() {
        // The stream sends 200 '<' bytes and then fails. Writing the cache file must return null
        // and leave no partial file behind.
        InputStream cut = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 200) {
                    return '<';
                }
                throw new IOException("connection reset");
            }
        };
        assertNull(FileUtils.inputstreamtofile(cut, "cut"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "wenzhang/cache/cut").exists());
    }

    private void tapMenu(int position) {
        ListView menu = (ListView) activity.findViewById(R.id.menu);
        // The click listener sits on the row's layout_cn view, not on the list row itself.
        menu.getChildAt(position).findViewById(R.id.layout_cn).performClick();
        // settle always idles at least once, even with 0 ms, so the click's posted work runs.
        AppHost.settle(() -> true, 0);
    }

    private void assertMenu(int selected, String... names) {
        ListView menu = (ListView) activity.findViewById(R.id.menu);
        // Every menu row must be laid out, so the child count equals the number of names.
        assertEquals(names.length, menu.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = menu.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.sliding_item_text);
            assertEquals(names[i], name.getText().toString());
            assertEquals(i == selected ? PINK : 0xFFFFFFFF, name.getCurrentTextColor());
            assertEquals(i == selected ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.sliding_item_icon).getVisibility());
        }
    }

    private void assertTitles(String... titles) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The titles come from the adapter, not from the title strip's views.
        String[] shown = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        assertEquals(Arrays.asList(titles), Arrays.asList(shown));
    }

    private static void assertRow(View row, String title, String date, String description) {
        assertEquals(title, text(row, R.id.tv_title_news_top_item));
        assertEquals(date, text(row, R.id.tv_date_news_top_item));
        assertTrue(text(row, R.id.tv_description_news_top_item).contains(description));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int pixel(ListView list, int row) {
        // Answers 0 while the list or the row is not yet laid out, so settle conditions can poll
        // before the page exists.
        if (list == null || list.getChildCount() <= row) {
            return 0;
        }
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.item_icon);
        return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1);
    }
}
