/*
 * Shows a single text field whose title and purpose come from the TITLE and ACTION extras of the
 * starting Intent, and returns the entry to the caller. With ACTION SETNICKNAME the text is sent
 * to the server on a background thread and stored in MyInfoPersist.nickname on success. With
 * POSITIONINPUT it is returned at once. Successful entries go back under the result extra with
 * RESULT_OK, and failures return RESULT_CANCELED.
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

public class Activity_Input extends Activity implements View.OnClickListener{

	private String str_title;
	private TextView tv_title;
	private String str_action;
	private EditText et_input;
	private Button btn_Submit;
	private String str_input;
	private Context context;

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

	/**
	 * The thread finishes the activity on every path, so the caller always gets a result. That is
	 * the nickname under result on a Y status, otherwise RESULT_CANCELED after a toast with the
	 * server message or a network-fault text.
	 */
	void SetNickname(final String nickname){
		new Thread(new Runnable() {

			@Override
			public void run() {

				Intent returnIntent = new Intent();
				JSONObject result = NetworkOperation.setNickname(nickname,MyInfoPersist.id);

				if (result == null) {
					CommonUtils.showToast(context, "网络故障");
					Activity_Input.this.setResult(RESULT_CANCELED, returnIntent);
					finish();
					return;
				}

				try {
					String status= result.getString("status");
					String msgstr=result.getString("msg");

					if(status.equalsIgnoreCase("Y")){

						returnIntent.putExtra("result", nickname);
						MyInfoPersist.nickname=nickname;

						Activity_Input.this.setResult(RESULT_OK, returnIntent);
					} else {
						CommonUtils.showToast(context, msgstr);
						Activity_Input.this.setResult(RESULT_CANCELED, returnIntent);
					}
				} catch (JSONException e) {
					CommonUtils.showToast(context, "网络故障");
					Activity_Input.this.setResult(RESULT_CANCELED, returnIntent);
				}

				finish();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {

		Intent returnIntent = new Intent();
		switch (v.getId()) {
		case R.id.view_return:
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		case R.id.btn_confirm:

			str_input = et_input.getText().toString();

			if(str_input.isEmpty()){
				CommonUtils.showToast(context, "输入不能为空");
				return;
			}

			// Submit is disabled before dispatch so a second tap cannot start another nickname
			// request while the first is still running.
			btn_Submit.setClickable(false);

			if(str_action.equalsIgnoreCase("SETNICKNAME")){

				SetNickname(str_input);

			} else if(str_action.equalsIgnoreCase("POSITIONINPUT")){
				returnIntent.putExtra("result", str_input);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pairs with the onResume call so the analytics agent can time the session spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
	}
}
