package com.calsaro.parking.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.SignPrize;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 签到详情：the user's sign-in history (getPrize's signhistory), each sign-in with its time and
 * the prize it won.
 */
public class SignDetailActivity extends Activity {

	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_detail);
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, new ArrayList<String>());
		ListView listView = (ListView) findViewById(R.id.lv_sign_history);
		listView.setAdapter(mAdapter);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject result = NetworkOperation.getPrize(0, 100);
				List<SignPrize> prizes = null;
				String msg = getString(R.string.network_bad);
				if (result != null) {
					try {
						msg = result.getString("msg");
						if (result.getString("status").equalsIgnoreCase("200")) {
							prizes = new Gson().fromJson(result.getString("data"),
									new TypeToken<List<SignPrize>>() {}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final List<SignPrize> list = prizes;
				final String failure = msg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (list == null) {
							CommonUtils.showToast(SignDetailActivity.this, failure);
							return;
						}
						for (SignPrize prize : list) {
							mAdapter.add(prize.getSignTimeStr() + "  " + prize.getSignActivityPrize().getPrizeContent());
						}
					}
				});
			}
		}).start();
	}
}
