/*
 * Shows a park's name, address and telephone, read from the "parkName", "parkAddress" and
 * "parkTelephone" Intent extras, in three text views; the return view closes the screen.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

public class AuthActivity extends Activity implements View.OnClickListener {
    private String parkName = "";
    private String parkAddress = "";
    private String parkTelephone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        parkName = getIntent().getStringExtra("parkName");
        parkAddress = getIntent().getStringExtra("parkAddress");
        parkTelephone = getIntent().getStringExtra("parkTelephone");

        findViewById(R.id.view_return).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_parkName)).setText(parkName);
        ((TextView) findViewById(R.id.tv_parkAddress)).setText(parkAddress);
        ((TextView) findViewById(R.id.tv_parkTelephone)).setText(parkTelephone);
    }

    /**
     * MobclickAgent.onPause here and onResume below are paired, so the Umeng analytics library can
     * time each visit to this screen.
     */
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
        switch (v.getId()) {
        case R.id.view_return:
            finish();
            break;
        }
    }
}
