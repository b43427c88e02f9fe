package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map (a renderer, which can't be had here): it keeps the
 * status, markers, info window and location dot that the app sets, and hands what happens back
 * through the listeners on the main thread: the map loaded (once the MapView is on screen), the
 * status changes of an animated move, taps on the map and on markers. It draws nothing but the
 * MapView's placeholder; the info window's view is shown over it.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final MapView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<>();
	/** A new map shows the middle of Beijing. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback loadedCallback;
	private OnMapStatusChangeListener statusListener;
	private boolean loaded;
	private boolean myLocationEnabled;
	private MyLocationData myLocation;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	/** Called once the map has loaded; at once (posted) if it already has. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (loaded) {
			postLoaded();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = myLocationEnabled ? data : null;
	}

	/** Jumps to the status at once: no gesture, so the status listener hears nothing. */
	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		view.showStatus();
	}

	/** Moves to the status; the status listener hears the start, the change and the finish. */
	public void animateMapStatus(final MapStatusUpdate update) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(status);
				}
				status = update.applyTo(status);
				view.showStatus();
				if (statusListener != null) {
					statusListener.onMapStatusChange(status);
					statusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		view.showStatus();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		markers.remove(overlay);
		view.showStatus();
	}

	/** Shows the window's view over the map (one window at a time). */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	/** Stand-in only (for tests and tries): the markers on the map, in the order they came. */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Stand-in only (for tests and tries): a tap on a marker. */
	public void clickMarker(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	void mapClicked() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(status.target);
		}
	}

	void loadedOnScreen() {
		if (!loaded) {
			loaded = true;
			postLoaded();
		}
	}

	private void postLoaded() {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (loadedCallback != null) {
					loadedCallback.onMapLoaded();
				}
			}
		});
	}

	void destroy() {
		main.removeCallbacksAndMessages(null);
	}
}
