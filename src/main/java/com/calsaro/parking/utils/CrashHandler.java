package com.calsaro.parking.utils;

import java.lang.Thread.UncaughtExceptionHandler;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常捕获
 * Logs an uncaught exception, then hands it to the handler that was installed
 * before, so the usual crash behaviour is kept.
 */
public class CrashHandler implements UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance;

	private UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	/**
	 * 单例
	 */
	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 注册为默认的未捕获异常处理器
	 * It remembers the previous handler. Calling it again keeps the first previous handler.
	 */
	public void init(Context context) {
		mContext = context;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * Logs the exception, then delegates to the previous handler if there was one.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Log.e(TAG, "uncaught exception in thread " + (thread == null ? "?" : thread.getName())
					+ (mContext == null ? "" : " (" + mContext.getPackageName() + ")"), ex);
		} catch (Throwable ignored) {
			// Logging must never hide the original crash.
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
