/*
 * Shows the user's messages in a pull-to-refresh list, loaded ten at a time. getMessage runs each
 * request on a worker thread, turns the reply into MessageItem objects with Gson and posts one
 * message to mUIHandler. The handler updates messageList and the adapter on the main thread. A
 * refresh replaces the list, while a load-more appends to it, using the current list size as the
 * start offset. Tapping an item flags it read and opens a detail screen, and returning from that
 * screen redraws the list.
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

public class MessageActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener,
		AdapterView.OnItemClickListener
{
	/**
	 * Static reference to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static MessageActivity								instance			= null;

	private Context										context;

	private PullDownView								mPullDownView;

	private ListView									listview;

	private MessageAdapter								adapter;

	/**
	 * Backing list shared with the adapter. It is changed only in the handler, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<MessageItem>							messageList;

	private ProgressDialog								mProgressDialog		= null;

	/**
	 * Handler codes: 0 means no usable reply, 1 a server refusal, and 2 and 3 a page to append or
	 * a page that replaces the list.
	 */
	private static final int							NETWORK_ERROR				= 0;

	private static final int							LOAD_MESSAGE_FAIL			= 1;

	private static final int							LOAD_MESSAGE_SUCCESS_MORE	= 2;

	private static final int							LOAD_MESSAGE_SUCCESS_REFRESH = 3;

	private final int									TO_MESSAGE_DETAIL		= 1;

	@SuppressLint("HandlerLeak")
	private Handler										mUIHandler					= new Handler()
																					{
																						@SuppressWarnings("unchecked")
																						public void handleMessage(
																								Message msg)
																						{
																							// Every outcome, errors included, ends both pull
																							// states and closes the dialog, so no spinner is
																							// left running.
																							mPullDownView
																									.notifyDidMore();
																							mPullDownView
																									.RefreshComplete();
																							mProgressDialog.cancel();
																							switch (msg.what)
																							{
																							case NETWORK_ERROR:
																								CommonUtils.showToast(context, "网络异常");
																								break;
																							case LOAD_MESSAGE_FAIL:
																								MsgContentObject msgObj = (MsgContentObject) msg.obj;
																								CommonUtils.showToast(context,msgObj.getMsg());
																								break;
																							// No break here: a refresh empties the list, then
																							// falls into the append branch below.
																							case LOAD_MESSAGE_SUCCESS_REFRESH:
																								messageList.clear();
																							case LOAD_MESSAGE_SUCCESS_MORE:
																								messageList.addAll((List<MessageItem>) msg.obj);
																								// A short page marks the end. Four returned items
																								// hide the footer, while a full ten keep it so the
																								// user can load more.
																								if (((List<MessageItem>) msg.obj)		.size() < 10)
																								{
																									mPullDownView.setHideFooter();
																								}
																								else
																								{
																									mPullDownView.setShowFooter();
																									mPullDownView.notifyDidMore();
																								}
																								// The toast runs after the list update, so it fires
																								// only when the loads so far have returned nothing.
																								if (messageList.isEmpty())
																								{
																									CommonUtils.showToast(
																											context,
																											"暂无消息");
																								}
																								adapter.notifyDataSetChanged();
																								break;

																							default:
																								break;
																							}
																						}
																					};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		context = this;
		instance = this;

		// 初始化系统组件
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Opening this screen resets the shared unread count to zero.
		MyInfoPersist.unreadMsgCount = 0;
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.tv_header).setOnClickListener(this);
		messageList = new ArrayList<MessageItem>();
		adapter = new MessageAdapter(context, R.layout.item_message, messageList);
		mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);

		listview = mPullDownView.getListView();
		ImageView empty = (ImageView) findViewById(R.id.iv_message_empty);
		listview.setEmptyView(empty);
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		listview.setOnItemClickListener(this);

		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		mProgressDialog.show();
		// The first load uses the append code with start 0 on an empty list, which gives the same
		// result as a refresh.
		getMessage(LOAD_MESSAGE_SUCCESS_MORE, 0, 10);
	}

	void getMessage(final int type, final int start, final int range)
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Message msg = new Message();
				// Stays NETWORK_ERROR when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getMessage(MyInfoPersist.id, start, range);
				if (result != null)
				{
					try
					{
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// A reply whose status is not "Y" is reported as a refusal, carrying the
						// server's msg text.
						msg.what = LOAD_MESSAGE_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<MessageItem> msgTempList = new ArrayList<MessageItem>();
						if (status.equalsIgnoreCase("Y"))
						{
							JSONArray msgJsonArray = result.getJSONArray("messageList");
							for (int i = 0; i < msgJsonArray.length(); i++)
							{
								JSONObject msgJson = msgJsonArray.getJSONObject(i);
								MessageItem item = new Gson().fromJson(msgJson.toString(), MessageItem.class);
								msgTempList.add(item);
							}
							msg.obj = msgTempList;
							// Only a "Y" status replaces the refusal with the caller's code and
							// the parsed list.
							msg.what = type;
						}
					}
					catch (JSONException e)
					{
						// A non-null obj means status and msg were already read, so a later error,
						// such as a missing messageList, shows the server text. A missing status
						// or msg is reported as a network error.
						msg.what = msg.obj != null ? LOAD_MESSAGE_FAIL : NETWORK_ERROR;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}
		}).start();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.view_return:
			finish();
			break;
		case R.id.tv_header:
			listview.setSelection(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onRefresh()
	{
		getMessage(LOAD_MESSAGE_SUCCESS_REFRESH, 0, 10);
	}

	@Override
	public void onMore()
	{
		// With 20 items loaded, the next request starts at 20 and asks for 10.
		getMessage(LOAD_MESSAGE_SUCCESS_MORE, messageList.size(), 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter index is the row position minus one, so tapping row 1 reads item 0.
		MessageItem item = adapter.getItem(position-1);
		// Reports the id through CommonUtils.updateMessage and flags the item read locally, so a
		// redraw can show it.
		CommonUtils.updateMessage(item.id);
		item.isRead = "Y";
		Intent communityIntent = null;
		MessageType msgType;
		try
		{
			// valueOf throws on a null or unknown name, and both cases fall back to NONE.
			msgType = MessageType.valueOf(item.type);
		}
		catch (Exception e)
		{
			msgType = MessageType.NONE;
		}
		switch (msgType)
		{
		case MONTH_ALARM:
			communityIntent = new Intent(context, CommunityActivity.class);
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra("msgTitle", item.title);
		intent.putExtra("msgContent", item.content);
		intent.putExtra("msgTime", item.createTime);
		// The detail screen always opens; for MONTH_ALARM the community screen is started right
		// after it.
		startActivityForResult(intent, TO_MESSAGE_DETAIL);
		if (communityIntent != null)
		{
			startActivity(communityIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case TO_MESSAGE_DETAIL:
			// 0 equals RESULT_CANCELED, which a plain back press returns. The redraw then shows
			// the item's read flag.
			if (resultCode == 0)
			{
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

}
