/*
 * Receives WeChat SDK callbacks after a payment and hands the result to the screen that started
 * it. The static paySource, set before payment, picks that screen, which is reached through its
 * static instance field and skipped when that field is null. The intent that started or reused
 * this activity goes to the SDK, which calls back onResp, and the activity finishes after every
 * response.
 */
package com.evnolix.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calsaro.parking.activity.DepartPayActivity;
import com.calsaro.parking.activity.PakageSelectActivity;
import com.calsaro.parking.activity.PayActivity;
import com.calsaro.parking.activity.PayFeeActivity;
import com.calsaro.parking.activity.PayOrderActivity;
import com.calsaro.parking.activity.PayQRActivity;
import com.calsaro.parking.activity.PayRenewActivity;
import com.calsaro.parking.activity.RechargeActivity;
import com.calsaro.parking.activity.VisitorBookingActivity;
import com.calsaro.parking.fragment.CommunityFragment;
import com.calsaro.parking.fragment.PayDepositFragment;
import com.calsaro.parking.fragment.PayMonthlyFragment;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
	/**
	 * Stays 0 unless set, and 0 matches no case, so only the toasts and finish run then.
	 */
	public static int paySource = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 微信支付的appid需要上微信商户平台-商户信息-开发配置里修改
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);

        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the latest intent when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests sent from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			// 0 is success, -1 failure and -2 user cancel; any other code runs no branch and only
			// finishes.
			switch (resp.errCode) {
			case 0:
				// Success goes to sources 1 to 4 and 6 to 14; source 10 calls OnRechargeSuccess on
				// the order screen rather than OnPaySuccess.
				switch(paySource){
				case 1:
					if (PayActivity.instance != null){
						PayActivity.instance.OnPaySuccess();
					}
					break;
				case 2:
					if (PayQRActivity.instance != null){
						PayQRActivity.instance.OnPaySuccess();
					}
					break;
				case 3:
					if (PayOrderActivity.instance != null){
						PayOrderActivity.instance.OnPaySuccess();
					}
					break;
				case 4:
					if (PakageSelectActivity.instance != null){
						PakageSelectActivity.instance.OnPaySuccess();
					}
					break;
				case 6:
					if (VisitorBookingActivity.instance != null){
						VisitorBookingActivity.instance.OnPaySuccess();
					}
					break;
				case 7:
					if (DepartPayActivity.instance != null){
						DepartPayActivity.instance.OnPaySuccess();
					}
					break;
				case 8:
					if (PayRenewActivity.instance != null){
						PayRenewActivity.instance.OnPaySuccess();
					}
					break;
				case 9: // 余额充值
					if(RechargeActivity.instance != null){
						RechargeActivity.instance.OnPaySuccess();
					}
					break;
				case 10: // 余额充值（产生订单后）
					if (PayOrderActivity.instance != null){
						PayOrderActivity.instance.OnRechargeSuccess();
					}
					break;
				case 11:
					if (PayFeeActivity.instance != null){
						PayFeeActivity.instance.OnPaySuccess();
					}
					break;
				case 12:
					if (CommunityFragment.instance != null){
						CommunityFragment.instance.OnPaySuccess();
					}
					break;
				case 13:
					if (PayDepositFragment.instance != null){
						PayDepositFragment.instance.OnPaySuccess();
					}
					break;
				case 14:
					if (PayMonthlyFragment.instance != null){
						PayMonthlyFragment.instance.onPaySuccess();
					}
					break;
				}
				break;
			// With no break, a failure shows its toast and then the cancel toast too, and runs the
			// cancel routing.
			case -1:
				// 支付失败，继续按取消处理
				CommonUtils.showToast(this, "\u652f\u4ed8\u5931\u8d25");
			case -2:
				// 用户点击了取消
				CommonUtils.showToast(this, "\u5df2\u53d6\u6d88");
				// Only sources 1 to 4, 6 and 7 get a cancel or failure callback; the others see
				// only the toast.
				switch(paySource){
				case 1:
					if (PayActivity.instance != null){
						PayActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				case 2:
					if (PayQRActivity.instance != null){
						PayQRActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				case 3:
					if (PayOrderActivity.instance != null){
						PayOrderActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				case 4:
					if (PakageSelectActivity.instance != null){
						PakageSelectActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				case 6:
					if (VisitorBookingActivity.instance != null){
						VisitorBookingActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				case 7:
					if (DepartPayActivity.instance != null){
						DepartPayActivity.instance.OnPayCanceledOrFailed();
					}
					break;
				}
				
				break;
			}
		}
		// Runs for every response type, so this activity never stays on screen.
		finish();
	}
}
