package com.calsaro.parking.objects;

/**
 * 今日签到
 * The day to sign in today and the prize of that day (from getSignInfo).
 */
public class CurrentSign {

	private int day;
	private Prize prize;

	public int getDay() {
		return day;
	}

	public Prize getPrize() {
		return prize;
	}

	public static class Prize {
		private String obj_id;

		public String getObj_id() {
			return obj_id;
		}
	}
}
