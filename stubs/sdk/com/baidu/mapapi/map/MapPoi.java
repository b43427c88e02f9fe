package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's point of interest on the map (a map that draws nothing has
 * none to tap).
 */
public class MapPoi {
}
