/*
 * Lists the user's bound plate numbers, copied from the shared MyInfoPersist.plateNumerList, and
 * lets the adapter ask for a deletion through the PlatenumberHandler callback. When the screen is
 * opened with sourceId 1, tapping a plate returns it to the caller. A deletion runs on a
 * background thread that posts one Message to the handler. On success the handler removes the
 * entry at the same index from both the shared list and the local copy. onResume reloads the copy,
 * so plates added in BindCarNumberActivity appear on return.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsaro.parking.adapter.PlatenumberAdapter;
import com.calsaro.parking.handler.PlatenumberHandler;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车牌界面
 *
 */
public class CarNumSelectActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,PlatenumberHandler{

	private Context context;
	private ListView listView;
	private PlatenumberAdapter adapter;
	private List<PlateNumberInfo> carNumList;
	/**
	 * Message codes passed from the delete thread to the handler; the handler switches on them.
	 */
	static final int DELTE_PLATENUMBER_SUCCESS = 0;
	static final int DELTE_PLATENUMBER_FAIL = 1;
	static final int NETWORK_ERROR = 2;
	private int sourceId = 0; //入口，=1时点击车牌返回所选结果
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case DELTE_PLATENUMBER_SUCCESS:
			{
				         String delId = (String)msg.obj;
						// The probe object carries only the id, so the lookup finds the plate only
						// if PlateNumberInfo.equals compares that field. An index of -1 removes
						// nothing.
						int index = MyInfoPersist.plateNumerList.indexOf(new PlateNumberInfo("",delId,""));
			        	if(index != -1){
			        		MyInfoPersist.plateNumerList.remove(index);
			        		// Reusing the index is valid only because carNumList is an in-order
			        		// copy of the shared list; onCreate and onResume rebuild it that way.
			        		carNumList.remove(index);
			        		adapter.notifyDataSetChanged();
			        	}
			}
				break;
			case DELTE_PLATENUMBER_FAIL:
			{
				    MsgContentObject msgObj = (MsgContentObject) msg.obj;
				    CommonUtils.showToast(context, msgObj.getMsg());
			}
				break;
				
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络不给力");
				break;
			}
			super.handleMessage(msg);
		}
			
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_carnumber_select);
		   context = this;
		   sourceId = getIntent().getIntExtra("sourceId", 0);
		   carNumList = new ArrayList<PlateNumberInfo>();
		   carNumList.addAll(MyInfoPersist.plateNumerList);
		   
		   listView = (ListView) findViewById(R.id.carNum_listview);
		   adapter = new PlatenumberAdapter(context,carNumList,this);
		   listView.setSelector(R.drawable.selector_listview);
		   listView.setDividerHeight(1);
		   listView.setAdapter(adapter);
		   listView.setOnItemClickListener(this);
		   
		   findViewById(R.id.view_return).setOnClickListener(this);
		   findViewById(R.id.btn_Add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_Add:
			startActivity(new Intent(context, BindCarNumberActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 删除车牌请求
	 */
	private void DeletePlateNumber(final String plateNumberId){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.deletePlateNumber(MyInfoPersist.id,plateNumberId);
				// A null response is reported as a network error, with no payload.
				if(result == null)
					msg.what = NETWORK_ERROR;
				else
				{
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// The status is compared case-insensitively. On success msg.obj carries
						// the deleted id, which the handler needs to find the row.
						if(status.equalsIgnoreCase("Y"))
						{
							msg.obj = plateNumberId;
							msg.what = DELTE_PLATENUMBER_SUCCESS;					
						}
						else{
							msg.what = DELTE_PLATENUMBER_FAIL;
							msg.obj =new MsgContentObject(status, msgstr);
						}
					} catch (JSONException e) {
						msg.what = DELTE_PLATENUMBER_FAIL;
						msg.obj = new MsgContentObject("", "网络不给力");
						e.printStackTrace();
					}
				}
				
			// The handler was created on the main thread, so handleMessage updates the list on the
			// UI thread.
			handler.sendMessage(msg);
			}
		}).start();          	
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared and refilled rather than rebuilt, because the adapter holds this
		// same list instance.
		carNumList.clear();
		carNumList.addAll(MyInfoPersist.plateNumerList);
		adapter.notifyDataSetChanged();
		 MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For any other sourceId, tapping a row does nothing.
		if(sourceId == 1)
	     {
	    	Intent mIntent = new Intent();  
            // The caller receives the plate text under the "result" extra.
            mIntent.putExtra("result", carNumList.get(position).palteNumber);  
            setResult(RESULT_OK, mIntent);
            finish();
	     }
	}

	@Override
	public void deletePlatenumber(String id) {
		DeletePlateNumber(id);
	}
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
}
