package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's status change: the parts of a MapStatus to apply (a null
 * target or a NaN zoom keeps the map's own).
 */
public class MapStatusUpdate {

	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	/** The map's new status: the given parts over the current ones. */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(status.target != null ? status.target : current.target,
				Float.isNaN(status.zoom) ? current.zoom : status.zoom);
	}
}
