package com.calsaro.parking.objects;

/**
 * 点赞结果
 * The "data" of a prise reply: the guard's like status for this user and the new count.
 */
public class Prise {

	private String status;
	private int count;

	public String getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}
}
