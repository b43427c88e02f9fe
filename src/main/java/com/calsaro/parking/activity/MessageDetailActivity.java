package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnolix.activity.R;

/**
 * 消息详情
 * Shows the message that MessageActivity opened (extras msgTitle, msgContent, msgTime).
 * Back or return closes it with RESULT_CANCELED, on which MessageActivity redraws its list.
 */
public class MessageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("msgTitle"));
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("msgContent"));
		((TextView) findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("msgTime"));
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
