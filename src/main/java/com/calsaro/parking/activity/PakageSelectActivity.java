/*
 * Shows one parking lot's packages and lets the user pick a package and a plate, then hands the
 * choice to PayFeeActivity; it also holds an order-and-pay path that creates the order and
 * launches WeChat, Alipay or an account payment. Every network call runs on its own worker thread,
 * which packs its result into a Message whose what code is one of the constants below and posts it
 * to mUIHandler. The handler runs on the main thread, closes the progress dialog and updates views
 * or opens the next screen. Worker threads write orderInfo, wxpayObj and alipayInfo before they
 * post CREATE_ORDER_SUCCESS, and the handler reads them only after that message arrives.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calsaro.parking.adapter.ProductAdapter;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.ListViewForScrollView;
import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.handler.ProductItemCheckHandler;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.ParkProductItem;
import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.Constant;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passing this activity to ProductAdapter as the ProductItemCheckHandler lets a row's check
 * control call OnProductItemChecked here.
 */
public class PakageSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ProductItemCheckHandler {
	/**
	 * These constants serve two roles: some are Message.what codes for mUIHandler, and
	 * REQUEST_CARSELECT, REQUEST_PRODUCT_DETAILSVIEW and REQUEST_COUPON are request codes for
	 * startActivityForResult, so values must stay distinct within each role.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_PRODUCTINFO_FAIL = 1;
	private static final int LOAD_PRODUCTINFO_SUCCESS = 2;
	private static final int REQUEST_CARSELECT = 3;
	private static final int REQUEST_PRODUCT_DETAILSVIEW = 4;
	private static final int STILL_INDEAL = 5;
	private static final int SDK_PAY_FLAG = 6;
	private static final int SDK_CHECK_FLAG = 7;
	private static final int CREATE_ORDER_SUCCESS = 8;
	private static final int CREATE_ORDER_FAIL = 9;
	private static final int REQUEST_COUPON = 10;//获取优惠券
	private static final int GET_COUPON_NUM_SUCCESS = 11;
	private static final int GET_COUPON_NUM_FAIL = 12;

	private Context context;

	private View contentView;

	/**
	 * The adapter is built on this same list, so appending to it and calling notifyDataSetChanged
	 * is how the rows get refreshed.
	 */
	private List<ParkProductItem> productList = new ArrayList<ParkProductItem>();
	private ProductAdapter adapter;
	private ListViewForScrollView listView;
	private ParkingLot lot;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Stays null until a package is checked; it can also point at an item whose ischecked was
	 * toggled off, which is why Confirm tests both conditions.
	 */
	private ParkProductItem itemChoosed = null;
	
	private TextView tv_plateNum;
	/**
	 * An empty string means no plate is chosen, and Confirm refuses to continue.
	 */
	private String plateNumber = "";
	private TextView tv_totalprice;
	/**
	 * Position of the row whose details screen was last opened; -1 means none has been opened yet.
	 */
	private int viewDetailsIndex = -1;

	private int[] PayCheckIDs = new int[] {
			R.id.iv_WXcheck, R.id.iv_Alipaycheck, R.id.iv_Accountpaycheck};
	private int[] PayIconIDs = new int[] {
			R.id.iv_wxpay, R.id.iv_alipay, R.id.iv_accountpay};
	private ImageView[] iv_PayCheck;
	private ImageView[] iv_PayIcon;

	/**
	 * In CreateOrder this picks the payment string and decides which pay object is read from the
	 * response.
	 */
	private int payType = 0;// 0:微信支付，1：支付宝，2：账户支付
	private String couponID = "";
	private double couponPrice = 0;
	private Integer points2Use = 0;
	private EditText et_Points;
	
	/**
	 * Filled on the worker thread in CreateOrder and read by the handler and OnPaySuccess.
	 */
	private OrderItem orderInfo;
	
	private String alipayInfo = "";
	
	private WXpayObject wxpayObj;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so anyone reading it gets null once the screen is
	 * gone.
	 */
	public static PakageSelectActivity instance;
	
