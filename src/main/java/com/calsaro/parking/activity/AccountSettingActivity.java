/*
 * Account settings screen that freezes the account, switches automatic payment on or off, opens
 * the pay-password screens and requests a new pay password. Each server action runs on its own new
 * thread, which calls NetworkOperation, turns the JSON reply into a Message code and sends it to
 * the handler. The handler then updates the checkboxes or shows a toast. When the screen opens,
 * the freeze box is set from the cached MyInfoPersist.isHeld, and the auto-pay box is set from the
 * server reply.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页用户设置
 */
public class AccountSettingActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 冻结按钮控件
	 */
	private CheckBox cbFreezeAccount;
	/**
	 * 自动离场按钮控件
	 */
	private CheckBox cbAutoPay;
	private Context context = this;
	/**
	 * 控制跳转的密码设置页面
	 */
	private boolean isFirstUseAccount;
	/**
	 * 冻结
	 */
	private static final int FREEZE_ACCOUNT_SUCCESS = 9;
	private static final int FREEZE_ACCOUNT_FAIL = 10;
	private static final int CANCEL_AUTOPAY_SUCCESS = 3;
	private static final int SET_AUTOPAY_SUCCESS = 2;
	private static final int SET_AUTOPAY_FAIL = 1;
	private static final int NETWORK_ERROR = 6;
	private static final int GET_ACCOUNTINFO_SUCCESS = 4;
	private static final int GET_ACCOUNTINFO_FAIL = 5;
	/**
	 * 是否自动支付 Y: 是 N: 否
	 */
	private String isAutoPay;
	private String isHeld = "";

	/**
	 * Created with the no-argument constructor while the activity is built, so messages sent from
	 * the worker threads are handled on the main thread, where the checkboxes can be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MsgContentObject msgobjs;
			switch (msg.what) {
			case SET_AUTOPAY_FAIL:
				msgobjs = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgobjs.getMsg());
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络异常");
				break;
			case CANCEL_AUTOPAY_SUCCESS:
				cbAutoPay.setChecked(false);
				break;
			case SET_AUTOPAY_SUCCESS:
				cbAutoPay.setChecked(true);
				break;
			case GET_ACCOUNTINFO_SUCCESS:
				// Here msg.obj is the raw isAutoPay string rather than a MsgContentObject; "Y" in
				// any case checks the box and any other value unchecks it.
				String flag = (String) msg.obj;
				if(flag.equalsIgnoreCase("Y")){
					cbAutoPay.setChecked(true);
				}else{
					cbAutoPay.setChecked(false);
				}
				break;
			case GET_ACCOUNTINFO_FAIL:
				MsgContentObject msgobj2 = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgobj2.getMsg());
				break;
			// Posted only by the forget-password thread, and only when the server status is "Y";
			// on failure that thread posts an error code instead.
			case 170:// 新密码已发送
				Toast.makeText(AccountSettingActivity.this, "新的支付密码将发送到您的手机,请注意查看短信", 0)
						.show();
				break;
			case FREEZE_ACCOUNT_SUCCESS:
				cbFreezeAccount.setChecked(true);
				// Kept so that the screen shows the account as frozen when it opens again.
				MyInfoPersist.isHeld = "Y";
				PreferenceUtils.getInstance().setHeld("Y");
				CommonUtils.showToast(context, "冻结成功");
				break;
			case FREEZE_ACCOUNT_FAIL:
				MsgContentObject msgobj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgobj.getMsg());
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		// When the extra is absent this defaults to true, so the pay-password row opens
		// AddPayPassActivity.
		isFirstUseAccount = getIntent().getBooleanExtra("isFirstUseAccount",
				true);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.view_freeze_account).setOnClickListener(this);
		findViewById(R.id.view_auto_pay).setOnClickListener(this);
		findViewById(R.id.view_pay_password).setOnClickListener(this);
		findViewById(R.id.view_forget_pay_password).setOnClickListener(this);
		cbFreezeAccount = (CheckBox) findViewById(R.id.cb_freeze_account);
		cbAutoPay = (CheckBox) findViewById(R.id.cb_auto_pay);

		cbFreezeAccount
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});
		// The freeze box comes from the cached flag and not the server; a successful freeze
		// updates that flag in the handler.
		isHeld = MyInfoPersist.isHeld;
		if (isHeld.equalsIgnoreCase("Y")) {
			cbFreezeAccount.setChecked(true);
		} else {
			cbFreezeAccount.setChecked(false);
		}
		
		getAccountInfo();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return: // 返回
			finish();
			break;
		case R.id.view_freeze_account: // 冻结账户
			// 从选中到取消不给操作
			if (!cbFreezeAccount.isChecked()) {
				freezeAccount();
			}
			break;
		case R.id.view_auto_pay: // 自动离场
			// Clicks land on the row, not the checkbox, so the box keeps its old state until the
			// server confirms. For example, if the box is checked, "N" is sent, and on success the
			// handler unchecks it.
			if (cbAutoPay.isChecked()) { // 取消自动支付
				isAutoPay = "N";
				setAutoPay();
			} else { // 从非选中到选中,选中状态
				isAutoPay = "Y";
				setAutoPay();
			}
			
			break;
		case R.id.view_pay_password: // 支付密码
			// True goes to the add-password screen with intentType "setting"; false goes to the
			// change-password screen.
			if (isFirstUseAccount) {
				Intent intent = new Intent(this, AddPayPassActivity.class);
				intent.putExtra("intentType", "setting");
				startActivity(intent);
			} else {
				// 修改密码
				Intent intent = new Intent(this,
						SettingPayPasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.view_forget_pay_password: // 忘记支付密码
			new Thread(new Runnable() {

				public void run() {
					Message msg = new Message();
					// Stays as the network error if there is no reply or parsing fails. A non-"Y"
					// status reuses the auto-pay failure code, which only toasts the server
					// message.
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.getNewPasswd();
					if (result != null) {
						String status;
						String resMsg;
						try {
							status = result.getString("status");
							resMsg = result.getString("msg");
							if (status.equalsIgnoreCase("Y")) {
								msg.what = 170;
							} else {
								msg.what = SET_AUTOPAY_FAIL;
								msg.obj = new MsgContentObject(status, resMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
			break;
		}
	}

	/**
	 * Only reached from an unchecked freeze box, and the handler only ever sets the box to
	 * checked, so this screen has no unfreeze path.
	 */
	private void freezeAccount() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.freezeAccount();
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					String status;
					String resMsg;
					try {
						status = result.getString("status");
						resMsg = result.getString("msg");
						// Starts as a failure that carries the server message; only a "Y" status
						// turns it into success.
						msg.what = FREEZE_ACCOUNT_FAIL;
						msg.obj = new MsgContentObject(status, resMsg);
						if (status.equalsIgnoreCase("Y")) {
							msg.what = FREEZE_ACCOUNT_SUCCESS;
						}
					} catch (JSONException e) {
						msg.what = FREEZE_ACCOUNT_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 设置自动离场
	 */
	private void setAutoPay() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// Reads the field that onClick sets just before starting this thread, so the value
				// sent is the one chosen by that click.
				JSONObject result = NetworkOperation.setAutoPay(isAutoPay);
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					String status;
					String resMsg;
					try {
						status = result.getString("status");
						resMsg = result.getString("msg");
						msg.what = SET_AUTOPAY_FAIL;
						msg.obj = new MsgContentObject(status, resMsg);
						if (status.equalsIgnoreCase("Y")) {
							// 选中则为取消
							if (cbAutoPay.isChecked()) {
								msg.what = CANCEL_AUTOPAY_SUCCESS;
							} else {
								msg.what = SET_AUTOPAY_SUCCESS;
							}
						}
					} catch (JSONException e) {
						msg.what = SET_AUTOPAY_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Called once from onCreate to bring the auto-pay box in line with the server's userSetting.
	 */
	private void getAccountInfo(){
		
		new Thread(new Runnable() {
			
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.getAccountInfo();
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					String status;
					String resMsg;
					try {
						status = result.getString("status");
						resMsg = result.getString("msg");
						msg.what = GET_ACCOUNTINFO_FAIL;
						msg.obj = new MsgContentObject(status, resMsg);
						if (status.equalsIgnoreCase("Y")) {
							String isAutoPay = result.getJSONObject("userSetting").getString("isAutoPay");
							String payPass = result.getJSONObject("userSetting").getString("payPass");
							// On success the message object is replaced by just the isAutoPay
							// string, which the handler reads with a String cast.
							msg.obj = isAutoPay;
							msg.what = GET_ACCOUNTINFO_SUCCESS;
						}
					} catch (JSONException e) {
						msg.what = GET_ACCOUNTINFO_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

}
