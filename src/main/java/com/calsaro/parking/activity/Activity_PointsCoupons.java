/*
 * Hosts two tabs, points and coupons, as fragments in the R.id.body container, with an indicator
 * bar and a label marking the selected tab. onCreate reuses fragments already attached under their
 * tags after recreation, or creates new ones. It adds the points fragment only on a first launch.
 * Each tab click hides the other fragment, adds the chosen one if it is not yet attached, and
 * shows it, all in one transaction.
 */
package com.calsaro.parking.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.fragment.Fragment_Coupons;
import com.calsaro.parking.fragment.Fragment_Points;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

public class Activity_PointsCoupons extends FragmentActivity implements
		View.OnClickListener {

	private Context context;
	private Fragment_Points fragment_Points;
	private Fragment_Coupons fragment_Coupons;
	/**
	 * Tags used both to add the fragments and to find them again after recreation, so both uses
	 * must match.
	 */
	private static final String TAG_POINTS = "fragment_Points";
	private static final String TAG_COUPONS = "fragment_Coupons";

	/**
	 * Index 0 belongs to the points tab and index 1 to the coupons tab, in both arrays.
	 */
	private View[] view_Indicator;
	private TextView[] tv_Indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_coupon);
		context = this;

		findViewById(R.id.view_return).setOnClickListener(this);

		view_Indicator = new View[2];
		tv_Indicator = new TextView[2];
		view_Indicator[0] = findViewById(R.id.view_PointsIndicator);
		view_Indicator[1] = findViewById(R.id.view_CouponsIndicator);
		tv_Indicator[0] = (TextView) findViewById(R.id.tv_PointsIndicator);
		tv_Indicator[1] = (TextView) findViewById(R.id.tv_CouponsIndicator);
		findViewById(R.id.view_Points).setOnClickListener(this);
		findViewById(R.id.view_Coupons).setOnClickListener(this);
		// Looking the fragment up by tag first keeps a restored instance, so a second copy is not
		// added to the container.
		fragment_Points = (Fragment_Points) getSupportFragmentManager()
				.findFragmentByTag(TAG_POINTS);
		if (fragment_Points == null)
			fragment_Points = new Fragment_Points();
		fragment_Coupons = (Fragment_Coupons) getSupportFragmentManager()
				.findFragmentByTag(TAG_COUPONS);
		if (fragment_Coupons == null)
			fragment_Coupons = new Fragment_Coupons();

		// 默认进入积分页面
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.body, fragment_Points, TAG_POINTS)
					.show(fragment_Points).commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// A new transaction is started on every click, and it is committed only in the two tab
		// branches.
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_Points:
			view_Indicator[0].setVisibility(View.VISIBLE);
			view_Indicator[1].setVisibility(View.INVISIBLE);
			// The dark color marks the selected tab's label and the light gray marks the other
			// one.
			tv_Indicator[0].setTextColor(Color.parseColor("#454545"));
			tv_Indicator[1].setTextColor(Color.parseColor("#a6a6a6"));
			trx.hide(fragment_Coupons);

			// The coupons fragment is added only the first time its tab is chosen; after that,
			// switching tabs just hides and shows.
			if (!fragment_Points.isAdded())
				trx.add(R.id.body, fragment_Points, TAG_POINTS);
			trx.show(fragment_Points).commit();
			break;
		case R.id.view_Coupons:
			view_Indicator[1].setVisibility(View.VISIBLE);
			view_Indicator[0].setVisibility(View.INVISIBLE);
			tv_Indicator[0].setTextColor(Color.parseColor("#a6a6a6"));
			tv_Indicator[1].setTextColor(Color.parseColor("#454545"));
			trx.hide(fragment_Points);

			if (!fragment_Coupons.isAdded())
				trx.add(R.id.body, fragment_Coupons, TAG_COUPONS);
			trx.show(fragment_Coupons).commit();
			break;
		}
	}
}
