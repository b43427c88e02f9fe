/*
 * Shows the invoice history in a pull-down list. A worker thread fetches receiptList and posts it
 * to the main-thread handler, which refills mList and notifies the adapter. Tapping a row opens
 * Activity_InvoiceDetails with that invoice's id. Loads start from onCreate, onResume,
 * pull-to-refresh and load-more. Every handler message ends the pull view's refresh and more
 * states and cancels the progress dialog.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.InvoiceHistoryAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.InvoiceHistory;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_InvoiceHistory extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

	private Context context;
	private ProgressDialog mProgressDialog = null;
	private PullDownView mPullDownView;
	private ListView mListView;

	private InvoiceHistoryAdapter adapter;
	/**
	 * Handed to the adapter at creation; the handler changes it only on the main thread and then
	 * calls notifyDataSetChanged.
	 */
	private List<InvoiceHistory> mList;

	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_history);
		context = this;
		findViewById(R.id.view_return).setOnClickListener(this);

		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		mList = new ArrayList<InvoiceHistory>();
		adapter = new InvoiceHistoryAdapter(context,
				R.layout.item_invoice_history, mList);

		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);

		// Loads with the dialog showing; onResume, which follows onCreate, starts a second load.
		getInvoiceHistory(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
		mProgressDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		default:
			break;
		}

	}

	private void getInvoiceHistory(final int type, final int start,
			final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getInvoiceHistory();
				if (result != null) {
					try {
						String status = result.getString("status");
						// optString accepts a missing msg, while a missing status makes getString
						// throw, which leads to LOAD_PARKING_FAIL.
						String msgstr = result.optString("msg");

						msg.what = LOAD_PARKING_FAIL;// operation fail by default
						msg.obj = new MsgContentObject(status, msgstr);

						List<InvoiceHistory> invoiceTempList = new ArrayList<InvoiceHistory>();
						// Only a status of Y, in any case, parses receiptList; other statuses keep
						// LOAD_PARKING_FAIL, and the handler shows the server's msg as a toast.
						if (status.equalsIgnoreCase("Y")) {
							String invoice = result.getString("receiptList");
							Gson gson = new Gson();
							invoiceTempList = gson.fromJson(invoice,
									new TypeToken<List<InvoiceHistory>>() {
									}.getType());
							msg.obj = invoiceTempList;
							msg.what = LOAD_PARKING_SUCCESS_REFRESH;
						}

					} catch (JSONException e) {
						msg.what = LOAD_PARKING_FAIL;
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, so position 1 maps to adapter item 0; position 0 and
		// positions past the data are ignored.
		int index = position - 1;
		if (index < 0 || index >= adapter.getCount()) {
			return;
		}
		InvoiceHistory item = adapter.getItem(index);

		Intent i = new Intent(this, Activity_InvoiceDetails.class);
		i.putExtra("id", item.getId());
		startActivity(i);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ends both the load-more and the refresh indicators, whichever load sent the message.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_PARKING_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				// Falls through into the MORE case: a refresh empties the list first, then both
				// cases append the new items.
				mList.clear();
			case LOAD_PARKING_SUCCESS_MORE:
				mList.addAll((List<InvoiceHistory>) msg.obj);
				mPullDownView.setHideFooter();
				// An empty result still clears the list on refresh and shows the no-history toast.
				if (((List<InvoiceHistory>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无开票历史");
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		getInvoiceHistory(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);

	}

	@Override
	public void onMore() {
		// Passes the current list size as start, for example 10 after one full page.
		getInvoiceHistory(LOAD_PARKING_SUCCESS_MORE, mList.size(), 10);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getInvoiceHistory(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}

}
