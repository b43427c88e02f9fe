/*
 * Loads one detail text on a worker thread and shows it in a single TextView. The result reaches
 * mHandler on the main thread as a Message. There the "<br>"-separated text becomes paragraphs
 * split by blank lines, and a failure becomes a toast.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import org.json.JSONObject;

/**
 * 验证详情
 */
public class VerifyActivity extends Activity {
	private static final int NETWORK_ERROR = 0;// 网络错误

    private static final int LOAD_SETAIL_FAIL = 1;//加载详情失败
	private static final int LOAD_DETAIL_SUCC = 2;//加载详情成功


	private TextView tvDetail;

	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_click_detail);
		initView();
		initEvent();
		getDetail();
	}


	private void initView() {
		mContext = this;
		tvDetail = (TextView) findViewById(R.id.tv_detail);

	}

	private void initEvent() {
		findViewById(R.id.view_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}


	private void getDetail(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// NETWORK_ERROR stays when the response is null, which gives the "网络不给力" toast.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getDetail();
				if (result != null) {
					try {
						String tempStr = result.getString("content");
						msg.obj = tempStr;
						msg.what = LOAD_DETAIL_SUCC;
					} catch (Exception e) {
						// obj is never set on this thread, so it is null here and the handler
						// shows its fixed fallback text.
						msg.what = LOAD_SETAIL_FAIL;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 显示详情内容
	 * */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NETWORK_ERROR:
					CommonUtils.showToast(mContext, "网络不给力");
					break;
				case LOAD_SETAIL_FAIL:
					MsgContentObject msgContentObject = (MsgContentObject) msg.obj;
					CommonUtils.showToast(mContext, msgContentObject != null ? msgContentObject.getMsg() : "加载详情失败");
					break;
				case LOAD_DETAIL_SUCC:
					String str = (String) msg.obj;
					// Each non-empty "<br>" segment becomes a paragraph followed by a blank line.
					// For example, "a<br><br>b" splits into "a", "" and "b" and is shown as
					// "a\n\nb\n\n".
					String[] strList = str.split("<br>");

					str = "";
					for(String string:strList){
						if(!string.equals("")) {
							str += string;
							str += "\n\n";
						}
					}

					tvDetail.setText(str);
					break;
				default:
					break;
			}

		}
	};
}
