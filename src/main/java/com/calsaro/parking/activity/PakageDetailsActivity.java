/*
 * Shows one parking product received as a Parcelable under "pakageItem" and lets the user confirm
 * it. onCreate fills the title, price, month count, daily time window and validity dates, and
 * turns attr2 into an authorisation rule text; onClick either closes the screen or returns
 * RESULT_OK to the caller.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calsaro.parking.objects.ParkProductItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

public class PakageDetailsActivity extends Activity implements OnClickListener {
	private Context context;
	private ParkProductItem pakageItem;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pakagedetails);
		context = this;

		// The Intent must carry extras with this key, since every line below dereferences
		// pakageItem.
		pakageItem = (ParkProductItem) getIntent().getExtras().getParcelable("pakageItem");
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_choosed).setOnClickListener(this);
		
		
		((TextView) findViewById(R.id.tv_title)).setText(pakageItem.productName);
		((TextView) findViewById(R.id.tv_price)).setText(Double.toString(pakageItem.unitPrice));
		((TextView) findViewById(R.id.tv_validMonthDuration)).setText(
				Integer.toString(pakageItem.monthNum)+"个月");
		((TextView) findViewById(R.id.tv_monthlyduration)).setText(
				pakageItem.startTime+"-"+pakageItem.endTime);
		((TextView) findViewById(R.id.tv_validDateDuration)).setText(CommonUtils.time2Format(pakageItem.dateFrom, "yyyy-MM-dd") + 
				"至"+CommonUtils.time2Format(pakageItem.dateTo, "yyyy-MM-dd"));
		// attr2 is compared as the strings "0", "1" and "2"; any other value or null matches none,
		// leaving tv_AuthFlag with its layout text.
		if("0".equalsIgnoreCase(pakageItem.attr2)){
			((TextView) findViewById(R.id.tv_AuthFlag)).setText("无认证直接购买支付");
		}else if("1".equalsIgnoreCase(pakageItem.attr2)){
			((TextView) findViewById(R.id.tv_AuthFlag)).setText("无认证只能下单；已认证可以支付");
		}else if("2".equalsIgnoreCase(pakageItem.attr2)){
			((TextView) findViewById(R.id.tv_AuthFlag)).setText("无认证不能订购；已认证可以下单支付");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_choosed:
			// The result Intent is empty, so the caller receives only RESULT_OK and must already
			// know which product it opened.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		}
	}
	
}
