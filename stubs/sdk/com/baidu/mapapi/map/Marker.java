package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker: an icon at a position, kept by the map. Taps on it are
 * handed to the map's OnMarkerClickListener (BaiduMap.clickMarker, as there is no drawn marker to
 * tap).
 */
public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		icon = options.icon;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** Stand-in only (for tests and tries): where the marker stands. */
	public LatLng getPosition() {
		return position;
	}
}
