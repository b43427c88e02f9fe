/*
 * Lets the user rate and comment on a parking lot. onCreate fetches the lot's picture, name and
 * address by parkId on a worker thread. The confirm button checks the text and rating, then posts
 * them for objectId. Both workers report through one handler, which always cancels the progress
 * dialog first. Code 9 carries the parsed ParkingLot list for the header.
 * LOAD_PARKING_SUCCESS_REFRESH means the comment was accepted and closes the screen. Failures show
 * either the server's message or fixed text.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener {
	private EditText etComment;
	private RatingBar mRatingBar;
	private Button btnConfirmComment;

	private ProgressDialog mProgressDialog = null;
	private static final int LOAD_PARKING_FAIL = 1;// 加载停车场信息消息
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;// 加载停车场信息消息
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;// 加载停车场信息消息
	private static final int CREATE_ORDER_SUCCESS = 4;// 申请订单成功
	private static final int CREATE_ORDER_FAIL = 5;// 申请订单失败
	private static final int NETWORK_ERROR = 6;// 网络不给力

	/**
	 * -1 means no rating has been given yet; confirmComment refuses to submit while it holds that
	 * value.
	 */
	private int garde = -1;
	private String objectId;
	private String parkId;
	private String comment;
	private ImageView parkurl;
	private TextView tvParkName,tvParkAddress;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// 返回
		findViewById(R.id.view_return).setOnClickListener(this);
		context = this;

		// The dialog cannot be dismissed by the user, so it stays up until the handler cancels it
		// when the submit thread replies.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在提交评论...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

		etComment = (EditText) findViewById(R.id.et_comment);

		mRatingBar = (RatingBar) findViewById(R.id.rb_park_rating);
		parkurl = (ImageView) findViewById(R.id.iv_park_url);
		tvParkName = (TextView) findViewById(R.id.tv_park_name);
		tvParkAddress = (TextView) findViewById(R.id.tv_park_address);

		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates a fractional rating, e.g. 3.5 stars becomes 3.
				garde = (int) rating;

			}
		});
		btnConfirmComment = (Button) findViewById(R.id.btn_confirm_comment);
		btnConfirmComment.setOnClickListener(this);

		objectId = getIntent().getStringExtra("objectId");
		parkId = getIntent().getStringExtra("parkId");
		getParkDetail(parkId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();

			break;

		case R.id.btn_confirm_comment:

			comment = etComment.getText().toString();
			confirmComment(objectId, garde, comment);
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The park-detail reply also passes through here. Cancelling a dialog that is not
			// showing has no effect.
			mProgressDialog.cancel();
			switch (msg.what) {

			case LOAD_PARKING_FAIL:
				// msg.obj is unset when a JSONException happens before the MsgContentObject is
				// built, so the fixed text is shown instead.
				CommonUtils.showToast(context, msg.obj instanceof MsgContentObject ? ((MsgContentObject) msg.obj).getMsg() : "操作失败");
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误，请稍后重试");
				break;
			case LOAD_PARKING_SUCCESS_MORE:

				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				CommonUtils.showToast(context, "评价成功");
				finish();
				break;
				
			// Code 9 is the park-detail success sent by getParkDetail. Only the first lot in the
			// list is shown, and the case falls through to default, which just breaks.
			case 9: {
				@SuppressWarnings("unchecked")
				List<ParkingLot> lot = (List<ParkingLot>) msg.obj;
				// If no drawable comes back, the ImageView keeps its current image.
				Drawable draw = CommonUtils.getDrawable(lot.get(0).picUrl, parkurl);
				if (draw != null) {
					parkurl.setImageDrawable(draw);
				}
				tvParkName.setText(lot.get(0).name);
				tvParkAddress.setText(lot.get(0).address);
			}
			default:
				break;
			}

		}
	};

	/**
	 * 评价停车场
	 */
	public void confirmComment(final String objectId, final int garde,
			final String comment) {
		// The empty-text check runs first. The rating check then reads the field, which holds the
		// same value passed in as garde.
		if (TextUtils.isEmpty(comment)) {
			CommonUtils.showToast(context, "评论内容不能为空");
		} else if (this.garde == -1) {
			CommonUtils.showToast(context, "请先进行打分");
		} else {
			mProgressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					// Stays NETWORK_ERROR when no response arrives.
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.confirmComment(
							objectId, garde, comment);
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");

							// Failure is preset with the server's status and message; only a "Y"
							// status overwrites the code.
							msg.what = LOAD_PARKING_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							if (status.equalsIgnoreCase("Y")) {
								msg.what = LOAD_PARKING_SUCCESS_REFRESH;
							}
						} catch (JSONException e) {
							msg.what = LOAD_PARKING_FAIL;
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * 根据停车场ID查找停车场详情
	 */
	public void getParkDetail(final String parkId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getParkDetailById(parkId);
				if (result != null) {
					try {
						Gson gson = new Gson();
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_PARKING_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("Y")) {
							// The "park" field is a JSON array string, parsed by Gson into a list
							// through a TypeToken.
							List<ParkingLot> lot = gson
									.fromJson(
											result.getString("park"),
											new TypeToken<List<ParkingLot>>() {
											}.getType());
							msg.what = 9;
							msg.obj = lot;
						}
					} catch (JSONException e) {
						// If parsing fails after msg.obj was set, the toast shows the server's
						// message; if it fails earlier, the handler's fallback text is used.
						msg.what = LOAD_PARKING_FAIL;
						e.printStackTrace();
					}
				}

				handler.sendMessage(msg);
			}
		}).start();
	}
	
}
