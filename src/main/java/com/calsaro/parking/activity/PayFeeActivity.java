/*
 * Lets the user pay for a parking order. onCreate reads one of four order types (orderType 0 to 3)
 * from the launching Intent and fills the plate, park, product, dates and base price. The user may
 * subtract bonus points and a coupon picked in CouponsActivity, then choose WeChat, Alipay or
 * account-wallet payment. Pressing pay, or entering a six-digit password for the wallet, calls
 * CreateOrder, which sends the order on a background thread and fills orderInfo plus wxpayObj or
 * alipayInfo before messaging handler. The handler runs on the main thread and either launches the
 * chosen payment SDK or opens OrderDetailsActivity, and OnPaySuccess moves to PaySuccessActivity
 * once an Alipay payment reports success.
 */
package com.calsaro.parking.activity;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calsaro.parking.alipay.PayResult;
import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.objects.ParkProductItem;
import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.objects.RenewProduct;
import com.calsaro.parking.objects.WXpayObject;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.Constant;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.evnolix.activity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFeeActivity extends Activity implements OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so code elsewhere can reach the live screen, for
     * example to call the public OnPaySuccess; it is null when no such screen exists.
     */
    public static PayFeeActivity instance = null;
    private Context context = this;

    private int orderType;
    private String plate;
    private String orderStart;
    private String orderEnd;
    /**
     * couponPrice and couponID change only in onActivityResult; 0 and "" mean no coupon has been
     * chosen.
     */
    private double couponPrice = 0;
    private String couponID = "";
    /**
     * Parsed from etPoints by the watcher, the pay button and onActivityResult; parsePoints turns
     * unparseable text into Integer.MAX_VALUE.
     */
    private Integer points2Use = 0;
    /**
     * Stays empty unless the wallet password dialog has captured six characters, and is passed to
     * every CreateOrder call.
     */
    private String payPass = "";

    private TextView tvTotalPrice;
    private ParkingLot lot;
    private ParkProductItem product;

    private TextView tvCouponNumber;


    private IWXAPI wxApi;
    private PayReq req;
    private WXpayObject wxpayObj;
    private OrderItem orderInfo;
    private AlertDialog dialog;
    private EditText etPoints;
    private View contentView;
    private String parkId;
    private String productId;
    private String chargeMemberId;

    /**
     * Payment method index: 0 WeChat, 1 Alipay, 2 account wallet. It matches the positions in
     * PayCheckIDs and PayIconIDs and picks the WX, ALI or ACCOUNT string that CreateOrder sends.
     */
    private int payType = 0;
    private int[] PayCheckIDs = new int[]{R.id.iv_WXcheck, R.id.iv_Alipaycheck, R.id.iv_Accountpaycheck};
    private int[] PayIconIDs = new int[]{R.id.iv_wxpay, R.id.iv_alipay, R.id.iv_accountpay};
    private ImageView[] iv_PayCheck;
    private ImageView[] iv_PayIcon;

    private String alipayInfo = "";

    private ProgressDialog mProgressDialog = null;

    /**
     * price is the base amount from the Intent; price2pay is price minus points and coupon. It is
     * shown in tvTotalPrice and in the password dialog.
     */
    private double price2pay = 0;
    private double price = 0;

    /**
     * Coupon category, PT or FK, set per order type in onCreate; it filters the coupon count and
     * is passed to CouponsActivity.
     */
    private String couponType = "";

    /**
     * what-codes for handler; the forgot-password request also uses the literal codes 170 and 187.
     */
    private static final int NETWORK_ERROR = 0;

    private static final int STILL_INDEAL = 5;

    private static final int SDK_PAY_FLAG = 6;
    private static final int SDK_CHECK_FLAG = 7;
    private static final int CREATE_ORDER_SUCCESS = 8;
    private static final int CREATE_ORDER_FAIL = 9;
    private static final int REQUEST_COUPON = 10;

    private static final int GET_COUPON_NUM_SUCCESS = 11;
    private static final int GET_COUPON_NUM_FAIL = 12;

    /**
     * Created as a field initializer while the activity is built on the main thread, so
     * handleMessage runs there. Every message first cancels the progress dialog, so the spinner
     * shown by CreateOrder closes whatever the outcome.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mProgressDialog.cancel();
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the raw result string returned by PayTask.pay on the Alipay
                    // thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        OnPaySuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(context, "支付结果确认中，请勿关闭页面");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            CommonUtils.showToast(context, "请安装支付宝钱包");
                        } else {
                            // 其他值就可以判断为支付失败
                            CommonUtils.showToast(context, "支付失败");

                        }
                    }
                    break;
                case STILL_INDEAL:
                    CommonUtils.showToast(context, "订单处理中");
                    break;
                case CREATE_ORDER_SUCCESS:
                    // Payment is still owed only when isAuth is P or N and actualFee is non-zero;
                    // any other order is already settled and goes straight to the details screen.
                    if (("P".equalsIgnoreCase(orderInfo.isAuth) || "N".equalsIgnoreCase(orderInfo.isAuth)) && orderInfo.actualFee != 0) {
                        if (payType == 0) {
                            WXPay();
                        } else if (payType == 1) {
                            Alipay(alipayInfo);
                        } else {
                            // Wallet path: close the password dialog and hide the keyboard before
                            // leaving for the order details.
                            if (dialog != null) {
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

                    } else {
                        // For any category other than RC, the plate becomes the favourite, both in
                        // memory and in preferences stored under the user's phone number.
                        if (!orderInfo.orderCategory.equalsIgnoreCase("RC")) {
                            MyInfoPersist.favoritePlateNumber = plate;
                            PreferenceUtils.savePlate(PayFeeActivity.this, MyInfoPersist.phone, plate);
                        }
                        Intent i = new Intent(context, OrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderType", "O");
                        bundle.putParcelable("orderInfo", orderInfo);
                        i.putExtras(bundle);
                        finish();
                        startActivity(i);
                    }
                    break;
                case CREATE_ORDER_FAIL:
                    // contentView exists only after the wallet dialog has been opened; clearing
                    // the password boxes lets the user type six digits again, which resubmits
                    // through the dialog's watcher.
                    if (contentView != null) {

                        PasswordInputView passwordInputView = contentView.findViewById(R.id.piv_pass);
                        passwordInputView.setText(null);
                    }
                    // For a server-side failure, msg.obj carries the status and the server's msg
                    // text, which is shown as the toast.
                    MsgContentObject msgobj = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(context, msgobj.getMsg());
                    break;
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络异常");
                    break;
                case SDK_CHECK_FLAG:
                    CommonUtils.showToast(context, "检查结果为：" + msg.obj);
                    break;
                case GET_COUPON_NUM_FAIL:
                    break;
                case 170:
                    Toast.makeText(PayFeeActivity.this, "新的支付密码将发送到您的手机,请注意查看短信", Toast.LENGTH_SHORT).show();
                    break;
                case 187:
                    Toast.makeText(PayFeeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case GET_COUPON_NUM_SUCCESS:
                    // msg.obj is the boxed count computed in getCouponNumber.
                    int couponNumber = (int) msg.obj;
                    tvCouponNumber.setText(couponNumber + "张可用");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee);
        instance = this;

        // orderType decides which extras are read, so the sender must supply the matching keys for
        // that type.
        orderType = getIntent().getIntExtra("orderType", 0);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        switch (orderType) {
            case 0:
                couponType = "PT";
                plate = getIntent().getStringExtra("plate");
                lot = getIntent().getParcelableExtra("lot");
                orderStart = getIntent().getStringExtra("orderStart");
                orderEnd = getIntent().getStringExtra("orderEnd");
                // Types 0 and 1 read lot.id directly, so the "lot" extra must be present for them.
                parkId = lot.id;

                price2pay = price = getIntent().getDoubleExtra("price", 0);
                tvTotalPrice.setText("￥" + price);
                break;
            case 1:
                couponType = "PT";
                plate = getIntent().getStringExtra("plate");
                // The product is read under the key "paroduct" as written; the sender must use the
                // same key.
                product = getIntent().getParcelableExtra("paroduct");
                lot = getIntent().getParcelableExtra("lot");
                parkId = lot.id;
                productId = product.id;

                price2pay = price = product.unitPrice;
                tvTotalPrice.setText("￥" + price);
                break;
            case 2:
                couponType = "PT";

                // Type 2 reads a CommunityItem under "lot". When no renewProduct is given, the
                // price comes from item.renewals and productId stays empty.
                CommunityItem item = getIntent().getParcelableExtra("lot");
                RenewProduct renewProduct = getIntent().getParcelableExtra("renewProduct");
                if (renewProduct == null) {
                    plate = item.plate;
                    productId = "";
                    parkId = item.parkId;

                    chargeMemberId = item.id;

                    price2pay = price = item.renewals;
                } else {
                    plate = item.plate;
                    productId = renewProduct.getId();
                    parkId = renewProduct.getParkId();
                    chargeMemberId = item.id;

                    price2pay = price = Double.valueOf(renewProduct.getUnitPrice());
                }
                orderStart = getIntent().getStringExtra("orderStart");
                tvTotalPrice.setText("￥" + price);
                break;
            case 3:
                // Type 3 uses the FK coupon category, while the other types use PT.
                couponType = "FK";
                plate = getIntent().getStringExtra("plate");
                parkId = getIntent().getStringExtra("parkId");
                orderStart = getIntent().getStringExtra("orderStart");
                orderEnd = getIntent().getStringExtra("orderEnd");
                price2pay = price = getIntent().getDoubleExtra("price", 0);
                tvTotalPrice.setText("￥" + price);
                break;
        }

        etPoints = (EditText) findViewById(R.id.et_points);
        tvCouponNumber = (TextView) findViewById(R.id.tv_coupon_number);
        // The hint shows the available points balance held in MyInfoPersist.bonouspoints.
        etPoints.setHint("您有" + Integer.toString(MyInfoPersist.bonouspoints) + "可用积分");
        etPoints.clearFocus();
        etPoints.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes on every edit; an empty field means zero points.
                String pointsTemp = s.toString();
                if (!pointsTemp.isEmpty()) {
                    points2Use = parsePoints(pointsTemp);
                } else {
                    points2Use = 0;
                }
                // When the points exceed the balance, price2pay keeps its last value and the label
                // below redraws that old amount.
                if (points2Use > MyInfoPersist.bonouspoints) {
                    CommonUtils.showToast(context, "您的积分数大于当前可用积分");
                } else {
                    // 100 points count as one unit of price. Example: price 20, 150 points and a
                    // coupon of 5 give 20 - 1.5 - 5 = 13.5. A price of 3 with a coupon of 5 gives
                    // -2, which is clamped to 0.
                    price2pay = price - points2Use / 100.0 - couponPrice;
                    price2pay = CommonUtils.get2bitsDouble(price2pay);
                    if (price2pay < 0) {
                        price2pay = 0;
                    }
                }
                tvTotalPrice.setText("￥" + price2pay);
            }
        });


        // Created empty up front; CreateOrder fills wxpayObj and replaces orderInfo with the
        // server's order.
        req = new PayReq();
        wxpayObj = new WXpayObject();
        orderInfo = new OrderItem();

        // One shared spinner: CreateOrder shows it, and the handler cancels it on any message.
        mProgressDialog = new ProgressDialog(context);
        //设置风格为圆形进度条
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置提示信息
        mProgressDialog.setMessage("加载中...");
        //设置能否被取消
        mProgressDialog.setCancelable(false);
        //设置点击外部是否取消
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Parallel arrays indexed by payType, used by onClick to redraw the selected payment
        // method.
        iv_PayCheck = new ImageView[PayCheckIDs.length];
        iv_PayIcon = new ImageView[PayIconIDs.length];
        for (int i = 0; i < PayCheckIDs.length; i++) {
            iv_PayCheck[i] = (ImageView) findViewById(PayCheckIDs[i]);
            iv_PayIcon[i] = (ImageView) findViewById(PayIconIDs[i]);
        }

        findViewById(R.id.view_coupon).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.view_WXPay).setOnClickListener(this);
        findViewById(R.id.view_Alipay).setOnClickListener(this);
        findViewById(R.id.view_Accountpay).setOnClickListener(this);
        findViewById(R.id.view_return).setOnClickListener(this);

        // Runs after the price is set, because the count compares each coupon's fullValue with
        // price.
        getCouponNumber(0, 10000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_return:
                finish();
                break;
            case R.id.view_coupon:
                // CouponsActivity receives the order type, park, base price and coupon category;
                // its result returns through onActivityResult under REQUEST_COUPON.
                Intent intentCoupon = new Intent(context, CouponsActivity.class);
                intentCoupon.putExtra("orderType", orderType);
                intentCoupon.putExtra("parkId", parkId);
                intentCoupon.putExtra("price", price);
                intentCoupon.putExtra("couponType", couponType);
                startActivityForResult(intentCoupon, REQUEST_COUPON);
                break;
            case R.id.view_WXPay:
                // Each payment-method click presses only its own check image and resets the other
                // two; the icons are redrawn with the same drawables in every case.
                payType = 0;
                iv_PayCheck[0].setImageResource(R.drawable.check_pressed);
                iv_PayCheck[1].setImageResource(R.drawable.check_normal);
                iv_PayCheck[2].setImageResource(R.drawable.check_normal);

                iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
                iv_PayIcon[1].setImageResource(R.drawable.paypal);
                iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
                break;
            case R.id.view_Alipay:
                payType = 1;
                iv_PayCheck[1].setImageResource(R.drawable.check_pressed);
                iv_PayCheck[0].setImageResource(R.drawable.check_normal);
                iv_PayCheck[2].setImageResource(R.drawable.check_normal);

                iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
                iv_PayIcon[1].setImageResource(R.drawable.paypal);
                iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
                break;
            case R.id.view_Accountpay:
                payType = 2;
                iv_PayCheck[1].setImageResource(R.drawable.check_normal);
                iv_PayCheck[0].setImageResource(R.drawable.check_normal);
                iv_PayCheck[2].setImageResource(R.drawable.check_pressed);

                iv_PayIcon[0].setImageResource(R.drawable.icon_weixin_color);
                iv_PayIcon[1].setImageResource(R.drawable.paypal);
                iv_PayIcon[2].setImageResource(R.drawable.icon_accountpay);
                break;
            case R.id.btn_pay:
                // Parses the points again at submit time. Clearing the field fires the watcher,
                // which resets points2Use to 0 and recalculates price2pay.
                String pointsTemp = etPoints.getText().toString();
                if (!pointsTemp.isEmpty()) {
                    points2Use = parsePoints(pointsTemp);
                } else {
                    points2Use = 0;
                }
                if (points2Use > MyInfoPersist.bonouspoints) {
                    etPoints.setText("");
                    CommonUtils.showToast(context, "您的积分数大于当前可用积分");
                    break;
                }
                // For the wallet no order is created yet; the password dialog's watcher calls
                // CreateOrder once six characters are entered.
                if (payType == 2) {
                    mProgressDialog.cancel();
                    showPassDialog();
                    return;
                }
                Log.i("TAG", "onClick: ---" + orderType);
                switch (orderType) {
                    case 0:
                        // Timed orders (types 0 and 3) use category D with start and end times;
                        // product orders (types 1 and 2) use SP. needPay is always 0, and
                        // chargeMemberId is sent only for type 2.
                        CreateOrder(parkId, plate, orderStart, orderEnd, "D", "", points2Use, couponID, 0, "", "", "", payPass);
                        break;
                    case 1:
                        // A type 1 product order starts on CommonUtils.nextMonthFirstDate() and
                        // has no end date.
                        CreateOrder(parkId, plate, CommonUtils.nextMonthFirstDate(), "", "SP", productId, points2Use, couponID, 0, "", "", "", payPass);
                        break;
                    case 2:
                        // The type 2 start date gets " 00:00" appended on this button path.
                        CreateOrder(parkId, plate, orderStart + " 00:00", "", "SP", productId, points2Use, couponID, 0, chargeMemberId, "", "", payPass);
                        break;
                    case 3:
                        CreateOrder(parkId, plate, orderStart, orderEnd, "D", "", points2Use, couponID, 0, "", "", "", payPass);
                        break;
                }
                break;
        }

    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread, and the result
     * string comes back to handler as SDK_PAY_FLAG. The catch only covers creating and starting
     * the thread.
     */
    private void Alipay(final String payInfo) {
        try {

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(PayFeeActivity.this);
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

    private void WXPay() {
        // The app id comes from the server's payObj parsed in CreateOrder; it is registered and
        // also copied into Constant.APP_ID.
        wxApi = WXAPIFactory.createWXAPI(context, wxpayObj.appid);
        wxApi.registerApp(wxpayObj.appid);
        Constant.APP_ID = wxpayObj.appid;

        new Thread(new Runnable() {
            public void run() {
                // The paySource flag is set and the request is built and sent on a worker thread,
                // in that order.
                WXPayEntryActivity.paySource = 11;
                genPayReq();
                sendPayReq();
            }
        }).start();
    }

    /**
     * Copies the server-supplied prepay fields into req. The signature is taken as delivered in
     * wxpayObj.sign, and the package value is fixed to "Sign=WXPay".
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
        req.sign = wxpayObj.sign;
    }

    /**
     * Registers the app id again and then hands req to the WeChat API; it must follow genPayReq so
     * that req is complete.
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
     * Public so it can be called from outside through instance. It reports the payment with WX
     * when payType is 0 and ALI otherwise, saves the plate as in the handler, and passes orderType
     * to PaySuccessActivity as an int.
     */
    public void OnPaySuccess() {
        CommonUtils.OrderOnSuccessReturn(MyInfoPersist.id, orderInfo.id, orderInfo.parkId,
                payType == 0 ? "WX" : "ALI");
        if (!orderInfo.orderCategory.equalsIgnoreCase("RC")) {
            MyInfoPersist.favoritePlateNumber = plate;
            PreferenceUtils.savePlate(PayFeeActivity.this, MyInfoPersist.phone, plate);
        }
        Intent i = new Intent(context, PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("orderType", orderType);
        bundle.putParcelable("orderInfo", orderInfo);
        i.putExtras(bundle);
        startActivity(i);
        finish();
    }

    /**
     * Non-numeric or overflowing text, such as "abc" or "99999999999", becomes Integer.MAX_VALUE,
     * which always exceeds the points balance and so gets rejected by the callers' balance check.
     */
    private static int parsePoints(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Shows the spinner and calls NetworkOperation.createOrder on a worker thread, with the
     * payment string taken from payType when the thread runs. A null result becomes NETWORK_ERROR.
     * A Y status parses chargeOrder and its optional payObj and becomes CREATE_ORDER_SUCCESS. Any
     * other status or a JSON error becomes CREATE_ORDER_FAIL.
     */
    private void CreateOrder(final String parkId, final String plate, final String orderStart, final String orderEnd,
                             final String orderCategory, final String productId, final int point, final String couponId,
                             final double needPay, final String chargeMemberId, final String receiverId,
                             final String chargeCostId, final String payPass) {
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                JSONObject result = NetworkOperation.createOrder(parkId, plate, orderStart, orderEnd, orderCategory, productId, point, couponId,
                        needPay, payType == 0 ? "WX" : (payType == 1 ? "ALI" : "ACCOUNT"), chargeMemberId, receiverId, chargeCostId, payPass);
                if (result == null) {
                    msg.what = NETWORK_ERROR;
                } else {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            JSONObject OrderInfo = result.getJSONObject("chargeOrder");
                            // orderInfo is replaced with the Gson-parsed order before the message
                            // is sent, so the handler's success branch reads this order's fields.
                            orderInfo = new Gson().fromJson(OrderInfo.toString(), OrderItem.class);
                            JSONObject payObjJson = OrderInfo.optJSONObject("payObj");
                            // payObj is optional; without it, success is still reported and only
                            // the payment fields stay unchanged. The wallet path reads nothing
                            // from it.
                            if (payObjJson != null) {
                                if (payType == 0) {
                                    wxpayObj.sign = payObjJson.getString("sign");
                                    wxpayObj.timestamp = payObjJson.getString("timestamp");
                                    wxpayObj.noncestr = payObjJson.getString("noncestr");
                                    wxpayObj.partnerid = payObjJson.getString("partnerid");
                                    wxpayObj.prepayid = payObjJson.getString("prepayid");
                                    wxpayObj.appid = payObjJson.getString("appid");
                                } else if (payType == 1) {
                                    alipayInfo = payObjJson.getString("requestStr");
                                } else if (payType == 2) {
                                }
                            }
                            msg.what = CREATE_ORDER_SUCCESS;
                        } else {
                            msg.what = CREATE_ORDER_FAIL;
                        }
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
     * Each call builds a new dialog and a new contentView, and the handler uses contentView to
     * clear the password after a failure.
     */
    private void showPassDialog() {
        dialog = new AlertDialog.Builder(context).create();
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_password, null);
        dialog.setView(contentView);
        dialog.show();
        Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
        TextView tvForgetPasswd = (TextView) contentView.findViewById(R.id.tv_forgetpasswd);
        tvForgetPasswd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply defaults to NETWORK_ERROR, and a non-Y status leaves it there. A Y
                // status sends code 170, which shows the new-password notice. A JSON error sends
                // 187, whose toast shows the server msg if that was read before the error.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = NETWORK_ERROR;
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
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Closing only dismisses the dialog and hides the keyboard; no order is sent.
                dialog.cancel();
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pay_type);
        tv1.setText(Html.fromHtml("使用 <font color=\"#ffc53c\">" + "立马订账户钱包" + "</font> 支付"));
        TextView tvActualFee = (TextView) contentView.findViewById(R.id.tv_actual_fee);
        // Shows price2pay as it stands when the dialog opens.
        tvActualFee.setText(String.valueOf("￥" + price2pay));

        PasswordInputView passwordInputView = (PasswordInputView) contentView.findViewById(R.id.piv_pass);
        passwordInputView.requestFocus();
        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the text reaches exactly six characters, so clearing after a
                // failure and retyping submits a new order.
                if (passwordInputView.getText().toString().length() == 6) {
                    payPass = passwordInputView.getText().toString();
                    switch (orderType) {
                        case 0:
                            CreateOrder(parkId, plate, orderStart, orderEnd, "D", "", points2Use, couponID, 0, "", "", "", payPass);
                            break;
                        case 1:
                            CreateOrder(parkId, plate, CommonUtils.nextMonthFirstDate(), "", "SP", productId, points2Use, couponID, 0, "", "", "", payPass);
                            break;
                        case 2:
                            // On this wallet path the type 2 start date is sent as stored, without
                            // the " 00:00" suffix that the pay button adds.
                            CreateOrder(parkId, plate, orderStart, "", "SP", productId, points2Use, couponID, 0, chargeMemberId, "", "", payPass);
                            break;
                        case 3:
                            CreateOrder(parkId, plate, orderStart, orderEnd, "D", "", points2Use, couponID, 0, "", "", "", payPass);
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return is handled, and then data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_COUPON:
                    couponID = data.getStringExtra("couponId");
                    couponPrice = data.getDoubleExtra("couponPrice", 0);

                    TextView tvCoupon = (TextView) findViewById(R.id.tv_coupon);
                    tvCoupon.setText("使用优惠券" + Double.toString(couponPrice) + "元");

                    String pointsTemp = etPoints.getText().toString();
                    if (!pointsTemp.isEmpty()) {
                        points2Use = parsePoints(pointsTemp);
                    } else {
                        points2Use = 0;
                    }
                    // Uses the same formula as the points watcher. Example: price 20, no points
                    // and a coupon of 8 give 12.
                    price2pay = price - points2Use / 100.0 - couponPrice;
                    price2pay = CommonUtils.get2bitsDouble(price2pay);
                    if (price2pay < 0) {
                        price2pay = 0;
                    }
                    tvTotalPrice.setText("￥" + price2pay);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counts the coupons from getCouponList(start, range, parkId, "N") whose fullValue is at most
     * price; for any type other than 2, type2 must also equal couponType. Example: price 30 and
     * coupons (20, PT), (50, PT), (10, FK) on a type 0 order give 1.
     */
    private void getCouponNumber(final int start, final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getCouponList(start, range, parkId, "N");
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = GET_COUPON_NUM_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            int couponNumber = 0;
                            JSONArray couponListJsonArray = result.getJSONArray("couponList");
                            for (int i = 0; i < couponListJsonArray.length(); i++) {
                                JSONObject couponJson = couponListJsonArray.getJSONObject(i);
                                // Type 2 ignores the coupon category and checks only the fullValue
                                // threshold.
                                if (orderType == 2) {
                                    if (Double.valueOf(couponJson.getString("fullValue")) <= price) {
                                        couponNumber++;
                                    }
                                } else {
                                    if ((Double.valueOf(couponJson.getString("fullValue"))
                                            <= price) && couponJson.getString("type2").equalsIgnoreCase(couponType)) {
                                        couponNumber++;
                                    }
                                }
                            }
                            msg.obj = couponNumber;
                        }else
                        {
                            // A non-Y status counts as zero coupons but is still sent as SUCCESS,
                            // so the label shows 0.
                            msg.obj = 0;
                        }
                        msg.what = GET_COUPON_NUM_SUCCESS;
                    } catch (JSONException e) {
                        // The handler ignores GET_COUPON_NUM_FAIL, so the coupon label keeps its
                        // layout text.
                        msg.what = GET_COUPON_NUM_FAIL;
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