	private AlertDialog dialog;
	/**
	 * Holds the six characters from the password dialog and is sent with the order request.
	 */
	private String payPass = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packageselect);
		context = this;
		instance = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The starting intent must carry a ParkingLot under "parkinglot"; every later request uses
		// its id, name and address.
		lot = (ParkingLot) getIntent().getExtras().getParcelable("parkinglot");

		// Not cancellable by the user; it is closed only when mUIHandler receives a message.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		TextView tv_parkingname = (TextView) findViewById(R.id.tv_parkingname);
		tv_parkingname.setText(lot.name);
		
		TextView tv_parkingaddress = (TextView) findViewById(R.id.tv_parkingaddress);
		tv_parkingaddress.setText(lot.address);

		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("\u00a5" + Integer.toString(lot.chargeUnitprice));
		
		TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
		// Divides lot.distance by 1000 and formats it with two decimals, e.g. 1234 gives "1.23KM"
		// and 50 gives "0.05KM".
		String distanceStr = new DecimalFormat("##0.00").format(lot.distance / 1000.0) + "KM";
		tv_distance.setText(distanceStr);
		
		tv_plateNum = (TextView) findViewById(R.id.tv_plateNumber);
		// Defaults to the first saved plate; with no saved plates it stays empty until the user
		// picks one.
		if(MyInfoPersist.plateNumerList.size() > 0){
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;

		}
		tv_plateNum.setText(plateNumber);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_Confirm).setOnClickListener(this);
		findViewById(R.id.view_carselect).setOnClickListener(this);

		listView = (ListViewForScrollView)findViewById(R.id.products_listview);
		listView.setOnItemClickListener(this);
		adapter = new ProductAdapter(context, R.layout.item_product, productList, this);
		listView.setAdapter(adapter);

		// Called last, so the adapter and list are in place by the time the result message is
		// handled.
		getProductListById(lot.id);
	}
	
	/**
	 * Fetches the coupon list for this lot on a worker thread and posts only the count as msg.obj.
	 * A status other than "Y" still posts GET_COUPON_NUM_SUCCESS, with a count of 0.
	 */
	private void getCouponNumber(final int start,final int range) {
		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR only when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start,
						range, lot.id,"N");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.what = GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);

						if(status.equalsIgnoreCase("Y")){
							JSONArray couponListJsonArray = result.getJSONArray("couponList");
							
							// The count replaces the MsgContentObject set just above.
							msg.obj = couponListJsonArray.length();
						}
						else{
							msg.obj = 0;
						}
						msg.what = GET_COUPON_NUM_SUCCESS;
					} catch (JSONException e) {
						msg.what = GET_COUPON_NUM_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows the spinner, then loads the lot's packages off the main thread. Each element of
	 * "productList" becomes a ParkProductItem through Gson, so a two-element array posts a list of
	 * two items.
	 */
	private void getProductListById(final String parkId) {
		mProgressDialog.show();

		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getProductListById(parkId);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");

						msg.what = LOAD_PRODUCTINFO_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						
						// Built on the worker thread so that productList, which the adapter reads,
						// is only changed on the main thread.
						List<ParkProductItem> productTempList = new ArrayList<ParkProductItem>();
						// On a non-"Y" status the message stays LOAD_PRODUCTINFO_FAIL carrying the
						// server's msg, which the handler shows as a toast.
						if(status.equalsIgnoreCase("Y")){
							JSONArray productJsonArray = result.getJSONArray("productList");
							for(int i = 0; i < productJsonArray.length(); i++){
								JSONObject productJson = productJsonArray.getJSONObject(i);
								ParkProductItem item = new Gson().fromJson(productJson.toString(), ParkProductItem.class);
								productTempList.add(item);
							}
							msg.obj = productTempList;
							msg.what = LOAD_PRODUCTINFO_SUCCESS;
						}
					} catch (JSONException e) {
						msg.what = LOAD_PRODUCTINFO_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result from any of the three screens leaves plate, package and coupon as
		// they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//车牌选择回调
			case REQUEST_CARSELECT:
				plateNumber = data.getStringExtra("result");
				tv_plateNum.setText(plateNumber);
				break;
			case REQUEST_PRODUCT_DETAILSVIEW: {
				//大于-1表示选中套餐详情为打勾状态触发
				if (viewDetailsIndex != -1) {
					// Any OK result from the details screen checks the tapped row and unchecks the
					// rest; unlike OnProductItemChecked, it does not toggle.
					itemChoosed = adapter.getItem(viewDetailsIndex);
					//设置其他的为false
					for (int i = 0; i < productList.size(); i++) {
						productList.get(i).ischecked = false;
					}
					itemChoosed.ischecked = true;
					adapter.notifyDataSetChanged();
				}
				break;
			}
			//优惠券选择回调
			case REQUEST_COUPON: {
				couponID = data.getStringExtra("couponId");
				// Used only for the label here; the request sends couponID, not this amount.
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				
				TextView tv = (TextView) findViewById(R.id.tv_coupon);
				tv.setText("使用优惠券" + Double.toString(couponPrice) + "元");
				break;
			}
			}
		}

	}

	/**
	 * Requires itemChoosed to be non-null, because its id is read on the worker thread. payType
	 * becomes the payment string, e.g. 1 gives "ALI" and 2 gives "ACCOUNT".
	 */
	private void CreateOrder(String plateNumber) {
		mProgressDialog.show();

		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.createOrder(lot.id,
						plateNumber,
						CommonUtils.nextMonthFirstDate(),
						"",
						"SP",
						itemChoosed.id,
						points2Use,
						couponID,
						0.0,
						payType == 0 ? "WX" : (payType == 1) ? "ALI" : "ACCOUNT",
						"",
						"",
						"",
						payPass);

				// A null response leaves msg.obj null, so the handler shows only the generic
				// network toast.
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);

						if (status.equalsIgnoreCase("Y")) {
							JSONObject OrderInfo = result.getJSONObject("chargeOrder");
							orderInfo = new Gson().fromJson(OrderInfo.toString(), OrderItem.class);
							// The lot's name and address are copied in so that later screens can
							// show them with the order.
							orderInfo.parkName = lot.name;
							orderInfo.parkAddress = lot.address;
							// optJSONObject returns null when "payObj" is absent, and then neither
							// wxpayObj nor alipayInfo is updated.
							JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
							if(payObjJson != null){
								if(payType == 0){//wx pay json to obj
									wxpayObj = new WXpayObject();
									wxpayObj.sign = payObjJson.getString("sign");
									wxpayObj.timestamp = payObjJson.getString("timestamp");
									wxpayObj.noncestr = payObjJson.getString("noncestr");
									wxpayObj.partnerid = payObjJson.getString("partnerid");
									wxpayObj.prepayid = payObjJson.getString("prepayid");
									wxpayObj.appid = payObjJson.getString("appid");
								}
								else if(payType == 1){//alipay
									alipayInfo = payObjJson.getString("requestStr");
								}
								else if(payType == 2){//account pay

								}
							}
							// Reported as success once the status is "Y", whether or not a pay
							// object was present.
							msg.what = CREATE_ORDER_SUCCESS;
						} else {
							msg.what = CREATE_ORDER_FAIL;
						}
					} catch (JSONException e) {
						msg.what = CREATE_ORDER_FAIL;
						e.printStackTrace();
					}
				}

				mUIHandler.sendMessage(msg);
			}

		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closed first for every message, including those whose sender never showed it.
			mProgressDialog.cancel();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络异常");
				break;
			case LOAD_PRODUCTINFO_FAIL:{
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				if (msgObj != null) {
					CommonUtils.showToast(context, msgObj.getMsg());
				}
				break;
			}
			case LOAD_PRODUCTINFO_SUCCESS:
				// Results are appended. The list's height is then recomputed because this list
				// sits inside a scroll view.
				productList.addAll((List<ParkProductItem>)msg.obj);
				adapter.notifyDataSetChanged();
				ListViewForScrollView.setListViewHeightBasedOnChildren(listView);
				break;
			case CREATE_ORDER_SUCCESS:{
				// An isAuth of "P" or "N" leads into payment by payType; any other value goes
				// straight to the order details.
				if("P".equalsIgnoreCase(orderInfo.isAuth) 
						|| "N".equalsIgnoreCase(orderInfo.isAuth)){
					if(payType == 0){//wx
						WXPay();
					}
					else if(payType == 1){
						Alipay(alipayInfo);
					}
					else {//account
						//finish掉输入密码的AlertDialog
						if(dialog != null){
							dialog.cancel();
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						}
						Intent i = new Intent(context, OrderDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderType", "O");
						bundle.putParcelable("orderInfo", orderInfo);
						i.putExtras(bundle);
						startActivity(i);
						finish();
					}
				}
				else{
					// Here finish runs before startActivity, the reverse of the account branch;
					// both hand the same bundle to OrderDetailsActivity.
					Intent i = new Intent(context, OrderDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					finish();
					startActivity(i);
				}
				break;
			}
			case CREATE_ORDER_FAIL:{
				// Empties the password field so the user can type it again after a failed order.
				if(contentView != null){
					PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
					passwordInputView.setText(null);	
				}
				MsgContentObject msgobj = (MsgContentObject)msg.obj;
				if (msgobj != null) {
					CommonUtils.showToast(context, msgobj.getMsg());
				}
				break;
			}
			case STILL_INDEAL:
				CommonUtils.showToast(context, "订单处理中");
				break;
			case SDK_PAY_FLAG: {
				// The raw string from PayTask.pay is parsed into PayResult here on the main
				// thread.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					OnPaySuccess();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
					} else if(TextUtils.equals(resultStatus, "4000")){
						CommonUtils.showToast(context, "请安装支付宝钱包");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						CommonUtils.showToast(context, "支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is added to the text by string concatenation, so a null shows as "null".
				CommonUtils.showToast(context, "检查结果为：" + msg.obj);
				break;
			}
			case GET_COUPON_NUM_SUCCESS: {
				((TextView) findViewById(R.id.tv_coupon)).setText("未选择");
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_carselect:
			Intent plateNumberIntent = new Intent(context, CarNumSelectActivity.class);
			plateNumberIntent.putExtra("sourceId", 1);
			startActivityForResult(plateNumberIntent, REQUEST_CARSELECT);
			break;
		// Needs a checked package and a non-empty plate. The extras, including the key spelled
		// "paroduct", are read by PayFeeActivity, so their keys must stay as they are.
		case R.id.btn_Confirm:{
			if(itemChoosed == null || !itemChoosed.ischecked){
				CommonUtils.showToast(context, "尚未选择套餐");
				return;
			}
			if(plateNumber.isEmpty()){
				CommonUtils.showToast(context, "尚未选中车牌");
				return;
			}
			Intent payIntent = new Intent(this, PayFeeActivity.class);
			payIntent.putExtra("orderType", 1);
			payIntent.putExtra("lot", lot);
			payIntent.putExtra("plate", plateNumber);
			payIntent.putExtra("paroduct", itemChoosed);
			startActivity(payIntent);
			// Closing this screen means Back from the pay screen does not return here.
			finish();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * 调用支付宝接口进行支付
	 * 
	 * @param payInfo
	 */
	private void Alipay(final String payInfo) {
		try {
  
			Runnable payRunnable = new Runnable() {
  
			@Override
   
			public void run() {
        
			// 构造PayTask 对象
				PayTask alipay = new PayTask(PakageSelectActivity.this);
                
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
	
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mUIHandler.sendMessage(msg);
	    		}
	  		};
  				// 必须异步调用
  				Thread payThread = new Thread(payRunnable);
  				payThread.start();
	
		} 
		catch (Exception e) {
  			e.printStackTrace();
			}
	}
	
	private PayReq req;
	private IWXAPI wxApi;
	
	private void WXPay() {
		// The app id comes from the server's pay object, so wxpayObj must have been filled by
		// CreateOrder before this runs.
		wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);

		// The app id is also stored in Constant.APP_ID so other code can register with the same
		// id.
		Constant.APP_ID = wxpayObj.appid;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// paySource is set before the request is sent, so WXPayEntryActivity sees this
				// value when the result comes back.
				WXPayEntryActivity.paySource = 4;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}

	/**
	 * Copies the server's pay fields into a PayReq. packageValue is fixed to "Sign=WXPay", and the
	 * signature is taken from the server instead of being computed here.
	 */
	private void genPayReq() {
		req = new PayReq();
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
		req.sign = wxpayObj.sign;
	}
	/**
	 * Must run after genPayReq, since it sends the req field that method builds.
	 */
	private void sendPayReq() {
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	/**
	 * Reports the paid order through CommonUtils, naming the payment "WX" when payType is 0 and
	 * "ALI" otherwise. It then opens PaySuccessActivity with orderType 2 and closes this screen.
	 */
	public void OnPaySuccess(){
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id,
				orderInfo.id,
				orderInfo.parkId,
				payType == 0 ? "WX" : "ALI");// id, orderId, parkId, payment
		
		Intent i = new Intent(context, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderType", 2);
		bundle.putParcelable("orderInfo", orderInfo);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Saved so onActivityResult knows which row to check when the details screen returns OK.
		viewDetailsIndex = position;
		Intent i = new Intent(context, PakageDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("pakageItem", adapter.getItem(position));
		i.putExtras(bundle);
		startActivityForResult(i, REQUEST_PRODUCT_DETAILSVIEW);
	}

	@Override
	public void OnProductItemChecked(ParkProductItem item) {
		itemChoosed = item;
		boolean isChecked = itemChoosed.ischecked;
		for (int i = 0; i < productList.size(); i++) {
			productList.get(i).ischecked = false;
		}
		itemChoosed.ischecked = !isChecked;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only closes the progress dialog; the package and plate choices are kept.
	 */
	public void OnPayCanceledOrFailed() {
		mProgressDialog.cancel();
	}

	/**
	 * Builds the account-payment dialog, showing the package's unitPrice as the amount. Once the
	 * field holds six characters it stores them in payPass and calls CreateOrder. Every edit that
	 * brings the length back to six sends a new request.
	 */
	private void showPassDialog(){
		dialog = new AlertDialog.Builder(context).create();
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_password, null);

		dialog.setView(contentView);
		dialog.show();
		Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Hides the keyboard that the focused password field brought up.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		});

		TextView tv = (TextView) contentView.findViewById(R.id.tv_pay_type);
		tv.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));
		TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
		tvActualFee.setText(String.valueOf("￥" + itemChoosed.unitPrice));//实付金额
		final PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
		passwordInputView.requestFocus();
		passwordInputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(passwordInputView.getText().toString().length() == 6){
					payPass = passwordInputView.getText().toString();
					CreateOrder(plateNumber);
				}
			}
		});		
	}
}
