package com.calsaro.parking.objects;

/**
 * 评价结果
 * The "comment" of a submitComments reply: the guard's comment status for this user and the
 * comment as saved.
 */
public class CommentResult {

	private String status;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}
}
