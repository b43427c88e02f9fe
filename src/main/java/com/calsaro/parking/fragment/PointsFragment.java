/*
 * Shows the user's bonus points and a paged history of points changes inside a pull-down list.
 * Each load runs getPointsHistory on a new thread, which parses the server reply into
 * PointsHistoryItem objects and posts one Message to mUIHandler. The handler ends both pull
 * states, updates pointsHistoryList and refreshes the adapter. onCreateView must run first,
 * because it builds the list, adapter and pull view that the handler and the pull callbacks use.
 * Pages hold 10 items, and the current list size is the start offset of the next page.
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

import com.calsaro.parking.activity.PointsRuleActivity;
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

public class PointsFragment extends Fragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener{

    private TextView tv_Points;
    private ListView listview;
    private List<PointsHistoryItem> pointsHistoryList;
    private PointsHistoryAdapter adapter;
    private Context context;

    /**
     * These are message codes. REFRESH and MORE are also passed as the type to getPointsHistory
     * and come back as msg.what on success, which tells the handler whether to replace the list or
     * append to it.
     */
    private static final int NETWORK_ERROR = 0;
    private static final int LOAD_POINTS_HISTORY_FAIL = 1;
    // 触屏上滑加载数据
    private static final int LOAD_POINTS_HISTORY_SUCCESS_MORE = 2;
    // 下拉刷新数据
    private static final int LOAD_POINTS_HISTORY_SUCCESS_REFRESH = 3;

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both pull states are ended on every reply, success or failure, so neither the header
            // nor the footer is left in its loading state whatever the outcome.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            switch (msg.what) {
            case NETWORK_ERROR:
                CommonUtils.showToast(context, "网络错误");
                break;
            case LOAD_POINTS_HISTORY_FAIL:
                MsgContentObject msgObj = (MsgContentObject) msg.obj;
                CommonUtils.showToast(context, msgObj.getMsg());
                break;
            case LOAD_POINTS_HISTORY_SUCCESS_REFRESH:
                // A refresh empties the list and then falls into the MORE case to append the new
                // page, so a refresh replaces the list and a "more" load extends it.
                pointsHistoryList.clear();
            case LOAD_POINTS_HISTORY_SUCCESS_MORE:
                pointsHistoryList.addAll((List<PointsHistoryItem>) msg.obj);

                // A page shorter than the requested 10 is taken as the end of the history, so the
                // footer that triggers onMore is hidden. For example, a reply of 4 items hides it,
                // while a reply of 10 keeps it shown.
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

            default:
                break;
            }
        }

    };

    private PullDownView mPullDownView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_points, container, false);
		
		context = getActivity();
		
		tv_Points = (TextView) v.findViewById(R.id.tv_Points);
		// The points total is read from MyInfoPersist once, when the view is built, and the
		// history loads do not change it.
		tv_Points.setText(Integer.toString(MyInfoPersist.bonouspoints));

		
		pointsHistoryList = new ArrayList<>();
		adapter = new PointsHistoryAdapter(context, R.layout.item_pointshistory,
				pointsHistoryList);
		
		mPullDownView = (PullDownView) v.findViewById(R.id.pullDownListview);
		mPullDownView.setOnPullDownListener(this);
		v.findViewById(R.id.view_PointsRule).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PointsRuleActivity.class));
			}
		});
		listview = mPullDownView.getListView();
		listview.setAdapter(adapter);
		listview.setSelector(R.drawable.selector_listview);
		
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		
		// The first page starts at 0 with 10 items and uses the MORE code, so it appends to the
		// still empty list.
		getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_MORE, 0, 10);
		
		return v;
	}

    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	void getPointsHistory(final int type, final int start, final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The message starts as NETWORK_ERROR, so a null reply from the network call is
                // reported as a network error.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getPointsHistoryList(start, range);
                
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // FAIL and the server message are set before status is checked, so a reply
                        // whose status is not "Y" shows its msg as a toast.
                        msg.what = LOAD_POINTS_HISTORY_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        List<PointsHistoryItem> pointsHistoryTempList = new ArrayList<>();
                        if (status.equalsIgnoreCase("Y")) {
                        	JSONArray pointsHistoryListJsonArray = result.getJSONArray("pointList");
                            for(int i=0; i<pointsHistoryListJsonArray.length(); ++i){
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
                        // If the status or msg field was missing, obj is still null and the reply
                        // counts as a network error. If a later field failed, the MsgContentObject
                        // set above is shown as a failure, and no partial list is delivered.
                        msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_POINTS_HISTORY_FAIL;
                        e.printStackTrace();
                    }
                }
                mUIHandler.sendMessage(msg);
            }
        }).start();
    }


	@Override
	public void onRefresh() {
		getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_REFRESH, 0, 10);
	}


	@Override
	public void onMore() {
        // The list size is the next start offset. After one full page of 10, onMore asks for start
        // 10 with range 10.
        getPointsHistory(LOAD_POINTS_HISTORY_SUCCESS_MORE, pointsHistoryList.size(), 10);
	}

}
