/*
 * Shows one order received in the launching Intent: onCreate reads an OrderItem under "orderInfo"
 * and a type string under "orderType", fills the detail views, and shows or hides sections and
 * action controls based on the order's category, status, payment and auth flags. Button visibility
 * is set in two passes, first a status pass and then an orderType pass, so the later pass wins
 * wherever both touch the same view. Clicks then open the rebate, payment or verification screens
 * with data taken from that same OrderItem, and onPause/onResume report sessions to Umeng
 * analytics.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

public class OrderDetailsActivity extends Activity implements
		OnClickListener {
	private Context context;
	/**
	 * Set once in onCreate from the Intent and read again by onClick, so every click handler
	 * depends on it having been loaded.
	 */
	private OrderItem orderInfo;
	/**
	 * Only "O" lets the rebate, pay and verify controls become visible; any other value hides all
	 * three at the end of onCreate.
	 */
	private String orderType;
	private Button btn_Rebate;
	
	private TextView tv_Type;
	private TextView tv_orderStatus;
	private View view_parkTime, view_parkDuration,view_monthDuration,view_monthValidTime;
	private View view_PayOrder,view_Verify;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetails);
		context = this;

		findViewById(R.id.view_return).setOnClickListener(this);
		

		
		btn_Rebate = (Button) findViewById(R.id.btn_rebate);
		btn_Rebate.setOnClickListener(this);
		

		

		orderInfo = getIntent().getParcelableExtra("orderInfo");
		orderType = getIntent().getStringExtra("orderType");


		tv_orderStatus = (TextView) findViewById(R.id.tv_orderstatus);
		tv_Type = (TextView) findViewById(R.id.tv_type);
		view_parkTime = (View) findViewById(R.id.view_parkTime);
		view_parkDuration = (View) findViewById(R.id.view_parkDuration);
		view_monthDuration = findViewById(R.id.view_monthDuration);
		view_monthValidTime = findViewById(R.id.view_monthValidTime);
		
		// Category selects the layout: "SP" shows the month rows and hides the per-visit time
		// rows; "RC" and "DM" hide every time row plus plate and divider, and "DM" leaves tv_Type
		// at its layout text; any other category shows visit period and duration.
		if(orderInfo.orderCategory.equals("SP")){
			tv_Type.setText("包月订单");
			view_parkTime.setVisibility(View.GONE);
			view_parkDuration.setVisibility(View.GONE);
			view_monthDuration.setVisibility(View.VISIBLE);
			view_monthValidTime.setVisibility(View.VISIBLE);
			
			TextView tv_monthDuration = (TextView)findViewById(R.id.tv_monthDuration);
			tv_monthDuration.setText(orderInfo.productStartTime+"-"+orderInfo.productEndTime);
			TextView tv_monthValidTime = (TextView)findViewById(R.id.tv_monthValidTime);
			// Only the date part of validfrom/validto is shown here, while the per-visit branch
			// below formats the same fields as month, day, hour and minute.
			tv_monthValidTime.setText(CommonUtils.time2Format(orderInfo.validfrom, "yyyy-MM-dd")+
					"至"+CommonUtils.time2Format(orderInfo.validto, "yyyy-MM-dd"));
		}else if(orderInfo.orderCategory.equals("RC")){
			tv_Type.setText("账户充值");
			TextView tv_parkingname = (TextView) findViewById(R.id.tv_parkingname);
			tv_parkingname.setText("账户充值");
			findViewById(R.id.view_plate).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
			
			view_parkTime.setVisibility(View.GONE);
			view_parkDuration.setVisibility(View.GONE);
			view_monthDuration.setVisibility(View.GONE);
			view_monthValidTime.setVisibility(View.GONE);
			
		}else if(orderInfo.orderCategory.equals("DM")){
			view_parkTime.setVisibility(View.GONE);
			view_parkDuration.setVisibility(View.GONE);
			
			findViewById(R.id.view_plate).setVisibility(View.GONE);
			findViewById(R.id.view_monthDuration).setVisibility(View.GONE);
			findViewById(R.id.view_monthValidTime).setVisibility(View.GONE);
			findViewById(R.id.divider).setVisibility(View.GONE);
		}
		else{
			view_parkTime.setVisibility(View.VISIBLE);
			view_parkDuration.setVisibility(View.VISIBLE);
			view_monthDuration.setVisibility(View.GONE);
			view_monthValidTime.setVisibility(View.GONE);
			
			if (orderInfo.orderCategory.equals("QR")) {
				tv_Type.setText("扫码订单");
			}else{
				tv_Type.setText("临停订单");
			}
			
			TextView tv_parkTime = (TextView)findViewById(R.id.tv_parkTime);
			tv_parkTime.setText(CommonUtils.time2Format(orderInfo.validfrom, "MM-dd HH:mm")
					+"至"+CommonUtils.time2Format(orderInfo.validto, "MM-dd HH:mm"));
			TextView tv_parkDuration = (TextView)findViewById(R.id.tv_parkDuration);
			// Duration is derived from the same two timestamps that fill tv_parkTime, so the
			// period and its length always agree.
			tv_parkDuration.setText(CommonUtils.getTimeBetween(orderInfo.validfrom, orderInfo.validto));
		}
		// Status is tested before payment, so a "CA" or "RF" order shows its status text even when
		// ispay is "Y". The INVISIBLE rebate set here can still be made visible again by the
		// orderType block below.
		if (orderInfo.status.equalsIgnoreCase("CA")) {
			btn_Rebate.setVisibility(View.INVISIBLE);
			tv_orderStatus.setText("已取消");
		}else if(orderInfo.status.equalsIgnoreCase("RF")){
			btn_Rebate.setVisibility(View.INVISIBLE);
			tv_orderStatus.setText("退单中");
		}
		else if (orderInfo.ispay.equalsIgnoreCase("Y")) 
		{
			tv_orderStatus.setText("已支付");
		}
		
		else {
			
			tv_orderStatus.setText("未支付");
		}

		
		((TextView) findViewById(R.id.tv_parkingname)).setText(orderInfo.parkName);
		
		// Needed because the line above overwrites the recharge label that the "RC" branch set
		// earlier with parkName.
		if(orderInfo.orderCategory.equalsIgnoreCase("RC")){
			((TextView) findViewById(R.id.tv_parkingname)).setText("账户充值");
		}
		((TextView) findViewById(R.id.tv_parkingaddress)).setText(orderInfo.parkAddress);
		((TextView) findViewById(R.id.tv_plateNumber)).setText(orderInfo.platenumber);
		((TextView) findViewById(R.id.tv_orderprice)).setText("￥"+ Double.toString(orderInfo.actualFee));
		((TextView) findViewById(R.id.tv_orderNumber)).setText(orderInfo.orderNumber);
		((TextView) findViewById(R.id.tv_createTime)).setText(orderInfo.crtTime.split("\\.")[0]);
		((TextView) findViewById(R.id.tv_paySuccessTime)).setText(orderInfo.payTime.split("\\.")[0]);
		
		view_PayOrder = (View) findViewById(R.id.view_pay);
		view_Verify = (View) findViewById(R.id.view_verify);
		view_PayOrder.setOnClickListener(this);
		view_Verify.setOnClickListener(this);
		
		if(orderType.equals("O")){
			if(orderInfo.orderCategory.equals("SP")){
				// For "SP" orders isAuth decides: "Y" shows only verify; "P" or "N" show pay and
				// rebate only while unpaid; any other value, including null, hides all three.
				if("Y".equalsIgnoreCase(orderInfo.isAuth)){
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
					view_Verify.setVisibility(View.VISIBLE);
				}else if("P".equalsIgnoreCase(orderInfo.isAuth) ||
						"N".equalsIgnoreCase(orderInfo.isAuth)){
					if(orderInfo.ispay.equalsIgnoreCase("Y")){
						btn_Rebate.setVisibility(View.INVISIBLE);
						view_PayOrder.setVisibility(View.GONE);
						view_Verify.setVisibility(View.GONE);
					}else{
						btn_Rebate.setVisibility(View.VISIBLE);
						view_PayOrder.setVisibility(View.VISIBLE);
						view_Verify.setVisibility(View.GONE);
					}
				}else{
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
					view_Verify.setVisibility(View.GONE);
				}
			}else{
				view_Verify.setVisibility(View.GONE);
				// Non-"SP" orders: paid, not "RF" and iscarin "N" shows only rebate; ispay exactly
				// "NP" and not "RF" shows rebate and pay; anything else hides both.
				if ((!orderInfo.status.equalsIgnoreCase("RF")) && 
						orderInfo.ispay.equalsIgnoreCase("Y")&&
						orderInfo.iscarin.equals("N")) {
					btn_Rebate.setVisibility(View.VISIBLE);
					view_PayOrder.setVisibility(View.GONE);
				}
				else if((!orderInfo.status.equalsIgnoreCase("RF")) && 
						(orderInfo.ispay.equalsIgnoreCase("NP"))){
					btn_Rebate.setVisibility(View.VISIBLE);
					view_PayOrder.setVisibility(View.VISIBLE);
				}
				else {
					btn_Rebate.setVisibility(View.INVISIBLE);
					view_PayOrder.setVisibility(View.GONE);
				}
			}
		}else{
			btn_Rebate.setVisibility(View.INVISIBLE);
			view_PayOrder.setVisibility(View.GONE);
			view_Verify.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics session closes each time this screen leaves the
		// foreground.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		Intent i, ipay,iverify;
		switch (v.getId()) {
		case R.id.view_return:
			this.finish();
			break;
		case R.id.btn_rebate:
			i = new Intent(context, RebateActivity.class);
			i.putExtra("orderId", orderInfo.id);
			startActivity(i);
			// Finishing here removes the details screen after the rebate screen opens, unlike the
			// pay and verify actions which leave it on the back stack.
			finish();
			break;
			
		case R.id.view_pay:
			ipay = new Intent(context, PayOrderActivity.class);
			Bundle bundle = new Bundle();  
			// The whole OrderItem is passed on under the same "orderInfo" key this screen reads.
			bundle.putParcelable("orderInfo", orderInfo); 
			ipay.putExtras(bundle);
			startActivity(ipay);
			break;
		case R.id.view_verify:
			iverify = new Intent(context, AuthActivity.class);
			// Only the park's phone, name and address are passed on, not the order itself.
			iverify.putExtra("parkTelephone", orderInfo.parkTelephone);
			iverify.putExtra("parkName", orderInfo.parkName);
			iverify.putExtra("parkAddress", orderInfo.parkAddress);
			startActivity(iverify);
			break;
			
		}
	}

}
