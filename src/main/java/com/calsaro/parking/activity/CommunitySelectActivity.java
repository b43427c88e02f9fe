/*
 * Lets a signed-in user pick a parking community from a wheel and then fill in an address for it,
 * or skip straight to MainActivity. onCreate wires the views and calls getMyInfo, which logs in
 * again on a worker thread with the values in MyInfoPersist, refreshes those shared static fields
 * and the stored preferences, and posts code 18 to handler; only then does getAutotrophyParks run,
 * and its result goes to mHandler, which fills the wheel. The confirm button sends the typed
 * address through addAddress, whose result reaches addAddressHandler. Worker threads only build
 * Messages, while toasts, view changes and list updates all happen in the handlers on the main
 * thread.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.AutotrophyPark;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySelectActivity extends Activity {
    private Button btnNextStep;
    private TextView tvSkipCommunity;

    private WheelPicker wvCommunity;
    /**
     * mList and strList are parallel lists: entry i of strList is the park name of entry i of
     * mList, and the wheel position indexes both, so they must be cleared and refilled together.
     */
    private List<AutotrophyPark> mList;
    private List<String> strList;

    /**
     * Holds the current selection together with parkId; it stays empty until a park list loads or
     * the wheel moves, and while empty the next-step button refuses to continue.
     */
    private String communityName = "";
    private String parkId = "";
    private String nong = "";
    private String hao = "";
    private String shi = "";

    /**
     * what-codes shared by all three handlers; handler also uses 18, which getMyInfo sets only
     * after a login response parses fully.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int LOAD_PARKS_FAIL = 2;
    private static final int LOAD_PARKS_SUCCESS = 3;
    private static final int ADD_ADDRESS_FAIL = 4;
    private static final int ADD_ADDRESS_SUCCESS = 5;

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_select);
        mContext = this;
        mList = new ArrayList<>();
        strList = new ArrayList<>();

        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(communityName)) {
                    CommonUtils.showToast(mContext, "请选择一个小区");
                } else {
                    ((TextView) findViewById(R.id.tv_header)).setText("住址填写");
                    ((TextView) findViewById(R.id.tv_park_name)).setText(communityName);
                    // Both steps live in the same layout, so moving on just swaps panel visibility
                    // and no new activity starts.
                    findViewById(R.id.ll_select_comunity).setVisibility(View.GONE);
                    findViewById(R.id.ll_select_address).setVisibility(View.VISIBLE);
                }
            }
        });

        tvSkipCommunity = (TextView) findViewById(R.id.tv_skip_community);
        tvSkipCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing keeps this screen out of the back stack once the user lands on
                // MainActivity.
                finish();
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read at click time; addAddress rejects the request if any of the
                // three is empty.
                nong = ((EditText) findViewById(R.id.et_nong)).getText().toString();
                hao = ((EditText) findViewById(R.id.et_hao)).getText().toString();
                shi = ((EditText) findViewById(R.id.et_shi)).getText().toString();

                // An empty addressId is always sent from this screen.
                addAddress(parkId, "", nong, hao, shi);
            }
        });

        findViewById(R.id.tv_skip_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        wvCommunity = (WheelPicker) findViewById(R.id.wv_community);
        // The wheel starts with the empty mList; mHandler replaces its data with the name list
        // once parks load.
        wvCommunity.setData(mList);
        wvCommunity.setSelectedItemTextColor(getResources().getColor(R.color.primary_yellow));
        wvCommunity.setVisibleItemCount(5);
        wvCommunity.setCurtain(true);
        wvCommunity.setSelectedItemPosition(2);
        wvCommunity.setItemTextSize(CommonUtils.sp2px(mContext, 20.0F));
        wvCommunity.setCurtainColor(Color.parseColor("#55fec516"));
        wvCommunity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The position indexes strList and mList alike, which only holds while the two
                // lists stay in step.
                communityName = strList.get(position);
                parkId = mList.get(position).getLmd_parkId().toString();
            }
        });
        getMyInfo();
    }

    private void addAddress(final String parkId, final String addressId,
                            final String nong, final String hao, final String shi) {
        // Validation runs on the UI thread before any thread starts; one empty field shows a toast
        // and sends no request.
        if (TextUtils.isEmpty(nong) ||
                TextUtils.isEmpty(hao) ||
                TextUtils.isEmpty(shi)
                ) {
            CommonUtils.showToast(mContext, "请将信息填写完整");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Stays NETWORK_ERROR when the server gave no response or no status and msg.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.addAddress(parkId, addressId,
                        nong, hao, shi);
                // A null result skips parsing and leaves NETWORK_ERROR.
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");

                        // FAIL and obj are set before the status check, so a non-"200" status such
                        // as "500" reaches the handler as FAIL and shows the server's msg text.
                        msg.what = ADD_ADDRESS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            msg.what = ADD_ADDRESS_SUCCESS;
                        }

                    } catch (Exception e) {
                        // A null obj means status or msg could not be read, which counts as a
                        // network error; otherwise the failure stays FAIL with the server message.
                        msg.what = msg.obj == null ? NETWORK_ERROR : ADD_ADDRESS_FAIL;
                        e.printStackTrace();
                    }
                }
                // The handler runs on the main thread, where the toast and the activity change in
                // handleMessage may safely happen.
                addAddressHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler addAddressHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case ADD_ADDRESS_SUCCESS:
                    CommonUtils.showToast(mContext, "新增地址成功");

                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case ADD_ADDRESS_FAIL:
                    // FAIL is only sent with obj already holding a MsgContentObject, so the cast
                    // holds.
                    CommonUtils.showToast(mContext, ((MsgContentObject)msg.obj).getMsg());
                    break;
            }
        }
    };

    public void getAutotrophyParks()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // NETWORK_ERROR stays when no response came back or it lacks status or msg; any
                // other response moves to FAIL or SUCCESS.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getAutotrophyParks();
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");

                        // Same pattern as addAddress: obj starts as the status/message pair and is
                        // swapped for the park list only on success.
                        msg.what = LOAD_PARKS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            Gson gson = new Gson();

                            // The data field is read as a string and parsed by Gson into a list of
                            // AutotrophyPark.
                            String parkStr = result.getString("data");
                            List<AutotrophyPark> parkTempList  = gson.fromJson(parkStr, new TypeToken<List<AutotrophyPark>>(){}.getType());
                            for (AutotrophyPark park : parkTempList) {
                                // Null ids become "", so the later getLmd_parkId().toString()
                                // calls in onItemSelected and mHandler get a non-null value.
                                if (park.getLmd_parkId() == null) {
                                    park.setLmd_parkId("");
                                }
                            }

                            msg.obj = parkTempList;
                            msg.what = LOAD_PARKS_SUCCESS;
                        }

                    } catch (Exception e) {
                        // A failure during Gson parsing lands here with obj still the
                        // MsgContentObject, so it is reported as FAIL and not as a network error.
                        msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_PARKS_FAIL;
                        e.printStackTrace();
                    }
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;

                case LOAD_PARKS_SUCCESS:
                    {
                        // Both lists are cleared and rebuilt from the same list in the same order,
                        // which keeps index i pointing at the same park in each.
                        strList.clear();
                        mList.clear();
                        List<AutotrophyPark> list = (List<AutotrophyPark>)msg.obj;
                        for (AutotrophyPark park : list) {
                            strList.add(park.getParkName());
                        }
                        mList.addAll(list);
                        wvCommunity.setData(strList);
                        // Defaults the selection to the first park, so next step works without
                        // scrolling; an empty list leaves the previous selection as it was.
                        if (!mList.isEmpty()) {
                            communityName = mList.get(0).getParkName();
                            parkId = mList.get(0).getLmd_parkId().toString();
                        }
                    }
                    break;
                case LOAD_PARKS_FAIL:
                    CommonUtils.showToast(mContext, ((MsgContentObject)msg.obj).getMsg());
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)

            {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                // Code 18 comes only from a successful login in getMyInfo, so the park list is
                // fetched only after the user record has been refreshed.
                case 18:
                    getAutotrophyParks();

                    break;
            }
        }
    };

    /**
     * 获取个人信息
     */
    private void getMyInfo() {
        // With no stored id nothing is requested, so the park list is never fetched and the wheel
        // stays empty.
        if (MyInfoPersist.id.isEmpty() || MyInfoPersist.id.isEmpty()) {

            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is obtained from handler, so sendToTarget at the end delivers it
                // there whatever the outcome.
                Message message = handler.obtainMessage();
                message.what = NETWORK_ERROR;
                // Logs in again with the persisted phone and uuid, passing an empty third
                // argument.
                JSONObject result = NetworkOperation.Login(MyInfoPersist.phone, MyInfoPersist.uuid, "");
                // 绑定baiduPush
                if (MyInfoPersist.channelId != null) {
                    // The push binding runs whenever a channelId exists, before the login result
                    // is checked and whether or not it succeeded.
                    NetworkOperation.bindBaiduPush(MyInfoPersist.id, MyInfoPersist.channelId);
                }
                if (result != null) {
                    try {
                        JSONObject userJson = result.getJSONObject("user");
                        // The avatar path from attr1 is turned into a full URL by prefixing the
                        // current host.
                        MyInfoPersist.avatar_url = ConnNet.getHost() + userJson.getString("attr1");
                        MyInfoPersist.bonouspoints = userJson.getInt("bonouspoints");
                        MyInfoPersist.couponsnum = userJson.getInt("couponCount");
                        MyInfoPersist.id = userJson.getString("id");
                        MyInfoPersist.nickname = userJson.getString("name");
                        MyInfoPersist.uuid = userJson.getString("uuid");
                        MyInfoPersist.unreadMsgCount = userJson.getInt("noReadMessageCount");
                        MyInfoPersist.nowParkingCarCount = userJson.getInt("nowParkingCarCount");
                        MyInfoPersist.isOpenPlan = userJson.getInt("isOpenPlan");

                        MyInfoPersist.favoritePlateNumber = PreferenceUtils.getInstance().getFavoritePlateNumber();

                        JSONArray jsonPlateNumbrs = userJson.getJSONArray("userPlateList");
                        // Plates are copied only into an empty list, so repeated logins in one
                        // process don't add duplicates.
                        if (MyInfoPersist.plateNumerList.size() == 0) {
                            for (int i = 0; i < jsonPlateNumbrs.length(); i++) {
                                JSONObject plate = jsonPlateNumbrs.getJSONObject(i);
                                PlateNumberInfo info = new PlateNumberInfo();
                                info.id = plate.getString("id");
                                info.palteNumber = plate.getString("platenumber");
                                info.status = plate.getString("status");
                                MyInfoPersist.plateNumerList.add(info);
                            }
                        }

                        MyInfoPersist.phone = userJson.getString("phone");
                        // The refreshed phone, id and uuid are written back to preferences, so the
                        // next start logs in with current values.
                        PreferenceUtils.getInstance().setPhone(MyInfoPersist.phone);
                        PreferenceUtils.getInstance().setUserID(MyInfoPersist.id);
                        PreferenceUtils.getInstance().setUUID(MyInfoPersist.uuid);

                        message.what = 18;

                    } catch (JSONException e) {
                        // A response missing any expected field clears the user id in memory and
                        // preferences and opens LoginActivity, while a network-error toast is also
                        // shown.
                        message.what = NETWORK_ERROR;
                        MyInfoPersist.id = "";
                        PreferenceUtils.getInstance().setUserID(MyInfoPersist.id);
                        startActivity(new Intent(mContext, LoginActivity.class));
                        e.printStackTrace();
                    }
                }
                // Sends either 18 or NETWORK_ERROR; a null login result arrives as NETWORK_ERROR.
                message.sendToTarget();
            }
        }).start();
    }
}
