/*
 * Shows one monthly parking application, passed in as the "memberApply" argument, and lets the
 * user pay for it by Alipay, WeChat or account balance. onCreateView reads the argument, works out
 * when the paid period ends and fills the views. The pay button opens a dialog that sets payType,
 * and balance payment first collects a six-character password. createMonthlyOrder posts the order
 * on a worker thread and hands the reply to mHandler, which starts the chosen payment: Alipay's
 * result comes back through mHandler, balance payment finishes at once, and the WeChat request is
 * sent from a worker thread. onPaySuccess greys out the button, and it is public and reachable
 * through the static instance.
 */
package com.calsaro.parking.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayMonthlyFragment extends Fragment {

    /**
     * Created in WXPay with the app id from the order reply, so it exists only after an order
     * succeeds with payType 1.
     */
    private IWXAPI wxApi;
    /**
     * Filled by genPayReq from wxpayObj and then sent by sendPayReq.
     */
    private PayReq req;
    /**
     * Written on the order thread from the reply's payObj when payType is 1, then read by WXPay
     * and genPayReq.
     */
    private WXpayObject wxpayObj;

    private Context mContext;
    /**
     * Points at the fragment whose view was created most recently; initVar sets it and nothing
     * here clears it.
     */
    public static PayMonthlyFragment instance;

    /**
     * Shown by createMonthlyOrder and dismissed by mHandler on every message it handles.
     */
    private ProgressDialog mProgressDialog = null;
    private MemberApply mMemberApply;
    private TextView tvMonthlyTime;
    private TextView tvMonthlyProductName;
    private TextView tvMonthlyAmount;
    private TextView tvMonthlyDuration;
    private Button btnPayMonthly;
    /**
     * Holds the end of the paid period: initVar sets it to one month after the start date, and
     * initView steps it back one day before showing it.
     */
    private Calendar mCalendar;

    /**
     * Only showPayPassDialog sets these fields; showPayTypeDialog uses locals of the same names,
     * so onPaySuccess and the failure path touch only the password dialog.
     */
    private AlertDialog dialog;
    /**
     * createMonthlyOrder sends ALI for 0, WX for 1 and ACCOUNT for any other value, and mHandler
     * branches on the same values once the order is created.
     */
    private int payType;
    private View contentView;
    /**
     * Starts empty and is replaced only when the password view reaches six characters;
     * createMonthlyOrder sends it with every pay type.
     */
    private String payPass = "";

    /**
     * Message codes for mHandler; payHandler also uses NETWORK_ERROR.
     */
    private static final int NETWORK_ERROR = 0;
    private static final int CREATE_ORDER_FAIL = 1;
    private static final int CREATE_ORDER_SUCCESS = 2;

    private static final int SDK_PAY_FLAG = 3;

    /**
     * Order string taken from the reply's payObj.requestStr and passed to Alipay once the order
     * succeeds.
     */
    private String alipayInfo = "";

    /**
     * Receives the result of the forgot-password request. A Handler built with no arguments posts
     * to the looper of the thread that constructs the fragment, so the toasts run there and not on
     * the worker.
     */
    Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    // msg.obj is the server's msg text when the reply's status was not Y, and null
                    // when no reply came, which gives the default text.
                    CommonUtils.showToast(mContext, msg.obj != null ? (String) msg.obj : "网络不给力");
                    break;
                case 170:
                    CommonUtils.showToast(mContext, "新的支付密码将发送到您的手机,请注意查看短信");
                    break;
                // The worker sets 187 when the reply's fields could not be read as JSON strings.
                case 187:
                    CommonUtils.showToast(mContext, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_monthly, null);
        // initVar must run before initView, because initView reads mMemberApply and steps back the
        // calendar that initVar advanced by a month.
        initVar();
        initView(view);
        initEvent();
        return view;
    }

    private void initVar() {
        mContext = getActivity();
        instance = this;
        mMemberApply = getArguments().getParcelable("memberApply");
        req = new PayReq();
        wxpayObj = new WXpayObject();
        mCalendar = Calendar.getInstance();
        // The start time is split on the space and then on '-', so it must begin with
        // year-month-day. The month is lowered by one because Calendar months start at 0. Only the
        // date is set, so the time of day stays at the current time.
        mCalendar.set(Integer.valueOf(mMemberApply.getProductStartTime().split(" ")[0].split("-")[0]),
                Integer.valueOf(mMemberApply.getProductStartTime().split(" ")[0].split("-")[1]) - 1,
                Integer.valueOf(mMemberApply.getProductStartTime().split(" ")[0].split("-")[2]));
        // Calendar.add clamps to the last valid day, so a start on day 31 of month 1 becomes the
        // last day of month 2, and initView's one-day step then ends the period one day earlier.
        mCalendar.add(Calendar.MONTH, 1);
    }

    private void initView(View v) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("请等待...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mMemberApply = getArguments().getParcelable("memberApply");
        tvMonthlyTime = (TextView) v.findViewById(R.id.tv_monthly_time);
        // Product types not listed here leave the layout's own text. D, WD and non-WD also show
        // the product's start and end times.
        if ("W".equals(mMemberApply.getPro().getProductType())) {
            tvMonthlyTime.setText("全部日");
        } else if ("D".equals(mMemberApply.getPro().getProductType())) {
            tvMonthlyTime.setText("全部日 : " + mMemberApply.getPro().getStartTime() + " - " + mMemberApply.getPro().getEndTime());
        } else if ("WW".equals(mMemberApply.getPro().getProductType())) {
            tvMonthlyTime.setText("工作日");
        } else if ("WD".equals(mMemberApply.getPro().getProductType())) {
            tvMonthlyTime.setText("工作日 : " + mMemberApply.getPro().getStartTime() + " - " + mMemberApply.getPro().getEndTime());
        } else if ("non-WD".equals(mMemberApply.getPro().getProductType())) {
            tvMonthlyTime.setText("工作日 : " + mMemberApply.getPro().getStartTime() + " - " + mMemberApply.getPro().getEndTime() + "    非工作日 : 全天");
        }
        tvMonthlyProductName = (TextView) v.findViewById(R.id.tv_monthly_product_name);
        tvMonthlyProductName.setText(mMemberApply.getParkName());
        tvMonthlyAmount = (TextView) v.findViewById(R.id.tv_monthly_amount);
        tvMonthlyAmount.setText(Html.fromHtml("停车费 : <font color='#ffc516'>" + mMemberApply.getPro().getUnitPrice() + "</font> 元"));
        tvMonthlyDuration = (TextView) v.findViewById(R.id.tv_monthly_duration);
        // Year, month and day are read after the one-day step back (a start on Dec 1 ends on Dec 31
        // of the same year). For example, a start on day 15 of month 3 gives day 15 of month 4, and
        // then day 14 of month 4 is shown.
        mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        String year = String.valueOf(mCalendar.get(Calendar.YEAR));
        String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));
        // The start is the date part of the start time with '-' replaced by '.', while the end is
        // built from Calendar numbers with no zero padding, so an end in month 3 shows as 3 and
        // not 03.
        tvMonthlyDuration.setText("停车日期 : " + mMemberApply.getProductStartTime().split(" ")[0].replace("-", ".") + " - " + year + "." + month + "." + day);
        btnPayMonthly = (Button) v.findViewById(R.id.btn_pay_monthly);
        btnPayMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayTypeDialog();
            }
        });

        // This check comes after setOnClickListener because that call makes the button clickable
        // again; in this order the button stays disabled and shows as done.
        if ("FINISH".equals(mMemberApply.getStatus())) {
            btnPayMonthly.setBackgroundResource(R.drawable.bg_gray_btn);
            btnPayMonthly.setClickable(false);
            btnPayMonthly.setText("已完成");
            btnPayMonthly.setTextColor(Color.parseColor("#a4a4a4"));
        }
    }

    private void initEvent() {

    }

    //显示支付方式对话框
    private void showPayTypeDialog() {
        // These locals hide the fields of the same names, so only this dialog's own handlers close
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_type, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_paypal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay and WeChat create the order straight away, and payPass is sent with
                // whatever value it already holds.
                payType = 0;
                dialog.dismiss();
                createMonthlyOrder();
            }
        });
        contentView.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                dialog.dismiss();
                createMonthlyOrder();
            }
        });
        contentView.findViewById(R.id.ll_acount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance payment needs the password first, so the password view's text watcher
                // creates the order instead.
                payType = 2;
                dialog.dismiss();
                showPayPassDialog();
            }
        });
        dialog.setView(contentView);
        dialog.show();
    }

    /**
     * 显示使用余额支付时候输入密码的对话框
     */
    private void showPayPassDialog() {
        // Stored in the fields so that onPaySuccess can close this dialog and a failed order can
        // clear the password view.
        dialog = new AlertDialog.Builder(mContext).create();
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popup_password, null);
        dialog.setView(contentView);
        dialog.show();
        Button btnClose = (Button) contentView.findViewById(R.id.btn_close_popup);
        TextView tvForgetPasswd = (TextView) contentView.findViewById(R.id.tv_forgetpasswd);
        tvForgetPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on a worker thread and reports through payHandler, since
                // Android does not allow network calls on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // what starts as NETWORK_ERROR and stays so when getNewPasswd returns
                        // null.
                        Message msg = new Message();
                        msg.what = NETWORK_ERROR;
                        JSONObject result = NetworkOperation.getNewPasswd();
                        if (result != null) {
                            try {
                                String status = result.getString("status");
                                String msgstr = result.getString("msg");
                                msg.obj = msgstr;
                                if (status.equalsIgnoreCase("Y")) {
                                    // Only status Y produces 170. Any other status keeps what at
                                    // 0, which payHandler shows as an error toast.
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
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 关闭键盘
            }
        });

        TextView tv1 = (TextView) contentView.findViewById(R.id.tv_pay_type);
        tv1.setText(Html
                .fromHtml("使用 <font color=\"#ffc53c\">立马订账户钱包</font> 支付"));
        TextView tvActualFee = (TextView) contentView
                .findViewById(R.id.tv_actual_fee);
        tvActualFee.setText(String.valueOf("￥"
                + mMemberApply.getPro().getUnitPrice()));

        final PasswordInputView passwordInputView = (PasswordInputView) contentView
                .findViewById(R.id.piv_pass);
        passwordInputView.requestFocus();
        passwordInputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each time the text reaches six characters an order is sent. Clearing the view
                // after a failed order fires this again with length 0, which sends nothing.
                if (passwordInputView.getText().toString().length() == 6) {// 输入完成
                    payPass = passwordInputView.getText().toString();
                    createMonthlyOrder();

                }
            }
        });
    }

    //创建月租单
    private void createMonthlyOrder() {
        // The progress dialog cannot be cancelled, so it stays up until mHandler receives the
        // reply.
        mProgressDialog.setMessage("正在请求支付,请等待");
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                // payType picks the method string: 0 gives ALI, 1 gives WX, and 2 or any other
                // value gives ACCOUNT.
                JSONObject result = NetworkOperation.createMonthlyOrder(mMemberApply.getParkId(), mMemberApply.getId(),
                        mMemberApply.getProductStartTime(), mMemberApply.getPlate(), payType == 0 ? "ALI" :
                                payType == 1 ? "WX" : "ACCOUNT", payPass);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // obj is set before the Y check, so a later JSON failure still shows the
                        // server's msg through CREATE_ORDER_FAIL.
                        msg.what = CREATE_ORDER_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("Y")) {
                            // A missing chargeOrder throws and ends as CREATE_ORDER_FAIL. A
                            // missing payObj makes optJSONObject return null, and the order still
                            // counts as created.
                            JSONObject payObjJson = result.getJSONObject("chargeOrder").optJSONObject("payObj");
                            if (payObjJson != null) {
                                // Only the fields for the chosen method are stored; the balance
                                // branch stores nothing.
                                if (payType == 0) {
                                    alipayInfo = payObjJson.getString("requestStr");
                                } else if (payType == 1) {
                                    wxpayObj.sign = payObjJson.getString("sign");
                                    wxpayObj.timestamp = payObjJson.getString("timestamp");
                                    wxpayObj.noncestr = payObjJson.getString("noncestr");
                                    wxpayObj.partnerid = payObjJson.getString("partnerid");
                                    wxpayObj.prepayid = payObjJson.getString("prepayid");
                                    wxpayObj.appid = payObjJson.getString("appid");
                                } else if (payType == 2) {
                                }
                            }
                            msg.what = CREATE_ORDER_SUCCESS;
                        }
                    } catch (JSONException e) {
                        msg.what = CREATE_ORDER_FAIL;
                        e.printStackTrace();
                    }
                }
                // mHandler's handleMessage runs on its looper thread, where the views can be
                // changed.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    //支付成功后调用
    public void onPaySuccess() {
        // dialog is only the password dialog, so after Alipay or WeChat it may be null or already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CommonUtils.showToast(mContext, "包月费用支付成功");
        // Gives the button the same disabled look that initView gives an application whose status
        // is FINISH.
        btnPayMonthly.setBackgroundResource(R.drawable.bg_gray_btn);
        btnPayMonthly.setClickable(false);
        btnPayMonthly.setText("已完成");
        btnPayMonthly.setTextColor(Color.parseColor("#a4a4a4"));
    }

    /**
     * 发送微信支付请求
     */
    private void sendPayReq() {
        // Called on WXPay's worker thread, after genPayReq has filled req.
        wxApi.registerApp(wxpayObj.appid);
        wxApi.sendReq(req);
    }

    private void genPayReq() {
        req.appId = wxpayObj.appid;
        req.partnerId = wxpayObj.partnerid;
        req.prepayId = wxpayObj.prepayid;
        // The package value is fixed, and the other fields come from the order reply through
        // wxpayObj.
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
        // The signature is copied from the reply's sign field.
        req.sign = wxpayObj.sign;
    }

    private void WXPay() {
        // Constant.APP_ID gets the same app id before the request is sent.
        wxApi = WXAPIFactory.createWXAPI(mContext, wxpayObj.appid);
        wxApi.registerApp(wxpayObj.appid);
        Constant.APP_ID = wxpayObj.appid;
        // genPayReq runs before sendPayReq on the same thread, so req is filled before it is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXPayEntryActivity.paySource = 14;
                genPayReq();
                sendPayReq();
            }
        }).start();
    }

    /**
     * 支付宝支付业务
     *
     */
    private void Alipay(final String payInfo) {
        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its
                    // own thread; the result string goes back to mHandler as SDK_PAY_FLAG.
                    PayTask alipay = new PayTask(getActivity());
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Every message first dismisses the progress dialog, including the Alipay result,
            // which arrives after the order message has already dismissed it.
            mProgressDialog.dismiss();
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case SDK_PAY_FLAG: {
                    // PayResult parses the string returned by PayTask.pay, and only resultStatus
                    // decides the outcome here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(mContext, "支付结果确认中，请勿关闭页面");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            CommonUtils.showToast(mContext, "请安装支付宝钱包");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            CommonUtils.showToast(mContext, "支付失败");
                        }
                    }
                    break;
                }
                case CREATE_ORDER_FAIL:
                    // contentView is set only by showPayPassDialog; clearing its password view
                    // lets the user type six new characters.
                    if (contentView != null) {
                        PasswordInputView passwordInputView = (PasswordInputView) contentView
                                .findViewById(R.id.piv_pass);
                        passwordInputView.setText(null);
                    }
                    // msg.obj is the MsgContentObject set in createMonthlyOrder, or null when the
                    // reply lacked status or msg.
                    MsgContentObject msgobj = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(mContext, msgobj != null ? msgobj.getMsg() : "支付失败");
                    break;
                case CREATE_ORDER_SUCCESS:
                    // Alipay and WeChat start their SDKs with the data stored from the reply,
                    // while balance payment is complete once the order is created.
                    if (payType == 0) {
                        Alipay(alipayInfo);
                    } else if (payType == 1) {
                        WXPay();
                    } else {
                        onPaySuccess();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
}
