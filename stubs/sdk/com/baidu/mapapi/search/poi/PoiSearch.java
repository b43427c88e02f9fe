package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's place search: the app only makes one and sets its listener,
 * and never asks it anything (its suggestions come from SuggestionSearch).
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
