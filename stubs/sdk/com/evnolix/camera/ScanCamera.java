package com.evnolix.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the device camera and its QR decoder behind CaptureActivity (there is no camera
 * here): the code "seen" is the text given by the screen's intent extra "qrcode", or else by the
 * setting (system property) parking.qrcode. After start() it is handed to the callback on the main
 * thread; with no code given nothing is seen, as before a code comes into view.
 */
public class ScanCamera {

	public interface Callback {
		void onCodeSeen(String text);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Activity activity;
	private final Callback callback;

	public ScanCamera(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void start() {
		String code = activity.getIntent().getStringExtra("qrcode");
		final String seen = TextUtils.isEmpty(code) ? System.getProperty("parking.qrcode") : code;
		if (TextUtils.isEmpty(seen)) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onCodeSeen(seen);
			}
		});
	}

	public void stop() {
		main.removeCallbacksAndMessages(null);
	}
}
