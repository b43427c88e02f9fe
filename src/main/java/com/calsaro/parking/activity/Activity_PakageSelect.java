/*
 * Lets a user buy a parking package for the lot passed in the intent. It shows the lot, loads the
 * lot's products and coupon count on worker threads, and collects a plate, product, coupon, points
 * and payment method. It then creates an order on the server and starts an Alipay or WeChat
 * payment. Worker threads never touch views: the loading and order threads post a Message to
 * mUIHandler, which updates the UI and drives the next step. Payment must follow order creation,
 * because CreateOrder fills orderInfo and either wxpayObj or alipayInfo, which the payment methods
 * read. payType, itemChoosed, plateNumber, couponID and points2Use are set by clicks and
 * sub-screen results and read when the order is built.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calsaro.parking.adapter.ProductAdapter;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.ListViewForScrollView;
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
 * Acts as its own click, list-item and product-check listener, so selection handling lives in
 * onClick, onItemClick and OnProductItemChecked.
 */
public class Activity_PakageSelect extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,ProductItemCheckHandler{
	
	/**
	 * Message codes for mUIHandler and request codes for startActivityForResult share one
	 * numbering, so no value is used twice; LOAD_PRODUCTINFO_FAIL and LOAD_PRODUCTINFO_SUCCESS are
	 * declared further down.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int REQUEST_CARSELECT = 3;
	private static final int REQUEST_PRODUCT_DETAILSVIEW = 4;
	private static final int STILL_INDEAL = 5;
	private static final int SDK_PAY_FLAG = 6;
	private static final int SDK_CHECK_FLAG = 7;
	private static final int CREATE_ORDER_SUCCESS = 8;
	private static final int CREATE_ORDER_FAIL = 9;
	private static final int REQUEST_COUPON=10;
	private static final int GET_COUPON_NUM_SUCCESS=11;
	private static final int GET_COUPON_NUM_FAIL=12;
	
	
	private Context context;
	private ParkingLot lot;
	private ListViewForScrollView listView;
	/**
	 * Backing list handed to ProductAdapter; rows are changed in place through ischecked and
	 * refreshed with notifyDataSetChanged, so this must stay the same list instance.
	 */
	private List<ParkProductItem> productList = new ArrayList<ParkProductItem>();
	private ProductAdapter adapter;
	private ProgressDialog mProgressDialog = null;
	private IWXAPI wxApi;
	private PayReq req; // 支付请求必要参数
	private OrderItem orderInfo;
	private WXpayObject wxpayObj;
	/**
	 * Product the order is placed for; Confirm also requires its ischecked flag, so an item
	 * toggled off blocks ordering even though this reference stays set.
	 */
	private ParkProductItem itemChoosed=null;
	private TextView tv_plateNum;
	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static Activity_PakageSelect instance;
	private String plateNumber="";
	/**
	 * Row last opened in the details screen; -1 until a row is clicked, and a details result is
	 * ignored while it is -1.
	 */
	private int viewDetailsIndex=-1;
	private static final int LOAD_PRODUCTINFO_FAIL = 1;
	private TextView tv_totalprice;
	private static final int LOAD_PRODUCTINFO_SUCCESS = 2;
	/**
	 * Index 0 is the Alipay check mark and index 1 the WeChat one, matching the payType values 0
	 * and 1 set in onClick.
	 */
	private int[] PayCheckIDs={R.id.iv_Alipaycheck,R.id.iv_WXcheck};
	private ImageView iv_PayCheck[];
	/**
	 * 1 selects WeChat Pay and 0 Alipay; it picks both the channel string sent with the order and
	 * which payment SDK runs after the order is created.
	 */
	private int payType=1;
	private EditText et_Points;
	private String couponID = "";
	private double couponPrice = 0;
	/**
	 * Set from the points box only once Confirm passes its checks.
	 */
	private Integer points2Use = 0;
	private String alipayInfo = "";
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			mProgressDialog.cancel();
			
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_PRODUCTINFO_FAIL:
				MsgContentObject msgObj=(MsgContentObject)msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());			
				break;
			case LOAD_PRODUCTINFO_SUCCESS:
				// Results are appended, so the list holds one copy only because onCreate requests
				// products once.
				productList.addAll((List<ParkProductItem>)msg.obj);
				adapter.notifyDataSetChanged();
				ListViewForScrollView.setListViewHeightBasedOnChildren(listView);
				break;
			case STILL_INDEAL:
				CommonUtils.showToast(context, "订单处理中");
				break;
			case SDK_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				Log.e("Alipay", payResult.toString());
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					OnPaySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					CommonUtils.showToast(context,"支付结果确认中，请勿关闭页面");
					// 判断resultStatus 为“8000”则代表支付结果正在确认中，
				} else if (TextUtils.equals(resultStatus, "4000")) {
					// 该笔订单支付失败。提示用户
					CommonUtils.showToast(context,"请安装支付宝钱包");
				} else {
					CommonUtils.showToast(context,"支付失败");
				}
				break;
			case SDK_CHECK_FLAG:
				CommonUtils.showToast(context,"检查结果为：" + msg.obj);
				break;
			case CREATE_ORDER_SUCCESS://下单成功
				//成功后跳转支付
				if ("P".equalsIgnoreCase(orderInfo.isAuth)||"N".equalsIgnoreCase(orderInfo.isAuth)) {
					if(payType==0){
						Alipay(alipayInfo);
					}else {
						WXPay();
					}
					
				}else {
					//已支付
					Intent i = new Intent(context, Activity_OrderDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderType", "O");//未完成订单	
					bundle.putParcelable("orderInfo", orderInfo);
					i.putExtras(bundle);
					finish();
					startActivity(i);
				}
				break;
			case CREATE_ORDER_FAIL://下单失败
				MsgContentObject msgobj2=(MsgContentObject)msg.obj;
				CommonUtils.showToast(context, msgobj2.getMsg());	
				break;
			case GET_COUPON_NUM_SUCCESS:
				TextView tv_coupon=(TextView)findViewById(R.id.tv_coupon);
				// msg.obj is an Integer count; a non-Y server status also arrives here, as 0.
				tv_coupon.setText("您有"+Integer.toString((int)(msg.obj))+"张可用优惠券");
				break;
			case GET_COUPON_NUM_FAIL:
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packageselect);
		context = this;
		instance = this;
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The launching intent must carry a parkinglot parcelable, because lot is dereferenced
		// right below.
		lot = getIntent().getExtras().getParcelable("parkinglot");
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		((TextView) findViewById(R.id.tv_parkingname)).setText(lot.name);
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(lot.address);
		((TextView) findViewById(R.id.tv_price)).setText("¥"+Integer.toString(lot.chargeUnitprice));
		((TextView) findViewById(R.id.tv_distance)).setText(new StringBuilder().append(
				new DecimalFormat("##0.00").format(lot.distance / 1000.0))
				.append("KM").toString());				
		tv_plateNum = (TextView) findViewById(R.id.tv_plateNumber);
		
		// Defaults to the first saved plate; with none saved, plateNumber stays empty and Confirm
		// refuses to order until one is picked.
		if (MyInfoPersist.plateNumerList.size()>0) {
			plateNumber = MyInfoPersist.plateNumerList.get(0).palteNumber;	
		}
		tv_plateNum.setText(plateNumber);

		req = new PayReq();
		orderInfo = new OrderItem();
		wxpayObj = new WXpayObject();
		findViewById(R.id.view_Alipay).setOnClickListener(this);
		findViewById(R.id.view_WXPay).setOnClickListener(this);
		tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
		// Shown until a product is selected; OnProductItemChecked and the details result overwrite
		// it with the unit price.
		tv_totalprice.setText("￥?元");
		iv_PayCheck=new ImageView[PayCheckIDs.length];
		for(int i=0;i<PayCheckIDs.length;i++){
			iv_PayCheck[i]=(ImageView)findViewById(PayCheckIDs[i]);
		}
		((TextView) findViewById(R.id.tv_coupon)).setText("您有"+Integer.toString(MyInfoPersist.couponsnum)+"张可用优惠券");
		
		et_Points=(EditText)findViewById(R.id.et_points);
		et_Points.setHint("您有"+Integer.toString(MyInfoPersist.bonouspoints)+"可用积分");
		et_Points.clearFocus();
		
		findViewById(R.id.view_coupon).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_Confirm).setOnClickListener(this);
		findViewById(R.id.view_carselect).setOnClickListener(this);
		
		listView=(ListViewForScrollView)findViewById(R.id.products_listview);
		listView.setOnItemClickListener(this);
		adapter = new ProductAdapter(context, R.layout.item_product, productList,this);
		listView.setAdapter(adapter);
		
		// Both requests run at the same time, so their replies may arrive in either order.
		getProductListById(lot.id);
		getCouponNumber(0, 10000);
	}
	
	/**
	 * Counts usable coupons for this lot by fetching one page (start, range) with flag N for
	 * lot.id and reporting the length of the returned array; onCreate asks for start 0 and range
	 * 10000.
	 */
	private void getCouponNumber(final int start, final int range) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR when the request returns null, so the handler shows the
				// network toast.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCouponList(start, range, lot.id, "N");
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what=GET_COUPON_NUM_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// 加载成功
							JSONArray couponListJsonArray = (JSONArray) result.getJSONArray("couponList");							
							msg.obj = couponListJsonArray.length();
						}else {
							// A non-Y status is reported as success with zero coupons rather than
							// as a failure.
							msg.obj=0;
						}
						msg.what=GET_COUPON_NUM_SUCCESS;
					} catch (JSONException e) {
						msg.what=GET_COUPON_NUM_FAIL;
						e.printStackTrace();
					}

				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
	/**
	 * Shows the spinner, fetches the lot's products off the main thread, turns each JSON entry
	 * into a ParkProductItem with Gson and posts the whole list as LOAD_PRODUCTINFO_SUCCESS; a
	 * non-Y status posts LOAD_PRODUCTINFO_FAIL carrying the server message.
	 */
	private void getProductListById(final String parkId) {
		mProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getProductListById(parkId);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");					
						msg.what=LOAD_PRODUCTINFO_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<ParkProductItem> productTempList=new ArrayList<ParkProductItem>();
						if (status.equalsIgnoreCase("Y")) {
							// 加载成功
							JSONArray productJsonArray = (JSONArray) result.getJSONArray("productList");
						
							for (int i = 0; i < productJsonArray.length(); i++) {
								JSONObject productJson = (JSONObject) productJsonArray
										.getJSONObject(i);
								ParkProductItem item = new Gson().fromJson(
										productJson.toString(),
										ParkProductItem.class);
								productTempList.add(item);
							}
							msg.obj=productTempList;
							msg.what=LOAD_PRODUCTINFO_SUCCESS;
						}
						
					} catch (JSONException e) {
						msg.what=LOAD_PRODUCTINFO_FAIL;
						e.printStackTrace();
					}

				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled; a cancelled sub-screen leaves plate, product and
		// coupon as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CARSELECT:
				plateNumber = data.getStringExtra("result");
				tv_plateNum.setText(plateNumber);
				break;
			case REQUEST_PRODUCT_DETAILSVIEW:
				// An OK from the details screen selects that row on its own: every flag is
				// cleared, the row is checked and the total shows its unit price.
				if (viewDetailsIndex!=-1) {
					itemChoosed=adapter.getItem(viewDetailsIndex);
					for (int i = 0; i < productList.size(); i++) {
						productList.get(i).ischecked = false;
					}
					itemChoosed.ischecked = true;
					adapter.notifyDataSetChanged();
					tv_totalprice.setText("￥"+new DecimalFormat("##0.00").format(itemChoosed.unitPrice)+"元");
				}
				break;
			case REQUEST_COUPON:
				couponID = data.getStringExtra("couponId");
				// 已选定优惠券的
				couponPrice = data.getDoubleExtra("couponPrice", 0);
				((TextView)findViewById(R.id.tv_coupon)).setText("使用优惠券"+(Double.toString(couponPrice)+"元"));
				break;
			default:
				break;
			}
		}
	}

	// 下单
	private void CreateOrder(final String plateNumber) {
		// Sends the order on a worker thread with the lot, plate, user id, next month's first
		// date, product, points, coupon and pay channel (WX when payType is 1, otherwise ALI).
		mProgressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.createOrder(
						lot.id,
						plateNumber, 
						MyInfoPersist.id, 
						CommonUtils.nextMonthFirstDate(), 
						"", 
						"SP",
						itemChoosed.id,
						points2Use, 
						couponID, 
						0, 
						((payType==1)?"WX":"ALI"),
						"APP", 
						"", 
						"", 
						"", 
						"");
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// 获取下单成功
							JSONObject OrderInfo = result.getJSONObject("chargeOrder");
							// orderInfo is replaced on the worker thread before the message is
							// sent, so the handler reads the new order; name and address are
							// filled from lot for the screens that receive orderInfo.
							orderInfo = new Gson().fromJson(OrderInfo.toString(), OrderItem.class);
							// 给parkName和address赋值
							orderInfo.parkName = lot.name;
							orderInfo.parkAddress = lot.address;
							
							JSONObject payObjJson = (JSONObject) OrderInfo.getJSONObject("payObj");
							//微信支付
							if (payType==1) {
								wxpayObj.sign = payObjJson.getString("sign");
								wxpayObj.timestamp = payObjJson.getString("timestamp");
								wxpayObj.noncestr = payObjJson.getString("noncestr");
								wxpayObj.partnerid = payObjJson.getString("partnerid");
								wxpayObj.prepayid = payObjJson.getString("prepayid");
								wxpayObj.appid = payObjJson.getString("appid");
							}else {
								//支付宝支付
								alipayInfo=payObjJson.getString("requestStr");
							}
							msg.what = CREATE_ORDER_SUCCESS;
						}else {
							msg.what=CREATE_ORDER_FAIL;
						}
					} catch (JSONException e) {
						// Any missing field, including a missing chargeOrder or payObj, ends as
						// CREATE_ORDER_FAIL.
						msg.what=CREATE_ORDER_FAIL;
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
		// Analytics session tracking, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each Confirm check breaks out early with a toast, so CreateOrder
		// runs only after product, plate and points all pass.
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;		
		case R.id.view_carselect:
			Intent plateNumberIntent=new Intent(context,Activity_CarNumSelect.class);
			plateNumberIntent.putExtra("sourceId", 1);
			startActivityForResult(plateNumberIntent,REQUEST_CARSELECT); 
			break;
		case R.id.view_coupon:// 点击选择优惠券
			Intent intentCoupon = new Intent(context, Activity_Coupons.class);
			intentCoupon.putExtra("parkId", lot.id);
			startActivityForResult(intentCoupon, REQUEST_COUPON);
			break;
		case R.id.view_WXPay:
			payType=1;
			iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[0].setImageResource(R.drawable.check_normal);
			break;
		case R.id.view_Alipay:
			payType=0;
			iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
			iv_PayCheck[1].setImageResource(R.drawable.check_normal);
			break;
		case R.id.btn_Confirm:
			// itemChoosed can be non-null yet unchecked after the user toggles it off, so both are
			// tested.
			if (itemChoosed==null||itemChoosed.ischecked==false) {
				CommonUtils.showToast(context, "尚未选择套餐");				
				break;
			}
			
			if (plateNumber.isEmpty()) {
				CommonUtils.showToast(context, "尚未选中车牌");
				break;
			}	
			String pointsTemp=et_Points.getText().toString();
			// Non-numeric or out-of-int-range text fails parseInt and is cleared with the same
			// over-limit toast, and empty text means 0 points; e.g. 120 with 100 available parses
			// but is cleared by the next check.
			if (!(pointsTemp.isEmpty())) {
				try {
					points2Use=Integer.parseInt(pointsTemp);
				} catch (NumberFormatException e) {
					et_Points.setText("");
					CommonUtils.showToast(context, "您的积分数大于当前可用积分");
					break;
				}
			}else {
				points2Use=0;
			}
			if (points2Use>MyInfoPersist.bonouspoints) {
				et_Points.setText("");
				CommonUtils.showToast(context, "您的积分数大于当前可用积分");
				break;
			}
			CreateOrder(plateNumber);
			break;
		}
		
	}
	
	/**
	 * Runs PayTask.pay on its own thread because the call blocks until the Alipay flow ends, then
	 * posts the raw result as SDK_PAY_FLAG.
	 */
	private void Alipay(final String payInfo){
		// 加载成功，调支付宝支付
		try {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(Activity_PakageSelect.this);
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

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void WXPay() {
		// Registers the WeChat API with the appid from the order and also stores it in
		// Constant.APP_ID, then builds and sends the request on a worker thread.
		wxApi = WXAPIFactory.createWXAPI(context,
				wxpayObj.appid);
		wxApi.registerApp(wxpayObj.appid);
		Constant.APP_ID = wxpayObj.appid;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// 标记支付来源为套餐下单
				WXPayEntryActivity.paySource = 4;
				genPayReq();
				sendPayReq();
			}
		}).start();
	}
	
	private void genPayReq() {
		// Copies the server-prepared fields into req with the fixed package value Sign=WXPay;
		// signParams is built in key order only for the log line, and the signature sent is the
		// one from the server.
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

		// 签名由服务端生成
		req.sign = wxpayObj.sign;

		Log.e("orion", signParams.toString());

	}

	private void sendPayReq() {
		// Depends on WXPay having created wxApi and on genPayReq having filled req first.
		wxApi.registerApp(wxpayObj.appid);
		wxApi.sendReq(req);
	}
	
	public void OnPaySuccess() {
		// Reports the payment through CommonUtils, then opens the success screen with orderType 2
		// and this order, and closes this screen.
		CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId, (payType==1)?"WX":"ALI");
		Intent i = new Intent(context, Activity_PaySuccess.class);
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
		// Kept so onActivityResult knows which row the details screen confirmed.
		viewDetailsIndex=position;
		Intent i=new Intent(context, Activity_PakageDetails.class);
		Bundle bundle=new Bundle();
		bundle.putParcelable("pakageItem", adapter.getItem(position));
		i.putExtras(bundle);
		startActivityForResult(i,REQUEST_PRODUCT_DETAILSVIEW);
	}

	@Override
	public void OnProductItemChecked(ParkProductItem item) {
		// Single-choice toggle: the item's prior state is saved, all rows are cleared, then the
		// item gets the inverse; clicking a checked item therefore leaves nothing checked while
		// itemChoosed still points to it.
		itemChoosed=item;
		boolean isChecked=itemChoosed.ischecked;
		for (int i = 0; i < productList.size(); i++) {
			productList.get(i).ischecked = false;
		}
		itemChoosed.ischecked =!isChecked;
		tv_totalprice.setText("￥"+new DecimalFormat("##0.00").format(itemChoosed.unitPrice)+"元");
		adapter.notifyDataSetChanged();
	}

	public void OnPayCanceledOrFailed(){
		// Only hides the spinner; selection and order state are left as they were.
		mProgressDialog.cancel();
	}
}
