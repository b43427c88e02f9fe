/*
 * Lets the user report a park guard. The guard arrives in the extras as a Parcelable and its names
 * head the screen. Submit sends the trimmed text, with the guard's park id and id, to
 * NetworkOperation.complain on a worker thread. mUIHandler then shows the outcome on the main
 * thread and closes the screen only on success.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Guard;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报保安
 * The user writes what the guard (extra "guard") did and sends it with
 * NetworkOperation.complain; the screen closes once the server took it.
 */
public class ComplainActivity extends Activity implements View.OnClickListener {
	private static final int NETWORK_ERROR = 0;
	private static final int COMPLAIN_FAIL = 1;
	private static final int COMPLAIN_SUCCESS = 2;
	private Context context;
	private Guard guard;
	private EditText etContent;

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case COMPLAIN_FAIL:
				CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
				break;
			case COMPLAIN_SUCCESS:
				CommonUtils.showToast(context, "举报成功");
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		context = this;
		// Must be present: its names are read at once, and its ids later by the submit thread.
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
			// Trimmed, so text made only of spaces counts as empty and is not sent.
			final String content = etContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				CommonUtils.showToast(this, "请填写举报内容");
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// Stays NETWORK_ERROR when the reply is null or lacks status or msg, because
					// what is set only after both are read.
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.complain(guard.getParkId(), guard.getId(), content, "");
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.obj = new MsgContentObject(status, msgstr);
							// Only a status of exactly "200" counts as taken. Any other status
							// shows the server's msg and keeps the screen open for another try.
							msg.what = status.equals("200") ? COMPLAIN_SUCCESS : COMPLAIN_FAIL;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mUIHandler.sendMessage(msg);
				}
			}).start();
			break;
		}
	}
}
