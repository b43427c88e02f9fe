/*
 * Loads the user's sign-in history once, when the screen is created. A worker thread calls
 * getPrize and parses its data with Gson into SignPrize objects. mUIHandler then adds one text
 * line per sign-in (time, two spaces, prize content) to an ArrayAdapter on the main thread. A
 * failure only shows a toast.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.SignPrize;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到详情
 * The user's sign-in history (getPrize's signhistory), each sign-in with its time and
 * the prize it won.
 */
public class SignDetailActivity extends Activity {
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_HISTORY_FAIL = 1;
	private static final int LOAD_HISTORY_SUCCESS = 2;
	private Context context;
	private ArrayAdapter<String> mAdapter;

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, getString(R.string.network_bad));
				break;
			case LOAD_HISTORY_FAIL:
				CommonUtils.showToast(context, ((MsgContentObject) msg.obj).getMsg());
				break;
			case LOAD_HISTORY_SUCCESS:
				@SuppressWarnings("unchecked")
				List<SignPrize> list = (List<SignPrize>) msg.obj;
				for (SignPrize prize : list) {
					mAdapter.add(prize.getSignTimeStr() + "  " + prize.getSignActivityPrize().getPrizeContent());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_detail);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.lv_sign_history);
		listView.setAdapter(mAdapter);
		// tv_empty shows while the adapter holds no lines, so it stays visible after a failure or
		// an empty history.
		listView.setEmptyView(findViewById(R.id.tv_empty));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getPrize(0, 100);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Set once status and msg are read, so a status other than 200, or a
						// missing data field, posts LOAD_HISTORY_FAIL with the server's msg. A
						// null reply or a missing status or msg keeps NETWORK_ERROR.
						msg.what = LOAD_HISTORY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("200")) {
							// data is read as a string and parsed as a JSON array. The anonymous
							// TypeToken keeps the List<SignPrize> element type, which Gson needs
							// to build SignPrize objects rather than maps.
							msg.obj = new Gson().fromJson(result.getString("data"),
									new TypeToken<List<SignPrize>>() {}.getType());
							msg.what = LOAD_HISTORY_SUCCESS;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}
}
