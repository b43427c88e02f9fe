package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.utils.PreferenceUtils;
import com.evnolix.activity.R;
import com.parking.MyInfoPersist;

/**
 * 我
 * The user's own page (nickname and phone) with logging out, which ends the session in memory
 * and in the preferences and returns RESULT_OK to the main screen.
 */
public class MeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		((TextView) findViewById(R.id.tv_nickname)).setText(MyInfoPersist.nickname);
		((TextView) findViewById(R.id.tv_phone)).setText(MyInfoPersist.phone);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			MyInfoPersist.id = "";
			MyInfoPersist.uuid = "";
			MyInfoPersist.mCookieStore = null;
			MyInfoPersist.plateNumerList.clear();
			PreferenceUtils.getInstance().setUserID("");
			PreferenceUtils.getInstance().setUUID("");
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.view_return:
			finish();
			break;
		default:
			break;
		}
	}
}
