package com.baoyz.swipemenulistview;

/**
 * Stand-in for the SwipeMenuListView library's R (the library is not served by any registry): its
 * app_name is the app's own string.
 */
public final class R {

	public static final class string {
		public static final int app_name = com.evnolix.activity.R.string.app_name;
	}
}
