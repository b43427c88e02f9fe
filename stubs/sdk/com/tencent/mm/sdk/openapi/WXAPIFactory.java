package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for WeChat SDK's factory (WeChat pay is a billing service no registry serves). There is
 * no WeChat here: a pay request ends as if the user cancelled it (errCode -2). As WeChat does, the
 * answer comes back by opening the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent
 * hands it to onResp. Nothing is ever paid; only test code may change the answer (the
 * package-private field below).
 */
public class WXAPIFactory {

	/** The errCode that a pay request gets: -2, cancelled by the user. */
	static int payErrCode = -2;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(final BaseReq req) {
				final int errCode = payErrCode;
				// WeChat answers later, on the app's main thread, by opening its entry screen.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Intent answer = new Intent()
								.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
								.putExtra(EXTRA_TYPE, req.getType())
								.putExtra(EXTRA_ERR_CODE, errCode)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(answer);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
