package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK's constants (push is an outside service that can't be had here).
 */
public class PushConstants {

	/** startWork's login type: the app's api key. */
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** The broadcast that carries the push service's answers to the app's receiver. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
}
