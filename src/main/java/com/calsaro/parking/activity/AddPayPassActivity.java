/*
 * Lets the user set a six-digit payment password by typing it twice into a PasswordInputView, and
 * sends it to the server when both entries match. The text watcher counts entries in inputNum,
 * keeps the first in password1 and compares the second with it. setPassword then calls the server
 * on a worker thread, and the handler reacts on the main thread: it closes the screen on success
 * and restarts the entry on failure. The "intentType" extra decides whether success opens
 * RechargeActivity first.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPayPassActivity extends Activity implements View.OnClickListener {
	private static final int NETWORK_ERROR = 6;
	private static final int SET_PAYPASS_SUCCESS = 7;
	private static final int SET_PAYPASS_FAIL = 8;
	private PasswordInputView piv ;
	private TextView passWord ;
	/**
	 * 0 while waiting for the first entry, 1 while waiting for the confirming entry.
	 */
	private int inputNum = 0;
	private String password1 = "";
	private String password2 = "";
	private Context context = this;
	private ProgressDialog mProgressDialog = null;
	String intentType ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_paypass);
		initView();
	}

	private void initView() {
		intentType = getIntent().getStringExtra("intentType");
		findViewById(R.id.view_return).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		passWord = (TextView) findViewById(R.id.password);
		piv = (PasswordInputView) findViewById(R.id.piv_setpass);
		piv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Acts only once six characters are in; clearing the field with setText(null)
				// fires this watcher again, but the empty text skips this block.
				if(piv.getText().toString().length() == 6){
					if(inputNum == 1){
						password2 = piv.getText().toString();
						inputNum = 0;
						if(password1.equals(password2)){	//此处判断两次输入密码是否一致
							// The old password is sent as "", and return skips the clearing below,
							// so the digits stay until the handler reacts.
							setPassword(password2,"");
							return;
						} else {
							CommonUtils.showToast(AddPayPassActivity.this,"两次输入的密码不一致");
							// After a mismatch inputNum is already 0, so the next six digits start
							// over as a first entry.
							passWord.setText("请先设置支付密码");
						}
					} else {
						password1 = piv.getText().toString();
						inputNum ++ ;
						passWord.setText("请再次输入支付密码");
					}
					piv.setText(null);
				}
			}
		});
	}


	private void setPassword(final String payPass, final String oldPayPass) {
		mProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.setPayPass(payPass, oldPayPass);
				// null means no response; a JSON error leaves obj null, which is why
				// SET_PAYPASS_FAIL checks it.
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							msg.what = SET_PAYPASS_SUCCESS;
						} else {
							msg.what = SET_PAYPASS_FAIL;
						}
					} catch (JSONException e) {
						msg.what = SET_PAYPASS_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown by setPassword is closed for every outcome.
			mProgressDialog.cancel();
			switch (msg.what) {
				case NETWORK_ERROR:
					CommonUtils.showToast(context, "网络异常");
					// inputNum is already 0 here, since the watcher reset it before calling
					// setPassword.
					piv.setText(null);
					passWord.setText("请先设置支付密码");
					break;
				case SET_PAYPASS_SUCCESS:
					CommonUtils.showToast(context, "支付密码设置成功");
					if(intentType.equalsIgnoreCase("recharge")){
						Intent i = new Intent(context, RechargeActivity.class);
						startActivity(i);
					} else if (intentType.equalsIgnoreCase("setting")){
						finish();
					}
					// finish runs for every success, so with "recharge" this screen closes behind
					// the newly started RechargeActivity.
					finish();
					break;
				case SET_PAYPASS_FAIL:
					MsgContentObject mgsObj = (MsgContentObject) msg.obj;
					if (mgsObj != null) {
						CommonUtils.showToast(context, mgsObj.getMsg());
					}
					piv.setText(null);
					passWord.setText("请先设置支付密码");
					inputNum = 0 ; //重置正常状态
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		   switch (v.getId()){
			   case R.id.view_return:
				   finish();
				   break;
		   }

	}


}
