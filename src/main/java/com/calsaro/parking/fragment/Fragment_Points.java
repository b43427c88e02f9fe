/*
 * Shows the user's points total and a pull-down list of points history, ten entries per page, plus
 * a link to the points rules screen. getPointsHistory fetches a page on a background thread, turns
 * the JSON pointList into PointsHistoryItem objects and posts a result code to mUIHandler. On the
 * UI thread the handler ends the loading states, replaces or extends pointsHistoryList, which the
 * adapter shares, and shows or hides the footer. onRefresh reloads from offset 0, and onMore
 * continues from the list's current size.
 */
package com.calsaro.parking.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsaro.parking.activity.Activity_PointsRule;
import com.calsaro.parking.adapter.PointsHistoryAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.PointsHistoryItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Points extends Fragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener{

	private Context context;
	
	private PullDownView mPullDownView;//下拉刷新控件
	private ListView listview;
	
	private PointsHistoryAdapter adapter;
	
	private TextView tv_Points;//积分
	
	private List<PointsHistoryItem> pointsHistoryList;//积分历史记录
	
	/**
	 * Message codes from getPointsHistory; the caller passes one of the two success codes as type
	 * to choose between replacing and appending.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOAD_POINTS_HISTORY_FAIL = 1;
	private static final int LOAD_POINTS_HISTORY_SUCCESS_MORE = 2;
	private static final int LOAD_POINTS_HISTORY_SUCCESS_REFRESH = 3;
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Both pull-down loading states end on every reply, before the outcome is handled.
			mPullDownView.notifyDidMore();
			mPullDownView.RefreshComplete();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case LOAD_POINTS_HISTORY_FAIL:
				// The worker sends this code only with a MsgContentObject attached, so msgObj is
				// not null here.
				MsgContentObject msgObj = (MsgContentObject)msg.obj;
				CommonUtils.showToast(context, msgObj.getMsg());
				break;
			case LOAD_POINTS_HISTORY_SUCCESS_REFRESH:
				// No break: a refresh empties the list, then falls through to append the new page.
				pointsHistoryList.clear();
			case LOAD_POINTS_HISTORY_SUCCESS_MORE:
				pointsHistoryList.addAll((List<PointsHistoryItem>) msg.obj);
				// Fewer than 10 entries marks the last page; e.g. 4 entries hide the footer, while
				// exactly 10 keep load-more shown.
				if (((List<PointsHistoryItem>) msg.obj).size() < 10) {
					mPullDownView.setHideFooter();
				} else {
					mPullDownView.setShowFooter();
					mPullDownView.notifyDidMore();
				}
				if (((List<PointsHistoryItem>) msg.obj).size() == 0) {
					CommonUtils.showToast(context, "暂无纪录");
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_points, container,false);
		
		context = getActivity();
		tv_Points = (TextView)v.findViewById(R.id.tv_Points);
		// 初始积分
		tv_Points.setText(Integer.toString(MyInfoPersist.bonouspoints));
		
		pointsHistoryList = new ArrayList<PointsHistoryItem>();
		adapter = new PointsHistoryAdapter(context, R.layout.item_pointshistory, pointsHistoryList);
		
		mPullDownView = (PullDownView)v.findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		
		// 积分规则
		v.findViewById(R.id.view_PointsRule).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context,Activity_PointsRule.class));
					}
				});	
		
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);

		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		
		// The first page is requested right away, using the append code into the new empty list.
		getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_MORE, 0, 10);
		return v;
	}	
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	void getPointsHistory(final int type, final int start, final int range){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				// Stays NETWORK_ERROR when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getPointsHistoryList(start, range);
				if(result != null){
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_POINTS_HISTORY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<PointsHistoryItem> pointsHistoryTempList = new ArrayList<PointsHistoryItem>();
						// Any status other than Y (case ignored) keeps LOAD_POINTS_HISTORY_FAIL
						// together with the server's message.
						if(status.equalsIgnoreCase("Y")){
							JSONArray pointsHistoryListJsonArray = result.getJSONArray("pointList");
							for(int i = 0; i < pointsHistoryListJsonArray.length(); i++){
								JSONObject pointsJson = pointsHistoryListJsonArray.getJSONObject(i);
								PointsHistoryItem item = new PointsHistoryItem();
								item.id = pointsJson.getString("id");
								item.time = pointsJson.getString("dateTime");
								item.content = pointsJson.getString("reason");
								item.pointsChange = pointsJson.getString("addPoint");
								pointsHistoryTempList.add(item);
							}
							msg.obj = pointsHistoryTempList;
							msg.what = type;
						}
					} catch (JSONException e) {
						// If parsing throws after the server message was wrapped, that message is
						// reported as a failure; if it throws before, when status or msg is
						// absent, the reply counts as a network error.
						msg.what = msg.obj != null ? LOAD_POINTS_HISTORY_FAIL : NETWORK_ERROR;
						e.printStackTrace();
					}
				}
				mUIHandler.sendMessage(msg);
			}			
		}).start();		
	}
	
	@Override
	public void onRefresh() {
		getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_REFRESH,0, 10);
	}

	@Override
	public void onMore() {
		// The current list size is the next start offset; e.g. after the first full page it is 10.
		getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_MORE,pointsHistoryList.size(), 10);
	}
}
