package com.belsanor.netease;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.belsanor.netease.widget.LinearContentView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.FeedSite;

/**
 * The host's part for the start and the tests: the feed-site stand-in, mounted storage, the
 * launcher activity and a bounded wait for the looper and background work.
 */
public final class AppHost {
    /**
     * Started once and then shared by every test in the run; its request log is what tests check
     * for downloads.
     */
    public static FeedSite site;

    public static MainActivity startApp() throws IOException {
        if (site == null) {
            site = FeedSite.startAsProxy();
        }
        site.requests.clear();
        // Storage is marked mounted before the activity is built, because without it the cache
        // file helpers answer null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, at least once, until done holds or the time is up; says whether done held. */
    public static boolean settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even a wait of 0 millis idles the looper once. tapMenu relies on this
        // with settle(() -> true, 0).
        do {
            // Moves the looper clock 20 ms so that delayed posts run. The sleep after it gives
            // background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as not done.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** The pager's page at position, or null while it is not laid out. */
    public static View page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages lie side by side, each one pager width wide, so the page at a position starts
            // at position * width. With width 320, position 2 starts at 640. The title strip is
            // also a child, so it is skipped.
            if (!(page instanceof PagerTitleStrip) && page.getLeft() == position * pager.getWidth()) {
                return page;
            }
        }
        return null;
    }

    public static ListView pageList(MainActivity activity, int position) {
        View page = page(activity, position);
        return page == null ? null : (ListView) page.findViewById(R.id.listView);
    }

    /** The article page that the article screen's pager shows. */
    public static LinearContentView shownArticle(ViewPager articles) {
        // The article view is taken as the first child of the current item's fragment view.
        Fragment fragment = (Fragment) articles.getAdapter().instantiateItem(articles, articles.getCurrentItem());
        return (LinearContentView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    public static WebView articleWeb(LinearContentView article) {
        return (WebView) ((ViewSwitcher) article.findViewById(R.id.viewSwitcher)).getChildAt(0);
    }

    /**
     * A page counts as shown only once its list has at least one row laid out. A page with no
     * layout yet gives false.
     */
    public static boolean rowsShown(MainActivity activity, int position) {
        ListView list = pageList(activity, position);
        return list != null && list.getChildCount() > 0;
    }
}
