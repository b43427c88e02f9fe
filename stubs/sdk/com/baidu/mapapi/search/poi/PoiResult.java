package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's place search result: the places found, or the cities to
 * choose from when the keyword is ambiguous.
 */
public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois = new ArrayList<>();
	private final List<CityInfo> cities = new ArrayList<>();

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public List<CityInfo> getSuggestCityList() {
		return cities;
	}
}
