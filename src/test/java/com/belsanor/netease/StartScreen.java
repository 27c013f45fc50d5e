package com.belsanor.netease;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): the app's launcher screen on Robolectric against the feed-site
 * stand-in, printed as text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.startApp();
        AppHost.settle(() -> AppHost.rowsShown(activity, 0), 10000);
        AppHost.settle(() -> false, 1000);

        System.out.println("== Menu ==");
        ListView menu = (ListView) activity.findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            boolean selected = row.findViewById(R.id.sliding_item_icon).getVisibility() == View.VISIBLE;
            System.out.println((selected ? " * " : "   ") + text(row, R.id.sliding_item_text));
        }
        System.out.println("== Pages ==");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("   " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println("== " + pager.getAdapter().getPageTitle(0) + " ==");
        ListView list = AppHost.pageList(activity, 0);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("   " + text(row, R.id.tv_title_news_top_item) + " | "
                    + text(row, R.id.tv_date_news_top_item) + " | "
                    + text(row, R.id.tv_description_news_top_item));
        }
        AppHost.site.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().replaceAll("\\s+", " ").trim();
    }
}
