package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's pay task (a billing service no registry serves). There is no Alipay here,
 * so every payment ends as if the user cancelled it: resultStatus 6001. Nothing is ever paid.
 * Only test code may change the answer (the package-private field below).
 */
public class PayTask {

	/** The resultStatus that pay() reports: 6001, the user cancelled. */
	static String resultStatus = "6001";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the payment for the order string that the app's server signed, and answers in Alipay's
	 * result form: resultStatus={..};memo={..};result={..}. Blocks like the real call, so the app
	 * calls it on a worker thread.
	 */
	public String pay(String orderInfo) {
		String status = resultStatus;
		String memo = "9000".equals(status) ? "支付成功" : "用户取消";
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
