/*
 * Loads one invoice by the id in the launching intent on a worker thread, hands the parsed result
 * to the main-thread handler, and fills the detail views from it. The pay button is shown only
 * when the invoice status is WAITPAY. Tapping a channel sets payType, and payPost asks the server
 * to pay the invoice's charge order through that channel. It stores the returned order in item and
 * the channel payload in alipayInfo or wxpayObj, then opens Activity_PayOrder. receipt must be
 * loaded before payPost, because the charge order id comes from it.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceHistory;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of an invoice opened from the invoice history page.
 */
public class Activity_InvoiceDetails extends Activity implements View.OnClickListener {

	private Context context;
	private ProgressDialog mProgressDialog = null;

	private TextView invoiceTitle, invoiceType, invoiceContent,invoiceMoney,
			invoiceStatus, invoiceAddress, invoiceDate, invoicePostCost, invoicePlus;

	/**
	 * Parallel arrays indexed by channel: index 0 is Alipay and index 1 is WeChat, matching
	 * PayCheckIDs, PayIconIDs and the payType values.
	 */
	private ImageView[] iv_PayCheck, iv_PayIcon;
	private int[] PayCheckIDs = { R.id.iv_Alipaycheck, R.id.iv_WXcheck };
	private int[] PayIconIDs = { R.id.iv_alipay, R.id.iv_wxpay };

	/**
	 * Only SDK_PAY_FLAG, LOAD_PARKING_SUCCESS_REFRESH and CREATE_ORDER_SUCCESS have cases in the
	 * handler; any other code only cancels the progress dialog.
	 */
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;
	private static final int NETWORK_ERROR = 6;

	protected final int SDK_PAY_FLAG = 7;

	/**
	 * Starts as an empty InvoiceHistory and is replaced in the handler when a detail load
	 * succeeds; payPost reads its charge order id.
	 */
	private InvoiceHistory receipt = new InvoiceHistory();
	private String receiptId;

