/*
 * Parses the meiwenrishang feed file under the stubs folder with RSSPullXml. It checks the fields
 * of the resulting items and the clean-up rules the parser applies. Items whose text is too short
 * are left out, the short text is cut at 40 characters, footer tables and recommendations are
 * removed, and image sizes are rewritten as percentages of the screen. The file path is relative
 * to the working directory the tests run in.
 */
package com.belsanor.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsanor.netease.rss.RSSItem;
import com.belsanor.netease.rss.RSSPullXml;
import com.belsanor.netease.utils.ImageUtils;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clean-up rules the feed pages rest on, on the stand-in's 美文日赏 feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    private RSSPullXml parser;
    private ArrayList<RSSItem> items;

    @Before
    public void parse() throws Exception {
        // The parser is built from a live activity, which supplies the screen size used to resize
        // images.
        parser = new RSSPullXml(AppHost.startApp());
        items = parser.setXmlInputStream(new FileInputStream("stubs/sites/meiwenrishang.com/rss"));
    }

    @Test
    public void itemsKeepTheirFieldsAndShortOnesAreLeftOut() {
        // Three items are kept from the file, because the one with too short a text is dropped.
        assertEquals(3, items.size());
        RSSItem item = items.get(1);
        assertEquals("旧书", item.getTitle());
        assertEquals("http://meiwenrishang.com/2.html", item.getLink());
        assertEquals("Wed, 09 Dec 2026 21:15:00 +0800", item.getPubDate());
        assertEquals("http://meiwenrishang.com/images/2.png", item.getIconUri());
        assertEquals("在旧书摊上翻到一本没有封面的诗集，纸页泛黄，字迹依然清晰。\n\n", item.getDesshort());
        assertEquals("the short text is cut at 40", "火车穿过长长的隧道，窗外忽然亮起来，是一片金色的麦田，远处的村庄升起了炊烟，田埂", items.get(2).getDesshort());
        assertNull("the channel's image url is not an item's", items.get(2).getIconUri());
    }

    @Test
    public void footersAndSubtitleMarkAreCut() {
        String uu38 = items.get(0).getDescription();
        assertFalse(uu38.contains("<table"));
        assertFalse(uu38.contains("推荐您可能还感兴趣"));
        assertTrue(uu38.contains("秋天的夜晚"));
        String recommended = items.get(1).getDescription();
        assertEquals("<p>在旧书摊上翻到一本没有封面的诗集，纸页泛黄，字迹依然清晰。</p><p></p>", recommended);
    }

    @Test
    public void footerCutLeavesTextWithoutMarkersOrOutOfOrder() {
        // With no footer marker, splitBottom returns its input unchanged.
        assertEquals("<p>正文</p>", parser.splitBottom("<p>正文</p>"));
        // A recommendation heading that does not follow the footer pattern is kept as it is.
        assertEquals("<p>正文</p><b>精彩推荐：别篇", parser.splitBottom("<p>正文</p><b>精彩推荐：别篇"));
        // replaceFuTitle removes everything from the #p# mark through the #e# mark and keeps what
        // follows.
        assertEquals("正文", parser.replaceFuTitle("#p#副标题#e#正文"));
    }

    @Test
    public void imagesAreSizedToTheScreenFromTheFirstImage() {
        // In the comment below, 300/423 is about 0.709 and 320/600 is about 0.533. Their product
        // times 100 is about 37.8, which appears as 37.
        String description = items.get(0).getDescription();
        // 600x300 on Robolectric's 320x470 screen less a tenth for the top: 100 * 300/423 * 320/600.
        assertTrue(description.contains("src=\"http://meiwenrishang.com/images/1.png\" width=\"100%\" height=\"37%\""));
        // An image under 100 high takes the first image's size.
        assertTrue(description.contains("src=\"http://meiwenrishang.com/images/2.png\" width=\"100%\" height=\"37%\""));
        // An image with a width but no height is left exactly as it is.
        String unsized = "<img src=\"a.png\" width=\"600\" />";
        assertEquals(unsized, ImageUtils.changeImgWH(unsized, 320, 470));
    }
}
