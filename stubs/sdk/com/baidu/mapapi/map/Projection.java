package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection between screen pixels and the map: the map's centre
 * lies under the middle of the MapView, and one pixel spans 2^(18 - zoom) metres.
 */
public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus s = map.getMapStatus();
		int[] at = new int[2];
		map.view.getLocationOnScreen(at);
		double metresPerPixel = Math.pow(2, 18 - s.zoom);
		double east = (point.x - at[0] - map.view.getWidth() / 2.0) * metresPerPixel;
		double south = (point.y - at[1] - map.view.getHeight() / 2.0) * metresPerPixel;
		return new LatLng(s.target.latitude - south / 111320,
				s.target.longitude + east / (111320 * Math.cos(Math.toRadians(s.target.latitude))));
	}
}
