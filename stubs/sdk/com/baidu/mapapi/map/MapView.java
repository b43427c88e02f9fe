package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for the Baidu map SDK's map view (a renderer, which can't be had here): a ViewGroup
 * whose child 0 is a plain placeholder of the map (it names the centre, zoom and markers; a tap
 * on it is a tap on the map) and child 1 the logo, which the app removes. Its BaiduMap keeps what
 * the app sets.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map;
	private final TextView surface;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		map = new BaiduMap(this);
		surface = new TextView(context);
		surface.setGravity(Gravity.CENTER);
		surface.setBackgroundColor(0xFFE8E4DA);
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				map.mapClicked();
			}
		});
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Baidu地图");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		showStatus();
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The placeholder has no zoom controls to show or hide. */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		map.loadedOnScreen();
	}

	void showStatus() {
		MapStatus s = map.getMapStatus();
		surface.setText(String.format(Locale.CHINA, "地图 %.5f, %.5f（%.0f级，%d个标记）",
				s.target.latitude, s.target.longitude, s.zoom, map.getMarkers().size()));
	}
}
