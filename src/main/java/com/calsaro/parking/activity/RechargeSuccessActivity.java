/*
 * Shows a recharge confirmation built from the "fee" extra and the stored phone number; the return
 * view closes it.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.text.DecimalFormat;

public class RechargeSuccessActivity extends Activity implements View.OnClickListener {
	private TextView tvRechargeSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		tvRechargeSuccess = (TextView)findViewById(R.id.tv_recharge_success);
		// A missing extra gives 0; "##0.00" always prints two decimals and at least one integer
		// digit, so 12.5 shows as "12.50" and 0.5 as "0.50".
		double fee = getIntent().getDoubleExtra("fee", 0);
		DecimalFormat df = new DecimalFormat("##0.00");
		tvRechargeSuccess.setText("您已成功充值"+df.format(fee)+"元到账号:"+MyInfoPersist.phone);
		findViewById(R.id.view_return).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.view_return:
			finish();
			break;
		}
	}
}
