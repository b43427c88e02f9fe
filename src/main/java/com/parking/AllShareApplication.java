/*
 * Sets up process-wide state once at startup: a static context and self reference, the Baidu map
 * SDK, a shared image loader, the preferences instance, cached user fields in MyInfoPersist, and a
 * crash handler. PreferenceUtils.init must come before the getInstance reads, or they throw.
 */
package com.parking;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.calsaro.parking.imagecache.AsyncImageLoader;
import com.calsaro.parking.utils.CrashHandler;
import com.calsaro.parking.utils.PreferenceUtils;

public class AllShareApplication extends Application {

	public static Context applicationContext;
	
	private static AllShareApplication mAllShareApplication;
	
	
	public static AsyncImageLoader asyncImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		
		applicationContext = this;
		
		mAllShareApplication = this;
		
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		
		asyncImageLoader = new AsyncImageLoader(applicationContext);
		
		//缓存一些数据
        PreferenceUtils.init(applicationContext);
		
		// Copies stored values into static fields so other code reads them without the preferences
		// file; each missing value comes back as an empty string, not null.
		MyInfoPersist.id = PreferenceUtils.getInstance().getUserID();
		MyInfoPersist.uuid = PreferenceUtils.getInstance().getUUID();
		MyInfoPersist.phone = PreferenceUtils.getInstance().getPhone();
		MyInfoPersist.favoritePlateNumber = PreferenceUtils.getInstance().getFavoritePlateNumber();
		MyInfoPersist.isHeld = PreferenceUtils.getInstance().getHeld();
		
		// 创建异常捕获类
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static AllShareApplication getInstance(){
		return mAllShareApplication;
	}
}
