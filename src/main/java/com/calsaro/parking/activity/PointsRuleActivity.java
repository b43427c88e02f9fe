/*
 * Shows the points rules as a fixed layout with no data loaded; tapping the return view finishes
 * the screen.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evnolix.activity.R;

/**
 * 积分规则
 * How points are used, opened from the points tab.
 */
public class PointsRuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_rule);
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
