package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the SDK is not served by any registry): the map
 * stand-ins need no set-up, so it only keeps the context.
 */
public class SDKInitializer {

	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx;
	}
}
