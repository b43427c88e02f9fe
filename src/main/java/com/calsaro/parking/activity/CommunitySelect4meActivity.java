/*
 * Lets the user pick one self-operated park from a wheel and returns the park's name and id to the
 * caller. getAutotrophyParks loads the parks on a worker thread and posts a Message to mHandler.
 * The handler fills two parallel lists: strList with the names shown in the wheel, and mList with
 * the park objects. The wheel position indexes both lists, and communityName and parkId hold the
 * current choice. The next-step button returns that choice as the activity result.
 */
package com.calsaro.parking.activity;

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

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.AutotrophyPark;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 为您选择小区
 * 1：执行异步加载小区信息的方法，将数据存放到集合中
 * 2：将后台传过来的空数据Id置为空字符串
 * 3：将小区名放到泛型为String的集合中，传递给wvCommunity进行数据显示
 * 4：将被选择小区的名字以及其ID通过Intent作为结果返回，此方法在"下一步"中触发
 */


public class CommunitySelect4meActivity extends Activity{

    private WheelPicker wvCommunity;
    private Button btnNextStep;
    private Context mContext;
    /**
     * strList and mList stay in step, so the same index gives a park's name and its object.
     * onItemSelected relies on this.
     */
    private List<String> strList;//小区名集合
    private List<AutotrophyPark> mList;//小区对象集合
    /**
     * Stays empty until parks load. While it is empty, the next-step button only shows a notice.
     */
    private String communityName = "";
    private String parkId = "";

    /**网络请求常量**/
    private static final int NETWORK_ERROR = 1;// 网络错误
    private static final int LOAD_PARKS_FAIL = 2;// 加载小区失败
    private static final int LOAD_PARKS_SUCCESS = 3;// 加载小区成功
    private static final int ADD_ADDRESS_FAIL = 4;// 新增地址失败
    private static final int ADD_ADDRESS_SUCCESS = 5;// 新增地址成功



    //加载小区信息
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {// 发布数据
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;

                case LOAD_PARKS_FAIL:
                    // obj is a MsgContentObject here, because the worker uses this code only after
                    // setting obj to one.
                    CommonUtils.showToast(mContext, ((MsgContentObject) msg.obj).getMsg());
                    break;

                case LOAD_PARKS_SUCCESS:
                    // Both lists are cleared and refilled together so their indexes keep matching.
                    strList.clear();
                    mList.clear();
                    List<AutotrophyPark> list = (List<AutotrophyPark>) msg.obj;
                    for (AutotrophyPark mAutotrophyPark : list){
                        strList.add(mAutotrophyPark.getParkName());
                    }
                    mList.addAll(list);
                    wvCommunity.setData(strList);
                    // Preselects the first park, so pressing next without scrolling returns it. An
                    // empty reply leaves the choice empty.
                    if (!mList.isEmpty()) {
                        communityName = mList.get(0).getParkName();
                        parkId = (String) mList.get(0).getLmd_parkId();
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_select4me);
        mContext = this;
        mList = new ArrayList<>();
        strList = new ArrayList<>();
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        //下一步
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and the empty string. The empty string is the
                // state before any park loads or after an empty reply.
                if (TextUtils.isEmpty(communityName)){
                    CommonUtils.showToast(mContext,"请选择一个小区");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("parkName",communityName);
                    intent.putExtra("parkId",parkId);
                    // -1 is Activity.RESULT_OK. The caller reads parkName and parkId from the
                    // returned intent.
                    setResult(-1,intent);
                    finish();
                }
            }
        });

        wvCommunity = (WheelPicker) findViewById(R.id.wv_community);
        // The wheel starts with the still-empty object list. The name list replaces it once the
        // parks load.
        wvCommunity.setData(mList);
        wvCommunity.setSelectedItemTextColor(getResources().getColor(R.color.primary_yellow));
        wvCommunity.setVisibleItemCount(5);
        wvCommunity.setCurtain(true);
        wvCommunity.setSelectedItemPosition(2);
        wvCommunity.setItemTextSize(CommonUtils.sp2px(mContext,20.0f));
        wvCommunity.setCurtainColor(Color.parseColor("#55fec516"));
        //选中小区
        wvCommunity.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // position indexes both lists. getLmd_parkId is not null here because the loader
                // replaced null ids with empty strings before posting.
                communityName = strList.get(position);
                parkId = mList.get(position).getLmd_parkId().toString();
            }
        });
        getAutotrophyParks();
    }

    /**
     * 获取自营小区
     */
    public void getAutotrophyParks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                // Defaults to NETWORK_ERROR, which is the code sent when the request returns null.
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getAutotrophyParks();

                    if (result != null) {

                        try {
                            String status = result.getString("status");
                            String msgstr = result.getString("msg");

                            // Failure is set before the status check, so any status other than
                            // "200" shows the server's msg.
                            msg.what = LOAD_PARKS_FAIL;
                            msg.obj = new MsgContentObject(status, msgstr);

                            // Success is the status string "200". The data field holds a JSON
                            // array, which Gson turns into AutotrophyPark objects.
                            if (status.equalsIgnoreCase("200")) {
                                Gson gson = new Gson();
                                String parkStr = result.getString("data");
                                List<AutotrophyPark> parkTempList = gson.fromJson(parkStr,new TypeToken<List<AutotrophyPark>>() {}.getType());
                                for (AutotrophyPark temp : parkTempList){
                                    // Null ids become empty strings so the toString call on
                                    // getLmd_parkId in onItemSelected does not throw.
                                    if (temp.getLmd_parkId() == null){
                                        temp.setLmd_parkId("");
                                    }
                                }

                                msg.obj = parkTempList;
                                msg.what = LOAD_PARKS_SUCCESS;


                            }

                        } catch (Exception e) {
                            // obj is still null only when status or msg could not be read, and
                            // that case is reported as a network error. Otherwise the server's
                            // message is shown.
                            msg.what = msg.obj == null ? NETWORK_ERROR : LOAD_PARKS_FAIL;
                            e.printStackTrace();
                        }
                    }
                mHandler.sendMessage(msg);
            }
        }).start();
    }

}
