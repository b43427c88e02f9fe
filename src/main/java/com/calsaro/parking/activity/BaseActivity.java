package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A screen built in four steps: its layout, then its views, its data and its listeners.
 * Results of started screens reach onMyActivityResult when they carry data.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getRootLayoutResId());
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			onMyActivityResult(requestCode, resultCode, data);
		}
	}

	/** The layout set as the content view. */
	protected abstract int getRootLayoutResId();

	/** Finds the views of the layout. */
	protected abstract void initView();

	/** Loads the screen's data. */
	protected abstract void initData();

	/** Sets the views' listeners. */
	protected abstract void initListener();

	/** A started screen's result, when it returned data. */
	protected abstract void onMyActivityResult(int requestCode, int resultCode, Intent data);
}
