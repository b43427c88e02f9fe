package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat SDK's request base (WeChat pay is a billing service no registry serves):
 * a request that an app sends to WeChat.
 */
public abstract class BaseReq {

	/** The kind of request (5: pay). */
	public abstract int getType();
}
