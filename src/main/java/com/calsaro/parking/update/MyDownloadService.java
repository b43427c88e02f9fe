/*
 * Downloads on a worker thread started from onStartCommand, writing to the app's external files
 * directory and refreshing one notification (id 1) as it goes; notification() rebuilds that
 * notification for each state. Success swaps in a tap-to-install intent and failure a failed
 * message. Either way, the thread then stops the service for its own start id.
 */
package com.calsaro.parking.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新下载
 * Downloads the new version's package from the extra "downloadUrl", shows the
 * progress in a notification titled with the string of the extra "titleId", then offers the
 * package for installing from that notification, and stops.
 */
public class MyDownloadService extends Service {

	private static final String TAG = "MyDownloadService";
	private static final String CHANNEL = "update";
	private static final int NOTIFICATION_ID = 1;

	/** The downloaded package. */
	public static File apkFile(Context context) {
		return new File(context.getExternalFilesDir(null), "parking_update.apk");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent ends this start at once; START_NOT_STICKY keeps the system from restarting
		// the service after it is killed.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String title = getString(intent.getIntExtra("titleId", 0));
		final String downloadUrl = intent.getStringExtra("downloadUrl");
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Channels exist only from Android 8; creating the same channel id again updates it rather
		// than adding a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title,
					NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(NOTIFICATION_ID, notification(title, "正在下载...", 0, null));
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = apkFile(MyDownloadService.this);
				try {
					download(downloadUrl, file, manager, title);
					Intent install = new Intent(Intent.ACTION_VIEW);
					// From Android 7 a file leaves the app only as a content URI of its FileProvider.
					Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(
							MyDownloadService.this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// Android 12 and later require PendingIntents to state their mutability, and
					// this one needs no changes.
					PendingIntent pending = PendingIntent.getActivity(MyDownloadService.this, 0, install,
							PendingIntent.FLAG_IMMUTABLE);
					manager.notify(NOTIFICATION_ID, notification(title, "下载完成，点击安装", 100, pending));
				} catch (Exception e) {
					Log.e(TAG, "download failed: " + downloadUrl, e);
					manager.notify(NOTIFICATION_ID, notification(title, "下载失败", 0, null));
				}
				// stopSelf(startId) stops the service only if no later start has arrived, so a
				// second download request keeps it running.
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String downloadUrl, File file, NotificationManager manager, String title)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length; percent then stays 0
			// until the download finishes.
			long total = conn.getContentLength();
			file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Updates only on 10-point steps. With a total of 1,000,000 bytes, reaching
					// 100,000 gives 10 and posts; 150,000 gives 15, which is below 20, and posts
					// nothing, so the notification is not flooded.
					if (percent >= lastPercent + 10) {
						lastPercent = percent;
						manager.notify(NOTIFICATION_ID, notification(title, "正在下载 " + percent + "%", percent, null));
					}
				}
			}
		} finally {
			// Runs even when the response code check throws.
			conn.disconnect();
		}
	}

	private Notification notification(String title, String text, int progress, PendingIntent action) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title).setContentText(text)
				.setProgress(100, progress, false).setAutoCancel(true);
		if (action != null) {
			builder.setContentIntent(action);
		}
		return builder.build();
	}
}
