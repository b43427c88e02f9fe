/*
 * Shows the user's transaction history as a paged list with pull-to-refresh and load-more.
 * getTradeDetail fetches one page on a worker thread for a given start offset and range. It parses
 * userTradeList into UserTrade objects and posts a Message whose what is either the caller's type
 * or a failure code. On the main thread, handler stops the pull indicators and the dialog. A
 * refresh clears the list and then falls through to the append step. onRefresh reloads from offset
 * 0, and onMore continues from the current list size. The page size of 10 decides whether the
 * load-more footer stays visible.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsaro.parking.adapter.CommonListViewAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.UserTrade;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeDetailActivity extends Activity implements
        PullDownView.OnPullDownListener, View.OnClickListener {

    private static final int NETWORK_ERROR = 0;// 网络错误
    private static final int LOAD_TRADE_DETAIL_FAIL = 1;
    /**
     * The two success codes are passed into getTradeDetail as its type and come back unchanged as
     * msg.what. That lets one request path serve both refresh and load-more.
     */
    private static final int LOAD_TRADE_DETAIL_SUCCESS_MORE = 2;
    private static final int LOAD_TRADE_DETAIL_SUCCESS_REFRESH = 3;
    private PullDownView mPullDownView;
    private ListView mListView;
    private ProgressDialog mProgressDialog = null;
    private MyAdapter adapter;
    private List<UserTrade> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        findViewById(R.id.view_return).setOnClickListener(this);
        // The spinner dialog is shown only for the first load in onCreate, but handler cancels it
        // on every response.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(true);

        mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(1);
        mListView.setFooterDividersEnabled(false);
        list = new ArrayList<UserTrade>();
        adapter = new MyAdapter(TradeDetailActivity.this, list,
                R.layout.item_trade_detail);
        mListView.setAdapter(adapter);

        // The header is enabled for pull-to-refresh, and the footer stays hidden until a full page
        // has arrived.
        mPullDownView.setShowHeader();
        mPullDownView.setHideFooter();

        // The first page starts at offset 0 with 10 items and is treated as a refresh.
        getTradeDetail(LOAD_TRADE_DETAIL_SUCCESS_REFRESH, 0, 10);
        mProgressDialog.show();
    }

    /**
     * type is echoed as msg.what on success, start is the offset of the first item wanted, and
     * range is the page size.
     */
    private void getTradeDetail(final int type, final int start,
            final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getTradeDetail(start,
                        range);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Defaults to failure with the server's status and message. Only a status
                        // of "Y" (any case) turns this into success.
                        msg.what = LOAD_TRADE_DETAIL_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        // A fresh list for each response is handed to the main thread. An empty
                        // userTradeList still counts as success and yields an empty list.
                        List<UserTrade> userTradeTempList = new ArrayList<UserTrade>();
                        if (status.equalsIgnoreCase("Y")) {
                            JSONArray msgJsonArray = result
                                    .getJSONArray("userTradeList");
                            for (int i = 0; i < msgJsonArray.length(); i++) {
                                JSONObject msgJson = msgJsonArray
                                        .getJSONObject(i);
                                Gson gson = new Gson();
                                // Each array element is turned back into a JSON string and parsed
                                // by Gson into a UserTrade.
                                UserTrade item = gson.fromJson(
                                        msgJson.toString(), UserTrade.class);
                                userTradeTempList.add(item);
                            }
                            msg.obj = userTradeTempList;
                            msg.what = type;
                        }
                    } catch (JSONException e) {
                        // If "status" or "msg" was missing, obj is still null here, which is why
                        // the handler checks msgObj for null.
                        msg.what = LOAD_TRADE_DETAIL_FAIL;
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        msg.what = LOAD_TRADE_DETAIL_FAIL;
                        e.printStackTrace();
                    }
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // These three calls run for every outcome, so the refresh and load-more indicators and
            // the dialog never stay active after a response.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            mProgressDialog.cancel();
            switch (msg.what) {
            case NETWORK_ERROR:
                CommonUtils.showToast(TradeDetailActivity.this, "网络异常");
                break;
            case LOAD_TRADE_DETAIL_FAIL:
                MsgContentObject msgObj = (MsgContentObject) msg.obj;
                if (msgObj != null) {
                    CommonUtils.showToast(TradeDetailActivity.this, msgObj.getMsg());
                }
                break;
            case LOAD_TRADE_DETAIL_SUCCESS_REFRESH:
                // There is no break here. A refresh clears the list and then runs the same append
                // code as load-more.
                list.clear();
            case LOAD_TRADE_DETAIL_SUCCESS_MORE:
                list.addAll((List<UserTrade>) msg.obj);
                // A page shorter than 10 is taken as the last one, so the footer is hidden. For
                // example, 7 items hide the footer, while exactly 10 show it and allow another
                // onMore.
                if (((List<UserTrade>) msg.obj).size() < 10) {
                    mPullDownView.setHideFooter();
                } else {
                    mPullDownView.setShowFooter();
                    mPullDownView.notifyDidMore();
                }
                // The toast depends on this page's size only. A load-more that returns nothing
                // shows it even when earlier items are listed.
                if (((List<UserTrade>) msg.obj).size() == 0) {
                    CommonUtils.showToast(TradeDetailActivity.this, "暂无交易记录");
                }
                adapter.notifyDataSetChanged();
                break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng analytics session for this page. onResume starts it again.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Binds each UserTrade row using the inflater and layout id it inherits from
     * CommonListViewAdapter, and recycles views through ViewHolder.
     */
    class MyAdapter extends CommonListViewAdapter<UserTrade> {

        public MyAdapter(Context mContext, List mList, int res) {
            super(mContext, mList, res);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New row views are inflated once and their TextViews cached in the tag. Recycled
            // views reuse the cached holder and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(resid, null);
                holder.tvRechargeMsg = (TextView) convertView
                        .findViewById(R.id.tv_recharge_msg);
                holder.tvRechargeDate = (TextView) convertView
                        .findViewById(R.id.tv_recharge_date);
                holder.tvChangePrice = (TextView) convertView
                        .findViewById(R.id.tv_change_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserTrade userTrade = (UserTrade) getItem(position);
            if (userTrade.getRefMsg() != null) {
                holder.tvRechargeMsg.setText(userTrade.getRefMsg());
            }
            if (userTrade.getCreateTime() != null) {
                // Keeps only the text before the second colon. For example, "x 08:15:59" becomes
                // "x 08:15", which drops the seconds.
                holder.tvRechargeDate
                        .setText(userTrade.getCreateTime().split(":")[0] + ":"
                                + userTrade.getCreateTime().split(":")[1]);
            }
            if (userTrade.getPrice() != null) {
                // Negative prices are shown as given, and anything else gets a leading "+". For
                // example, "5.00" shows as "+5.00" and "-3" as "-3".
                if (userTrade.getPrice().startsWith("-")) {
                    holder.tvChangePrice.setText(userTrade.getPrice());
                } else {
                    holder.tvChangePrice.setText("+" + userTrade.getPrice());
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvRechargeMsg;
            TextView tvRechargeDate;
            TextView tvChangePrice;
        }
    }

    @Override
    public void onRefresh() {
        getTradeDetail(LOAD_TRADE_DETAIL_SUCCESS_REFRESH, 0, 10);
    }

    @Override
    public void onMore() {
        // Uses the number of items already loaded as the next offset. With 20 items shown, the
        // request starts at 20 for 10 more.
        getTradeDetail(LOAD_TRADE_DETAIL_SUCCESS_MORE, list.size(), 10);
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
}
