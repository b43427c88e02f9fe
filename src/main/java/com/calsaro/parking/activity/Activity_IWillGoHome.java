/*
 * Lets the user pick an hourly time to go home, or choose not to, for the parkId and plate passed
 * in the starting Intent, and submits the choice. onCreate fills the spinner with time strings,
 * onItemSelected turns the chosen entry into planTime and action, and the confirm button hands
 * these with the stored client id to goHome. goHome runs the request on a background thread and
 * reports back through mUIHandler. The handler shows a toast and finishes the screen in both
 * outcomes, and success also sets result code 1 for the caller.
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

public class Activity_IWillGoHome extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private static final int NETWORK_ERROR = 0;	//网络错误
	private ProgressDialog dialog;
	private SimpleDateFormat sdf;
	private Calendar calendar;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Spinner timeSelector;
	private String parkId = "";
	private String plate = "";
	private String planTime = "";
	private String action = "";

	/**
	 * Runs on the main thread, where msg.what 1 means the server answered Y; the parsed GoHomeItem
	 * in msg.obj is not read here.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:		//网络错误
				Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_LONG).show();
				Activity_IWillGoHome.this.finish();
				break;
			case 1:
				setResult(1);
				Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
				Activity_IWillGoHome.this.finish();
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
		
	    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    calendar = Calendar.getInstance();
	    Calendar staticData = Calendar.getInstance();
	    staticData.add(Calendar.DAY_OF_MONTH, 1);
	    staticData.set(Calendar.HOUR_OF_DAY, 4);
	    
	    // Minutes are zeroed so every entry falls on the hour, and seconds do not show in the
	    // yyyy-MM-dd HH:mm format.
	    calendar.set(Calendar.MINUTE, 0);
	    
	    // From 17:00 on, the list runs from the next full hour to 04:00 tomorrow: at 21:35 it
	    // holds 22:00, 23:00, 00:00 through 04:00, seven times. The loop stops on hour 4 rather
	    // than on before(), because staticData keeps the current minutes and 04:00 is still before
	    // 04:35.
	    if (calendar.get(Calendar.HOUR_OF_DAY) > 16){
	    	while (calendar.before(staticData)){
	    		calendar.add(Calendar.HOUR_OF_DAY, 1);
	    		list.add(sdf.format(calendar.getTime()));
	    		if (staticData.get(Calendar.HOUR_OF_DAY)==calendar.get(Calendar.HOUR_OF_DAY)){
	    			break;
	    		}
	    	}
	    	// The not-going-home choice is always last, so the entry just before it is always a
	    	// real time.
	    	list.add("不回家");
	    	
	    } else {
	    	// Up to 16:59 the list is fixed: starting from 15:00, thirteen one-hour steps give
	    	// 16:00 today through 04:00 tomorrow.
	    	calendar.set(Calendar.HOUR_OF_DAY, 15);
	    	for(int i = 0; i < 13; i ++){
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
	
	public void goHome(final String clientId, final String parkId, final String plate, final String action, final String planTime){
				
		dialog.show();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// msg.what starts as NETWORK_ERROR, so no response, a JSONException or any status
				// other than Y all lead to the network-error toast and closing the screen.
				Message msg = mUIHandler.obtainMessage();
				msg.what = NETWORK_ERROR;
				JSONObject result;
				
				result = NetworkOperation.goHome(clientId, parkId, plate, action, planTime);

				if (result != null) {

					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.obj = new MsgContentObject(status, msgstr);

						if (status.equalsIgnoreCase("Y")) {

							// On Y the MsgContentObject is replaced by the userPlan object and
							// what becomes 1.
							GoHomeItem goHomeItems = new Gson().fromJson(result.getString("userPlan"), GoHomeItem.class);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_gohomeconfirm:
			goHome(MyInfoPersist.id, parkId, plate, action, planTime);
			break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Choosing the not-going-home entry sends the last time in the list as planTime with
		// action NOGOHOME, and any time entry sends itself with GOHOME. Until a selection arrives,
		// both fields hold empty strings.
		planTime = list.get(position);
		if (planTime.equals("不回家")){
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
