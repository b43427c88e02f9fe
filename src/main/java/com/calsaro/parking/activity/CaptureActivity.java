/*
 * Scans a QR code and resolves it on the server before payment. ScanCamera reports the code's text
 * to onCodeSeen, which stops the camera and calls decodeQrCode on a worker thread. The worker
 * turns the reply into one Message for mUIHandler, which runs on the main thread and either shows
 * a failure or starts the payment screen and closes this one. The camera is started in onResume
 * and stopped in onPause and on each seen code.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.evnolix.camera.ScanCamera;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫
 * The camera hands over the text of the QR code it sees; decodeQrCode turns a park's code
 * into that park and what to pay, and PayQRActivity takes the payment. A code the server refuses
 * leaves the screen open with its message.
 */
public class CaptureActivity extends Activity implements View.OnClickListener, ScanCamera.Callback {
	private static final int NETWORK_ERROR = 0;
	private static final int DECODE_FAIL = 1;
	private static final int DECODE_SUCCESS = 2;
	private Context context;
	private ScanCamera camera;
	private TextView tv_Status;

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				tv_Status.setText("识别失败");
				CommonUtils.showToast(context, "网络错误");
				break;
			case DECODE_FAIL:
				tv_Status.setText("识别失败");
				CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
				break;
			case DECODE_SUCCESS:
				startActivity((Intent) msg.obj);
				// Closing the scanner means leaving the payment screen does not come back here.
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);
		tv_Status = (TextView) findViewById(R.id.tv_status);
		camera = new ScanCamera(this, this);
	}

	@Override
	public void onCodeSeen(final String text) {
		// After a failed decode the camera stays stopped until the screen resumes again.
		camera.stop();
		tv_Status.setText("正在识别...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// NETWORK_ERROR is the default, kept when the reply is null or has no status.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.decodeQrCode(text);
				if (result != null) {
					try {
						String status = result.getString("status");
						// Set before the Y check, so any status other than Y (in any letter case)
						// ends as DECODE_FAIL with the server's msg. A field missing while the
						// Intent is built also leaves this failure in place.
						msg.what = DECODE_FAIL;
						msg.obj = new MsgContentObject(status, result.getString("msg"));
						if (status.equalsIgnoreCase("Y")) {
							// The extras PayQRActivity reads; the picture's path is on the server.
							Intent i = new Intent(context, PayQRActivity.class);
							i.putExtra("parkId", result.getString("parkId"));
							i.putExtra("parkName", result.getString("parkName"));
							i.putExtra("parkAddress", result.getString("parkAddress"));
							i.putExtra("picUrl", ConnNet.getHost() + result.getString("picUrl"));
							i.putExtra("qrType", result.getInt("qrType"));
							i.putExtra("receiveId", result.getString("receiveId"));
							i.putExtra("needPay", result.getDouble("needPay"));
							msg.obj = i;
							msg.what = DECODE_SUCCESS;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		camera.start();
	}

	@Override
	protected void onPause() {
		camera.stop();
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