	/**
	 * Payment payloads filled by payPost from the server's payObj: alipayInfo when payType is 0,
	 * the wxpayObj fields when it is 1. item holds the whole returned charge order and is passed
	 * on to the pay and success pages.
	 */
	private String alipayInfo = "";
	private WXpayObject wxpayObj;
	private IWXAPI wxApi;
	private PayReq req;
	private OrderItem item;
	/**
	 * Because the default is 1, payPost sends "WX" if the user never taps a channel.
	 */
	private int payType = 1; // =0 alipay, =1 WXpay

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_details);
		context = this;

		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.payPost).setOnClickListener(this);

		// Sized from the id arrays so the loop below fills both arrays by the same index.
		iv_PayCheck = new ImageView[PayCheckIDs.length];
		iv_PayIcon = new ImageView[PayIconIDs.length];
		// Set by Activity_InvoiceHistory under "id"; getStringExtra gives null when the extra is
		// absent.
		receiptId = getIntent().getStringExtra("id");
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		// The user cannot dismiss the dialog, so it stays up until the handler cancels it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		req = new PayReq();
		wxpayObj = new WXpayObject();
		item = new OrderItem();
		for (int i = 0; i < PayCheckIDs.length; i++) {
			iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
			iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);

		}
		// Views must be bound before the load starts, because the handler writes into them when
		// the detail arrives.
		initView();
		getInvoiceDetail(receiptId); // receipt id passed from the invoice history
	}

	public void initView() {
		invoiceTitle = (TextView) findViewById(R.id.invoice_title);
		invoiceType = (TextView) findViewById(R.id.invoice_type);
		invoiceContent = (TextView) findViewById(R.id.invoice_content);
		invoiceMoney = (TextView) findViewById(R.id.invoice_money);
		invoiceDate = (TextView) findViewById(R.id.invoice_date);
		invoiceStatus = (TextView) findViewById(R.id.invoice_status);
		invoicePostCost = (TextView) findViewById(R.id.invoice_postCost);
		invoiceAddress = (TextView) findViewById(R.id.invoice_address);
		invoicePlus = (TextView) findViewById(R.id.invoice_plus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_WXPay:
			// Selects WeChat: the check at index 1 shows as pressed and index 0 as normal, while
			// both icons keep their colour images.
			payType = 1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_alipay_color);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
		case R.id.view_Alipay:
			payType = 0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			iv_PayIcon[0].setImageResource(R.drawable.icon_alipay_color);
			iv_PayIcon[1].setImageResource(R.drawable.icon_weixin_color);
			break;
		case R.id.payPost:
			payPost();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the request on a worker thread and reports only through handler. A null response gives
	 * NETWORK_ERROR. A status other than Y, or a missing field, gives LOAD_PARKING_FAIL. A Y
	 * status, matched in any case, gives LOAD_PARKING_SUCCESS_REFRESH with the parsed
	 * InvoiceHistory.
	 */
	public void getInvoiceDetail(final String id) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getInvoiceDetail(id);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;// operation fail by default
						msg.obj = new MsgContentObject(status, msgstr);
						// This local shadows the receipt field, so the worker never writes the
						// field; only the handler does, on the main thread.
						InvoiceHistory receipt = new InvoiceHistory();
						List<InvoiceHistory> receiptTempList = new ArrayList<InvoiceHistory>();
						// For example, "y" matches as well as "Y"; the receipt object is then read
						// as a string and parsed by Gson.
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("receipt");
							Gson gson = new Gson();
							receipt = gson.fromJson(invoice, InvoiceHistory.class);
							msg.obj = receipt;
							msg.what = LOAD_PARKING_SUCCESS_REFRESH;
						}
					} catch (JSONException e) {
						msg.what = LOAD_PARKING_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);

			}
		}).start();
	}



	/**
	 * Shows the dialog, then on a worker thread pays the loaded invoice's charge order with the
	 * app client type. A null response gives NETWORK_ERROR, a missing field gives
	 * CREATE_ORDER_FAIL, and otherwise it sends CREATE_ORDER_SUCCESS with the parsed OrderItem.
	 */
	private void payPost() {

		mProgressDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();

				// payType 1 sends "WX"; any other value, such as 0, sends "ALI".
				JSONObject result = NetworkOperation.payExistedOrder(receipt.getChargeOrderId(),
						payType == 1 ? "WX" : "ALI", "APP");
				if (result == null) {
					msg.what = NETWORK_ERROR;

				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.obj = new MsgContentObject(status, msgstr);

						Gson gson = new Gson();
						// chargeOrder is read twice: as a JSONObject to reach payObj and as a
						// string for Gson to build item. item is written here on the worker thread
						// and read later by the handler.
						JSONObject OrderInfo = result.getJSONObject("chargeOrder");
						item = gson.fromJson(result.getString("chargeOrder"), OrderItem.class);

						// optJSONObject gives null when payObj is absent; neither payload is then
						// updated, and earlier values remain.
						JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
						if(payObjJson != null) {
							if (payType == 1) {
								// Each getString throws when its key is missing, which sends
								// CREATE_ORDER_FAIL even though item has already been replaced.
								wxpayObj.sign = payObjJson.getString("sign");
								wxpayObj.timestamp = payObjJson.getString("timestamp");
								wxpayObj.noncestr = payObjJson.getString("noncestr");
								wxpayObj.partnerid = payObjJson.getString("partnerid");
								wxpayObj.prepayid = payObjJson.getString("prepayid");
								wxpayObj.appid = payObjJson.getString("appid");
							} else {
								alipayInfo = payObjJson.getString("requestStr");
							}
						}
						// Overwrites the MsgContentObject set above, so success carries only the
						// order.
						msg.obj = item;
						msg.what = CREATE_ORDER_SUCCESS;
					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * PayTask.pay waits for the Alipay flow to finish, so it runs on its own thread. The raw
	 * result string comes back to the handler as SDK_PAY_FLAG.
	 */
	private void Alipay(final String payInfo) {
		try {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(Activity_InvoiceDetails.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * WXPay
	 */
	private void WXPay() {

		// Creates and registers the WeChat API with the appid supplied by the server, then builds
		// and sends the request off the UI thread.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Set before sendPayReq, so the value is already in place when the WeChat flow
				// starts.
				WXPayEntryActivity.paySource = 1;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * Copies the prepay fields from the server into req, with the fixed package value
	 * "Sign=WXPay". sign is taken from the server rather than computed here.
	 */
	private void genPayReq() {

		req.appId = wxpayObj.appid;
		req.partnerId = wxpayObj.partnerid;
		req.prepayId = wxpayObj.prepayid;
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

		req.sign = wxpayObj.sign;// 服务器给出的签名

		Log.e("orion", signParams.toString());

	}

	private void sendPayReq() {

		// Needs wxApi to exist, so this runs only after WXPay has created it.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}


	/**
	 * Created while the activity is being built on the main thread, so its messages run there and
	 * may touch views. It cancels the dialog first for every code, including codes with no case
	 * below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.cancel();
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// msg.obj is the raw Alipay result string, which PayResult parses into a result
				// and a status.
				PayResult payResult = new PayResult((String) msg.obj);
				Log.e("Alipay", payResult.toString());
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
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						if (TextUtils.equals(resultStatus, "4000")) {
							CommonUtils.showToast(context, "请安装支付宝钱包");
						}else{
							CommonUtils.showToast(context, "支付失败");
						}
					}
				}
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:

				// Stores the parsed invoice in the field, so a later payPost uses its charge order
				// id.
				receipt = (InvoiceHistory) msg.obj;
				invoiceTitle.setText(receipt.getTitle());
				invoiceType.setText(receipt.getType());
				invoiceContent.setText(receipt.getContent());
				invoiceMoney.setText(receipt.getTotalPrice() + "元");
				// Keeps the text before the first dot: "10:15:00.0" shows as "10:15:00", and a
				// value with no dot is shown whole.
				invoiceDate.setText(receipt.getCreateTime().split("\\.")[0]);
				invoiceStatus.setText(receipt.getStatusName());
				invoicePostCost.setText(receipt.getPostCost()+"元");
				invoiceAddress.setText(receipt.getFullAddress());

				// Made visible for WAITPAY and not hidden again here for other statuses.
				if (receipt.getStatus().equals("WAITPAY")) {
					findViewById(R.id.payPost).setVisibility(View.VISIBLE);
				}

				// With the status name "申请驳回", the operator's note is shown if present, and a null
				// note leaves the text unchanged; every other status shows the placeholder.
				if (receipt.getStatusName().equals("申请驳回")) {
					if (receipt.getOperatorMsg() != null) {
						invoicePlus.setText(receipt.getOperatorMsg());
					}
				} else {
					invoicePlus.setText("无");
				}

				break;

			case CREATE_ORDER_SUCCESS:
				// item is the order parsed in payPost; Activity_PayOrder receives it under
				// "orderInfo".
				Intent i = new Intent(context, Activity_PayOrder.class);

				i.putExtra("orderInfo", item);

				startActivity(i);

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so a fresh start issues two detail loads. On return from
		// the payment pages it refreshes the status and the pay button.
		getInvoiceDetail(receiptId);
	}

	/**
	 * Reports the paid order through CommonUtils with the user id, order id, park id and channel.
	 * It then opens the success page with the order, orderType 4 and the receipt id, and finishes
	 * so Back does not lead to the paid invoice.
	 */
	public void OnPaySuccess() {
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, item.id, item.parkId,
				payType == 1 ? "WX" : "ALI");
		
		Intent i = new Intent(context, Activity_PaySuccess.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("orderInfo", item);
		bundle.putInt("orderType", 4);
		bundle.putString("receiptId", receiptId);

		i.putExtras(bundle);
		startActivity(i);

		finish();

	}

}
