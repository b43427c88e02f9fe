package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's marker image: the view it was made from (nothing is drawn).
 */
public class BitmapDescriptor {

	final View view;
	boolean recycled;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	public void recycle() {
		recycled = true;
	}
}
