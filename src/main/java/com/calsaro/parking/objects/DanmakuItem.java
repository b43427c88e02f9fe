package com.calsaro.parking.objects;

/**
 * 弹幕
 * One item of a getDanmaku reply: a comment on a guard and who wrote it (may be absent).
 */
public class DanmakuItem {

	private String content;
	private User user;

	public String getContent() {
		return content;
	}

	public User getUser() {
		return user;
	}

	/** The comment's writer. */
	public static class User {
		private String id;

		public String getId() {
			return id;
		}
	}
}
