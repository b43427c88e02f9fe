package com.calsaro.parking.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果
 * The string that PayTask.pay returns, resultStatus={..};memo={..};result={..},
 * taken apart. A missing or broken part reads as "".
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	/** The text between "key={" and the last "}" of the part. */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	/** "9000" paid, "8000" being confirmed, "4000" failed, "6001" cancelled by the user. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
