package com.calsaro.parking.imagecache;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载网络图片，并在内存中缓存（软引用）。
 */
public class AsyncImageLoader {

	private final Context mContext;

	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param context used for its resources when the bitmaps are wrapped
	 */
	public AsyncImageLoader(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Returns the cached drawable for imageUrl at once. Otherwise returns null, loads the image on
	 * a background thread and calls imageCallback on the main thread with the drawable, or with
	 * null when loading fails.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (imageUrl != null) {
			SoftReference<Drawable> ref;
			synchronized (imageCache) {
				ref = imageCache.get(imageUrl);
			}
			Drawable cached = ref == null ? null : ref.get();
			if (cached != null) {
				// A new drawable over the same bitmap, so two views never share one drawable.
				Drawable.ConstantState state = cached.getConstantState();
				return state != null ? state.newDrawable(mContext.getResources()) : cached;
			}
		}
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				InputStream is = null;
				try {
					URLConnection conn = new URL(imageUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					if (conn instanceof HttpURLConnection
							&& ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + ((HttpURLConnection) conn).getResponseCode());
					}
					is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						drawable = new BitmapDrawable(mContext.getResources(), bitmap);
						synchronized (imageCache) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
					}
				} catch (Exception e) {
					drawable = null;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception ignored) {
						}
					}
				}
				final Drawable result = drawable;
				if (imageCallback != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							imageCallback.imageLoaded(result, imageUrl);
						}
					});
				}
			}
		}, "AsyncImageLoader");
		loader.setDaemon(true);
		loader.start();
		return null;
	}

	/**
	 * 图片加载完成的回调
	 * Called on the main thread.
	 */
	public interface ImageCallback {
		/**
		 * @param imageDrawable the loaded drawable, or null when loading failed
		 * @param imageUrl      the url passed to loadDrawable
		 */
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
