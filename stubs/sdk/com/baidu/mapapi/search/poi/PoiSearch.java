package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's place search (the SDK is not served by any registry). The
 * app only gives it a listener and never searches, so it keeps the listener.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
