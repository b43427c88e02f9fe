package com.evnolix.test;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * For tests alone: makes the WeChat and Alipay stand-ins (stubs/sdk) answer "paid", as if the
 * user had paid there. They answer "cancelled" again after each test.
 */
public class PaidSdks extends ExternalResource {

	public void alipayPays() throws Exception {
		set("com.alipay.sdk.app.PayTask", "resultStatus", "9000");
	}

	public void weChatPays() throws Exception {
		set("com.tencent.mm.sdk.openapi.WXAPIFactory", "payErrCode", 0);
	}

	@Override
	protected void after() {
		try {
			set("com.alipay.sdk.app.PayTask", "resultStatus", "6001");
			set("com.tencent.mm.sdk.openapi.WXAPIFactory", "payErrCode", -2);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(String cls, String field, Object value) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
