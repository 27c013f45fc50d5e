/*
 * Starts the app and prints its launcher screen as text: the menu rows, the page titles and the
 * rows of the chosen page. It then can open one article, share it and go back. The optional system
 * properties menu, page and article pick which taps happen before the printing. The work runs in a
 * fixed order: taps, waits, printing, then the article steps, and at the end the site AppHost
 * started is stopped.
 */
package com.belsanor.netease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.netease.widget.LinearContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): the app's launcher screen on Robolectric against the feed-site
 * stand-in, printed as text. Optional taps, as a user would make them: -Dmenu=N taps menu row N,
 * -Dpage=N swipes to page N, -Darticle=N opens row N of that page, shares it and goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.startApp();
        ListView menu = (ListView) activity.findViewById(R.id.menu);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Integer.getInteger returns null when the property is absent, and unboxing that null
        // would throw, so the null check guards the read.
        if (System.getProperty("menu") != null) {
            menu.getChildAt(Integer.getInteger("menu")).findViewById(R.id.layout_cn).performClick();
        }
        // The page defaults to 0 when no page property is given.
        int page = Integer.getInteger("page", 0);
        pager.setCurrentItem(page);
        // Waits until the page's rows show, with a limit of 10000. The second call passes a
        // condition that is never true, so only its 1000 limit ends it.
        AppHost.settle(() -> AppHost.rowsShown(activity, page), 10000);
        AppHost.settle(() -> false, 1000);

        System.out.println("== Menu ==");
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // A menu row counts as selected when its icon view is visible.
            boolean selected = row.findViewById(R.id.sliding_item_icon).getVisibility() == View.VISIBLE;
            System.out.println((selected ? " * " : "   ") + text(row, R.id.sliding_item_text));
        }
        System.out.println("== Pages ==");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println((i == page ? " * " : "   ") + pager.getAdapter().getPageTitle(i));
        }
        System.out.println("== " + pager.getAdapter().getPageTitle(page) + " ==");
        ListView list = AppHost.pageList(activity, page);
        // The page may still have no list; the null check covers that both here and in the "still
        // loading" branch.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The cast needs the icon to hold a BitmapDrawable. Masking the pixel at (1,1) with
            // 0xFFFFFF drops the alpha, so 0xFF336699 prints as #336699.
            Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
            System.out.println("   " + text(row, R.id.tv_title_news_top_item) + " | "
                    + text(row, R.id.tv_date_news_top_item) + " | "
                    + text(row, R.id.tv_description_news_top_item) + " | image "
                    + icon.getWidth() + "x" + icon.getHeight() + String.format(" #%06X", icon.getPixel(1, 1) & 0xFFFFFF));
        }
        if (list == null || list.getChildCount() == 0) {
            System.out.println("   (still loading)");
        } else if (System.getProperty("article") != null) {
            int row = Integer.getInteger("article");
            // The item click starts an intent that Robolectric records. getNextStartedActivity
            // hands it back, and it is used to build the article screen.
            list.performItemClick(list.getChildAt(row), row, 0);
            Activity article = Robolectric.buildActivity(NewsContentActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ViewPager articles = (ViewPager) article.findViewById(R.id.viewpager);
            LinearContentView shown = AppHost.shownArticle(articles);
            WebView web = AppHost.articleWeb(shown);
            System.out.println("== Article " + (articles.getCurrentItem() + 1) + " of " + articles.getAdapter().getCount() + " ==");
            System.out.println("   title: " + text(shown, R.id.newsTitle));
            System.out.println("   page: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
            shown.findViewById(R.id.btn_newscontent_more).performClick();
            // The share button's intent is read through its EXTRA_INTENT extra, which holds the
            // inner intent with the shared text.
            Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   shared: " + share.getStringExtra(Intent.EXTRA_TEXT));
            shown.findViewById(R.id.btn_newscontent_back).performClick();
            // The back button should finish the article; this line prints its finishing flag and
            // its result code.
            System.out.println("   back: finishing " + article.isFinishing() + ", result " + shadowOf(article).getResultCode());
        }
        AppHost.site.stop();
    }

    private static String text(View row, int id) {
        // Turns each run of whitespace into one space and trims the ends, so text with line breaks
        // prints on one line.
        return ((TextView) row.findViewById(id)).getText().toString().replaceAll("\\s+", " ").trim();
    }
}
