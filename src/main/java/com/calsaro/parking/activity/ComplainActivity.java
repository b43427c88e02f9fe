package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Guard;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONObject;

/**
 * 举报保安：the user writes what the guard (extra "guard") did and sends it with
 * NetworkOperation.complain; the screen closes once the server took it.
 */
public class ComplainActivity extends Activity implements View.OnClickListener {

	private Guard guard;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		guard = getIntent().getParcelableExtra("guard");
		((TextView) findViewById(R.id.tv_guard_name)).setText(guard.getParkName() + " " + guard.getGuardName());
		etContent = (EditText) findViewById(R.id.et_complain);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_submit:
			final String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonUtils.showToast(this, "请填写举报内容");
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject result = NetworkOperation.complain(guard.getParkId(), guard.getId(), content, "");
					final String status = result == null ? "" : result.optString("status");
					final String msg = result == null ? "网络异常" : result.optString("msg");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("200".equals(status)) {
								CommonUtils.showToast(ComplainActivity.this, "举报成功");
								finish();
							} else {
								CommonUtils.showToast(ComplainActivity.this, msg);
							}
						}
					});
				}
			}).start();
			break;
		}
	}
}
