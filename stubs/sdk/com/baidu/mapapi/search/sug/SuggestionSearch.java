package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu search SDK's place suggestions (a server that can't be had): it answers a
 * keyword from the small list of places below (name, city, district, coordinates), those whose
 * name or city holds the keyword, the asked city's first, ten at most; an empty keyword has none.
 * The answer comes on the main thread, as the SDK's does.
 */
public class SuggestionSearch {

	private static final Object[][] PLACES = {
			{ "王府井", "北京市", "东城区", 39.9110, 116.4130 },
			{ "东方广场", "北京市", "东城区", 39.9088, 116.4160 },
			{ "天安门", "北京市", "东城区", 39.9087, 116.3975 },
			{ "北京站", "北京市", "东城区", 39.9029, 116.4270 },
			{ "阳光花园", "北京市", "朝阳区", 39.9210, 116.4810 },
			{ "朝阳公园", "北京市", "朝阳区", 39.9440, 116.4780 },
			{ "翠湖小区", "北京市", "海淀区", 39.9905, 116.3110 },
			{ "中关村", "北京市", "海淀区", 39.9830, 116.3160 },
			{ "上海火车站", "上海市", "静安区", 31.2495, 121.4553 },
			{ "人民广场", "上海市", "黄浦区", 31.2317, 121.4752 },
			{ "外滩", "上海市", "黄浦区", 31.2400, 121.4900 },
			{ "虹桥火车站", "上海市", "闵行区", 31.1943, 121.3200 },
			{ "陆家嘴", "上海市", "浦东新区", 31.2397, 121.4998 } };

	private static final int MAX = 10;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult(find(option.keyword, option.city));
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		main.removeCallbacksAndMessages(null);
	}

	private static List<SuggestionResult.SuggestionInfo> find(String keyword, String city) {
		List<SuggestionResult.SuggestionInfo> here = new ArrayList<>();
		List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<>();
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		String asked = city == null ? "" : city.replaceAll("市$", "");
		if (key.isEmpty()) {
			return here;
		}
		for (Object[] p : PLACES) {
			String name = (String) p[0];
			String placeCity = (String) p[1];
			if (!name.toLowerCase(Locale.ROOT).contains(key) && !placeCity.contains(key)) {
				continue;
			}
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = name;
			info.city = placeCity;
			info.district = (String) p[2];
			info.pt = new LatLng((Double) p[3], (Double) p[4]);
			(placeCity.replaceAll("市$", "").equals(asked) ? here : elsewhere).add(info);
		}
		here.addAll(elsewhere);
		return here.size() > MAX ? new ArrayList<>(here.subList(0, MAX)) : here;
	}
}
