/*
 * Process-wide singleton that builds and hands out shared services: an image loader over a Volley
 * request queue with an LRU cache, a parking data manager and three database helpers. getInstance
 * creates everything on its first call, using the application object from MyApplication, and later
 * calls return that same object. The setters can swap any service except the context afterwards,
 * and every caller of getInstance sees the change.
 */
package com.calbedor.carpark.service;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calbedor.carpark.api.ParkingDataMgr;
import com.calbedor.carpark.cache.LruImageCache;
import com.calbedor.carpark.db.CityDb;
import com.calbedor.carpark.db.HttpCacheDb;
import com.calbedor.carpark.db.SearchHistoryDb;

/**
 * 全局单例
 */
public class SystemFramework {
	/**
	 * Written only inside the synchronized getInstance.
	 */
	private static SystemFramework sInstance = null; // 提供给我们Activity/Ctrl访问
	private Context globalContext = null;
	private ImageLoader imageLoader; // 图片队列处理序列
	private ParkingDataMgr parkingDataMgr; // 停车场数据管理类
	private CityDb cityDb; // 数据库城市类
	private HttpCacheDb httpCacheDb; // http缓存数据库
	private SearchHistoryDb searchHistoryDb; // 快速查询历史数据
	
	// **************单例模式对外提供服务********************
	public static synchronized SystemFramework getInstance() {
		if (sInstance == null) {
			// There is no declared constructor, so the implicit public one also lets other code
			// create instances whose fields are all null.
			sInstance = new SystemFramework();
			
			// Assigned before the services below, because their constructors read
			// sInstance.globalContext.
			sInstance.globalContext = MyApplication.getInstance();
			// The queue is held only by the image loader; no getter exposes it.
			RequestQueue mQueue = Volley.newRequestQueue(MyApplication.getInstance());
			
			LruImageCache lruImageCache = LruImageCache.instance();
			sInstance.imageLoader = new ImageLoader(mQueue, lruImageCache);
			
			sInstance.parkingDataMgr = new ParkingDataMgr(sInstance.globalContext);
			
			sInstance.httpCacheDb = new HttpCacheDb(sInstance.globalContext);
			
			sInstance.cityDb = new CityDb(sInstance.globalContext);
			
			sInstance.searchHistoryDb = new SearchHistoryDb(sInstance.globalContext);
		}
		return sInstance;
	}

	// **************Get/Set********************
	public Context getGlobalContext() {
		return globalContext;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public ParkingDataMgr getParkingDataMgr() {
		return parkingDataMgr;
	}

	public void setParkingDataMgr(ParkingDataMgr parkingDataMgr) {
		this.parkingDataMgr = parkingDataMgr;
	}

	public CityDb getCityDb() {
		return cityDb;
	}

	public void setCityDb(CityDb cityDb) {
		this.cityDb = cityDb;
	}

	public HttpCacheDb getHttpCacheDb() {
		return httpCacheDb;
	}

	public void setHttpCacheDb(HttpCacheDb httpCacheDb) {
		this.httpCacheDb = httpCacheDb;
	}

	public SearchHistoryDb getSearchHistoryDb() {
		return searchHistoryDb;
	}

	public void setSearchHistoryDb(SearchHistoryDb searchHistoryDb) {
		this.searchHistoryDb = searchHistoryDb;
	}
	
}
