/*
 * Activity-details screen; onCreate only calls the superclass, setting no layout or views.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 活动详情
 */
public class ActivityDetailsActivity extends Activity{
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
