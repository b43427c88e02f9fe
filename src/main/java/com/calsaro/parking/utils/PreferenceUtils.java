/*
 * Keeps the current user's phone, user id, uuid, favourite plate, first-launch flag and held flag
 * in one app-private SharedPreferences file, shared as a single process-wide instance. init must
 * run once with a Context before getInstance, which throws otherwise. Each setter writes through
 * one shared editor and commits at once, and each getter falls back to an empty string, or to true
 * for the first-launch flag. The two static plate methods skip the instance and use a separate
 * file named after the phone number.
 */
package com.calsaro.parking.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息到系统的首选项中
 */
public class PreferenceUtils {

	/**
	 * 首选项
	 */
	public final static String PREFERENCE_NAME = "limading_saveInfo";
	/**
	 * Static and set by the constructor, so every method of the single instance reads and writes
	 * the same file.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * One editor reused by all setters; each setter commits right after its put.
	 */
	private static SharedPreferences.Editor editor;

	private String SHARED_KEY_PHONE = "phone";

	private String SHARED_KEY_USERID = "userid";

	private String SHARED_KEY_UUID = "uuid";
	
	private String SHARED_KEY_FAVORITE_PLATENUMBER = "favorite_platenumber";
	
	private String SHARED_KEY_ISFIRSTIN = "isFirstIn";
	
	private String SHARED_KEY_ISHELD = "isHeld";

	private static PreferenceUtils mPreferenceUtils;

	private PreferenceUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/***
	 * 单例模式，实例化一次
	 * 
	 * @param cxt
	 */

	public synchronized static void init(Context cxt) {
		// The check runs under the class lock, so concurrent init calls create one instance, and
		// later calls with another Context change nothing.
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new PreferenceUtils(cxt);
		}
	}

	public static PreferenceUtils getInstance() {
		if (mPreferenceUtils == null) {
			// Reached when getInstance runs before init, for example from code that runs before
			// Application.onCreate.
			throw new RuntimeException("please init first!");
		}

		return mPreferenceUtils;
	}

	public void setPhone(String username) {
		editor.putString(SHARED_KEY_PHONE, username);
		// commit writes synchronously, so the call blocks until the value is stored.
		editor.commit();
	}

	public String getPhone() {
		return mSharedPreferences.getString(SHARED_KEY_PHONE, "");
	}

	public void setUUID(String uuid) {
		editor.putString(SHARED_KEY_UUID, uuid);
		editor.commit();
	}

	public String getUUID() {
		return mSharedPreferences.getString(SHARED_KEY_UUID, "");
	}
	
	public void setFavoritePlateNumber(String plateNumber) {
		editor.putString(SHARED_KEY_FAVORITE_PLATENUMBER, plateNumber);
		editor.commit();
	}

	public String getFavoritePlateNumber() {
		return mSharedPreferences.getString(SHARED_KEY_FAVORITE_PLATENUMBER, "");
	}

	public void setUserID(String userid) {
		editor.putString(SHARED_KEY_USERID, userid);
		editor.commit();
	}

	public String getUserID() {
		return mSharedPreferences.getString(SHARED_KEY_USERID, "");
	}
	
	public void setFirstIn(boolean firstIn) {
		editor.putBoolean(SHARED_KEY_ISFIRSTIN, firstIn);
		editor.commit();
	}

	public boolean getFirstIn() {
		// Defaults to true, so a fresh install reads as a first launch until setFirstIn(false) is
		// stored.
		return mSharedPreferences.getBoolean(SHARED_KEY_ISFIRSTIN, true);
	}
	
	public void setHeld(String held) {
		editor.putString(SHARED_KEY_ISHELD, held);
		editor.commit();
	}

	public String getHeld() {
		return mSharedPreferences.getString(SHARED_KEY_ISHELD, "");
	}
	
	/**
	 * 按手机号保存常用车牌
	 * @param context
	 * @param phone
	 * @param plate
	 */
	
	public static void savePlate(Context context, String phone, String plate){
		// The file name is the phone number, so each number keeps its own plate, apart from the
		// favourite plate stored in PREFERENCE_NAME.
		SharedPreferences preferences = context.getSharedPreferences(phone, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("favoritePlateNumber", plate);
		editor.commit();
	}
	
	/**
	 * 按手机号读取常用车牌
	 * @param context
	 * @param phone
	 * @return
	 */
	
	public static String getPlate(Context context, String phone) {
		SharedPreferences mPreferences = context.getSharedPreferences(phone, Context.MODE_PRIVATE);

		// Returns an empty string when nothing was saved for this phone.
		return mPreferences.getString("favoritePlateNumber", "");

	}
}
