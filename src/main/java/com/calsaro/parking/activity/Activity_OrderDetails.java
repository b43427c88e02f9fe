/*
 * Shows one parking order passed in through the launching Intent, switching between a
 * monthly-package layout and a per-stay layout and choosing which actions to offer. onCreate reads
 * the "orderInfo" parcelable and the "orderType" string, fills the text fields, and then sets the
 * visibility of the rebate button and the pay and verify rows from the order's category, status,
 * payment, car-in and authentication flags. onClick passes the order, or parts of it, on to the
 * rebate, payment or verification screen. Only the rebate path also closes this screen.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

public class Activity_OrderDetails extends Activity implements View.OnClickListener {

	private TextView tv_orderStatus;
	private TextView tv_Type;

	private Context context;
	private View view_parkTime;
	private View view_parkDuration;
	private View view_monthDuration;
	private View view_monthValidTime;
	private View view_PayOrder;
	private View view_Verify;
	/**
	 * Parcelable order read once in onCreate and reused by onClick to build the extras for the
	 * next screens.
	 */
	private OrderItem orderInfo;
	/**
	 * Caller-supplied flag: only "O" enables the rebate, pay and verify actions; any other value
	 * hides all three.
	 */
	private String orderType;
	private Button btn_Rebate;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		btn_Rebate = (Button) findViewById(R.id.btn_rebate);
		btn_Rebate.setOnClickListener(this);
		// Both extras are required, since equals is called directly on orderInfo.orderCategory,
		// orderInfo.status, orderInfo.ispay and orderType.
		orderInfo =
				this.getIntent().getParcelableExtra("orderInfo");
		orderType = this.getIntent().getStringExtra("orderType");
		tv_orderStatus = (TextView) findViewById(R.id.tv_orderstatus);
		tv_Type = (TextView) findViewById(R.id.tv_type);
		view_parkTime = findViewById(R.id.view_parkTime);
		view_parkDuration = findViewById(R.id.view_parkDuration);
		view_monthDuration = findViewById(R.id.view_monthDuration);
		view_monthValidTime = findViewById(R.id.view_monthValidTime);
		// 包月订单
		if (orderInfo.orderCategory.equals("SP")) {
			tv_Type.setText("包月订单");
			// 停车时间
			view_parkTime.setVisibility(View.GONE);
			// 停车时长
			view_parkDuration.setVisibility(View.GONE);
			// 包月时段
			view_monthDuration.setVisibility(View.VISIBLE);
			// 包月有效期
			view_monthValidTime.setVisibility(View.VISIBLE);
			TextView tv_monthDuration =
					(TextView) findViewById(R.id.tv_monthDuration);
			tv_monthDuration.setText(new StringBuilder().append(orderInfo.productStartTime)
					.append("-").append(orderInfo.productEndTime).toString());
			TextView tv_monthValidTime =
					(TextView) findViewById(R.id.tv_monthValidTime);
			tv_monthValidTime.setText(new StringBuilder().append(CommonUtils
					.time2Format(orderInfo.validfrom, "yyyy-MM-dd")).append("至")
					.append(CommonUtils.time2Format(orderInfo.validto, "yyyy-MM-dd"))
					.toString());

		} else {
			// 停车时间
			view_parkTime.setVisibility(View.VISIBLE);
			// 停车时长
			view_parkDuration.setVisibility(View.VISIBLE);
			// 包月时段
			view_monthDuration.setVisibility(View.GONE);
			// 包月有效期
			view_monthValidTime.setVisibility(View.GONE);
			// Every category other than "SP" uses the per-stay rows; "QR" is labelled as a scan
			// order and anything else as a temporary-parking order.
			if (orderInfo.orderCategory.equals("QR")) {
				tv_Type.setText("扫码订单");
			} else {
				tv_Type.setText("临停订单");
			}

			TextView tv_parkTime = (TextView) findViewById(R.id.tv_parkTime);
			tv_parkTime.setText(new StringBuilder().append(CommonUtils.time2Format(
					orderInfo.validfrom, "MM-dd HH:mm"))
					.append("至")
					.append(CommonUtils.time2Format(orderInfo.validto,
							"MM-dd HH:mm")).toString());
			TextView tv_parkDuration =
					(TextView) findViewById(R.id.tv_parkDuration);
			// Duration comes from the same validfrom and validto pair shown in the time range
			// above, so the two rows always describe one interval.
			tv_parkDuration.setText(CommonUtils.getTimeBetween(orderInfo.validfrom, orderInfo.validto));
		}

		// 订单状态
		if (orderInfo.status.equalsIgnoreCase("CA")) {
			btn_Rebate.setVisibility(View.INVISIBLE);
			tv_orderStatus.setText("已取消");
		} else if (orderInfo.status
				.equalsIgnoreCase("RF")) {
			btn_Rebate.setVisibility(View.INVISIBLE);
			tv_orderStatus.setText("退单中");
		} else if (orderInfo.ispay.equalsIgnoreCase("Y")) {
			tv_orderStatus.setText("已支付");
		} else {
			tv_orderStatus.setText("未支付");
		}

		TextView tv_parkingname = (TextView) findViewById(R.id.tv_parkingname);
		tv_parkingname.setText(orderInfo.parkName);
		TextView tv_parkingaddress =
				(TextView) findViewById(R.id.tv_parkingaddress);
		tv_parkingaddress.setText(orderInfo.parkAddress);

		TextView tv_plateNumber = (TextView) findViewById(R.id.tv_plateNumber);
		tv_plateNumber.setText(orderInfo.platenumber);

		TextView tv_orderprice = (TextView) findViewById(R.id.tv_orderprice);
		// No formatting is applied to the fee, so an actualFee of 12.0 shows as "￥12.0".
		tv_orderprice.setText("￥" + Double.toString(orderInfo.actualFee));

		TextView tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		tv_orderNumber.setText(orderInfo.orderNumber);

		TextView tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_createTime.setText(orderInfo.crtTime);

		// 立即结算按钮
		view_PayOrder = findViewById(R.id.view_pay);

		view_Verify = findViewById(R.id.view_verify);

		view_PayOrder.setOnClickListener(this);
		view_Verify.setOnClickListener(this);

		if (orderType.equals("O")) {
			// 包月
			if (orderInfo.orderCategory.equals("SP")) {
				// 已认证
				if ("Y".equalsIgnoreCase(orderInfo.isAuth)) {
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
					view_Verify.setVisibility(View.VISIBLE);
				} else if ("P".equalsIgnoreCase(orderInfo.isAuth)
						|| "N".equalsIgnoreCase(orderInfo.isAuth)) {
					if (orderInfo.ispay.equalsIgnoreCase("Y")) {
						btn_Rebate.setVisibility(View.INVISIBLE);
						view_PayOrder.setVisibility(View.GONE);
						view_Verify.setVisibility(View.GONE);
					} else {
						btn_Rebate.setVisibility(View.VISIBLE);
						view_PayOrder.setVisibility(View.VISIBLE);
						view_Verify.setVisibility(View.GONE);
					}
				} else {
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
					view_Verify.setVisibility(View.GONE);
				}
			} else {
				// Non-monthly orders: a rebate is offered only if paid and the car is not in
				// ("N"), and payment only when ispay is "NP". A refunding ("RF") or cancelled
				// ("CA") order gets neither.
				view_Verify.setVisibility(View.GONE);
				// Rebate without payment: the order must be neither refunding nor cancelled, ispay
				// must be "Y" and iscarin must be exactly "N", compared case-sensitively.
				if ((!orderInfo.status
						.equalsIgnoreCase("RF"))
						&& (!orderInfo.status.equalsIgnoreCase("CA"))
						&& (orderInfo.ispay.equalsIgnoreCase("Y"))
						&& (orderInfo.iscarin.equals("N"))) {
					btn_Rebate.setVisibility(View.VISIBLE);
					view_PayOrder.setVisibility(View.GONE);
				} else if ((!orderInfo.status.equalsIgnoreCase("RF"))
						&& (!orderInfo.status.equalsIgnoreCase("CA"))
						&& (orderInfo.ispay.equalsIgnoreCase("NP"))) {
					// An "NP" payment flag on a live order shows both the rebate button and the
					// pay row.
					btn_Rebate.setVisibility(View.VISIBLE);
					view_PayOrder.setVisibility(View.VISIBLE);
				} else {
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
				}
			}
		} else {
			btn_Rebate.setVisibility(View.INVISIBLE);
			view_PayOrder.setVisibility(View.GONE);
			view_Verify.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent can measure how long this screen stays in
		// the foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.view_return:
				finish();
				break;
			// Only the order id goes forward, and this screen finishes, so returning from the
			// rebate screen does not land back here.
			case R.id.btn_rebate: {
				Intent i = new Intent(context, Activity_Rebate.class);
				i.putExtra("orderId", orderInfo.id);
				startActivity(i);
				finish();
				break;
			}

			// The whole parcelable is passed on under the same "orderInfo" key this screen reads,
			// and this screen stays on the back stack.
			case R.id.view_pay: {
				Intent ipay = new Intent(context, Activity_PayOrder.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("orderInfo", orderInfo);
				ipay.putExtras(bundle);
				startActivity(ipay);
			}
				break;

			// The verification screen gets only the park's phone, name and address as separate
			// string extras.
			case R.id.view_verify: {
				Intent iverify = new Intent(context, Activity_Verify.class);
				iverify.putExtra("parkTelephone", orderInfo.parkTelephone);
				iverify.putExtra("parkName", orderInfo.parkName);
				iverify.putExtra("parkAddress", orderInfo.parkAddress);
				startActivity(iverify);
			}
				break;

			default:
				break;
		}

	}


}
