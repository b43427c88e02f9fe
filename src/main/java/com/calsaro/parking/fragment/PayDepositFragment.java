/*
 * Shows the deposit for one parking membership application and lets the user pay it by Alipay,
 * WeChat or an account wallet unlocked by a six-digit password. The pay button opens a pay-type
 * dialog that stores payType, then createDepositOrder posts the order on a worker thread and
 * reports to mHandler. On success mHandler starts the Alipay PayTask or the WeChat request, or
 * finishes at once for the wallet; the Alipay result comes back to mHandler as SDK_PAY_FLAG.
 * payType, payPass, alipayInfo and wxpayObj are shared between the UI thread and worker threads,
 * and the host activity must implement OnPayDepositSuccess.
 */
package com.calsaro.parking.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.handler.OnPayDepositSuccess;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.MemberApply;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.Constant;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDepositFragment extends Fragment{
	
	/**
	 * Message code for the Alipay result, kept apart from the order codes 0 to 2 because all four
	 * share mHandler's switch.
	 */
	private static final int SDK_PAY_FLAG = 3;
	/**
	 * Static reference set in initVar to the fragment whose view was created most recently; it is
	 * never cleared here.
	 */
	public static PayDepositFragment instance;
	
	/**
	 * Sent when the server returns null; CREATE_ORDER_FAIL covers a non-Y status or a JSON error,
	 * and CREATE_ORDER_SUCCESS a Y status.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int CREATE_ORDER_FAIL = 1;
	private static final int CREATE_ORDER_SUCCESS = 2;
	
	private Context mContext;
	
	//车位信息
	private MemberApply mMemberApply;
	
	//组件
	private TextView tvDepositProductName, tvDepositAmount;
	private Button btnPayDeposit;
	
	//数据
	private ProgressDialog mProgressDialog = null;
	/**
	 * Password dialog, held in a field (unlike the pay-type dialog) so mHandler can dismiss it
	 * after a wallet order succeeds.
	 */
	private AlertDialog dialog;
	/**
	 * Sent with every order request, whatever the pay type; only the password watcher sets it.
	 */
	private String payPass = "";
	private String alipayInfo = "";
	/**
	 * 0 = Alipay, 1 = WeChat, 2 = wallet; set in the pay-type dialog and read later on worker
	 * threads and in mHandler.
	 */
	private int payType;
	/**
	 * Content of the latest password dialog; stays null until that dialog is first shown, and
	 * mHandler uses it to clear the typed password after a failed order.
	 */
	private View contentView;
	
	//微信支付
	private PayReq req;
	private IWXAPI wxApi;
	private WXpayObject wxpayObj;
	
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initVar must run before initView, because initView reads mMemberApply.
		View view = inflater.inflate(R.layout.fragment_pay_deposit, null);
		initVar();
		initView(view);
		initEvent();
		return view;
	}
	
	private void initVar() {
		mContext = getActivity();
		instance = this;
		// The fragment needs a "memberApply" Parcelable argument; with no arguments at all
		// getArguments() returns null and this line throws.
		mMemberApply = (MemberApply) getArguments().getParcelable("memberApply");
		
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请等待...");
		// Not cancelable, so the user cannot close it while a request runs; only mHandler cancels
		// it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		req = new PayReq();
		wxpayObj = new WXpayObject();
	}

	private void initView(View v) {
		tvDepositProductName = (TextView) v.findViewById(R.id.tv_deposit_product_name);
		tvDepositProductName.setText(mMemberApply.getParkName());
		tvDepositAmount = (TextView) v.findViewById(R.id.tv_deposit_amount);
		tvDepositAmount.setText(Html.fromHtml("押金 : <font color='#ffc516'>" 
					+ mMemberApply.getPro().getAttr3() + "</font> 元"));
		btnPayDeposit = (Button) v.findViewById(R.id.btn_pay_deposit);
		//已完成或待支付时，隐藏支付按钮
		if ("FINISH".equals(mMemberApply.getStatus()) 
				|| "WAITPAY".equals(mMemberApply.getStatus())) {
			btnPayDeposit.setVisibility(View.GONE);
		}
	}
	
	private void initEvent() {
		btnPayDeposit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPayTypeDialog();
			}
		});
	}
	
	/**
	 * 弹出支付方式选择框
	 */
	private void showPayTypeDialog() {
		// A local dialog separate from the dialog field, so mHandler never dismisses this one.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_type, null);
		contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		contentView.findViewById(R.id.ll_paypal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each option records payType before createDepositOrder reads it to build the
				// request; the wallet option asks for the password first.
				payType = 0;
				dialog.dismiss();
				createDepositOrder();
			}
		});
		contentView.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payType = 1;
				dialog.dismiss();
				createDepositOrder();
			}
		});
		contentView.findViewById(R.id.ll_acount).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				payType = 2;
				dialog.dismiss();
				showPayPassDialog();
			}
		});
		dialog.setView(contentView);
		dialog.show();
	}

	/**
	 * 弹出输入支付密码的对话框
	 */
	private void showPayPassDialog() {
		
		// Each call makes a new dialog and content view and replaces the fields, so mHandler
		// always clears the newest password box.
		dialog = new AlertDialog.Builder(mContext).create();
		contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_password, null);
		dialog.setView(contentView);
		dialog.show();
		
		//注册事件
		Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
		TextView tvForgetPasswd = (TextView) contentView.findViewById(R.id.tv_forgetpasswd);
		tvForgetPasswd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the reset request off the main thread and reports to payHandler: 170 only
				// when status is Y, otherwise 187 with the server's text, or the default network
				// text when the result is null or status or msg cannot be read.
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 187;
						msg.obj = "网络不给力";
						JSONObject result = NetworkOperation.getNewPasswd();
						if (result != null) {
							try {
								String status = result.getString("status");
								String msgstr = result.getString("msg");
								msg.obj = msgstr;
								if (status.equalsIgnoreCase("Y")) {
									msg.what = 170;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg.what = 187;
							}
						}
						payHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Hides the soft keyboard that focusing the password box may have opened.
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});
		

		TextView tvPayType = (TextView) contentView.findViewById(R.id.tv_pay_type);
		tvPayType.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));
		TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
		tvActualFee.setText(String.valueOf("￥" + mMemberApply.getPro().getAttr3()));
		final PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
		//把焦点设置到密码输入框
		passwordInputView.requestFocus();
		passwordInputView.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				//监听输入的密码长度
				if (passwordInputView.getText().toString().length() == 6) {
					payPass = passwordInputView.getText().toString();
					createDepositOrder();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
		});
	}


	/**
	 * 创建押金订单并请求支付
	 */
	private void createDepositOrder() {
		mProgressDialog.setMessage("正在请求支付,请等待");
		mProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				// Maps payType to the channel code: 0 gives ALI, 1 gives WX, any other value
				// ACCOUNT; for example payType 2 sends ACCOUNT with the typed password.
				JSONObject result = NetworkOperation.createDepositOrder(mMemberApply.getParkId(), 
						mMemberApply.getId(), mMemberApply.getPlate(),
						payType == 0 ? "ALI" : (payType == 1 ? "WX":"ACCOUNT"), payPass);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Counted as a failure until status is Y; the message object carries the
						// server text for mHandler to show.
						msg.what = CREATE_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// A missing chargeOrder throws and ends as CREATE_ORDER_FAIL; a
							// missing payObj skips parsing but still reports success.
							JSONObject payObjJson = result.getJSONObject("chargeOrder").optJSONObject("payObj");
							if (payObjJson != null) {
								if (payType == 0) {
									// Payment data goes into fields rather than the message, and
									// mHandler reads them after this thread hands off.
									alipayInfo = payObjJson.getString("requestStr");
								} else if (payType == 1) {
									wxpayObj.sign = payObjJson.getString("sign");
									wxpayObj.timestamp = payObjJson.getString("timestamp");
									wxpayObj.noncestr = payObjJson.getString("noncestr");
									wxpayObj.partnerid = payObjJson.getString("partnerid");
									wxpayObj.prepayid = payObjJson.getString("prepayid");
									wxpayObj.appid = payObjJson.getString("appid");
								} else if (payType == 2){
									//TODO:立马订支付
								}
							}
							msg.what = CREATE_ORDER_SUCCESS;
						}
					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}
				// mHandler is bound to the looper of the thread that constructed the fragment, so
				// handleMessage runs there, not on this worker.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Handles only the password-reset results posted by the reset thread.
	 */
	Handler payHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 170://获取新密码成功
				CommonUtils.showToast(mContext, "新的支付密码将发送到您的手机,请注意查看短信");
				break;
			case 187://获取新密码失败
				CommonUtils.showToast(mContext, (String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the spinner for every message; for SDK_PAY_FLAG it is already closed, and
			// cancelling again has no effect.
			mProgressDialog.cancel();
			
			switch(msg.what){
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case CREATE_ORDER_FAIL:
				//清空支付密码
				if (contentView != null) {
					PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
					// Empties the box so the watcher will not send again until six digits are
					// typed anew.
					passwordInputView.setText(null);
				}
				MsgContentObject msgobj = (MsgContentObject) msg.obj;
				// obj is null when status could not be read, so the network text is shown instead.
				CommonUtils.showToast(mContext, msgobj != null ? msgobj.getMsg() : "网络不给力");
				break;
			case CREATE_ORDER_SUCCESS:
				if (payType == 0) {
					Alipay(alipayInfo);
				} else if (payType == 1) {
					WXPay();
				} else {
					// For payType 2 no payment SDK runs: a successful order counts as paid, so the
					// password dialog closes and OnPaySuccess runs.
					if (dialog != null) dialog.dismiss();
					OnPaySuccess();
				}
				break;
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					OnPaySuccess();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(mContext, "支付结果确认中，请勿关闭页面");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						CommonUtils.showToast(mContext, "请安装支付宝钱包");
					} else {
						CommonUtils.showToast(mContext, "支付失败");
					}
				}
				break;
			}
			}
		}
	};
	
	
	/**
	 * 支付成功
	 */
	public void OnPaySuccess() {
		CommonUtils.showToast(mContext, "押金支付成功");
		// Hides the button so this screen cannot start a second payment; the cast throws
		// ClassCastException unless the host activity implements OnPayDepositSuccess.
		btnPayDeposit.setVisibility(View.GONE);
		((OnPayDepositSuccess)getActivity()).onPayDepositSucc();
	}

	/**
	 * 微信支付
	 */
	private void sendPayReq() {
		// Needs wxApi created by WXPay and req filled by genPayReq first; WXPay's thread calls
		// them in that order.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}

	private void genPayReq() {
		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
		// Fixed package string for WeChat app payment; the signature below is the server's, not
		// computed from these fields.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpayObj.noncestr;
		req.timeStamp = wxpayObj.timestamp;
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = wxpayObj.sign;
	}

	private void WXPay() {
		wxApi = WXAPIFactory.createWXAPI(mContext, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		// Stores the server's app id in a shared static field before the request is sent.
		Constant.APP_ID = wxpayObj.appid;

		new Thread(new Runnable() {
			public void run() {
				WXPayEntryActivity.paySource = 13; // 押金支付源=13
				genPayReq();
				sendPayReq();
			}
		}).start();
	}
	
	/**
	 * 支付宝支付
	 * @param payInfo
	 */
	private void Alipay(final String payInfo) {
		try {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(getActivity());
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					
					// The raw result string is parsed by PayResult in mHandler under SDK_PAY_FLAG.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
