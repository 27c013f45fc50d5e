/*
 * Before each test, waits for the first feed page's rows, clicks the second row and builds
 * NewsContentActivity from the intent that MainActivity started. The tests then check the pager's
 * count and start position, the article's title and web content, the content after the screen is
 * recreated, sharing, tag stripping, and the back button and back key. The page on screen is found
 * through AppHost.shownArticle.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.netease.widget.LinearContentView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An article opened from the first feed page's second row. */
@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {
    /**
     * The second item's description after the parser's clean-up, as FeedParserTest also expects.
     */
    private static final String SECOND = "<p>在旧书摊上翻到一本没有封面的诗集，纸页泛黄，字迹依然清晰。</p><p></p>";
    private ActivityController<NewsContentActivity> controller;
    private NewsContentActivity article;
    private ViewPager pager;

    @Before
    public void openSecondRow() throws Exception {
        MainActivity main = AppHost.startApp();
        assertTrue(AppHost.settle(() -> AppHost.rowsShown(main, 0), 10000));
        ListView list = AppHost.pageList(main, 0);
        // Clicking row 1 makes MainActivity start the article screen, with position 1 carried in
        // the intent.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(NewsContentActivity.class, intent).setup();
        article = controller.get();
        pager = (ViewPager) article.findViewById(R.id.viewpager);
    }

    @Test
    public void opensTheTappedItemAndPagesThroughTheList() {
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the tapped item, not on the first one.
        assertEquals(1, pager.getCurrentItem());
        // The title view shows the column name, not the item's title.
        assertEquals("美文日赏", ((TextView) shown().findViewById(R.id.newsTitle)).getText().toString());
        // The web view receives the item's description through loadDataWithBaseURL.
        assertEquals(SECOND, shadowOf(AppHost.articleWeb(shown())).getLastLoadDataWithBaseURL().data);
        pager.setCurrentItem(2);
        // Idling once lets the new page become the primary item before it is read.
        AppHost.settle(() -> true, 0);
        assertTrue(shadowOf(AppHost.articleWeb(shown())).getLastLoadDataWithBaseURL().data.contains("火车穿过长长的隧道"));
    }

    @Test
    public void pageShowsItsArticleAgainWhenTheScreenIsMadeAgain() {
        // After recreation the adapter restores its fragments, and the page must still show the
        // same item.
        article = controller.recreate().get();
        pager = (ViewPager) article.findViewById(R.id.viewpager);
        assertEquals("美文日赏", ((TextView) shown().findViewById(R.id.newsTitle)).getText().toString());
        assertEquals(SECOND, shadowOf(AppHost.articleWeb(shown())).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void moreSharesTheTextWithoutTags() {
        // The more button starts a chooser around an ACTION_SEND intent carrying plain text. The
        // text is the description with its tags removed, so the trailing empty paragraph adds
        // nothing.
        shown().findViewById(R.id.btn_newscontent_more).performClick();
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("在旧书摊上翻到一本没有封面的诗集，纸页泛黄，字迹依然清晰。", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tagStrippingHandlesNestedTagsAndAnUnclosedBracket() {
        // Tags are removed even when nested or carrying attributes. &nbsp; becomes a space, while
        // a lone & is kept.
        assertEquals("a b&c", shown().getReplace("<div><span class=\"x\">a</span>&nbsp;b<br/>&c</div>"));
        // A '<' with no closing '>' is not treated as a tag and stays in the text.
        assertEquals("1 < 2", shown().getReplace("<b>1</b> < 2"));
    }

    @Test
    public void backButtonFinishesWithOk() {
        // The back button finishes the screen with RESULT_OK.
        shown().findViewById(R.id.btn_newscontent_back).performClick();
        assertTrue(article.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
    }

    @Test
    public void backKeyGoesBackInTheWebFirst() {
        WebView web = AppHost.articleWeb(shown());
        shadowOf(web).setCanGoBack(true);
        // The activity's back key reaches the shown LinearContentView, which first goes back in
        // the web view when it can.
        article.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(article.isFinishing());

        shadowOf(web).setCanGoBack(false);
        // When the web view cannot go back, the back key finishes the screen with RESULT_OK.
        article.onBackPressed();
        assertTrue(article.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
    }

    private LinearContentView shown() {
        // instantiateItem on the current position returns the fragment that already exists rather
        // than making a new one.
        return AppHost.shownArticle(pager);
    }
}
