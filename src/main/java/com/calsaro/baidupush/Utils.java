package com.calsaro.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送工具类
 */
public class Utils {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data 值
	 * The value of the meta-data with that key (e.g. "api_key"). Returns null when the key is
	 * absent or the value cannot be read.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai == null ? null : ai.metaData;
			if (metaData == null) {
				return null;
			}
			Object value = metaData.get(metaKey);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}
}
