/*
 * Shows the user's deposit orders in a pull-to-refresh list. onCreate builds the list, adapter and
 * views, then starts a load. Each load runs on a new worker thread that calls
 * NetworkOperation.getDeposit and posts one Message to mHandler. The handler runs on the main
 * thread, ends the refresh animation, and then either toasts an error or refills the list with the
 * paid orders. Pulling down repeats the same load.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.DepositManagerAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.DepositOrder;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 储值管理
public class DepositManagerActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_DEPOSIT_FAIL = 1;
	private static final int LOAD_DEPOSIT_SUCC = 2;
	
	private PullDownView mPullDownView;
	private List<DepositOrder> mList;
	private DepositManagerAdapter mAdapter;
	
	/**
	 * Receives the outcome of getDeposit. Every message, whatever its code, first stops the
	 * pull-down refresh and hides the footer, so the list is released after a failed load as well
	 * as a good one.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mPullDownView.RefreshComplete();
			mPullDownView.setHideFooter();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case LOAD_DEPOSIT_FAIL:
				MsgContentObject contentObject = (MsgContentObject) msg.obj;
				// obj is null when the status or msg field itself could not be read, so the toast
				// is skipped in that case.
				if (contentObject != null) {
					CommonUtils.showToast(mContext, contentObject.getMsg());
				}
				break;
			case LOAD_DEPOSIT_SUCC:
				// The list is refilled in place rather than replaced, because this is the instance
				// handed to the adapter in initVar; notifyDataSetChanged then redraws from it.
				mList.clear();
				@SuppressWarnings("unchecked")
				List<DepositOrder> temp = (List<DepositOrder>) msg.obj;
				for(DepositOrder d:temp){
					// Only orders whose ispay is exactly "Y" are kept. Given three orders marked
					// Y, N and null, one row appears. If none match, the list view shows the
					// empty-view image.
					if("Y".equals(d.getIspay())){
						mList.add(d);
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_deposit_manager);

		initVar();
		initView();
		initEvent();
		
		getDeposit();
	}

	private void initVar() {
		mContext = this;
		mList = new ArrayList<DepositOrder>();
		mAdapter = new DepositManagerAdapter(mContext, mList, R.layout.item_deposit_manager);
	}

	private void initView() {
		mPullDownView = (PullDownView) findViewById(R.id.ll_deposit_manager);
		mPullDownView.setHideFooter();
		mPullDownView.setOnPullDownListener(new PullDownListener());
		ListView listView = mPullDownView.getListView();
		ImageView emptyView = (ImageView) findViewById(R.id.iv_deposit_empty);
		listView.setEmptyView(emptyView);
		listView.setAdapter(mAdapter);
	}

	private void initEvent() {
		findViewById(R.id.view_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		}
	}

	/**
	 * Builds one Message per call: NETWORK_ERROR when no JSON came back, LOAD_DEPOSIT_FAIL when
	 * status is not Y or parsing throws, and otherwise LOAD_DEPOSIT_SUCC with the parsed list.
	 */
	private void getDeposit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getDeposit();
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Failure is set before status is checked, so any non-Y status carries the
						// server's status and message for the toast.
						msg.what = LOAD_DEPOSIT_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							String depositJsons = result.getString("chargeOrderList");
							Gson gson = new Gson();
							// The TypeToken keeps the generic element type, so Gson builds
							// DepositOrder objects from the chargeOrderList string.
							List<DepositOrder> tempDeposit = gson.fromJson(depositJsons,
									new TypeToken<List<DepositOrder>>() {
									}.getType());
							// An empty list stands in for a null parse result, so the handler's
							// loop always has something to iterate.
							if (tempDeposit == null) {
								tempDeposit = new ArrayList<DepositOrder>();
							}
							msg.obj = tempDeposit;
							msg.what = LOAD_DEPOSIT_SUCC;
						}

					} catch (Exception e) {
						// If Gson throws after the MsgContentObject was attached, the toast still
						// shows the server's msg even though the status was Y.
						msg.what = LOAD_DEPOSIT_FAIL;
						e.printStackTrace();
					}

				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	class PullDownListener implements PullDownView.OnPullDownListener{

		@Override
		public void onRefresh() {
			// A pull-down reloads the whole list through the same worker-thread path as the first
			// load.
			getDeposit();
		}

		@Override
		public void onMore() {
			
		}
		
	}
}
