/*
 * Lets the user edit or delete one stored address, passed in as the "address" Parcelable extra.
 * init() reads that address, wires the buttons and sets parkId, which onActivityResult may replace
 * when a park is picked in CommunitySelect4meActivity. A confirmed edit or delete runs one network
 * call on a new background thread. That thread packs the outcome into a Message and posts it to
 * editHandler or mHandler. Those handlers run on the thread that built the activity, show a toast,
 * and on success return RESULT_OK and finish.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.StandardAddress;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONObject;

public class AddressEditActivity extends Activity{
    
    private EditText etNong;
    private EditText etHao;
    private EditText etShi;
    private TextView tvParkName;
    
    private StandardAddress mAddress;
    /**
     * Park id sent with an edit. It starts empty, is copied from mAddress in init() and is
     * overwritten by a park selection result, so an edit always uses the latest pick.
     */
    private String parkId = "";
    private Context mContext;
    
    /**
     * Message codes for mHandler. NETWORK_ERROR is shared with editHandler. REQUEST_SELECT_PARK is
     * an activity request code, not a message code.
     */
    private static final int  NETWORK_ERROR         = 1;
    private static final int  DELETE_ADDRESS_FAIL   = 2;
    private static final int  DELETE_ADDRESS_SUCCESS= 3;
    private static final int REQUEST_SELECT_PARK = 4;
    
    /**
     * Receives delete outcomes from the worker thread in deleteAddress. It is built with the
     * no-argument Handler constructor while the activity is constructed, so it runs on the main
     * thread, where toasts and finish() are allowed.
     */
    private Handler mHandler  = new Handler() {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
               
                case NETWORK_ERROR: 
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case DELETE_ADDRESS_FAIL:
                    // For this code msg.obj is a MsgContentObject, since deleteAddress sets it on
                    // every path that reports DELETE_ADDRESS_FAIL.
                    CommonUtils.showToast(mContext,   ( (MsgContentObject)msg.obj).getMsg());
                    break;
                case DELETE_ADDRESS_SUCCESS:
                    
                    CommonUtils.showToast(mContext, "删除成功");
                    // The launching activity receives RESULT_OK in its onActivityResult.
                    AddressEditActivity.this.setResult(RESULT_OK);
                    AddressEditActivity.this.finish();
                    break;
            }
            
        }
    };
    /**
     * Edit outcome codes, handled only by editHandler.
     */
    private static final int  EDIT_ADDRESS_FAIL     = 5;
    private static final int  EDIT_ADDRESS_SUCCESS  = 6;

    /**
     * Counterpart of mHandler for the results of editAddress, with the same main-thread behaviour;
     * only the success text differs.
     */
    private Handler editHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case NETWORK_ERROR: 
                    CommonUtils.showToast(mContext, "网络不给力");
                    break;
                case EDIT_ADDRESS_FAIL:
                    CommonUtils.showToast(mContext,   ( (MsgContentObject)msg.obj).getMsg());
                    break;
                case EDIT_ADDRESS_SUCCESS:
                    
                    CommonUtils.showToast(mContext, "修改成功");
                    AddressEditActivity.this.setResult(RESULT_OK);
                    AddressEditActivity.this.finish();
                    break;
            }
            
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_edit);
        init();
    }

    private void init()
    {
        mContext = this;
        // A null extra is tolerated: parkId stays empty, deleting does nothing, and an edit is
        // sent with an empty address id.
        mAddress =  (StandardAddress) getIntent().getParcelableExtra("address");
        if(mAddress != null)
        {
            parkId = mAddress.getParkId();
        }
        etNong = (EditText) findViewById(R.id.et_nong);
        etHao  = (EditText) findViewById(R.id.et_hao);
        etShi  = (EditText) findViewById(R.id.et_shi);
        tvParkName = (TextView) findViewById(R.id.tv_park_name);
        
        if(mAddress != null)
        {
            if(mAddress.getAddress() != null)
            {
            }
            if(mAddress.getParkName() != null)
            {
                tvParkName.setText(mAddress.getParkName());
            }
        }
        // Opens the community picker and closes this screen without setting a result, so the
        // caller sees RESULT_CANCELED.
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressEditActivity.this, CommunitySelectActivity.class);
                startActivity(intent);
                AddressEditActivity.this.finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Edits go through a yes/no dialog; only the positive button starts the request.
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("确定修改吗").create();
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"否",new DialogInterface.OnClickListener()
                {
     
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if ( alertDialog.isShowing() )
                        {
                            alertDialog.cancel();
                        }
                   
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"是",new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The field texts are read here on the main thread and passed as strings,
                        // so the worker thread never touches views. parkId is read at confirm
                        // time, so a park chosen earlier in this screen is the one sent.
                        editAddress(parkId,mAddress == null ? "" : mAddress.getId(),etNong.getText().toString(),etHao.getText().toString(),etShi.getText().toString());
                        if ( alertDialog.isShowing() )
                        {
                            alertDialog.cancel();
                        }
                        
                    }
                }); 
                alertDialog.show();
            }
        });
        findViewById(R.id.tv_delete_address).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Delete is ignored when no address was passed in, since there is no id to send.
                if(mAddress != null)
                {
                    final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("确定删除吗").create();
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"否",new DialogInterface.OnClickListener()
                    {
         
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if ( alertDialog.isShowing() )
                            {
                                alertDialog.cancel();
                            }
                       
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"是",new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            deleteAddress(mAddress.getId());
                            if ( alertDialog.isShowing() )
                            {
                                alertDialog.cancel();
                            }
                            
                        }
                    });
                           
                    alertDialog.show();
                }
            }
        });
        findViewById(R.id.tv_park_name).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressEditActivity.this,CommunitySelect4meActivity.class);
                // The choice comes back through onActivityResult under REQUEST_SELECT_PARK.
                startActivityForResult(intent, REQUEST_SELECT_PARK);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case REQUEST_SELECT_PARK:
                // A cancelled pick leaves both the shown park name and parkId unchanged. On
                // success both extras replace them together, so the label and the id stay in step.
                if(resultCode == RESULT_OK)
                {
                    tvParkName.setText(data.getStringExtra("parkName"));
                    parkId = data.getStringExtra("parkId");
                }
                break;
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress( final String addressId){
        // Runs the request off the main thread. msg.what starts as NETWORK_ERROR and stays that
        // way when the call returns null. Otherwise it becomes DELETE_ADDRESS_FAIL, unless status
        // equals "200" ignoring case.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = NETWORK_ERROR;
                org.json.JSONObject result = NetworkOperation.deleteAddress(addressId);
                if(null != result){
                    try {
                        String status     = result.getString("status");
                        String msgstr = result.getString("msg");
                        msg.what = DELETE_ADDRESS_FAIL;
                        msg.obj = new MsgContentObject(status, msgstr);
                        if(status.equalsIgnoreCase("200")){
                            msg.what = DELETE_ADDRESS_SUCCESS;   
                        }
                        
                    } catch (Exception e) {
                        // Reached when status or msg is missing. optString falls back, so the
                        // handler still gets an object; for example {"status":"500"} yields status
                        // "500" with the default failure text.
                        msg.what = DELETE_ADDRESS_FAIL;
                        msg.obj = new MsgContentObject(result.optString("status"), result.optString("msg", "删除失败"));
                        
                        e.printStackTrace();
                    }
                }
                // Exactly one message is posted per call, whatever the outcome.
                mHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * 修改地址
     */
    private void editAddress(final String parkId, final String addressId, final String nong, final String hao, final String shi){
        // All three fields must be non-empty. Otherwise only a toast is shown and nothing is sent.
        if(!TextUtils.isEmpty(nong) && !TextUtils.isEmpty(hao)&& !TextUtils.isEmpty(shi))
        {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = NETWORK_ERROR;
                    // The edit is sent through NetworkOperation.addAddress with the current
                    // address id. Outcome codes follow the same rules as in deleteAddress, with
                    // "200" meaning success.
                    org.json.JSONObject result = NetworkOperation.addAddress(parkId, addressId,nong,hao,shi);
                    if(null != result){
                        try {
                            String status     = result.getString("status");
                            String msgstr = result.getString("msg");
                            msg.what = EDIT_ADDRESS_FAIL;
                            msg.obj = new MsgContentObject(status, msgstr);
                            if(status.equalsIgnoreCase("200")){
                                msg.what = EDIT_ADDRESS_SUCCESS;   
                            }
                            
                        } catch (Exception e) {
                            // Same fallback as in deleteAddress, with its own default text when
                            // msg is absent.
                            msg.what = EDIT_ADDRESS_FAIL;
                            msg.obj = new MsgContentObject(result.optString("status"), result.optString("msg", "修改失败"));
                            
                            e.printStackTrace();
                        }
                    }
                    editHandler.sendMessage(msg);
                }
            }).start();
        }
        else
        {
            CommonUtils.showToast(mContext, "请将信息填写完整");
        }
    }
}
