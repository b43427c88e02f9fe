/*
 * Shows a pull-to-refresh list of visitor parking lots loaded from the server, and opens a detail
 * screen for the tapped lot. initView wires the PullDownView, the adapter and the click handler,
 * then starts the first load. getMonth makes the network call on a background thread, turns the
 * "parkList" array into VisitorParkItem objects and posts one Message to mHandler. The handler
 * runs on the thread that created the fragment and applies the result to mList, the list the
 * adapter also reads. A refresh replaces the list and a load-more appends to it.
 */
package com.calsaro.parking.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsaro.parking.activity.VisitorAndFriendActivity;
import com.calsaro.parking.adapter.CommonListViewAdapter2;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.VisitorParkItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthVisitorFragment extends Fragment implements PullDownView.OnPullDownListener {
	
	/**
	 * On success the message code is the same value that was passed to getMonth, so the handler
	 * knows whether to replace or append.
	 */
	private static final int NETWORK_ERROR = 0;
    private static final int LOAD_COMMUNITY_FAIL = 1;
    private static final int LOAD_PARKING_SUCCESS_MORE = 2;
    private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;

	private View mView;
	private PullDownView mPullDownView;
    /**
     * Shared with MyAdapter and changed only inside mHandler; the background thread fills its own
     * temporary list instead.
     */
    private List<VisitorParkItem> mList;
    private ListView mListView;
    private MyAdapter mAdapter;
    private Context mContext;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, 
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_month, container, false);
		initView();
		return mView;
	}

	/**
	 * Must run after mView is inflated, because every lookup goes through mView.
	 */
	private void initView(){
		mContext = getActivity();
        mPullDownView = (PullDownView) mView.findViewById(R.id.ll_month);
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.setHideFooter();
        mPullDownView.setShowHeader();
        mList = new ArrayList<VisitorParkItem>();

        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, VisitorAndFriendActivity.class);
				// position 0 is the pull-down header
				intent.putExtra("parkId", mList.get(position-1).getId());
				// Started on the hosting activity with request code 10, so the result arrives in
				// the activity's onActivityResult, not in this fragment's.
				getActivity().startActivityForResult(intent, 10);
			}
		});

        mAdapter = new MyAdapter(mContext, mList, R.layout.item_fragment_visitor);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        // The divider height is in pixels.
        mListView.setDividerHeight(10);
        // The first load uses the refresh code so the empty-list image is evaluated; the spinner
        // shown next is hidden by mHandler when any response arrives.
        getMonth(LOAD_PARKING_SUCCESS_REFRESH);
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }
	
    /**
     * The type only decides how mHandler applies the result; the request sent is the same for
     * refresh and load-more.
     */
    private void getMonth(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Stays NETWORK_ERROR when getVisitorPark returns null.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getVisitorPark();
                if (null != result) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Set to failure before parsing, so any status other than "Y" ends as a
                        // failure that carries the server's message.
                        msg.what = LOAD_COMMUNITY_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        List<VisitorParkItem> communityTempList = new ArrayList<VisitorParkItem>();
                        if (status.equalsIgnoreCase("Y")) {
                            JSONArray communityJsonArray = result.getJSONArray("parkList");
                            for (int i = 0; i < communityJsonArray.length(); i++) {
                                JSONObject communityJson = communityJsonArray.getJSONObject(i);
                                // Each array element is turned back into a JSON string and mapped
                                // by Gson.
                                VisitorParkItem item = new Gson().fromJson(communityJson.toString().trim(), VisitorParkItem.class);
                                communityTempList.add(item);
                            }
                            // Only a "Y" status replaces obj with the parsed list and switches the
                            // code to the caller's type.
                            msg.obj = communityTempList;
                            msg.what = type;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_COMMUNITY_FAIL;
                        e.printStackTrace();
                    }
                }
                // Passes the result to the handler's thread; the UI is never touched from this
                // worker.
                mHandler.sendMessage(msg);
            }
        }).start();
    }

	@Override
	public void onRefresh() {
		getMonth(LOAD_PARKING_SUCCESS_REFRESH);
	}

	@Override
	public void onMore() {
		getMonth(LOAD_PARKING_SUCCESS_MORE);
	}

	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every response ends both the refresh and the load-more indicators and hides the
            // spinner and empty image, whatever the outcome.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.iv_empty).setVisibility(View.GONE);
            switch (msg.what) {
                case NETWORK_ERROR:
                	CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case LOAD_COMMUNITY_FAIL:
                	MsgContentObject msgObj = (MsgContentObject) msg.obj;
                	CommonUtils.showToast(mContext, msgObj != null ? msgObj.getMsg() : "网络不给力");
                    break;
                case LOAD_PARKING_SUCCESS_MORE:
                    mList.addAll((List<VisitorParkItem>) msg.obj);
                    // A page of fewer than 10 items, for example 7, is read as the last one, so
                    // the footer is hidden.
                    if (((List<VisitorParkItem>) msg.obj).size() < 10)
                        mPullDownView.setHideFooter();
                    mAdapter.notifyDataSetChanged();
                    break;
                case LOAD_PARKING_SUCCESS_REFRESH:
                	// A refresh replaces the whole list; if 0 items come back, the empty image is
                	// shown.
                	mList.clear();
                    mList.addAll((List<VisitorParkItem>) msg.obj);
                    if (mList.size() == 0) 
                    	mView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                    else 
                    	mView.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    
    /**
     * An inner class, so it uses the fragment's mContext when loading images.
     */
    class MyAdapter extends CommonListViewAdapter2<VisitorParkItem> {

		MyAdapter(Context context, List list, int resId) {
			super(context, list, resId);
		}

		@Override
		protected void setValueforItemView(ViewHolder holder, VisitorParkItem item) {
			// The image URL is the host string joined directly to the item's picUrl; the
			// placeholder is shown while the image loads.
			Picasso.with(mContext)
			.load(ConnNet.getHost() + item.getPicUrl())
			.placeholder(R.drawable.default_parkinglot)
			.into((ImageView)holder.getItemView(R.id.iv_item_park_headimg));
			// An empty name or address clears that view's text.
			if (!TextUtils.isEmpty(item.getName()))
				((TextView) holder.getItemView(R.id.tv_item_park_name)).setText(item.getName());
			else
				((TextView) holder.getItemView(R.id.tv_item_park_name)).setText("");
			if (!TextUtils.isEmpty(item.getAddress()))
				((TextView) holder.getItemView(R.id.tv_item_park_address)).setText(item.getAddress());
			else
				((TextView) holder.getItemView(R.id.tv_item_park_address)).setText("");
		}
    }
}
