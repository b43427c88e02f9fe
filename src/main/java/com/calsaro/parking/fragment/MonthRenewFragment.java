/*
 * Lists CommunityItem records for the user in MyInfoPersist.id in a pull-to-refresh list, showing
 * each one's park picture, name, address, plate and period. Tapping a row opens
 * SelectProductActivity with that item. initView wires the PullDownView and the adapter and starts
 * the first page. getMonth fetches a page on a new thread, maps each chargeMemberList entry to a
 * CommunityItem with Gson and posts a Message to mHandler. mHandler runs on the thread that built
 * the fragment; it ends the loading state and then replaces or extends mList. onRefresh reloads
 * from offset 0, and onMore requests the next 10 starting at the current size.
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
import com.calsaro.parking.activity.SelectProductActivity;
import com.calsaro.parking.adapter.CommonListViewAdapter2;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthRenewFragment extends Fragment implements PullDownView.OnPullDownListener{

    /**
     * Message what codes. getMonth passes 2 or 3 through as its success code, which tells the
     * handler whether to replace or append.
     */
    private static final int LOAD_COMMUNITY_FAIL = 1;
    private static final int LOAD_PARKING_SUCCESS_MORE = 2;
    private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
    private static final int NETWORK_ERROR = 0;

    private View mView;
    private Context mContext;
    private ListView mListView;
    private MyAdapter mAdapter;
    private List<CommunityItem> mList;
    private PullDownView mPullDownView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_month, container, false);
        initView();
        return mView;
    }

    private void initView() {

        mContext = getActivity();
        mPullDownView = (PullDownView) mView.findViewById(R.id.ll_month);
        mPullDownView.setOnPullDownListener( MonthRenewFragment.this);
        // The footer starts hidden and the header shown. The first page is then loaded below as a
        // refresh of 10 from offset 0.
        mPullDownView.setHideFooter();
        mPullDownView.setShowHeader();

        mList = new ArrayList<>();
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, so the row for mList index 0 is expected at list
                // position 1, after one row ahead of the data. The item goes into the Intent under
                // the community extra, which requires CommunityItem to be Serializable or
                // Parcelable.
                CommunityItem item = mList.get(position - 1);
                Intent intent = new Intent(mContext, SelectProductActivity.class);
                intent.putExtra("community", item);
                startActivity(intent);
            }
        });
        mAdapter = new MyAdapter(mContext, mList, R.layout.item_fragment_list);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        mListView.setDividerHeight(10);
        getMonth(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
        // The spinner is shown after the fetch thread starts, and mHandler hides it on every
        // outcome.
        mView.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
    }

    private void getMonth(final int type, final int start, final int range){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;

                // MyInfoPersist.id is read on the worker thread when the request runs, so the id
                // sent is the one held at that moment.
                JSONObject result = NetworkOperation.getCommunity(MyInfoPersist.id, start, range);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = LOAD_COMMUNITY_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        List<CommunityItem> communityTempList = new ArrayList<CommunityItem>();
                        // Only status Y, in any case, turns into a success. Otherwise the failure
                        // keeps the server's message.
                        if (status.equalsIgnoreCase("Y")) {
                            JSONArray communityJsonArray = result.getJSONArray("chargeMemberList");
                            for (int i = 0; i < communityJsonArray.length(); i++) {
                                JSONObject communityJson = communityJsonArray.getJSONObject(i);
                                // Each entry is turned back into text and decoded by Gson, which
                                // fills CommunityItem fields by matching JSON keys to field names.
                                CommunityItem item = new Gson().fromJson(communityJson.toString().trim(), CommunityItem.class);
                                communityTempList.add(item);
                            }
                            msg.obj = communityTempList;
                            msg.what = type;
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing status or msg, yields the failure
                        // code. If the failure came before the MsgContentObject was built, obj is
                        // null and the handler skips the toast.
                        msg.what = LOAD_COMMUNITY_FAIL;
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Pull indicators and the spinner are reset first, so every outcome, errors included,
            // ends the loading state.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            mView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            switch (msg.what){
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case LOAD_COMMUNITY_FAIL:
                    MsgContentObject msgObj = (MsgContentObject) msg.obj;
                    if (msgObj != null) {
                        CommonUtils.showToast(mContext, msgObj.getMsg());
                    }
                    break;
                // There is no break here: a refresh clears mList and then runs the append code
                // below.
                case LOAD_PARKING_SUCCESS_REFRESH:
                    mList.clear();
                case LOAD_PARKING_SUCCESS_MORE:
                    mList.addAll((List<CommunityItem>) msg.obj);
                    // Fewer than 10 entries means there is no further page, so the footer is
                    // hidden. An empty page also shows a toast.
                    if(((List<CommunityItem>)msg.obj).size()<10){
                        mPullDownView.setHideFooter();
                    }
                    if(((List<CommunityItem>)msg.obj).size()==0)
                        CommonUtils.showToast(mContext, "暂无包月产品");
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        getMonth(LOAD_PARKING_SUCCESS_REFRESH,0,10);
    }

    @Override
    public void onMore() {
        // The current count is the offset of the next page. For example, after one full page of 10
        // it asks for entries 10 to 19.
        getMonth(LOAD_PARKING_SUCCESS_MORE,mList.size(),10);
    }

    /**
     * Binds each CommunityItem to an item_fragment_list row. The adapter shares mList with the
     * fragment, so handler changes appear after notifyDataSetChanged.
     */
    class MyAdapter extends CommonListViewAdapter2<CommunityItem>{
        MyAdapter(Context context, List list, int resId) {
            super(context, list, resId);
        }

        @Override
        protected void setValueforItemView(CommonListViewAdapter2.ViewHolder holder, CommunityItem item) {
            // The picture URL is relative and is joined to ConnNet.getHost(). The placeholder
            // image shows while Picasso loads it.
            Picasso.with(mContext)
                    .load(ConnNet.getHost() + item.parkPicURL)
                    .placeholder(R.drawable.default_parkinglot)
                    .into((ImageView) holder.getItemView(R.id.iv_item_park_headimg));
            // Empty name, address or plate fields clear their text view.
            if (!TextUtils.isEmpty(item.parkName)) {
                ((TextView)holder.getItemView(R.id.tv_item_park_name)).setText(item.parkName);
            } else {
                ((TextView)holder.getItemView(R.id.tv_item_park_name)).setText("");
            }
            if (!TextUtils.isEmpty(item.parkAddress)) {
                ((TextView)holder.getItemView(R.id.tv_item_park_address)).setText(item.parkAddress);
            } else {
                ((TextView)holder.getItemView(R.id.tv_item_park_address)).setText("");
            }
            if (!TextUtils.isEmpty(item.plate)) {
                ((TextView)holder.getItemView(R.id.tv_item_plate)).setText(item.plate);
            } else {
                ((TextView)holder.getItemView(R.id.tv_item_plate)).setText("");
            }
            // The period is set only when a start date exists, joining the start and end dates
            // with a separator character. The end date is appended as it is.
            if (!TextUtils.isEmpty(item.effectiveStartDate)) {
                ((TextView)holder.getItemView(R.id.tv_item_duration)).setText(item.effectiveStartDate + "至" + item.effectiveEndDate);
            }
        }
    }
}
