package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's indoor place result.
 */
public class PoiIndoorResult extends SearchResult {
}
