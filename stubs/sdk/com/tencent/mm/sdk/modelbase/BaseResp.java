package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat SDK's response base: WeChat's answer to a request, handed to the app's
 * IWXAPIEventHandler. errCode 0 is success, -1 failure, -2 cancelled by the user.
 */
public abstract class BaseResp {

	public int errCode;

	/** The kind of request answered (5: pay). */
	public abstract int getType();
}
