package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker options: position, icon and the drawing hints (z-index,
 * period, draggable, animation), which a map that draws nothing only keeps.
 */
public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		grow
	}

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;
	int period;
	boolean draggable;
	MarkerAnimateType animateType;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		this.animateType = type;
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		return new Marker(map, this);
	}
}
