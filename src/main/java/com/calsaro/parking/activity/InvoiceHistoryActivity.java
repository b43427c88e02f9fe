/*
 * Lists the user's invoice history in a pull-down list and opens the detail screen for a tapped
 * row. A worker thread fetches the list and parses it with Gson. It posts a message to the
 * handler, which ends the pull-down state, cancels the dialog and updates the shared mList behind
 * the adapter. onCreate, onResume, onRefresh and onMore all start that same fetch.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class InvoiceHistoryActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
	private ProgressDialog mProgressDialog = null;
	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * The adapter is built on this list, so it must be changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<InvoiceHistory> mList;
	private InvoiceHistoryAdapter adapter;
	private Context context;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	/**
	 * 0 here, unlike in the detail screen; the codes are private to each class.
	 */
	private static final int NETWORK_ERROR = 0;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
			// No break here: a refresh clears mList and then falls into the load-more case, which
			// appends the new rows.
			case LOAD_PARKING_SUCCESS_REFRESH:
				mList.clear();
			case LOAD_PARKING_SUCCESS_MORE:
				mList.addAll((List<InvoiceHistory>) msg.obj);
				mPullDownView.setHideFooter();
				// An empty batch still hides the footer and shows the "no history" toast; the
				// empty image set in onCreate covers the blank list.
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

		ImageView empty = (ImageView) findViewById(R.id.iv_invoice_empty);
		// The ListView shows this image whenever the adapter is empty.
		mListView.setEmptyView(empty);
		mListView.setAdapter(adapter);
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);

		// The dialog is shown after the thread starts; that is safe because the handler only runs
		// on this main thread after onCreate returns.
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

	/**
	 * msg.what starts as NETWORK_ERROR and is kept on a null response. It becomes
	 * LOAD_PARKING_FAIL with the server's message once status and msg are read, and becomes a
	 * refresh only for a case-insensitive "Y" status.
	 */
	private void getInvoiceHistory(final int type, final int start,
			final int range) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = InvoiceHistoryActivity.NETWORK_ERROR;
				JSONObject result = NetworkOperation.getInvoiceHistory();
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<InvoiceHistory> invoiceTempList = new ArrayList<InvoiceHistory>();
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
						// msg.obj is still null only when status or msg could not be read, which
						// is treated as a network error. Otherwise the failure toast shows the
						// server's message.
						msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_PARKING_FAIL;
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
		// Positions are shifted by one, so position 1 maps to mList index 0.
		InvoiceHistory item = adapter.getItem(position - 1);
		Intent i = new Intent(this, InvoiceDetailsActivity.class);
		// The detail screen reads this value under the same "id" key.
		i.putExtra("id", item.getId());
		startActivity(i);
	}

	@Override
	public void onRefresh() {
		getInvoiceHistory(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {
		// Passes the current row count as the start, for example 10 after one full page.
		getInvoiceHistory(LOAD_PARKING_SUCCESS_MORE, mList.size(), 10);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so a fresh start sends the request twice, and every return
		// from the detail screen reloads the list.
		getInvoiceHistory(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
		
	}

}
