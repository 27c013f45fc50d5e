/*
 * Checks the ConstData lookups by category title. findConstMap returns the category's map,
 * findConstKey returns its column names in order, and findConstValue returns one column's feed
 * address. The titles come from string resources, so startApp runs first to give the test an
 * activity to read them from.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belsanor.netease.rss.ConstData;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed directory, as the launcher screen sets it up. */
@RunWith(RobolectricTestRunner.class)
public class FeedDirectoryTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = AppHost.startApp();
    }

    @Test
    public void categoriesGiveTheirMapsKeysAndAddresses() {
        String dfdaily = activity.getString(R.string.title_news_category_Dfdaily);
        assertSame(ConstData.mapDfdaily, ConstData.findConstMap(dfdaily));
        assertEquals(Arrays.asList("言论", "文化", "书评", "身体周刊", "艺术评论", "生活", "逝者"), ConstData.findConstKey(dfdaily));
        assertEquals("http://www.dfdaily.com/rss/150.xml", ConstData.findConstValue(dfdaily, "文化"));
        // The menu's 博客 title stands for the blog map.
        assertSame(ConstData.mapBlog, ConstData.findConstMap(activity.getString(R.string.title_news_category_Cosmetology)));
    }

    @Test
    public void unknownCategoryOrKeyFallsBackToApparel() {
        assertSame(ConstData.mapApparel, ConstData.findConstMap("no such category"));
        // A null category also falls back to the Apparel map, whose first key is 美文日赏.
        assertEquals("美文日赏", ConstData.findConstKey(null).get(0));
        String food = activity.getString(R.string.title_news_category_food);
        // A known category with an unknown column yields the same address as the 美文日赏 feed.
        assertEquals("http://meiwenrishang.com/rss", ConstData.findConstValue(food, "no such column"));
    }
}
