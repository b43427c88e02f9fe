/*
 * Lists the user's activity records that carry a coupon and shares a tapped one through ShareSDK's
 * one-key share. onCreate, pull-down and pull-up all call getActivity, which fetches a page of 10
 * on a worker thread, keeps only the items with a coupon, and posts them to mHandler. The raw
 * server count rides in arg1 so that the handler can advance serverOffset by what the server sent.
 * Sharing builds its title, text and link from the item's busiActivity and uses a logo copied once
 * from assets to external storage.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.MyActivityAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.MyActivityItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

    /**
     * Values of Message.what. The load type asked for comes back as what on success.
     */
    private static final int NETWORK_ERROR = 0;
    private static final int LOAD_PARKING_FAIL = 1;
    private static final int LOAD_PARKING_SUCCESS_MORE = 2;
    private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
    private static final int MOVE_PARKING_TOHISTORY_SUCCESS = 4, MOVE_PARKING_TOHISTORY_FAIL = 5;

    private PullDownView mPullDownView;
    private ListView listview;
    private Context context;
    private List<MyActivityItem> activityList;
    private MyActivityAdapter adapter;
    // Number of rows the server has returned so far, before the coupon filter.
    private int serverOffset;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both pull gestures are ended for every result, including errors.
            mPullDownView.notifyDidMore();
            mPullDownView.RefreshComplete();
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络错误");
                    break;
                case MOVE_PARKING_TOHISTORY_FAIL:
                // Both failure codes share this branch. It shows the no-coupon toast and hides the
                // footer, so paging stops until a refresh.
                case LOAD_PARKING_FAIL:
                    MsgContentObject obj = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(context, "暂无优惠券信息");
                    mPullDownView.setHideFooter();
                    break;
                // There is no break here on purpose. A refresh clears the list and offset and then
                // falls into the append code below.
                case LOAD_PARKING_SUCCESS_REFRESH:
                    activityList.clear();
                    serverOffset = 0;

                case LOAD_PARKING_SUCCESS_MORE:
                    activityList.addAll((List<MyActivityItem>) msg.obj);
                    serverOffset += msg.arg1;
                    // A server page shorter than 10 ends paging by hiding the footer.
                    if (msg.arg1 < 10) {
                        mPullDownView.setHideFooter();
                    } else {
                        mPullDownView.setShowFooter();
                        mPullDownView.notifyDidMore();
                    }
                    // The toast depends on the kept items and the footer on the server count. For
                    // example, a full page of 10 rows with no coupons shows the toast but keeps
                    // the footer.
                    if (((List) msg.obj).size() == 0) {
                        CommonUtils.showToast(context, "已全部加载");
                    }
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myactivity);
        context = this;
        activityList = new ArrayList<MyActivityItem>();
        adapter = new MyActivityAdapter(context, R.layout.item_myactivity, activityList);
        mPullDownView = (PullDownView) findViewById(R.id.pullDownListview);
        mPullDownView.setOnPullDownListener(this);
        listview = mPullDownView.getListView();
        listview.setDivider(null);
        listview.setDividerHeight(30);
        listview.setVerticalScrollBarEnabled(false);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // The footer shows before any data arrives, and the first response decides whether it
        // stays.
        mPullDownView.setShowFooter();
        mPullDownView.setShowHeader();
        findViewById(R.id.view_return).setOnClickListener(this);
        // The first load goes through the refresh path, so it starts from an empty list and an
        // offset of 0.
        getActivity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_return:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * The type becomes Message.what on success. start and range are the server offset and page
     * size.
     */
    private void getActivity(final int type, final int start, final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Stays NETWORK_ERROR only when getActivity returns null.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getActivity(start, range);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Once a response exists, the default becomes a failure carrying status
                        // and msg. A missing JSON field throws and also gives LOAD_PARKING_FAIL.
                        msg.what = LOAD_PARKING_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        // Only status "Y", in any case, counts as success. userParkList is then
                        // parsed into MyActivityItem objects.
                        if (status.equalsIgnoreCase("Y")) {
                            String myActivity = result.getString("userParkList");
                            Gson gson = new Gson();
                            List<MyActivityItem> temp = new ArrayList<MyActivityItem>();
                            List<MyActivityItem> myActivityTempList = gson.fromJson
                                    (myActivity, new TypeToken<List<MyActivityItem>>() {
                                    }.getType());
                            for (int i = 0; i < myActivityTempList.size(); i++) {
                                // Only items whose busiActivity has a coupon are kept. The filter
                                // runs after the server returns its page of 10, so the handler can
                                // receive fewer than 10 items; the server page size goes in arg1.
                                if (myActivityTempList.get(i).getBusiActivity().getCoupon() != null) {
                                    temp.add(myActivityTempList.get(i));
                                }
                            }
                            msg.obj = temp;
                            // For example, 10 rows with 6 coupons send 6 items in obj and 10 in
                            // arg1.
                            msg.arg1 = myActivityTempList.size();
                            msg.what = type;
                        }
                    } catch (JSONException e) {
                        msg.what = LOAD_PARKING_FAIL;
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view is one position ahead of the adapter, so position p maps to adapter item
        // p-1.
        MyActivityItem item = adapter.getItem(position - 1);
        showShare(item);
    }

    @Override
    public void onRefresh() {
        getActivity(LOAD_PARKING_SUCCESS_REFRESH, 0, 10);
    }

    @Override
    public void onMore() {
        // The offset is the number of rows the server returned, not the count of kept items in
        // activityList.
        getActivity(LOAD_PARKING_SUCCESS_MORE, serverOffset, 10);
    }

    private void showShare(MyActivityItem item) {
        // The SDK is initialised before the OnekeyShare panel is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
//        关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("立马订车位  |  " + item.getBusiActivity().getActivtyName());
        // text是分享文本
        oks.setText(item.getBusiActivity().getActivtyContent());
        //copy图片到SD卡
        isExit("applogo.png");
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory() + File.separator + "applogo.png");
        // The shared link is the activity detail page on the app's server. It carries the activity
        // id, the current user's id as inviter and the item's park id.
        String url = ConnNet.getHost() + "/weixin/v2/qrActivityDetail.html?activityId=";
        oks.setUrl(url + item.getBusiActivity().getId() + "&inviterId=" + MyInfoPersist.id+"&parkId="+item.getParkId());

        // site是分享此内容的网站名称
        oks.setSite(getString(com.baoyz.swipemenulistview.R.string.app_name));
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Copies the named asset in 1024-byte chunks to applogo.png on external storage until read
     * returns -1. Each stream that opened is closed in finally, and any IOException is printed,
     * not thrown.
     */
    public void copyFileToSdcard(String fileName) {

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);

            outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + File.separator + "applogo.png"));

            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the fixed applogo.png path on external storage and copies the asset only when no file
     * is there yet. After one successful copy, later shares reuse the file.
     */
    public void isExit(String fileName) {

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "applogo.png");
        if (!file.exists()) {
            // 将assets中的文件复制到SD卡
            copyFileToSdcard(fileName);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
