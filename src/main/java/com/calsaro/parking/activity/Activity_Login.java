/*
 * Runs a phone-number login that uses an SMS verification code. Requesting a code starts a
 * 60-second countdown on the button and sends the request on a worker thread. Submitting runs the
 * login call on a worker thread, which copies the returned user profile and plate list into the
 * static MyInfoPersist fields and into preferences. Worker threads and the timer never touch views
 * directly: they post messages to the handler, which updates the UI on the main thread.
 * timerCounter is shared by the timer and the handler, and setting it to -1 and sending Countdown
 * resets the button.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Login extends Activity implements View.OnClickListener {
	static final int CHECKVERIFY_SUCCESS = 0;
	static final int CHECKVERIFY_FAIL = 1;
	static final int Countdown = 2;
	static final int VERIFY_SUCCESS = 3;
	static final int VERIFY_FAIL = 4;
	private Button btn_register_getverification, btn_register_submit;
	private EditText et_mPhone, et_mVerificationCode;
	private String phoneNum, VerificationCode;
	private Integer timerCounter = 60;
	private Context context;
	private Timer timer;
	private PreferenceUtils mPreferences;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKVERIFY_SUCCESS:
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				// The status was already parsed on the worker thread. Any status other than "Y"
				// shows the server's message and leaves the screen open.
				if(msgObj.getStatus().equalsIgnoreCase("Y")){
					// Accounts with no plates in the shared list are sent to plate binding first.
					// The login screen closes either way.
					if(MyInfoPersist.plateNumerList.size()==0)
						startActivity(new Intent(context, Activity_BindCarNumber.class));
					finish();
				}else{
					CommonUtils.showToast(context, msgObj.getMsg());
				}
				break;
			case CHECKVERIFY_FAIL:
				// Reached on a null response or a JSON parse error. Forcing the counter below zero
				// makes the next Countdown restore the button label and make it clickable again.
				timerCounter = -1;
				handler.sendEmptyMessage(Countdown);
				break;
			case VERIFY_SUCCESS:
				JSONObject result = (JSONObject)msg.obj;
				try {
					String status = result.getString("status");
					String msgstr = result.getString("msg");
					if(status.equalsIgnoreCase("Y")){
						// Throws JSONException if the "sms" object is absent. The catch below only
						// logs it.
						result.getJSONObject("sms");
					}else{
						timerCounter = -1;
						handler.sendEmptyMessage(Countdown);
						CommonUtils.showToast(context, msgstr);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case VERIFY_FAIL:
				timerCounter = -1;
				handler.sendEmptyMessage(Countdown);
				break;
			case Countdown:
				// For example, with the counter at -1 this briefly sets "(-1s )", and the branch
				// below then replaces it with the label.
				btn_register_getverification.setText("(" + timerCounter.toString() + "s )");
				if (timerCounter <= 0) {
					btn_register_getverification.setText("获取验证码");
					btn_register_getverification.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		mPreferences = PreferenceUtils.getInstance();
		et_mPhone = (EditText) findViewById(R.id.et_phone);
		et_mVerificationCode = (EditText) findViewById(R.id.et_verifycode);

		btn_register_submit = (Button) findViewById(R.id.btn_Submit);
		btn_register_submit.setOnClickListener(this);

		btn_register_getverification = (Button) findViewById(R.id.btn_getVerifycode);
		btn_register_getverification.setOnClickListener(this);

		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_Contrast).setOnClickListener(this);

		timer = new Timer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen. Repeated events from a held key go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发送验证码
	 */
	private void getVerifyCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Defaults to failure, and becomes success only when a response object came back.
				msg.what = VERIFY_FAIL;
				JSONObject result = NetworkOperation.sendVerifyCode(phoneNum);
				if(result != null){
					msg.obj = result;
					msg.what = VERIFY_SUCCESS;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	private void Login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Stays a failure when the network call returns null.
				msg.what = CHECKVERIFY_FAIL;
				JSONObject result = NetworkOperation.Login(phoneNum, VerificationCode);
				if(result != null){
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Counts as success once status and msg are parsed, even when status is
						// not "Y". The handler then decides whether to show the message.
						msg.what = CHECKVERIFY_SUCCESS;
						msg.obj = new MsgContentObject(status, msgstr);
						if(status.equalsIgnoreCase("Y")){
							//用户信息保存
							JSONObject user = result.getJSONObject("user");
							MyInfoPersist.avatar_url="http://m.parkingapp.example/"+user.getString("attr1");
							MyInfoPersist.bonouspoints = user.getInt("bonouspoints");
							MyInfoPersist.couponsnum = user.getInt("couponCount");
							MyInfoPersist.id = user.getString("id");
							MyInfoPersist.uuid = user.getString("uuid");
							MyInfoPersist.nickname = user.getString("name");
							JSONArray jsonPlateNumbrs = user.getJSONArray("userPlateList");
							MyInfoPersist.unreadMsgCount = user.getInt("noReadMessageCount");
							for (int i=0;i<jsonPlateNumbrs.length();i++) {
								JSONObject plate = (JSONObject)jsonPlateNumbrs.getJSONObject(i);
								PlateNumberInfo info = new PlateNumberInfo();
								info.id = plate.getString("id");
								info.palteNumber = plate.getString("platenumber");
								info.status = plate.getString("status");
								// Locks the shared static list while appending, because the main
								// thread reads it in the handler. Plates are appended without
								// clearing earlier entries.
								synchronized (MyInfoPersist.plateNumerList) {
									MyInfoPersist.plateNumerList.add(info);
								}
							}
							MyInfoPersist.phone = user.getString("phone");
							mPreferences.setPhone(MyInfoPersist.phone);
							mPreferences.setUserID(MyInfoPersist.id);
							mPreferences.setUUID(MyInfoPersist.uuid);
							// Push binding happens only after a channel id has been stored
							// elsewhere.
							if(MyInfoPersist.channelId!=null)
								NetworkOperation.bindBaiduPush(MyInfoPersist.id, MyInfoPersist.channelId);
						}
					} catch (JSONException e) {
						// A missing field reverts to failure. Any MyInfoPersist fields assigned
						// before the failing line keep their new values.
						msg.what = CHECKVERIFY_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_Submit:
			phoneNum = et_mPhone.getText().toString();
			VerificationCode = et_mVerificationCode.getText().toString();
			Login();
			break;
		case R.id.btn_getVerifycode:
			phoneNum = et_mPhone.getText().toString();
			// Length is the only check: any 11-character input is accepted.
			if (!phoneNum.isEmpty() && phoneNum.length() == 11) {
				timerCounter = 60;
				btn_register_getverification.setClickable(false);
				// A cancelled java.util.Timer cannot schedule again, so the old one is cancelled
				// and replaced. This also stops any earlier countdown.
				timer.cancel();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Once below zero, the task keeps firing but neither decrements nor updates the button.
						// For example, starting from 60, the button shows 59 after the first tick.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (timerCounter >= 0) {
									timerCounter--;
									handler.sendEmptyMessage(Countdown);
								}
							}
						});
						
					}
				}, 1, 1000);
				getVerifyCode();
			} else {
				CommonUtils.showToast(context, "请输入合法的11位手机号");
			}
			break;
		case R.id.tv_Contrast:
			startActivity(new Intent(context, Activity_UtilizeContrast.class));
			break;
		}
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the soft keyboard whenever the screen loses focus.
		CommonUtils.hideKeyboard(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks so they do not keep posting to this handler after the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

}
