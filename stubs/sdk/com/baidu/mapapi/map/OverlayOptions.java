package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay options: what BaiduMap.addOverlay makes an overlay of.
 */
public abstract class OverlayOptions {

	abstract Overlay create(BaiduMap map);
}
