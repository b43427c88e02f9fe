/*
 * Lets the user pick a return time for a car in a given park, or choose not to go home, and sends
 * that plan to the server. onCreate reads parkId and plate from the Intent and fills a spinner
 * with hourly slots ending at 04:00 the next day, followed by a no-go-home entry. onItemSelected
 * turns the chosen entry into planTime and action, and the confirm button passes them with
 * MyInfoPersist.id to goHome. goHome calls the server on a worker thread, and mUIHandler closes
 * the screen on either outcome.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.GoHomeItem;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IWillGoHomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private static final int NETWORK_ERROR = 0;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Spinner timeSelector;
	private Calendar calendar;
	private SimpleDateFormat sdf;
	private ProgressDialog dialog;

	private String parkId = "";
	private String plate = "";
	/**
	 * planTime and action stay empty strings until the spinner delivers a selection.
	 */
	private String planTime = "";
	private String action = "";

	/**
	 * Both outcomes finish the activity, and only success (what 1) sets result code 1 for the
	 * caller. A non-Y status or an unreadable response leaves what at NETWORK_ERROR, so it is
	 * reported the same way as no response.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case NETWORK_ERROR:
				Toast.makeText(getApplicationContext(), "网络错误",
						Toast.LENGTH_LONG).show();
				IWillGoHomeActivity.this.finish();
				break;
			case 1:
				IWillGoHomeActivity.this.setResult(1);
				Toast.makeText(getApplicationContext(), "操作成功",
						Toast.LENGTH_LONG).show();
				IWillGoHomeActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_iwillgohome);

		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_gohomeconfirm).setOnClickListener(this);

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交数据");

		timeSelector = (Spinner) findViewById(R.id.time_select);
		parkId = getIntent().getStringExtra("parkId");
		plate = getIntent().getStringExtra("plate");
		// Slots use the form yyyy-MM-dd HH:mm, and these same strings are later sent as planTime.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		calendar = Calendar.getInstance();
		// nextDay is tomorrow at hour 4 but keeps the current minutes, while calendar is cut to
		// the whole hour. The before() test alone would not stop exactly at 04:00; the hour check
		// inside the loop does.
		Calendar nextDay = Calendar.getInstance();
		nextDay.add(Calendar.DATE, 1);
		nextDay.set(Calendar.HOUR_OF_DAY, 4);
		calendar.set(Calendar.MINUTE, 0);

		// After 16:59 the list runs from the next whole hour to 04:00 tomorrow. At 20:37, calendar
		// becomes 20:00 and the loop adds 21:00 through 04:00, eight slots.
		if (calendar.get(Calendar.HOUR_OF_DAY) > 16) {
			while (calendar.before(nextDay)) {
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				list.add(sdf.format(calendar.getTime()));
				if (nextDay.get(Calendar.HOUR_OF_DAY) == calendar
						.get(Calendar.HOUR_OF_DAY))
					break;
			}
			list.add("不回家");
		} else {
			// At 16:59 or earlier the list is fixed. Starting from 15:00, thirteen one-hour steps
			// give 16:00 through 04:00 the next day, even when the current time is after midnight.
			calendar.set(Calendar.HOUR_OF_DAY, 15);
			for (int i = 0; i < 13; i++) {
				calendar.add(Calendar.HOUR_OF_DAY, 1);
				list.add(sdf.format(calendar.getTime()));
			}
			list.add("不回家");
		}

		adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		timeSelector.setAdapter(adapter);
		timeSelector.setOnItemSelectedListener(this);
	}

	public void goHome(final String clientId, final String parkId,
			final String plate, final String action, final String planTime) {
		// The progress dialog is shown on the calling thread before the request starts.
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage();
				// Starts as NETWORK_ERROR, so a null result, a non-Y status or a JSONException all
				// end in the error branch of mUIHandler.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.goHome(clientId, parkId,
						plate, action, planTime);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							Gson gson = new Gson();
							GoHomeItem goHomeItems = gson.fromJson(
									result.getString("userPlan"),
									GoHomeItem.class);
							msg.obj = goHomeItems;
							msg.what = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				mUIHandler.sendMessage(msg);
				dialog.dismiss();
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			this.finish();
			break;
		case R.id.btn_gohomeconfirm:
			// Sends whatever planTime and action the last spinner selection stored.
			goHome(MyInfoPersist.id, parkId, plate, action, planTime);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The last entry is not a time. Choosing it sends the slot just before it as planTime,
		// with action NOGOHOME; for example, 04:00 tomorrow when the list ends there. Any other
		// entry sends that slot with action GOHOME.
		planTime = list.get(position);
		if (planTime.equals("不回家")) {
			planTime = list.get(position - 1);
			action = "NOGOHOME";
		} else {
			action = "GOHOME";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
