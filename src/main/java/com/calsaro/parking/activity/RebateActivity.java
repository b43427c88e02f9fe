/*
 * Collects the user's reasons for a rebate on order orderId and submits them. Three fixed reasons
 * toggle on tap, and the submit button joins the chosen ones with the free text into reason.
 * rebateOrder then sends the request on a worker thread while the screen is finished. The server's
 * msg, if any, is shown as a toast from the main thread.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RebateActivity extends Activity implements View.OnClickListener{

	private Context context;
	private String orderId="";
	private String reason="";
	private ImageView[] iv_CheckBox;
	private View[] view_Resons;
	/**
	 * The four arrays are parallel by index: 0 is the full reason, 1 notStop and 2 tripCancel.
	 * Loops size themselves by ivCheckIDs or reasonFlags, so all four must keep the same length.
	 */
	private int[] ivCheckIDs = {R.id.iv_full, R.id.iv_notStop, R.id.iv_tripCancel};
	private int[] viweReasonIDs = {R.id.view_full, R.id.view_notStop, R.id.view_tripCancel};
	private boolean[] reasonFlags = {false,false,false};
	private String[] strReasons = {"车位已满","计费没有自动停止","我已取消行程"};
	private EditText et_Reason;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate);
		context = this;
		orderId = getIntent().getStringExtra("orderId");
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		view_Resons = new View[viweReasonIDs.length];
		iv_CheckBox = new ImageView[ivCheckIDs.length];
		for(int i=0; i<ivCheckIDs.length; ++i){
			view_Resons[i] = findViewById(viweReasonIDs[i]);
			view_Resons[i].setOnClickListener(this);
			iv_CheckBox[i] = (ImageView) findViewById(ivCheckIDs[i]);
		}
		et_Reason = (EditText)findViewById(R.id.et_otherReason);
	}
	
	/**
	 * Sends the reason built in onClick, so it must run after that concatenation. A null result
	 * produces no toast, and a missing msg is only logged.
	 */
	private void rebateOrder(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject result = NetworkOperation.rebateOrder(MyInfoPersist.id, orderId, reason);
				if (result != null) {
					try {
						final String msgstr = result.getString("msg");
						// The request runs off the main thread, so the toast is posted back to the
						// UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								CommonUtils.showToast(context, msgstr);
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_submit:
			// Chosen reasons are joined in index order with no separator. For example, flags true,
			// false, true and typed text x give strReasons[0] + strReasons[2] + x. With nothing
			// chosen and no text typed, reason stays empty.
			for(int i=0; i<reasonFlags.length; ++i){
				if(reasonFlags[i]){
					reason += strReasons[i];
				}
			}
			reason += et_Reason.getText().toString();
			CommonUtils.showToast(context, "退单请求已提交提交");
			// The confirmation toast appears before any reply, and finish runs without waiting for
			// the worker thread.
			rebateOrder();
			finish();
			break;
		// Each reason row flips its flag and swaps its check image together, keeping the two in
		// step.
		case R.id.view_full:
			if(reasonFlags[0]){
				reasonFlags[0] = false;
				iv_CheckBox[0].setImageResource(R.drawable.check_normal);
			}else{
				reasonFlags[0] = true;
				iv_CheckBox[0].setImageResource(R.drawable.check_pressed);
			}
			break;
		case R.id.view_notStop:
			if(reasonFlags[1]){
				reasonFlags[1] = false;
				iv_CheckBox[1].setImageResource(R.drawable.check_normal);
			}else{
				reasonFlags[1] = true;
				iv_CheckBox[1].setImageResource(R.drawable.check_pressed);
			}
			break;
		case R.id.view_tripCancel:
			if(reasonFlags[2]){
				reasonFlags[2] = false;
				iv_CheckBox[2].setImageResource(R.drawable.check_normal);
			}else{
				reasonFlags[2] = true;
				iv_CheckBox[2].setImageResource(R.drawable.check_pressed);
			}
			break;
		}
	}
}
