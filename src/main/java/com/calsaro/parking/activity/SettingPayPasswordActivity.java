/*
 * Changes the payment password through three six-digit entries in one PasswordInputView: the old
 * password, the new one, and the new one again. A TextWatcher tracks the step in inputNum, keeps
 * each entry and clears the field; when the two new entries match, setPassword sends the new and
 * old passwords to the server on a worker thread. handler then closes the spinner and either
 * finishes after clearing the first-in flag or sends the user back to the first step.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calsaro.parking.customwidget.PasswordInputView;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.evnolix.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPayPasswordActivity extends Activity implements OnClickListener{
	private Context context = this;
	private TextView passWord;
	private PasswordInputView piv ;
	/**
	 * 0, 1 and 2 mean the next entry is the old password, the new one, or its confirmation.
	 */
	private int inputNum = 0;//用户输入次数
	private String password1 = "";//用户输入的旧密码
	private String password2 = "";//用户输入的新密码
	private String password3 = "";//用户确认新密码时输入的新密码
	private static final int SET_PAYPASS_SUCCESS=7;
	private static final int NETWORK_ERROR=6;
	private static final int SET_PAYPASS_FAIL=8;
	private ProgressDialog mProgressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pay_password);
		initView();
	}
	
	private void initView() {
		findViewById(R.id.view_return).setOnClickListener(this);
		 mProgressDialog = new ProgressDialog(context);
		  mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  mProgressDialog.setMessage("加载中...");
		  mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		  mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
		  passWord = (TextView) findViewById(R.id.password);
		  piv = (PasswordInputView) findViewById(R.id.piv_setpass);
		  piv.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Acts only once exactly six characters are present; shorter input is ignored.
					if(piv.getText().toString().length()==6){
						if(inputNum==2){
							password3 = piv.getText().toString();
							//第3次输入密码
							inputNum = 0;
							
							if(password2.equals(password3)){
								// New password first, old second, matching setPassword's payPass
								// and oldPayPass.
								setPassword(password2,password1);
								Log.i("TAG", "afterTextChanged");
								// Returning skips the clear below; the handler clears the field if
								// the request fails.
								return;
							}else{			
								CommonUtils.showToast(SettingPayPasswordActivity.this, "两次输入的密码不一致");
								passWord.setText("请输入新密码");
								// On a mismatch the old password is kept and the user enters the
								// new one twice again.
								inputNum = 1;
							}
						}
											
						else if(inputNum==1){//第2次输入密码
							
							password2 = piv.getText().toString();
							inputNum++;	
							passWord.setText("请再次输入新密码");
						}
						else{//第1次输入密码
							password1 = piv.getText().toString();							
							inputNum++;
							passWord.setText("请输入新密码");
						}
						// Clearing fires afterTextChanged again with length 0, which the length
						// check ignores.
						piv.setText(null);
					}			
				}
			});
	}

	private void setPassword(final String payPass,final String oldPayPass) {
		mProgressDialog.show();
		new Thread(new Runnable(){
            @Override    
            public void run() {  
                Message msg = new Message();//创建消息   
                // A null result is treated as a network error.
                JSONObject result = NetworkOperation.setPayPass(payPass,oldPayPass);
                if (result == null) {
                	msg.what = NETWORK_ERROR;
        		} else {
        			try {
        				String status = result.getString("status");
        				String msgstr = result.getString("msg");
        				// obj is set before the status check; if reading status or msg throws, obj
        				// stays null and the handler shows the fallback text.
        				msg.obj = new MsgContentObject(status, msgstr);
        				if(status.equalsIgnoreCase("Y")){
        					msg.what= SET_PAYPASS_SUCCESS;
        				}else {
        					msg.what=SET_PAYPASS_FAIL;
        				}
        			} catch (JSONException e) {
        				msg.what = SET_PAYPASS_FAIL;
        				e.printStackTrace(); 
        			} 
        		}
                handler.sendMessage(msg);
               
            }  
        }).start();
	}
	private Handler handler = new Handler(){  
        public void handleMessage(Message msg) {   
        	// The spinner is closed for every outcome.
        	mProgressDialog.cancel();
            switch (msg.what) {   
               case SET_PAYPASS_SUCCESS:
            	   CommonUtils.showToast(context, "设置成功");
            	   // The first-in preference is cleared only after a successful change.
            	   PreferenceUtils.getInstance().setFirstIn(false);
            	   SettingPayPasswordActivity.this.finish();
   	        		break;
               case SET_PAYPASS_FAIL:
            	   MsgContentObject msgObj = (MsgContentObject)msg.obj;
                   CommonUtils.showToast(context, msgObj != null ? msgObj.getMsg() : "设置失败");
                   // Both failures clear the field and return to step 0, so the user starts again
                   // from the old password.
                   piv.setText(null);
                   passWord.setText("请输入旧的支付密码");
                   inputNum = 0;                   
   	        		break;
               case NETWORK_ERROR:
                   CommonUtils.showToast(context, "网络异常");
                   piv.setText(null);
                   passWord.setText("请输入旧的支付密码");
                   inputNum = 0;
                   break;
            }   
        }   
    };
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_return:finish();
		}
	}
}
