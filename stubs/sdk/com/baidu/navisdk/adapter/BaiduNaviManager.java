package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK (a device's guidance engine, which can't be had here):
 * init accepts any key and reports success; launchNavigator plans the route through the nodes
 * given (straight legs between them) and hands it to the route listener, or reports that
 * planning failed when there are fewer than two nodes or the start and the end are closer than
 * MIN_ROUTE metres. The last planned route stays here for the guidance screen. Listeners hear
 * back on the main thread.
 */
public class BaiduNaviManager {

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initSuccess();

		void initStart();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	/** Nearer than this, start and end need no route. */
	static final int MIN_ROUTE = 50;

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;

	private final Handler main = new Handler(Looper.getMainLooper());
	private List<BNRoutePlanNode> route;
	private int routeMetres;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardPath, String appFolder,
			final NaviInitListener listener, Object ttsHandler, Object ttsListener, Object extra) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				listener.onAuthResult(0, "");
				inited = true;
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
			boolean isGPSNav, final RoutePlanListener listener) {
		int metres = 0;
		for (int i = 1; i < nodes.size(); i++) {
			metres += metres(nodes.get(i - 1), nodes.get(i));
		}
		final boolean planned = nodes.size() >= 2 && metres(nodes.get(0), nodes.get(nodes.size() - 1)) >= MIN_ROUTE;
		if (planned) {
			route = new ArrayList<>(nodes);
			routeMetres = metres;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}

	/** The nodes of the route planned last (start first, end last), or null. */
	public List<BNRoutePlanNode> getPlannedRoute() {
		return route;
	}

	/** The length of the route planned last, in metres. */
	public int getPlannedMetres() {
		return routeMetres;
	}

	private static int metres(BNRoutePlanNode a, BNRoutePlanNode b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.sqrt(h)));
	}
}
