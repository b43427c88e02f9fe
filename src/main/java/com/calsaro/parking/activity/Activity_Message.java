/*
 * Shows the user's messages in a pull-down list, loaded from the server in pages of 10 on a worker
 * thread and delivered to mUIHandler. A refresh reloads from offset 0 and replaces the list.
 * Loading more requests from the current list size and appends. Tapping a message marks it through
 * CommonUtils, shows it in a dialog and reloads the first page on dismiss. The static instance
 * field exposes the live activity until it is destroyed.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.calsaro.parking.adapter.MessageAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.MessageItem;
import com.calsaro.parking.objects.MessageType;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Activity_Message extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_MESSAGE_FAIL = 1;
	private static final int LOAD_MESSAGE_SUCCESS_MORE = 2;
	private static final int LOAD_MESSAGE_SUCCESS_REFRESH = 3;
	private PullDownView mPullDownView;
	private ListView listview;
	private Context context;
	private MessageAdapter adapter;
	private List<MessageItem> messageList;
	private ProgressDialog mProgressDialog = null;
	public static Activity_Message instance = null;
	/**
	 * Runs on the main thread and applies each worker result to the list, footer and toasts.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Clears the pull and refresh indicators and the progress dialog for every result,
			// success or failure.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			mProgressDialog.cancel();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;

			case LOAD_MESSAGE_FAIL:
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				// obj is null when parsing failed before status and msg were read.
				if (msgObj != null)
					CommonUtils.showToast(context, msgObj.getMsg());
				break;
			case LOAD_MESSAGE_SUCCESS_REFRESH:
				// Falls through on purpose: a refresh empties the list, then appends the page the
				// same way as loading more.
				messageList.clear();
			case LOAD_MESSAGE_SUCCESS_MORE:
				messageList.addAll((List<MessageItem>)msg.obj);
				// A page shorter than 10 means nothing is left, so the footer is hidden. For
				// example, a refresh returning 7 items leaves 7 rows and no footer.
				if(((List<MessageItem>)msg.obj).size()<10)
					mPullDownView.setHideFooter();
				else{
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				if(messageList.isEmpty()){
					CommonUtils.showToast(context, "暂无消息");
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		context = this;
		instance = this;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Opening the screen counts every message as read for the unread badge.
		MyInfoPersist.unreadMsgCount = 0;

		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_header).setOnClickListener(this);
		messageList = new ArrayList<MessageItem>();
		adapter = new MessageAdapter(context, R.layout.item_message, messageList);
		
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);

		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		listview.setOnItemClickListener(this);
		
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();

		mProgressDialog.show();
		// 异步绑定数据
		getMessage(LOAD_MESSAGE_SUCCESS_MORE, 0, 10);
	}

	void getMessage(final int type, final int start, final int range) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Stays a network error only when the call returned null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getMessage(MyInfoPersist.id, start, range);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Becomes a failure carrying the server message once status parses. It
						// turns into the requested success type only when status is "Y".
						msg.what = LOAD_MESSAGE_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<MessageItem> msgTempList = new ArrayList<MessageItem>();
						if (status.equalsIgnoreCase("Y")) {
							JSONArray msgJsonArray = result.getJSONArray("messageList");
							for(int i = 0;i<msgJsonArray.length();i++){
								JSONObject msgJson = msgJsonArray.getJSONObject(i);
								// Maps each array element onto MessageItem fields through its JSON
								// text.
								MessageItem item = new Gson().fromJson(msgJson.toString(), MessageItem.class);
								msgTempList.add(item);
							}
							msg.obj = msgTempList;
							msg.what = type;
						} 
					} catch (JSONException e) {
						// obj may still hold the MsgContentObject from above, or be null if status
						// and msg did not parse.
						msg.what = LOAD_MESSAGE_FAIL;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		//点击顶部时，回到列表顶部
		case R.id.tv_header:
			// Scrolls the list back to the first row.
			listview.setSelection(0);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onRefresh() {
		getMessage(LOAD_MESSAGE_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore() {
		//loadmore messsagelist
		getMessage(LOAD_MESSAGE_SUCCESS_MORE, messageList.size(), 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开对应详情页面
		MessageItem item = adapter.getItem(position - 1);
		CommonUtils.updateMessage(item.id);
		Intent i = null;
		MessageType msgType = MessageType.NONE;
		try {
			// valueOf throws for null or unrecognised type names, and the catch maps both cases to
			// NONE.
			msgType = MessageType.valueOf(item.type);
		} catch (Exception e) {
			msgType = MessageType.NONE;
		}
		switch (msgType) {
			// Only this type opens a second screen. All other types just show the dialog.
			case MONTH_ALARM:
				i = new Intent(context, Activity_Community.class);
				break;
		default:
			break;
		
		}
		final Dialog alertDialog = new AlertDialog.Builder(this).setTitle(item.title).setMessage(item.content).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				//更新messagelist
				getMessage(LOAD_MESSAGE_SUCCESS_REFRESH, 0, 10);
			}
		});
		alertDialog.show();
		if(i!=null){
			// Starts the target screen right away, without waiting for the dialog to be dismissed.
			startActivity(i);
		}
		
	}
}
