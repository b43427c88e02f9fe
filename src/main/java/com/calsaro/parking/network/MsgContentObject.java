package com.calsaro.parking.network;

/**
 * A server reply's status and message, handed from a request thread to a screen's Handler.
 */
public class MsgContentObject {

	private String status;

	private String msg;

	public MsgContentObject(String status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
