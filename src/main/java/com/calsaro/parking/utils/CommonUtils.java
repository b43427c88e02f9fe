package com.calsaro.parking.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsaro.parking.imagecache.AsyncImageLoader;
import com.calsaro.parking.network.NetworkOperation;
import com.parking.AllShareApplication;
import com.parking.MyInfoPersist;

/**
 * 公共工具类：提示、时间格式化、图片加载、屏幕与键盘等静态方法。
 * All times exchanged with the server are "yyyy-MM-dd HH:mm:ss".
 */
public class CommonUtils {

	/**
	 * 显示短提示
	 * A null text shows as empty. Off the main thread the toast is posted to the main
	 * thread.
	 */
	public static void showToast(final Context context, String text) {
		final String msg = text == null ? "" : text;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 时间格式转换
	 * Parses "yyyy-MM-dd HH:mm:ss" (a trailing ".0" is ignored), "yyyy-MM-dd HH:mm"
	 * or "yyyy-MM-dd" and formats it with pattern, e.g. "MM-dd HH:mm". Returns time unchanged when
	 * it cannot be parsed.
	 */
	public static String time2Format(String time, String pattern) {
		Date date = parseTime(time);
		if (date == null || pattern == null) {
			return time;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (IllegalArgumentException e) {
			return time;
		}
	}

	/**
	 * 显示网络图片
	 * Returns the cached drawable, or null while it loads in the background; once
	 * loaded it is set on imageView. A null or empty url gives null.
	 */
	public static Drawable getDrawable(String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || AllShareApplication.asyncImageLoader == null) {
			return null;
		}
		return AllShareApplication.asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null && imageView != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
	}

	/**
	 * 保留两位小数（四舍五入）
	 * For example, 4.456 becomes 4.46.
	 */
	public static double get2bitsDouble(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 两个时间之间的时长
	 * For example, "1小时30分", "1小时" or "45分". Returns "" if either time cannot be parsed; a
	 * negative span counts as zero.
	 */
	public static String getTimeBetween(String from, String to) {
		Date start = parseTime(from);
		Date end = parseTime(to);
		if (start == null || end == null) {
			return "";
		}
		long minutes = Math.max(0, end.getTime() - start.getTime()) / 60000;
		long hours = minutes / 60;
		minutes = minutes % 60;
		if (hours > 0) {
			return hours + "小时" + (minutes > 0 ? minutes + "分" : "");
		}
		return minutes + "分";
	}

	/**
	 * 告知服务器订单已支付
	 * Calls NetworkOperation.PaySuccessReturnInfo with the same arguments on
	 * a background thread. The reply is ignored.
	 */
	public static void OrderOnSuccessReturn(final String clientId, final String orderId, final String parkId,
			final String payType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkOperation.PaySuccessReturnInfo(clientId, orderId, parkId, payType);
			}
		}).start();
	}

	/**
	 * 下个月第一天
	 * As "yyyy-MM-01 00:00" (the orderStart of monthly orders).
	 */
	public static String nextMonthFirstDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime()) + "-01 00:00";
	}

	/**
	 * 隐藏软键盘
	 * Only when context is an Activity with a focused view.
	 */
	public static void hideKeyboard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 当前时间加15分钟
	 * As "yyyy-MM-dd HH:mm:ss".
	 */
	public static String get15MinsLater() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, 15);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 当前时间
	 * As "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * 屏幕分辨率
	 * In pixels, read through AllShareApplication.applicationContext.
	 */
	public static Point getScreanResolution() {
		Point point = new Point();
		Context context = AllShareApplication.applicationContext;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		point.set(dm.widthPixels, dm.heightPixels);
		return point;
	}

	/**
	 * sp 转 px
	 * Rounded to whole pixels.
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 将消息标记为已读
	 * Calls NetworkOperation.updateMessage(MyInfoPersist.id, messageId) on a
	 * background thread. The reply is ignored.
	 */
	public static void updateMessage(final String messageId) {
		final String clientId = MyInfoPersist.id;
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkOperation.updateMessage(clientId, messageId);
			}
		}).start();
	}

	/**
	 * Milliseconds from time to now, signed: positive when time is in the past, negative when it
	 * is still ahead, 0 when it cannot be parsed.
	 */
	public static long daysFromNow(String time) {
		Date date = parseTime(time);
		if (date == null) {
			return 0;
		}
		return System.currentTimeMillis() - date.getTime();
	}

	/**
	 * 应用版本号
	 * PackageInfo.versionCode, or 0 if it cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 停车时长
	 * The same text as getTimeBetween, for example "2小时5分".
	 */
	public static String getHourBetween(String in, String out) {
		return getTimeBetween(in, out);
	}

	/**
	 * 距 validfrom 的时长（绝对值）
	 * As "HH:mm:ss"; hours may pass 24, for example "26:03:09". Returns "" if validfrom cannot be
	 * parsed.
	 */
	public static String getabsLeftTime(String validfrom) {
		Date date = parseTime(validfrom);
		if (date == null) {
			return "";
		}
		long seconds = Math.abs(System.currentTimeMillis() - date.getTime()) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * 消息时间的友好显示
	 * "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, otherwise "yyyy-MM-dd HH:mm". Returns
	 * createTime unchanged when it cannot be parsed.
	 */
	public static String timeFormat(String createTime) {
		Date date = parseTime(createTime);
		if (date == null) {
			return createTime;
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String day = dayFormat.format(date);
		if (day.equals(dayFormat.format(today.getTime()))) {
			return "今天 " + hm;
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (day.equals(dayFormat.format(yesterday.getTime()))) {
			return "昨天 " + hm;
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; text after the match (such
	 * as ".0") is ignored. Returns null for null, empty or unparseable input.
	 */
	private static Date parseTime(String time) {
		if (time == null) {
			return null;
		}
		String s = time.trim();
		if (s.isEmpty()) {
			return null;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			ParsePosition pos = new ParsePosition(0);
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(s, pos);
			if (date != null && pos.getErrorIndex() < 0) {
				return date;
			}
		}
		return null;
	}
}
