package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK is not served by any registry; there is no
 * device here). Each start() and requestLocation() reports one fix, posted on the main thread,
 * read from the setting "parking.location":
 * latitude,longitude,city,district,street,streetNumber (the default is by 王府井 in Beijing, within
 * the map's reach of the seeded parks).
 * A setting of "none" reports a failed fix (TypeNetWorkException).
 */
public class LocationClient {

	private static final String DEFAULT = "39.9110,116.4130,北京市,东城区,王府井大街,1号";

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** Asks for one more fix; 0 when it will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	/**
	 * The fix in another coordinate system: "bd09ll2gcj" turns Baidu's (BD-09) coordinates into
	 * GCJ-02 by the published conversion; other types leave it as it is.
	 */
	public static BDLocation getBDLocationInCoorType(BDLocation from, String type) {
		BDLocation to = new BDLocation();
		to.locType = from.locType;
		to.latitude = from.latitude;
		to.longitude = from.longitude;
		if ("bd09ll2gcj".equals(type)) {
			double x = from.longitude - 0.0065, y = from.latitude - 0.006;
			double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
			to.longitude = z * Math.cos(theta);
			to.latitude = z * Math.sin(theta);
		}
		return to;
	}

	private void report() {
		final BDLocation location = new BDLocation();
		String[] f = System.getProperty("parking.location", DEFAULT).split(",");
		try {
			location.latitude = Double.parseDouble(f[0].trim());
			location.longitude = Double.parseDouble(f[1].trim());
			if (option.needAddress && f.length >= 6) {
				location.address.city = f[2];
				location.address.district = f[3];
				location.address.street = f[4];
				location.address.streetNumber = f[5];
			}
		} catch (RuntimeException e) {
			location.locType = BDLocation.TypeNetWorkException;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
