/*
 * Static, process-wide holder for the signed-in user's data, counters and HTTP cookies and
 * headers, shared by any code without passing objects. Nothing here is saved: AllShareApplication
 * fills id, uuid, phone, favourite plate and held flag from PreferenceUtils at startup, and the
 * other fields start null or zero.
 */
package com.parking;

import com.calsaro.parking.objects.PlateNumberInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;

public class MyInfoPersist {

	public static String favoritePlateNumber = null;
	public static String channelId = null;
	public static String verifyCode = null;
	public static String uuid = null;
	public static String id = null;
	public static String avatar_url = null;
	public static String nickname = null;
	public static int bonouspoints = 0;
	public static int couponsnum = 0;
	public static int myCurrentOrderNumber = 0;
	/**
	 * One list made at class load and shared, so any change is seen by all code.
	 */
	public static List<PlateNumberInfo> plateNumerList = new ArrayList<PlateNumberInfo>();
	public static String phone = null;
	public static int unreadMsgCount = 0;
	public static CookieStore mCookieStore = null;
	public static Header[] sHeaders;
	public static int nowParkingCarCount = 0; // 正在停车的车数
	public static int isOpenPlan = 0;
	/**
	 * After startup this holds an empty string, not null, when no value was stored.
	 */
	public static String isHeld = null;
}
