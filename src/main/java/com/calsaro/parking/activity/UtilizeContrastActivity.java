/*
 * Shows the user agreement as a fixed layout with nothing loaded from the network; tapping the
 * return view finishes the screen and goes back to the one that opened it.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evnolix.activity.R;

/**
 * 用户协议
 * The user agreement, opened from the login screen.
 */
public class UtilizeContrastActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utilize_contrast);
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
