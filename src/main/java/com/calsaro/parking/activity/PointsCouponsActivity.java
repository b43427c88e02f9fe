/*
 * Hosts two tabs, points and coupons, that share the R.id.body container. Tapping a tab swaps the
 * visible fragment in one transaction and restyles the two indicators. Only the points fragment is
 * added when the screen is created; the coupons fragment is added on its first selection.
 * Fragments are looked up by tag first, so instances the fragment manager restores are reused
 * instead of being added a second time.
 */
package com.calsaro.parking.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.fragment.CouponsFragment;
import com.calsaro.parking.fragment.PointsFragment;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

public class PointsCouponsActivity extends FragmentActivity implements View.OnClickListener{
	private Context context;
	/**
	 * In both arrays, index 0 belongs to the points tab and index 1 to the coupons tab.
	 */
	private View[] view_Indicator;
	private TextView[] tv_Indicator;
	private PointsFragment fragment_Points;
	private CouponsFragment fragment_Coupons;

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
        tv_Indicator[0] = (TextView)findViewById(R.id.tv_PointsIndicator);
        tv_Indicator[1] = (TextView)findViewById(R.id.tv_CouponsIndicator);
        findViewById(R.id.view_Points).setOnClickListener(this);
        findViewById(R.id.view_Coupons).setOnClickListener(this);
        
        // Returns the restored fragment after a recreation, or null on a first start.
        fragment_Points = (PointsFragment)getSupportFragmentManager().findFragmentByTag("points");
        fragment_Coupons = (CouponsFragment)getSupportFragmentManager().findFragmentByTag("coupons");
        if(fragment_Points == null) fragment_Points = new PointsFragment();
        if(fragment_Coupons == null) fragment_Coupons = new CouponsFragment();
        // Skipped when the restored points fragment is already attached, which keeps two copies
        // from stacking in the container.
        if(!fragment_Points.isAdded()){
        	getSupportFragmentManager().beginTransaction()
        						   .add(R.id.body, fragment_Points, "points")
        						   .show(fragment_Points)
        						   .commit();
        }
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
		// A new transaction is made for every click, but only the two tab branches commit it.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		switch(v.getId()){
		case R.id.view_return:
			finish();
			break;
		case R.id.view_Points:
			// The selected tab gets a visible underline and dark text; the other tab gets a hidden
			// underline and grey text.
			view_Indicator[0].setVisibility(View.VISIBLE);
			view_Indicator[1].setVisibility(View.INVISIBLE);
			tv_Indicator[0].setTextColor(Color.parseColor("#454545"));
			tv_Indicator[1].setTextColor(Color.parseColor("#a6a6a6"));
			trx.hide(fragment_Coupons);
			// Adds lazily under the same tag that onCreate looks up, so a restored coupons
			// fragment is found there later.
			if(!fragment_Points.isAdded()){
				trx.add(R.id.body, fragment_Points, "points");
			}
			trx.show(fragment_Points).commit();
			break;
		case R.id.view_Coupons:
			view_Indicator[1].setVisibility(View.VISIBLE);
			view_Indicator[0].setVisibility(View.INVISIBLE);
			tv_Indicator[0].setTextColor(Color.parseColor("#a6a6a6"));
			tv_Indicator[1].setTextColor(Color.parseColor("#454545"));
			trx.hide(fragment_Points);
			if(!fragment_Coupons.isAdded()){
				trx.add(R.id.body, fragment_Coupons, "coupons");
			}
			trx.show(fragment_Coupons).commit();
			break;
		}
	}
}
