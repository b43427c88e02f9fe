/*
 * Shows monthly parking lots near the device's location, or near a place picked in the search
 * screen, in a pull-to-refresh list. The Baidu LocationClient started in onCreate sends each fix
 * to MyLocationListener. The listener stores lat/lng, updates the position label and calls
 * getNotPeakParks: the first fix loads with LOAD_PARK_FIRST and shows the progress dialog, and
 * later fixes, which a pull-down asks for, load with LOAD_PARK_REFRESH. getNotPeakParks runs the
 * request on a worker thread and posts the parsed page to mHandler. On the main thread mHandler
 * then rewrites or extends the shared list and tells the adapter.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.MonthlyParkAdapter;
import com.calsaro.parking.customwidget.PullDownView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.NotPeakPark;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MonthlyParkActivity extends Activity {

    /**
     * Values of Message.what. getNotPeakParks sets them and mHandler switches on them, and the
     * load type asked for comes back as what on success.
     */
    private static final int NETWORK_ERROR = 0;
    private static final int LOAD_PARK_FAIL = 1;
    private static final int LOAD_PARK_SUCCESS = 2;
    private static final int LOAD_PARK_FIRST = 3;
    private static final int LOAD_PARK_REFRESH = 4;
    private static final int TO_LOGIN = 5;
    private static final int LOAD_PARK_SUCCESS_LOAD_MORE = 6;

    private Context context;
    /**
     * Latitude and longitude last used for a query. The location callback writes them on the main
     * thread and the worker thread in getNotPeakParks reads them.
     */
    private LatLng curPosition;
    private double lat;
    private double lng;
    private TextView tvCurPosition;
    private List<NotPeakPark> list;
    private MonthlyParkAdapter adapter;
    private ListView listView;
    private PullDownView pullDownView;

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Tells the first location fix, which loads with LOAD_PARK_FIRST and a spinner, apart from
     * later fixes, which load with LOAD_PARK_REFRESH.
     */
    private boolean isFirstGetPark = true;

    private ProgressDialog mProgressDialog = null;
    /**
     * Passed to SearchActivity as "City" and overwritten with the city of each good location fix.
     */
    private String city = "上海";

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch the
     * list, adapter and views that the worker threads must not touch.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy clears the dialog, so results arriving after it are dropped.
            if (mProgressDialog == null) {
                return;
            }
            // The empty image is hidden for every message, and only the first-load and refresh
            // cases show it again when the list ends up empty.
            findViewById(R.id.iv_empty_view).setVisibility(View.GONE);
            mProgressDialog.dismiss();
            // Both pull gestures are ended for every outcome, including errors, so a failed load
            // never leaves the header or footer spinning.
            pullDownView.notifyDidMore();
            pullDownView.RefreshComplete();
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(context, "网络不给力");
                    break;

                case LOAD_PARK_FAIL:
                    CommonUtils.showToast(context, "加载失败");
                    break;

                // Same paging rule as the other cases: a page of fewer than 20 hides the footer.
                // For example, 13 rows hide it, while exactly 20 rows keep it, and the next
                // pull-up may then return 0 rows and show the all-loaded toast.
                case LOAD_PARK_FIRST:
                    list.clear();
                    list.addAll((List<NotPeakPark>) msg.obj);
                    if (((List) msg.obj).size() < 20) {
                        pullDownView.setHideFooter();
                    } else {
                        pullDownView.setShowFooter();
                        pullDownView.notifyDidMore();
                    }
                    if (list.size() == 0) {
                        findViewById(R.id.iv_empty_view).setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                // Same as the first load, but here the empty image is also hidden when rows
                // arrive.
                case LOAD_PARK_REFRESH:
                    list.clear();
                    list.addAll((List<NotPeakPark>) msg.obj);
                    if (((List) msg.obj).size() < 20) {
                        pullDownView.setHideFooter();
                    } else {
                        pullDownView.setShowFooter();
                        pullDownView.notifyDidMore();
                    }
                    if (list.size() == 0) {
                        findViewById(R.id.iv_empty_view).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.iv_empty_view).setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Appends instead of replacing, and the list size after this becomes the offset of
                // the next onMore request.
                case LOAD_PARK_SUCCESS_LOAD_MORE:
                    list.addAll((List<NotPeakPark>) msg.obj);
                    if (((List) msg.obj).size() < 20) {
                        pullDownView.setHideFooter();
                    } else {
                        pullDownView.setShowFooter();
                        pullDownView.notifyDidMore();
                    }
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
        setContentView(R.layout.activity_monthly_park);
        context = this;

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("加载中...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener has to be registered before start so that the first fix reaches
        // MyLocationListener.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        // The options have to be set before start for them to apply to the first fix.
        initLocation();
        mLocationClient.start();

        pullDownView = (PullDownView) findViewById(R.id.lv_monthly_park);
        listView = pullDownView.getListView();


        findViewById(R.id.et_address)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent searchintent = new Intent(context, SearchActivity.class);
                        searchintent.putExtra("City", city);
                        startActivityForResult(searchintent, 2);
                    }
                });
        tvCurPosition = (TextView) findViewById(R.id.tv_current_position);


        list = new ArrayList<>();
        adapter = new MonthlyParkAdapter(context, list, R.layout.monthly_park_item);
        listView.setAdapter(adapter);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
        listView.setDividerHeight(10);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indices. Position 0 is ignored, and
                // position p opens adapter item p-1.
                if (position != 0) {
                    // An empty stored user id counts as not logged in, so the user goes to the
                    // login screen and not to booking.
                    if (MyInfoPersist.id.isEmpty()) {
                        Intent intent = new Intent(MonthlyParkActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MonthlyParkActivity.this, WholeBookingActivity.class);
                        intent.putExtra("type", "fromMonthlyPark");
                        // The item has to be Parcelable to travel in the Intent extra that
                        // WholeBookingActivity reads.
                        intent.putExtra("notPeakPark", (Parcelable) adapter.getItem(position - 1));
                        startActivity(intent);
                    }
                }
            }
        });

        // The footer starts hidden until the first page shows whether more rows may exist.
        pullDownView.setHideFooter();
        pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                tvCurPosition.setText("当前位置 : 正在获取中");
                // A refresh does not query the server directly. It asks for a new fix, and the
                // query runs from onReceiveLocation with LOAD_PARK_REFRESH.
                mLocationClient.requestLocation();
            }

            @Override
            public void onMore() {
                // The next page starts at the count of rows already shown. For example, after 20
                // rows it asks for rows 20 to 39.
                getNotPeakParks(LOAD_PARK_SUCCESS_LOAD_MORE, list.size(), 20);
            }
        });
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests Baidu's bd09ll coordinates, so the lat/lng sent to the server and the ones
        // returned by SearchActivity are in that system.
        option.setCoorType("bd09ll");


        // A scan span of 0 gives no periodic updates, which is why each refresh calls
        // requestLocation.
        int span = 0;
        option.setScanSpan(span);
        // Address data is needed because onReceiveLocation builds the position label from its
        // city, district, street and number.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);


        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * The type becomes Message.what on success. start and range are the page offset and size, and
     * 10000 is passed through to the server call as is.
     */
    private void getNotPeakParks(final int type, final int start, final int range) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Stays NETWORK_ERROR only when the call returns null, meaning no response was
                // parsed.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getNotPeakParks(lng, lat, 10000, start, range);
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Once a response exists, the default becomes a failure carrying status
                        // and msg. A missing field throws and also ends up as LOAD_PARK_FAIL.
                        msg.what = LOAD_PARK_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        // Only status "Y", in any case, counts as success. The productList string
                        // is then parsed by Gson into NotPeakPark objects.
                        if (status.equalsIgnoreCase("Y")) {
                            String parkJsons = result.getString("productList");
                            Gson gson = new Gson();
                            List<NotPeakPark> tempParks = gson.fromJson(parkJsons, new TypeToken<List<NotPeakPark>>() {
                            }.getType());
                            msg.obj = tempParks;
                            msg.what = type;
                        }
                    } catch (Exception e) {
                        msg.what = LOAD_PARK_FAIL;
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the client ends location callbacks, which could otherwise start loads after the
        // activity is gone.
        mLocationClient.stop();
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String name;
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Request code 2 matches the SearchActivity launch from the address field.
                    case 2:
                        name = data.getStringExtra("resultName");
                        data.getExtras().getString("city");
                        data.getStringExtra("resultAddress");
                        // A missing coordinate falls back to 0, and that value is then used for
                        // the query as it is.
                        lat = data.getDoubleExtra("resultLantitude", 0);
                        lng = data.getDoubleExtra("resultLongtitude", 0);
                        tvCurPosition.setText("当前位置 : " + name);
                        // Loads the first page at the chosen place, replacing the list, without
                        // showing the progress dialog.
                        getNotPeakParks(LOAD_PARK_FIRST, 0, 20);
                        break;
                }
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            Log.i("TAG", "onReceiveLocation: ---" + location.getLocType());
            // Any result other than a GPS, network, offline or cached fix ends the refresh here
            // without a reload, so the previous list stays on screen.
            if (BDLocation.TypeGpsLocation != location.getLocType() && BDLocation.TypeNetWorkLocation != location
                    .getLocType() && BDLocation.TypeOffLineLocation != location.getLocType()
                    && BDLocation.TypeCacheLocation != location.getLocType()) {
                tvCurPosition.setText("当前位置 : 定位失败,请检查网络或GPS");
                pullDownView.RefreshComplete();
                return;
            }
            curPosition = new LatLng(location.getLatitude(), location.getLongitude());
            // Saved so that a later search starts in the city where the device is.
            MonthlyParkActivity.this.city = location.getCity();
            Address address = location.getAddress();
            tvCurPosition.setText("当前位置 : " + address.city + address.district + address.street + address
                    .streetNumber);

            curPosition = new LatLng(location.getLatitude(), location.getLongitude());
            lat = location.getLatitude();
            lng = location.getLongitude();
            // The progress dialog is shown only for the first automatic load. Later loads rely on
            // the pull-down header.
            if (isFirstGetPark) {
                isFirstGetPark = false;
                getNotPeakParks(LOAD_PARK_FIRST, 0, 20);
                mProgressDialog.show();
            } else {
                getNotPeakParks(LOAD_PARK_REFRESH, 0, 20);
            }

        }


    }

}
