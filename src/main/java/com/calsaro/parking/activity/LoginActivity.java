/*
 * Signs a user in with a phone number and an SMS code. Tapping the code label checks the number,
 * starts a one-second Timer countdown and starts a background request for the code. Tapping submit
 * starts a background login call. Both worker threads report back only through the handler, which
 * runs on the main thread and alone changes the label, the progress dialog and, with the timer's
 * posted runnable, timerCounter. A successful login copies the user record into MyInfoPersist's
 * static fields and into PreferenceUtils, then finishes with RESULT_OK.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaro.parking.network.ConnNet;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener
{

	private Button							btnRegisterSubmit;

	private ProgressDialog					mProgressDialog;

	private EditText						etPhone;

	private EditText						etReferrer;

	private EditText						etVerificationCode;

	private TextView						tvRegisterGetverification;

	private String							phoneNum;

	private String							recommendId;

	private String							verificationCode;

	/**
	 * Seconds left on the code label. A new countdown sets it to 60, and any failure path sets it
	 * to -1 so the label resets at once.
	 */
	private Integer							timerCounter	= 60;

	private Timer							timer;

	/**
	 * Codes 0 and 1 are login outcomes, 2 redraws the countdown, and 3 and 4 are outcomes of the
	 * code request.
	 */
	static final int						CHECK_VERIFY_SUCCESS	= 0;

	static final int						CHECK_VERIFY_FAIL		= 1;

	static final int						countdown				= 2;

	static final int						VERIFY_SUCCESS			= 3;

	static final int						VERIFY_FAIL				= 4;

	public static final int					RESULT_OK				= -1;

	private PreferenceUtils					mPreferences;

	/**
	 * Request code matched in onMyActivityResult.
	 */
	private static final int				GET_REFERRER	= 1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Only login results close the progress dialog before they are handled.
			if ((msg.what == CHECK_VERIFY_SUCCESS || msg.what == CHECK_VERIFY_FAIL) && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
			switch (msg.what)
			{
			case CHECK_VERIFY_SUCCESS:
				if (mProgressDialog.isShowing())
				{
					mProgressDialog.cancel();
				}
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				// Only a status of "Y", compared case-insensitively, ends the screen with
				// RESULT_OK. Any other status keeps the form open and shows the server's msg text.
				if (msgObj.getStatus().equalsIgnoreCase("Y"))
				{
					LoginActivity.this.setResult(RESULT_OK);
					finish();
				}
				else
				{
					CommonUtils.showToast(LoginActivity.this, msgObj.getMsg());
				}
				break;
			case CHECK_VERIFY_FAIL:
				Toast.makeText(LoginActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				// Forcing -1 and redrawing makes the countdown case restore the label and allow
				// taps at once. On its next tick the timer task reads the negative value and
				// cancels itself.
				timerCounter = -1;
				handler.sendEmptyMessage(countdown);
				break;
			case countdown:
				// Shows for example "(42s )". At 0 or -1 the text is replaced with the get-code
				// label and taps are allowed again.
				tvRegisterGetverification.setText("(" + timerCounter.toString() + "s )");
				if (timerCounter <= 0)
				{
					tvRegisterGetverification.setText("获取验证码");
					tvRegisterGetverification.setClickable(true);
				}
				break;
			case VERIFY_SUCCESS:
				JSONObject result = (JSONObject) msg.obj;
				try
				{
					String status = result.getString("status");
					String msgstr = result.getString("msg");
					// On success the countdown keeps running and only the focus moves to the code
					// field.
					if (status.equalsIgnoreCase("Y"))
					{
						Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
						etVerificationCode.requestFocus();
					}
					else
					{
						timerCounter = -1;
						handler.sendEmptyMessage(countdown);
						CommonUtils.showToast(LoginActivity.this, msgstr);
					}

				}
				catch (Exception e)
				{
					// A reply without a status or msg key is only printed, so the countdown runs
					// on as if the send had worked.
					e.printStackTrace();
				}

				break;
			// Reached when the request returned null.
			case VERIFY_FAIL:
				timerCounter = -1;
				handler.sendEmptyMessage(countdown);
				Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected int getRootLayoutResId()
	{
		return R.layout.activity_login;
	}

	@Override
	protected void initView()
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("请等待...");
		// The user cannot dismiss the dialog while the login thread runs; only the handler closes
		// it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		etPhone = (EditText) findViewById(R.id.et_phone);
		etReferrer = (EditText) findViewById(R.id.et_referrer);
		etVerificationCode = (EditText) findViewById(R.id.et_verifycode);

		btnRegisterSubmit = (Button) findViewById(R.id.btn_submit);
		tvRegisterGetverification = (TextView) findViewById(R.id.btn_getVerifycode);

	}

	@Override
	protected void initData()
	{
		// The first Timer exists so that the first code request and onDestroy both have one to
		// cancel.
		timer = new Timer();
		mPreferences = PreferenceUtils.getInstance();
	}

	@Override
	protected void initListener()
	{
		btnRegisterSubmit.setOnClickListener(this);
		tvRegisterGetverification.setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_Contrast).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag;
		// Only the first press of back finishes the screen; repeats from a held key go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			flag = true;
		}
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;

	}

	private void getVerifyCode()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// obtainMessage ties the message to this handler, which sendToTarget needs.
				// VERIFY_FAIL stays unless a non-null reply arrives.
				Message msg = handler.obtainMessage();
				msg.what = VERIFY_FAIL;
				JSONObject result = NetworkOperation.sendVerifyCode(phoneNum);
				if (result != null)
				{
					msg.obj = result;
					msg.what = VERIFY_SUCCESS;
				}
				msg.sendToTarget();
			}
		}).start();
	}

	private void login()
	{
		// Shown on the main thread before the worker starts; the handler dismisses it on either
		// login outcome.
		mProgressDialog.show();
		new Thread(new Runnable()
		{
			public void run()
			{
				Message msg = new Message();
				// A null response or a JSON parse error is reported as a network failure.
				msg.what = CHECK_VERIFY_FAIL;
				// Reads the fields that onClick set just before calling login().
				JSONObject result = NetworkOperation.Login(phoneNum, verificationCode, recommendId);
				if (result != null)
				{
					try
					{
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Any reply with a readable status counts as answered; a non-"Y" status
						// still arrives as CHECK_VERIFY_SUCCESS, carrying the server's text.
						msg.what = CHECK_VERIFY_SUCCESS;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y"))
						{
							JSONObject user = result.getJSONObject("user");
							// The avatar address is the host from ConnNet followed by the path in
							// attr1.
							MyInfoPersist.avatar_url = ConnNet.getHost() + user.getString("attr1");
							MyInfoPersist.bonouspoints = user.getInt("bonouspoints");
							MyInfoPersist.couponsnum = user.getInt("couponCount");
							MyInfoPersist.id = user.getString("id");
							MyInfoPersist.uuid = user.getString("uuid");
							MyInfoPersist.nickname = user.getString("name");
							MyInfoPersist.nowParkingCarCount = user.getInt("nowParkingCarCount");
							MyInfoPersist.isOpenPlan = user.getInt("isOpenPlan");
							JSONArray jsonPlateNumbrs = user.getJSONArray("userPlateList");
							MyInfoPersist.unreadMsgCount = user.getInt("noReadMessageCount");
							for (int i = 0; i < jsonPlateNumbrs.length(); i++)
							{
								JSONObject plate = jsonPlateNumbrs.getJSONObject(i);
								PlateNumberInfo info = new PlateNumberInfo();
								info.id = plate.getString("id");
								info.palteNumber = plate.getString("platenumber");
								info.status = plate.getString("status");
								// Each plate is appended to the shared static list.
								MyInfoPersist.plateNumerList.add(info);
							}
							MyInfoPersist.phone = user.getString("phone");
							// Phone, id and uuid are kept in preferences as well as in the static
							// fields.
							mPreferences.setPhone(MyInfoPersist.phone);
							mPreferences.setUserID(MyInfoPersist.id);
							mPreferences.setUUID(MyInfoPersist.uuid);

							// Push binding runs only when MyInfoPersist already holds a channel
							// id.
							if (MyInfoPersist.channelId != null)
							{
								NetworkOperation.bindBaiduPush(MyInfoPersist.id, MyInfoPersist.channelId);
							}

						}
					}
					catch (JSONException e)
					{
						// A missing key after status was read turns the reply into a network
						// failure. Static fields assigned before the error keep their values.
						msg.what = CHECK_VERIFY_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			};
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_submit:
			// Phone and code are required; the referrer may be left empty and is sent as an empty
			// string.
			if (TextUtils.isEmpty(etPhone.getText()) || TextUtils.isEmpty(etVerificationCode.getText()))
			{
				CommonUtils.showToast(this, "请将信息填写完整");
			}
			else
			{
				phoneNum = etPhone.getText().toString();
				verificationCode = etVerificationCode.getText().toString();
				recommendId = etReferrer.getText().toString();
				login();
			}
			break;
		case R.id.btn_getVerifycode:
			phoneNum = etPhone.getText().toString();
			// Only exactly 11 characters pass, so a 10-digit entry gets the toast and no request.
			if (phoneNum.isEmpty() || phoneNum.length() != 11)
			{
				CommonUtils.showToast(this, "请输入正确的的手机号");
			}
			else
			{
				timerCounter = 60;
				tvRegisterGetverification.setClickable(false);
				// A cancelled Timer accepts no new tasks, so a fresh one replaces it. Cancelling
				// also stops any countdown from an earlier tap.
				timer.cancel();
				timer = new Timer();
				// The task starts after 1 ms, then runs every second. From 60 it posts 59 down to
				// -1; after that the task cancels itself.
				timer.schedule(new TimerTask() {

					@Override
					public void run()
					{
						// The counter is read and set on the main thread only, as the button's
						// reset to -1 is.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (timerCounter >= 0)
								{
									timerCounter--;
									handler.sendEmptyMessage(countdown);
								}
								else
								{
									cancel();
								}
							}
						});
					}
				}, 1, 1000);
				// The request runs alongside the countdown. A failure reaches the handler, which
				// resets the counter.
				getVerifyCode();
			}
			break;
		case R.id.tv_Contrast:
			startActivity(new Intent(this, UtilizeContrastActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// The keyboard is hidden whenever the screen leaves the foreground.
		CommonUtils.hideKeyboard(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy()
	{
		// Stops the countdown thread so no more ticks are posted after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onMyActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case GET_REFERRER:
			// The returned intent's "result" extra becomes the referrer text.
			String referrer = data.getStringExtra("result");
			etReferrer.setText(referrer);
			break;

		default:
			break;
		}
	}
}
