/*
 * Collects reasons for a refund request on the order whose id comes in the "orderId" extra. Three
 * preset reasons toggle checkbox images through parallel arrays indexed 0 to 2. On submit, the
 * checked reason texts and the free text are joined into reason, a toast is shown, rebateOrder
 * sends the request on a background thread, and the activity finishes at once. The server's "msg"
 * reply is shown later as a toast through runOnUiThread.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Rebate extends Activity implements View.OnClickListener {
	private Context context;
	private String orderId = "";
	private String reason = "";

	/**
	 * These three arrays and strReasons are parallel, so index i refers to the same reason in
	 * each, and onCreate sizes its loop by ivCheckIDs.length.
	 */
	private int[] ivCheckIDs = { R.id.iv_full, R.id.iv_notStop,
			R.id.iv_tripCancel };
	private int[] viweReasonIDs = { R.id.view_full, R.id.view_notStop,
			R.id.view_tripCancel };
	/**
	 * All false at start, and each click on a reason row flips its flag.
	 */
	private boolean[] reasonFlags = new boolean[3];
	private String[] strReasons = { "车位已满", "计费没有自动停止", "我已取消行程" };

	private ImageView[] iv_CheckBox;
	private View[] view_Resons;
	private EditText et_Reason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate);
		context = this;

		orderId = getIntent().getStringExtra("orderId");

		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		view_Resons = new View[viweReasonIDs.length];
		iv_CheckBox = new ImageView[ivCheckIDs.length];
		for (int i = 0; i < ivCheckIDs.length; i++) {
			view_Resons[i] = findViewById(viweReasonIDs[i]);
			view_Resons[i].setOnClickListener(this);
			iv_CheckBox[i] = (ImageView) findViewById(ivCheckIDs[i]);
		}
		et_Reason = (EditText) findViewById(R.id.et_otherReason);
	}

	/**
	 * Reads orderId and reason when the thread runs and sends them with MyInfoPersist.id. A null
	 * response shows nothing, and a JSON error is only printed.
	 */
	private void rebateOrder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = NetworkOperation.rebateOrder(
						MyInfoPersist.id, orderId, reason);
				if (result != null) {
					try {
						final String msgstr = result.getString("msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtils.showToast(context, msgstr);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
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
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_full:
			if (reasonFlags[0]) {
				reasonFlags[0] = false;
				iv_CheckBox[0].setImageResource(R.drawable.check_normal);
			} else {
				reasonFlags[0] = true;
				iv_CheckBox[0].setImageResource(R.drawable.check_pressed);
			}
			break;
		case R.id.view_notStop:
			if (reasonFlags[1]) {
				reasonFlags[1] = false;
				iv_CheckBox[1].setImageResource(R.drawable.check_normal);
			} else {
				reasonFlags[1] = true;
				iv_CheckBox[1].setImageResource(R.drawable.check_pressed);
			}
			break;
		case R.id.view_tripCancel:
			if (reasonFlags[2]) {
				reasonFlags[2] = false;
				iv_CheckBox[2].setImageResource(R.drawable.check_normal);
			} else {
				reasonFlags[2] = true;
				iv_CheckBox[2].setImageResource(R.drawable.check_pressed);
			}
			break;
		case R.id.btn_submit:
			// Texts are joined with no separator, in index order and then the free text, e.g.
			// ticking rows 0 and 2 and typing "x" gives "车位已满我已取消行程x".
			for (int i = 0; i < reasonFlags.length; i++) {
				if (reasonFlags[i]) {
					reason += strReasons[i];
				}
			}
			reason += et_Reason.getText().toString();
			CommonUtils.showToast(context, "退单请求已提交提交");
			rebateOrder();
			// Finishes right after starting the thread, so the server reply toast appears after
			// this screen has closed, using the stored context.
			finish();
			break;
		}
	}
}
