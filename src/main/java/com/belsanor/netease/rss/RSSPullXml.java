/*
 * Parses an RSS document from a stream into RSSItem objects with an XML pull parser. Fields of
 * each item element are read as their tags appear; at the item's end tag the description is
 * cleaned by splitNewsBottom, splitBottom and replaceFuTitle, its images are resized for the
 * screen by ImageUtils.changeImgWH, and the item is kept only if the description is longer than 20
 * characters. The list, current item and description buffer are instance fields shared across the
 * loop, so one instance should parse one stream at a time, and getData returns the list from the
 * most recent parse.
 */
package com.belsanor.netease.rss;

import android.app.Activity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.belsanor.netease.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RSSPullXml{
	private ArrayList<RSSItem> list;
	private RSSItem item;
	private StringBuffer buffer;
	private DataRefreshListener mDataRefreshListener;
	
	private Activity context;
	private String tag="";
	public int TopHeight;
	
	/**
	 * Fallback sizes; the constructor replaces both with the real display metrics.
	 */
	private int screenW=480;
	private int screenH=800;
	
	public RSSPullXml(Activity context){
		this.context=context;
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW=dm.widthPixels;
		screenH=dm.heightPixels;
	}
	
	/**
	 * The parser starts on START_DOCUMENT, so the list is created before any item is seen.
	 */
	public ArrayList<RSSItem> setXmlInputStream(InputStream inputStream) throws XmlPullParserException, IOException{
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");

		int event=parser.getEventType();

		while(event!=XmlPullParser.END_DOCUMENT){
			switch(event){
			case XmlPullParser.START_DOCUMENT:
				list=new ArrayList<RSSItem>();
			break;
			case XmlPullParser.START_TAG:
				tag=parser.getName();
				if(tag.equals("item")){
					item=new RSSItem();
					buffer=new StringBuffer();
				}
				// Tags outside an item, such as the channel's own title and link, arrive while
				// item is null and are skipped.
				if(item!=null){
					if(tag.equals("title")){
						item.setTitle(parser.nextText());
					}else if(tag.equals("link")){
						item.setLink(parser.nextText());
					}else if(tag.equals("description")){
						// Appended rather than set, so several description tags in one item are
						// joined together.
						buffer.append(parser.nextText());	
					}else if(tag.equals("pubDate")){
						item.setPubDate(parser.nextText());						
					}else if(tag.equals("url")){
						item.setIconUri(parser.nextText());
					}else if(tag.equals("encoded")){
						item.setContentEncoded(parser.nextText());
					}
				}			
				break;
			case XmlPullParser.END_TAG:
				if(parser.getName().equals("item")){
					String description=buffer.toString();
					description=ImageUtils.changeImgWH(replaceFuTitle(splitBottom(splitNewsBottom(description))), screenW, screenH);
					
					// Only items that carry an encoded content element get this extra removal.
					if(item.getContentEncoded()!=null){
						description=replaceDescription(description);
							
					}
					item.setDescription(description);
					// For example, a 120-character description whose plain text is 90 characters
					// gets its first 40 characters as desshort, while a 15-character description
					// is dropped from the list.
					if(description!=null&&description.length()>20){
						String desShow=Html.fromHtml(description).toString();
						int i=desShow.length()>40?40:desShow.length();	
						item.setDesshort(desShow.substring(0, i));
	
						list.add(item);
					}
					// Runs for every closed item, including dropped ones, and passes the same
					// growing list object each time.
					if(mDataRefreshListener!=null){
						mDataRefreshListener.refresh(list);
					}
					item=null;
					buffer=null;
				}
				tag="";
				break;
			}
			event=parser.next();
		}
		return list;
	}
	
	private String replaceDescription(String description){
		return description.replace("继续阅读", "").replace("&#187;", "");
	}
	
	/**
	 * Acts only when the text contains the marker uu38. After removing the fixed phrase, it cuts
	 * from the last table start up to, but not including, the last closing paragraph tag; for
	 * example "a<table x>b</p>c" becomes "a</p>c". If the end lies before the start or a marker is
	 * missing, substring throws, the exception is swallowed, and only the first removal stays.
	 */
	private String splitNewsBottom(String buffers){
		String splitBuffers=buffers;
		if(splitBuffers.contains("uu38")){
			splitBuffers=splitBuffers.trim().replace("&gt;&gt;&gt;推荐您可能还感兴趣想要阅读的文章", "");
			
			String startMarker="<table";
			String endMarker="</p>";
			
			try{
				int startLocation=splitBuffers.lastIndexOf(startMarker);
				if(startLocation==-1){
					startLocation=splitBuffers.lastIndexOf("table");
				}
				int endLocation=splitBuffers.lastIndexOf(endMarker);
				
				String splitOut=splitBuffers.substring(startLocation, endLocation);
				// replace removes every occurrence of the cut text, not just the trailing one.
				splitBuffers=splitBuffers.replace(splitOut, "");
			}catch(Exception e){
			}
			
			}
		return splitBuffers;
	}
	
	/**
	 * Same cut as splitNewsBottom but applied to every description, from the last startMarker, or
	 * its shorter form, up to the last closing paragraph tag. When neither form is present the
	 * start index is -1, substring throws, and the text is returned unchanged.
	 */
	public String splitBottom(String buffers){
		String startMarker="<b>精彩推荐：";
		String endMarker="</p>";
		
		String splitBuffers=buffers;
		
			try{
				int startLocation=buffers.lastIndexOf(startMarker);
				if(startLocation==-1){
					startLocation=buffers.lastIndexOf("精彩推荐");
				}
				int endLocation=buffers.lastIndexOf(endMarker);
				
				String splitOut=splitBuffers.substring(startLocation, endLocation);
				splitBuffers=splitBuffers.replace(splitOut, "");

			}catch(Exception e){}
		return splitBuffers;
	}
	public String replaceFuTitle(String buffers){
		return buffers.replace("#p#副标题#e#", "");
	}
	
	/**
	 * Null until a parse has run.
	 */
	public ArrayList<RSSItem> getData(){
		return list;
	}
	
	public void  setDataRefreshListener(DataRefreshListener dataRefreshListener){
		this.mDataRefreshListener=dataRefreshListener;
	}
}
