/*
 * Shows the details of one parking package product taken from the launching Intent's extras and
 * lets the user confirm it. onCreate fills the name, price, month count, daily time window,
 * validity dates and an authentication-rule note. The confirm button returns RESULT_OK with an
 * empty Intent, so the caller must already know which package it opened.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.objects.ParkProductItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

public class Activity_PakageDetails extends Activity implements View.OnClickListener {

	private Context context;
	private ParkProductItem pakageItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pakagedetails);
		context = this;
		// Requires extras carrying a "pakageItem" parcelable, since its fields are read directly
		// without a null check.
		pakageItem =
				this.getIntent().getExtras().getParcelable("pakageItem");
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_choosed).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(pakageItem.productName);

		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		// The plain double is shown with no currency sign, so a unitPrice of 300.0 appears as
		// "300.0".
		tv_price.setText(Double.toString(pakageItem.unitPrice));
		TextView tv_validMonthDuration =
				(TextView) findViewById(R.id.tv_validMonthDuration);
		// A monthNum of 3 is shown as "3个月".
		tv_validMonthDuration.setText(new StringBuilder().append(Integer
				.toString(pakageItem.monthNum)).append("个月").toString());

		TextView tv_monthlyduration =
				(TextView) findViewById(R.id.tv_monthlyduration);
		tv_monthlyduration.setText(new StringBuilder().append(pakageItem.startTime)
				.append("-").append(pakageItem.endTime).toString());

		TextView tv_validDateDuration =
				(TextView) findViewById(R.id.tv_validDateDuration);
		tv_validDateDuration.setText(new StringBuilder().append(CommonUtils
				.time2Format(pakageItem.dateFrom, "yyyy-MM-dd")).append("至")
				.append(CommonUtils.time2Format(pakageItem.dateTo, "yyyy-MM-dd"))
				.toString());

		// attr2 picks the note on purchasing without authentication ("0", "1" or "2"); any other
		// value leaves tv_AuthFlag with the layout's text.
		if ("0".equalsIgnoreCase(this.pakageItem.attr2)) {
			TextView tv_AuthFlag = (TextView) findViewById(R.id.tv_AuthFlag);
			tv_AuthFlag.setText("无认证直接购买支付");
		} else if ("1".equalsIgnoreCase(this.pakageItem.attr2)) {
			TextView tv_AuthFlag = (TextView) findViewById(R.id.tv_AuthFlag);
			tv_AuthFlag.setText("无认证只能下单；已认证可以支付");
		} else if ("2".equalsIgnoreCase(this.pakageItem.attr2)) {
			TextView tv_AuthFlag = (TextView) findViewById(R.id.tv_AuthFlag);
			tv_AuthFlag.setText("无认证不能订购；已认证可以下单支付");
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.view_return:
				finish();
				break;
			case R.id.btn_choosed:
				// The result carries no data, only the confirmation that this package was chosen.
				setResult(Activity.RESULT_OK, new Intent());
				finish();
				break;

			default:
				break;
		}
	}

}
