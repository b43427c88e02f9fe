/*
 * Shows one parking lot's details. onCreate reads the name, address and telephone from the
 * launching intent's string extras and writes them into three text views. The return view closes
 * the screen through onClick, and onResume/onPause report the screen's session to Umeng analytics.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 停车场信息界面
 * @ClassName: Activity_Verify 
 */
public class Activity_Verify extends Activity implements View.OnClickListener {

	private String parkName = ""; //停车场名称
	private String parkAddress = "";//停车场地址
	private String parkTelephone = "";//停车场电话

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);

		// Any extra the caller left out comes back as null and replaces the empty default.
		parkName = getIntent().getStringExtra("parkName");//停车场名称
		parkAddress = getIntent().getStringExtra("parkAddress");//停车场地址
		parkTelephone = getIntent().getStringExtra("parkTelephone"); //停车场电话
		
		findViewById(R.id.view_return).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_parkName)).setText(parkName);
		((TextView)findViewById(R.id.tv_parkAddress)).setText(parkAddress);
		((TextView)findViewById(R.id.tv_parkTelephone)).setText(parkTelephone);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);//友盟统计
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);//友盟统计
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		/** 返回 **/
		case R.id.view_return:
			finish();
			break;
			
		default: break;
		
		}
	}

}
