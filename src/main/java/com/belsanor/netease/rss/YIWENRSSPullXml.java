/*
 * Parses an Atom-style XML feed from a stream into a list of RSSItem objects with a pull parser.
 * Each entry's title, link, created date and content are read. When the entry closes, the content
 * loses its trailing recommendation blocks and a subtitle marker, and its img sizes are then
 * rewritten to fit the screen measured in the constructor. One list grows during a parse, and the
 * refresh listener, if set, gets the whole list after each finished entry; getData returns that
 * same list afterwards.
 */
package com.belsanor.netease.rss;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.belsanor.netease.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *         Xmlpull解析xml类
 */
public class YIWENRSSPullXml {

    /**
     * Created on START_DOCUMENT, so it is null until setXmlInputStream has run, and each new parse
     * replaces it.
     */
    private ArrayList<RSSItem> list;
    private String tag = "";
    /**
     * Non-null only between an entry's start and end tags; START_TAG reads fields only while it is
     * set, so a title tag outside any entry is skipped.
     */
    private RSSItem item;
    private StringBuffer buffer;
    private DataRefreshListener mDataRefreshListener;
    private Activity context;
    private int screenW = 480;
    private int screenH = 800;
    public int TopHeight;

    public YIWENRSSPullXml(Activity context) {
        this.context = context;

        // 获取屏幕的参数信息
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an Activity for its window manager; the size read here drives the image resizing
        // for every entry.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
    }

    public ArrayList<RSSItem> setXmlInputStream(InputStream ins)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(ins, "UTF-8");

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    list = new ArrayList<RSSItem>();
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    // A new entry starts a fresh item and content buffer, so the check below now
                    // sees a non-null item.
                    if (tag.equals("entry")) {
                        item = new RSSItem();
                        buffer = new StringBuffer();
                    }
                    if (item != null) {
                        if (tag.equals("title")) {
                            // nextText moves the parser to this element's end tag, so the loop's
                            // next() carries on after the element.
                            item.setTitle(parser.nextText());
                        } else if (tag.equals("link")) {
                            item.setLink(parser.nextText());
                        } else if (tag.equals("content")) {
                            // Content is only gathered here; it becomes the description when the
                            // entry closes.
                            buffer.append(parser.nextText());

                        } else if (tag.equals("created")) {
                            item.setPubDate(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("entry")) {
                        String buffers = buffer.toString();

                        // Order matters: the news footer is cut first, then the recommendation
                        // block, then the subtitle marker, and only the remaining HTML gets its
                        // img sizes rewritten.
                        buffers = ImageUtils.changeImgWH(
                                replaceFuTitle(splitBottom(splitNewsBottom(buffers))),
                                screenW, screenH);

                        if (item.getContentEncoded() != null) {
                            buffers = replaceDescription(buffers);
                        }
                        item.setDescription(buffers);

                        list.add(item);

                        // The listener gets the same list object each time, so it sees all entries
                        // parsed so far, not just the new one.
                        if (mDataRefreshListener != null) {
                            mDataRefreshListener.refresh(list);
                        }

                        // Clearing these ends the entry, so tags are ignored until the next entry
                        // opens.
                        item = null;
                        buffer = null;

                    }

                    tag = "";
                    break;
            }

        }
        return list;
    }

    private String replaceDescription(String buffers) {
        return buffers.replace("继续阅读", "").replace("&#187;", "");
    }

    /**
     * Acts only when the content contains a fixed marker string: it trims, drops a fixed prompt
     * text, then removes the span from the last table opening up to the last closing paragraph
     * tag. If no table marker is found, substring throws and the trimmed text without the prompt
     * is returned.
     */
    private String splitNewsBottom(String buffers) {
        if (buffers.contains("uu38")) {
            buffers = buffers
                    .trim()
                    .replace(
                            "&gt;&gt;&gt;推荐您可能还感兴趣想要阅读的文章",
                            "");
            String startMarker = "<table";
            String endMarker = "</p>";
            int startLocation = 0;
            int endLocation = 0;
            try {
                startLocation = buffers.lastIndexOf(startMarker);
                if (startLocation == -1) {
                    startLocation = buffers.lastIndexOf("table");
                }
                endLocation = buffers.lastIndexOf(endMarker);

                // The end index is exclusive, so the last closing paragraph tag stays; replace
                // removes every copy of the cut span.
                String splitOut = buffers.substring(startLocation, endLocation);
                buffers = buffers.replace(splitOut, "");
            } catch (Exception e) {
            }
        }
        return buffers;
    }

    /**
     * Cuts from the last recommendation marker, or its shorter text form, up to the last closing
     * paragraph tag. Example: "a" + marker + "x</p>" becomes "a</p>". With no marker, or an end
     * before the start, substring throws and the input comes back unchanged.
     */
    public String splitBottom(String buffers) {
        String startMarker = "<b>精彩推荐：";
        String endMarker = "</p>";
        int startLocation = 0;
        int endLocation = 0;
        try {
            startLocation = buffers.lastIndexOf(startMarker);
            if (startLocation == -1) {
                startLocation = buffers.lastIndexOf("精彩推荐");
            }
            endLocation = buffers.lastIndexOf(endMarker);

            String splitOut = buffers.substring(startLocation, endLocation);
            buffers = buffers.replace(splitOut, "");
        } catch (Exception e) {
        }
        return buffers;
    }

    public String replaceFuTitle(String buffers) {
        return buffers.replace("#p#副标题#e#", "");
    }

    /**
     * 得到解析好的数据
     */
    public ArrayList<RSSItem> getData() {
        // Returns the list from the last parse, or null if no parse has run.
        return list;
    }

    public void setDataRefreshListener(DataRefreshListener dataRefreshListener) {
        this.mDataRefreshListener = dataRefreshListener;
    }

}
