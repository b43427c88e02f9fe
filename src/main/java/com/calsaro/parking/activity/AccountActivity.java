/*
 * Shows the account screen: it loads the balance and the account settings on background threads
 * and passes the results through a Handler on the main thread. Taps open the recharge,
 * trade-detail, invoice, deposit, settings and points screens. getAccountInfo sets
 * isFirstUseAccount from whether the server's payment password is empty, and onClick reads that
 * flag for the recharge and settings screens. Both fetches run in onCreate and again in onResume,
 * so a fresh launch issues each request twice.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.UserAccount;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener {

	private TextView tvAccountMoney;
	/**
	 * Written by the getAccountInfo worker thread and read in onClick on the UI thread; it stays
	 * false until a status-Y info response arrives.
	 */
	private boolean isFirstUseAccount;// 是否第一次进入账户管理
	private final static int LOAD_BALANCE_SUCCESS = 2;
	private final static int CANCEL_AUTOPAY_SUCCESS = 3;
	private final static int GET_ACCOUNTINFO_SUCCESS = 4;
	private final static int GET_ACCOUNTINFO_FAIL = 5;
	private final static int SET_AUTOPAY_SUCCESS = 12;
	private final static int SET_AUTOPAY_FAIL=11;
	private final static int FREEZE_ACCOUNT_SUCCESS = 9;
	private final static int FREEZE_ACCOUNT_FAIL = 10;
	private final static int LOAD_BALANCE_FAIL = 1;
	private final static int NETWORK_ERROR = 0;

	/**
	 * Runs on the thread that created the activity, so it can touch tvAccountMoney. Only
	 * NETWORK_ERROR, LOAD_BALANCE_SUCCESS and LOAD_BALANCE_FAIL have cases here; any other what
	 * code passes through the switch with no effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(AccountActivity.this,
						"网络异常");
				break;
			case LOAD_BALANCE_SUCCESS:
				final String balance = ((UserAccount) msg.obj).getAmount();
				tvAccountMoney.setText(balance);
				break;
			case LOAD_BALANCE_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(AccountActivity.this, msgObj.getMsg());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account);
		tvAccountMoney = (TextView) findViewById(R.id.tv_account_money);
		findViewById(R.id.view_account_recharge).setOnClickListener(this);
		findViewById(R.id.view_points_coupons).setOnClickListener(this);
		findViewById(R.id.view_trade_detail).setOnClickListener(this);
		findViewById(R.id.view_account_setting).setOnClickListener(this);
		findViewById(R.id.view_invoice_manager).setOnClickListener(this);
		findViewById(R.id.view_deposit_manager).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);

		getAccountInfo();
		getAccountBalance();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_account_recharge:
			// With no payment password yet, recharge first opens the password setup screen and
			// tells it the user came from recharge; otherwise it goes straight to
			// RechargeActivity.
			if (isFirstUseAccount) {
				i = new Intent(this, AddPayPassActivity.class);
				i.putExtra("isFirstUseAccount", isFirstUseAccount);
				i.putExtra("intentType", "recharge");
				startActivity(i);
			} else {
				i = new Intent(this, RechargeActivity.class);
				startActivity(i);
			}
			break;
		case R.id.view_trade_detail:
			Intent intent2 = new Intent(this, TradeDetailActivity.class);
			startActivity(intent2);
			break;
		case R.id.view_invoice_manager:
			Intent intent4 = new Intent(this, InvoiceActivity.class);
			startActivity(intent4);
			break;
		case R.id.view_deposit_manager:
			Intent depositManagerActivity = new Intent(this, DepositManagerActivity.class);
			startActivity(depositManagerActivity);

			break;
		case R.id.view_account_setting:
			Intent intent3 = new Intent(AccountActivity.this,
					AccountSettingActivity.class);
			intent3.putExtra("isFirstUseAccount", isFirstUseAccount);
			startActivity(intent3);
			break;
		case R.id.view_points_coupons:
			Intent pointsIntent=new Intent(AccountActivity.this, PointsCouponsActivity.class);
			startActivity(pointsIntent);
			break;
		}
	}

	/**
	 * 载入账户余额
	 */
	private void getAccountBalance() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Defaults to NETWORK_ERROR, so a null response is reported as a network failure
				// without further parsing.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getAccountBalance();
				if (result != null) {
					try {
						Gson gson = new Gson();
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Set before the status check so that any status other than Y, for example
						// "N", shows the server's msg text as a toast.
						msg.what = LOAD_BALANCE_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						// The match ignores case, so "y" also counts as success; the userAccount
						// field is itself a JSON string that Gson maps to UserAccount.
						if (status.equalsIgnoreCase("Y")) {
							UserAccount userAccount = gson.fromJson(
									result.getString("userAccount"),
									UserAccount.class);
							msg.obj = userAccount;
							msg.what = LOAD_BALANCE_SUCCESS;
						}
					} catch (JSONException e) {
						msg.what = LOAD_BALANCE_FAIL;
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Refreshes both values whenever the screen returns to the foreground, for example after a
		// recharge or a password change.
		getAccountInfo();
		super.onResume();
		getAccountBalance();
	}

	/**
	 * 获取账户信息
	 */
	private void getAccountInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.getAccountInfo();
				if (result == null) {
					msg.what = NETWORK_ERROR;
				} else {
					try {
						final String status = result.getString("status");
						final String msgstr = result.getString("msg");
						msg.what = GET_ACCOUNTINFO_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// Both fields come from the nested userSetting object. A missing key
							// throws JSONException, which is reported as GET_ACCOUNTINFO_FAIL and
							// leaves isFirstUseAccount unchanged.
							String autoPay=result.getJSONObject("userSetting").getString("isAutoPay");
							String payPass = result.getJSONObject("userSetting").getString("payPass");
							msg.obj = autoPay;
							msg.what = GET_ACCOUNTINFO_SUCCESS;
							// TextUtils.isEmpty is true for null or "". A payPass of "" sets the
							// flag, so the next recharge tap opens AddPayPassActivity.
							if (TextUtils.isEmpty(payPass)) {
								isFirstUseAccount = true;
							} else {
								isFirstUseAccount = false;
							}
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
