package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's city of an ambiguous search.
 */
public class CityInfo {

	public String city;
	public int num;
}
