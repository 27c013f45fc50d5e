/*
 * Maps a category title to an ordered table of feed labels and feed addresses. The maps are static
 * and filled by the private constructor, which getInstance runs once, so getInstance must be
 * called before any static lookup; until then the saved context is null and findConstMap and
 * findConstValue throw NullPointerException. The constructor fills mapBlog, mapApparel, mapFood,
 * mapDfdaily and mapYoumi and does not touch the other maps. findConstMap compares the category
 * against string resources, findConstKey lists that map's labels, and findConstValue turns a label
 * into its address, falling back to an apparel entry when the label is absent.
 */
package com.belsanor.netease.rss;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.belsanor.netease.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ConstData {
	
	/**
	 * The application context of the first getInstance call's activity, so no screen is kept
	 * alive; findConstMap and findConstValue read it and fail if getInstance was never called.
	 */
	private static Context context;
	private static ConstData instance;
	
	
	/**
	 * Each map is a LinkedHashMap, so the order of the put calls in the constructor is the order
	 * in which its labels are returned.
	 */
	public final static LinkedHashMap<String,String> mapEssay=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapHousehold=new LinkedHashMap<String,String>();
	
	public final static LinkedHashMap<String,String> mapEmotion=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapEntertainment=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapHealth=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapTravel=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapTest=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapStyle=new LinkedHashMap<String,String>();
	
	public final static LinkedHashMap<String,String> mapBlog=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapBody=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapApparel=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapFood=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapYoumi=new LinkedHashMap<String,String>();
	public final static LinkedHashMap<String,String> mapDfdaily=new LinkedHashMap<String,String>();
	
	/**
	 * Inserts into the static maps; because getInstance builds at most one instance, each entry is
	 * added once per process.
	 */
	private ConstData(Activity activity){
		context=activity.getApplicationContext();
		
		mapBlog.put("扯氮集","http://weiwuhui.com/feed");
		mapBlog.put("月光博客","http://feed.williamlong.info/");
		mapBlog.put("有意思吧","http://www.u148.net/rss/");
		mapBlog.put("部落美文","http://feed.feedsky.com/my1510newest");
		mapBlog.put("部落推荐","http://feed.feedsky.com/my1510recommded");
		mapBlog.put("江晓原","http://blog.sina.com.cn/rss/1214196680.xml");
		mapBlog.put("草根","http://www.caogen.com/adminsite/rss.xml");
		
		mapApparel.put("美文日赏","http://meiwenrishang.com/rss");
		mapApparel.put("经典美文","http://blog.sina.com.cn/rss/1314336647.xml");
		mapApparel.put("意林","http://blog.sina.com.cn/rss/1272741311.xml");
		mapApparel.put("爱要说出来","http://sayitout.net/feed");
		mapApparel.put("文苑杂志","http://blog.sina.com.cn/rss/1192119933.xml");
		mapApparel.put("学苑出版社","http://blog.sina.com.cn/rss/1245588805.xml");
		mapApparel.put("随笔杂志","http://suibi2005.blog.163.com/rss");
		mapApparel.put("微语录","http://www.izz.cc/feed");
		
		mapFood.put("心灵咖啡","http://www.psycofe.com/feeds/love");
		mapFood.put("心理文章","http://www.psycofe.com/uploads/xml/read_rss.xml");
		mapFood.put("心灵氧吧","http://www.psycofe.com/uploads/xml/bar_rss.xml");
		mapFood.put("最新精选","http://feed.yeeyan.org/select");
		mapFood.put("读写人","http://www.duxieren.com/duxieren.xml");
		mapFood.put("张颐武","http://blog.sina.com.cn/rss/1194868525.xml");
		mapFood.put("单士兵","http://blog.sina.com.cn/rss/1198521882.xml");
		
		mapDfdaily.put("言论", "http://www.dfdaily.com/rss/63.xml");
		mapDfdaily.put("文化","http://www.dfdaily.com/rss/150.xml");
		mapDfdaily.put("书评","http://www.dfdaily.com/rss/1170.xml");
		mapDfdaily.put("身体周刊","http://www.dfdaily.com/rss/8755.xml");
		mapDfdaily.put("艺术评论","http://www.dfdaily.com/rss/8759.xml");
		mapDfdaily.put("生活","http://www.dfdaily.com/rss/232.xml");
		mapDfdaily.put("逝者","http://www.dfdaily.com/rss/8763.xml");
		
		mapYoumi.put("创业故事", "http://app.umiwi.com/rss.php?catid=20");
		mapYoumi.put("职场人生","http://app.umiwi.com/rss.php?catid=24");
		mapYoumi.put("升职攻略","http://app.umiwi.com/rss.php?catid=25");
		mapYoumi.put("乐活职场","http://app.umiwi.com/rss.php?catid=26");
		mapYoumi.put("成功励志","http://app.umiwi.com/rss.php?catid=27");
		mapYoumi.put("一米阳光","http://app.umiwi.com/rss.php?catid=40");
		mapYoumi.put("创新","http://app.umiwi.com/rss.php?catid=29");
		mapYoumi.put("芬享","http://app.umiwi.com/rss.php?catid=36");
		mapYoumi.put("荐书","http://app.umiwi.com/rss.php?catid=37");
		mapYoumi.put("时刻","http://app.umiwi.com/rss.php?catid=38");
		mapYoumi.put("新知","http://app.umiwi.com/rss.php?catid=33");
		
	}
	
	/**
	 * Synchronized so two first calls cannot both build and fill the maps; every later call
	 * ignores its activity argument and returns the first instance.
	 */
	public synchronized static ConstData getInstance(Activity activity){
		if(instance==null){
			instance=new ConstData(activity);
		}
		return instance;
	}
	
	/**
	 * The pairing does not follow the map names: the Cosmetology title selects mapBlog and the
	 * Luxury title selects mapEssay. The checks run in order and the first resource whose text
	 * equals the category wins, and any category matching none of them, including null, gets
	 * mapApparel.
	 */
	public static LinkedHashMap<String,String> findConstMap(String category){
		
		Resources rs=context.getResources();
		
		if(rs.getString(R.string.title_news_category_Apparel).equals(category)){
			return mapApparel;
		}else if(rs.getString(R.string.title_news_category_Cosmetology).equals(category)){
			return mapBlog;
		}else if(rs.getString(R.string.title_news_category_Body).equals(category)){
			return mapBody;
		}else if(rs.getString(R.string.title_news_category_food).equals(category)){
			return mapFood;
		}else if(rs.getString(R.string.title_news_category_home).equals(category)){
			return mapHousehold;
		}else if(rs.getString(R.string.title_news_category_Luxury).equals(category)){
			return mapEssay;
		}else if(rs.getString(R.string.title_news_category_entertainment).equals(category)){
			return mapEntertainment;
		}else if(rs.getString(R.string.title_news_category_emotion).equals(category)){
			return mapEmotion;
		}else if(rs.getString(R.string.title_news_category_travel).equals(category)){
			return mapTravel;
		}else if(rs.getString(R.string.title_news_category_style).equals(category)){
			return mapStyle;
		}else if(rs.getString(R.string.title_news_category_test).equals(category)){
			return mapTest;
		}else if(rs.getString(R.string.title_news_category_Workplace).equals(category)){
			return mapYoumi;
		}else if(rs.getString(R.string.title_news_category_Dfdaily).equals(category)){
			return mapDfdaily;
		}else{
			return mapApparel;
		}
	}
	
	/**
	 * Returns a new list of the category's keys, in their order.
	 */
	public static ArrayList<String> findConstKey(String category){
		return new ArrayList<String>(findConstMap(category).keySet());
	}
	
	/**
	 * For example, with the Workplace title as category, a label that mapYoumi contains returns
	 * its address. A label mapYoumi lacks returns the mapApparel value stored under the text of
	 * R.string.Apparel_Luxury_time, which is null if that text is not one of the apparel labels.
	 */
	public static String findConstValue(String category,String key){
		
		Resources rs=context.getResources();
		LinkedHashMap<String,String> hashmap=findConstMap(category);
		
		if(hashmap!=null){
			if(hashmap.containsKey(key)){
				return hashmap.get(key);
			}else{
				return mapApparel.get(rs.getString(R.string.Apparel_Luxury_time));
			}
		}else{
			return mapApparel.get(rs.getString(R.string.Apparel_Luxury_time));
		}
	}
}
