package com.calsaro.parking.objects;

/**
 * 交易记录
 * One trade of the user's account, as the server lists it (userTradeList). price is
 * signed text ("-12.00" paid out, "100.00" paid in); createTime is "yyyy-MM-dd HH:mm:ss".
 */
public class UserTrade {
	private String refMsg;
	private String createTime;
	private String price;

	public String getRefMsg() {
		return refMsg;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPrice() {
		return price;
	}
}
