package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's suggestion request: a keyword in a city.
 */
public class SuggestionSearchOption {

	String keyword = "";
	String city = "";

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword == null ? "" : keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		this.city = city == null ? "" : city;
		return this;
	}
}
