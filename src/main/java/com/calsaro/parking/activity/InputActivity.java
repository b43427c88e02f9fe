/*
 * Shows one text field whose title comes from the TITLE extra and whose handling depends on the
 * ACTION extra, and returns the typed text to the caller. For SETNICKNAME, SetNickname first saves
 * the text on the server on a worker thread, then sets the result and finishes; for POSITIONINPUT
 * the text is returned at once. Successful paths return the text in a "result" extra with
 * RESULT_OK, while back and server failures return RESULT_CANCELED.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class InputActivity extends Activity implements View.OnClickListener {
	private Context context;
	private TextView tv_title;
	private String str_title;
	
	private Button btn_Submit;
	private String str_input,str_action;
	private EditText et_input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		context = this;
		tv_title = (TextView) findViewById(R.id.tv_title);
		str_title = getIntent().getStringExtra("TITLE");
		tv_title.setText(str_title);
		str_action = getIntent().getStringExtra("ACTION");
	
		et_input = (EditText) findViewById(R.id.et_input);

		findViewById(R.id.view_return).setOnClickListener(this);
		btn_Submit = (Button) findViewById(R.id.btn_confirm);
		btn_Submit.setOnClickListener(this);
		
	}
	
	//操作一，设置昵称
	void SetNickname(final String nickname){	
		// Runs the request off the main thread. Both the null-response branch and the
		// parsed-response branch set a result and finish the activity.
		new Thread(new Runnable() {
			public void run() {
				Intent returnIntent = new Intent();
				JSONObject result = NetworkOperation.setNickname(nickname,MyInfoPersist.id);
				if (result == null) {
					CommonUtils.showToast(context, "网络故障");
					setResult(RESULT_CANCELED, returnIntent);
					finish();
				} else {
					try {

						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Only a Y status updates the cached MyInfoPersist.nickname and returns
						// the new name; other statuses show the server message and cancel.
						if (status.equalsIgnoreCase("Y")) {
							returnIntent.putExtra("result", nickname);
							MyInfoPersist.nickname = nickname;
							setResult(RESULT_OK, returnIntent);
						} else {
							CommonUtils.showToast(context, msgstr);
							setResult(RESULT_CANCELED, returnIntent);
						}
					} catch (JSONException e) {
						CommonUtils.showToast(context, "网络故障");
						setResult(RESULT_CANCELED, returnIntent);
					}
					finish();
				}

			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		// A fresh Intent carries the result extra, and it stays empty on the back path.
		Intent returnIntent = new Intent();
		switch (v.getId()) {
		case R.id.view_return:
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;

		case R.id.btn_confirm:
			str_input = et_input.getText().toString();
			// Empty text is rejected before the button is disabled, so the user can correct it and
			// submit again.
			if (str_input.isEmpty()) {
				CommonUtils.showToast(context, "输入不能为空");
				return;
			}
			// Disabled so that a second tap cannot start another request while one is running.
			btn_Submit.setClickable(false);

			// 设置昵称
			if (str_action.equalsIgnoreCase("SETNICKNAME")) {
				SetNickname(str_input);

			} // 设置车位位置
			else if (str_action.equalsIgnoreCase("POSITIONINPUT")) {
				// Position text needs no server call, so it is handed back to the caller
				// immediately.
				returnIntent.putExtra("result", str_input);
				setResult(RESULT_OK, returnIntent);
				finish();
				break;
			}
		
		}
		
	}

	//友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		// Each pause and resume is forwarded to MobclickAgent, so the analytics session follows
		// the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

}
