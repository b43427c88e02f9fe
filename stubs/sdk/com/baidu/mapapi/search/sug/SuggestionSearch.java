package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's suggestion search (the SDK is not served by any registry):
 * it looks the keyword up in a small gazetteer of places, those whose name or district holds it,
 * the request's city first, and answers on the main thread.
 */
public class SuggestionSearch {

	/** name, city, district, latitude, longitude */
	private static final String[][] PLACES = {
			{ "阳光花园", "北京市", "朝阳区", "39.9200", "116.4800" },
			{ "翠湖小区", "北京市", "海淀区", "39.9900", "116.3100" },
			{ "东方广场", "北京市", "东城区", "39.9090", "116.4150" },
			{ "天安门广场", "北京市", "东城区", "39.9055", "116.3976" },
			{ "北京站", "北京市", "东城区", "39.9029", "116.4274" },
			{ "中关村", "北京市", "海淀区", "39.9841", "116.3075" },
			{ "三里屯", "北京市", "朝阳区", "39.9337", "116.4547" },
			{ "上海火车站", "上海市", "静安区", "31.2495", "121.4556" },
			{ "人民广场", "上海市", "黄浦区", "31.2317", "121.4726" },
			{ "陆家嘴", "上海市", "浦东新区", "31.2397", "121.4998" } };

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		String key = option.keyword.trim();
		for (int pass = 0; pass < 2 && !key.isEmpty(); pass++) {
			for (String[] p : PLACES) {
				boolean inCity = option.city.startsWith(p[1].substring(0, 2));
				if ((pass == 0) == inCity && (p[0].contains(key) || p[2].contains(key) || p[1].contains(key))) {
					SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
					info.key = p[0];
					info.city = p[1];
					info.district = p[2];
					info.pt = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
					result.suggestions.add(info);
				}
			}
		}
		result.error = result.suggestions.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
