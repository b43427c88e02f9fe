/*
 * Binds a licence plate to the current user. The user picks a province prefix from a bottom dialog
 * and types the rest. On submit, the combined text is length-checked and sent from a background
 * thread through NetworkOperation.bindMyPlateNumber along with MyInfoPersist.id. A success
 * response adds the returned plate to the static MyInfoPersist.plateNumerList before the outcome
 * is posted as a Message to handler. The handler shows a toast on the main thread and closes the
 * screen on success.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BindCarNumberActivity extends Activity implements View.OnClickListener {

    /** Province view */
    private View view_ProvinceSelect;
    private TextView tv_Province;
    /** Car number input view */
    private EditText et_CarNumber;
    /** Submit button */
    private Button btn_BindCarNumber;
    /** Context */
    private Context context;
    /** Bind mycar result */
    private String status;
    /** Province List dialog */
    private Dialog ProvinceDialog;
    /** Current selected province */
    private String province = "沪";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcarnumber);
        context = this;

        /*
         * Init views.
         */
        findViewById(R.id.btn_skip).setOnClickListener(this);
        findViewById(R.id.view_return).setOnClickListener(this);
        btn_BindCarNumber = (Button) findViewById(R.id.btn_submit);
        btn_BindCarNumber.setOnClickListener(this);

        view_ProvinceSelect = findViewById(R.id.view_provinceSelect);
        et_CarNumber = (EditText) findViewById(R.id.et_plateNumber);
        tv_Province = (TextView) findViewById(R.id.tv_province);
        view_ProvinceSelect.setOnClickListener(this);
        // Created once and reused; showProvinceDialog fills its window each time it is shown.
        ProvinceDialog = new AlertDialog.Builder(this).create();
    }

    /**
     * Parallel to ProvinceStrs: the button at index i selects the prefix at the same index, so
     * both arrays must keep the same order and length, currently 31 each.
     */
    private int[] btn_ProvinceIDs = { R.id.btn_Beijing, R.id.btn_Tianjing,
            R.id.btn_Hebei, R.id.btn_Shanghai, R.id.btn_Shandong,
            R.id.btn_Henan, R.id.btn_Jiangxi, R.id.btn_Neimeng,
            R.id.btn_ShanxiJin, R.id.btn_Anhui, R.id.btn_Heilongjiang,
            R.id.btn_Jilin, R.id.btn_Liaoning, R.id.btn_Jiangsu,
            R.id.btn_Chongqin, R.id.btn_Sichuan, R.id.btn_ShanxiShan,
            R.id.btn_Gansu, R.id.btn_Ningxia, R.id.btn_Fujian,
            R.id.btn_Guangdong, R.id.btn_Guizhou, R.id.btn_Guangxi,
            R.id.btn_Yunnan, R.id.btn_Xizang, R.id.btn_Qinghai,
            R.id.btn_Xinjiang, R.id.btn_Hainan, R.id.btn_Hubei,
            R.id.btn_Zhejiang, R.id.btn_Hunan };

    private String[] ProvinceStrs = { "京", "津", "冀", "沪", "鲁", "豫", "赣",
            "蒙", "晋", "皖", "黑", "吉", "辽", "苏", "渝", "川", "陕", "甘", "宁",
            "闽", "粤", "贵", "桂", "云", "藏", "青", "新", "琼", "鄂", "浙", "湘" };

    /** Show provinces choice alert dialog. */
    private void showProvinceDialog() {
        // The custom layout is set on the window after show(), replacing the AlertDialog's own
        // content; lp.width then stretches the dialog to the full display width.
        ProvinceDialog.show();
        ProvinceDialog.setCanceledOnTouchOutside(true);
        ProvinceDialog.getWindow().setContentView(R.layout.dialog_province);
        ProvinceDialog.getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = ProvinceDialog.getWindow()
                .getAttributes();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        ProvinceDialog.getWindow().setAttributes(lp);
        ProvinceDialog.getWindow().setWindowAnimations(R.style.myBottomDialogstyle);
        // Listeners are attached again on every show because the content view is set again each
        // time.
        for (int i = 0; i < btn_ProvinceIDs.length; i++) {
            // Copy of i for the anonymous listener, which can only capture effectively final
            // locals.
            final int index = i;
            ProvinceDialog.getWindow().findViewById(btn_ProvinceIDs[i])
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            province = ProvinceStrs[index];
                            tv_Province.setText(province);
                            ProvinceDialog.cancel();
                        }
                    });
        }
    }

    /** Through the server to bind car number. */
    void BindMyPlateNumber(final String plateNumber) {
        new Thread(new Runnable() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                // Upper-cases the plate, so letters typed in lower case are sent as capitals; for
                // example "沪a12345" becomes "沪A12345".
                org.json.JSONObject result = NetworkOperation.bindMyPlateNumber(
                        MyInfoPersist.id, plateNumber.toUpperCase());
                if (null != result) {
                    try {
                        String status = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = BIND_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);

                        // Success here is the string "Y", compared ignoring case.
                        if (status.equalsIgnoreCase("Y")) {
                            org.json.JSONObject userPlate = result
                                    .getJSONObject("userPlate");
                            userPlate.getString("status");
                            PlateNumberInfo plateNumInfo = new PlateNumberInfo();
                            plateNumInfo.id = userPlate.getString("id");
                            plateNumInfo.palteNumber = userPlate
                                    .getString("platenumber");
                            plateNumInfo.status = userPlate
                                    .getString("status");
                            // Shared static list, changed on this worker thread before the success
                            // message is posted.
                            MyInfoPersist.plateNumerList.add(plateNumInfo);

                            msg.what = BIND_SUCCESS;
                        }

                    } catch (Exception e) {
                        // If status and msg were parsed, msg.obj is set and the failure carries
                        // the server text. If parsing failed before that, for example with no
                        // "msg" key, it is reported as a network error. A "Y" response lacking
                        // "userPlate" therefore shows as BIND_FAIL.
                        msg.what = msg.obj != null ? BIND_FAIL : NETWORK_ERROR;
                        e.printStackTrace();
                    }
                }

                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_return:
        case R.id.btn_skip:
            finish();
            break;
        case R.id.view_provinceSelect:
            showProvinceDialog();
            break;
        case R.id.btn_submit:
            // Province prefix plus the trimmed input. A total of 7 or 8 characters means 6 or 7
            // typed characters; for example "沪" + "A12345" gives 7. Any other length only shows a
            // toast.
            String plateNumber = province + et_CarNumber.getText().toString().trim();
            if(plateNumber.length() == 7 || plateNumber.length() == 8)
                BindMyPlateNumber(plateNumber);
            else
                Toast.makeText(context, "请输入正确的车牌号码(正确的车牌号应包含一个汉字以及6个字母或数字)", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    /**
     * Message codes posted by BindMyPlateNumber; they must match the cases below.
     */
    static final int NETWORK_ERROR = 0;
    static final int BIND_SUCCESS = 1;
    static final int BIND_FAIL = 2;

    /**
     * Built during activity construction with the no-argument constructor, so it handles messages
     * on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NETWORK_ERROR:
                CommonUtils.showToast(context, "Network error!");
                break;
            case BIND_FAIL: {
                MsgContentObject msgobj = (MsgContentObject) msg.obj;
                // Joins server status and message with a colon; for example status "500" and msg
                // "x" show "500:x".
                CommonUtils.showToast(context,
                        msgobj.getStatus() + ":" + msgobj.getMsg());
            }

                break;
            case BIND_SUCCESS:
                CommonUtils.showToast(context, "绑定成功");
                finish();
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Paired with onResume below, so the Umeng analytics library can time each visit to this
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
