/*
 * Shows a community user's sign-in record grid. onCreate binds an empty list to the grid's
 * adapter, then getSignInfo fetches the records on a worker thread and posts exactly one Message
 * to signHandler, which runs on the main thread. There the list is refilled and the adapter
 * refreshed. The message's what code selects the outcome. NETWORK_ERROR and GET_SIGN_FAILED each
 * show a toast. GET_SIGN_SUCCESS carries the parsed records in obj and a streak-broken flag in
 * arg1.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.adapter.SignGridAdapter;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.SignInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社区用户签到记录
 */
public class SignActivity extends Activity implements View.OnClickListener{

    private Context mContext;
    private GridView mGridView;
    private List<SignInfo> list;
    private SignGridAdapter adapter;

    /**
     * These codes travel in Message.what from the worker thread to signHandler and choose which
     * branch of handleMessage runs.
     */
    private static final int NETWORK_ERROR = 0;//网络错误
    private static final int GET_SIGN_FAILED = 1;//获取连续签到记录失败
    private static final int GET_SIGN_SUCCESS = 2;//获取连续签到记录成功

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initView();
        getSignInfo();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mContext = this;
        findViewById(R.id.view_return).setOnClickListener(this);
        findViewById(R.id.tv_awards).setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gv_sign);
        // The handler clears and refills this same list instance in place, and the adapter was
        // built on it.
        list = new ArrayList<>();
        adapter = new SignGridAdapter(mContext, list, R.layout.dialog_sign);
        mGridView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_return:
                finish();
                break;
            case R.id.tv_awards:
                Intent awardsIntent = new Intent(this, MyAwardsActivity.class);
                startActivity(awardsIntent);
                break;
        }
    }


    /**
     * 获取签到记录
     */
    @SuppressWarnings("unchecked")
    private void getSignInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as NETWORK_ERROR, so a null response skips parsing and still reaches the
                // handler as a network toast.
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                JSONObject result = NetworkOperation.getSignInfo();
                if (result != null) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        // Marked failed with the server's status and message before the status
                        // check. Any status other than "200" (compared case-insensitively) ends as
                        // a failure toast showing that message.
                        msg.what = GET_SIGN_FAILED;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if (status.equalsIgnoreCase("200")) {
                            // The records arrive as a JSON string under data.communitySignVoList,
                            // which Gson turns into a List<SignInfo> through the TypeToken.
                            String signStr = result.getJSONObject("data").getString("communitySignVoList");
                            Gson gson = new Gson();
                            List<SignInfo> signTempList = gson.fromJson(signStr, new TypeToken<List<SignInfo>>() {}.getType());
                            // isBreak of "Y" in any case sets arg1 to 1, and any other value sets
                            // it to 0. For example, "y" gives 1 and "N" gives 0.
                            msg.arg1 = result.getJSONObject("data").getString("isBreak").equalsIgnoreCase("Y") ? 1 : 0;
                            // obj and what switch to the success form only after every read and
                            // parse above has succeeded. An exception before this point leaves the
                            // failure code.
                            msg.obj = signTempList;
                            msg.what = GET_SIGN_SUCCESS;
                        }
                    } catch (Exception e) {
                        // JSON or Gson errors are reported as GET_SIGN_FAILED, not as a network
                        // error.
                        msg.what = GET_SIGN_FAILED;
                        e.printStackTrace();
                    }
                }
                // Sending through the handler moves the result onto the main thread, where the
                // views and the adapter's list may be touched.
                signHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * 处理返回结果
     */
    private Handler signHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    CommonUtils.showToast(mContext, getString(R.string.network_bad));
                    break;
                case GET_SIGN_FAILED:
                    // For this code the worker thread stored a MsgContentObject in obj, and its
                    // msg is shown as the toast.
                    MsgContentObject msgContentObject = (MsgContentObject) msg.obj;
                    CommonUtils.showToast(mContext, msgContentObject.getMsg());
                    break;
                case GET_SIGN_SUCCESS:
                    // Clearing before addAll makes each successful load replace the grid contents
                    // instead of appending to them.
                    list.clear();
                    list.addAll((List<SignInfo>)msg.obj);
                    adapter.notifyDataSetChanged();
                    // arg1 == 1 means the sign-in streak is broken. The header image and awards
                    // background switch, the head turns grey (#b7b7b7) and the button offers to
                    // start again. Otherwise the first record's enable text is shown when there
                    // is at least one record.
                    if (msg.arg1 == 1) {
                        ((ImageView) findViewById(R.id.iv_title)).setImageResource(R.drawable.sign_header_text_breaked);
                        findViewById(R.id.tv_awards).setBackgroundResource(R.drawable.bg_award_text_breaked);
                        findViewById(R.id.view_head).setBackgroundColor(Color.parseColor("#b7b7b7"));
                        ((Button)findViewById(R.id.btn_sign)).setText(R.string.start_again);
                    } else if (!list.isEmpty()) {
                        ((TextView)findViewById(R.id.tv_sign)).setText(list.get(0).getEnable());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
