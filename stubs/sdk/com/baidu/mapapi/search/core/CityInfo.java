package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's city where a keyword also has results.
 */
public class CityInfo {

	public String city;
}
