/*
 * Lets the user rate and write a comment for a parking lot, with the lot's picture, name and
 * address shown at the top. onCreate reads objectId and parkId from the launching intent and
 * starts getParkDetail at once. The submit button runs confirmComment. Both network calls run on
 * their own threads and report back only through handler, whose result code decides whether to
 * show a toast, fill in the lot's details or close the screen. The rating bar's listener keeps
 * garde current.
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

public class Activity_Comment extends Activity implements View.OnClickListener {
	private static final int NETWORK_ERROR = 6;
	private static final int LOAD_PARKING_FAIL = 1;
	private static final int LOAD_PARKING_SUCCESS_MORE = 2;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 3;
	private static final int CREATE_ORDER_SUCCESS = 4;
	private static final int CREATE_ORDER_FAIL = 5;

	private Context context;
	private ProgressDialog mProgressDialog = null;
	private EditText etComment;
	/**
	 * Holds the rating as a whole number. It stays -1 until the rating bar first reports a change,
	 * and confirmComment treats -1 as not yet rated.
	 */
	private int garde = -1;
	private ImageView parkurl;
	private RatingBar mRatingBar;
	private Button btnConfirmComment;
	private TextView tvParkName, tvParkAddress;
	private String objectId, comment, parkId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		findViewById(R.id.view_return).setOnClickListener(this);
		context = this;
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
				// The cast drops any fraction, so a rating of 3.5 is stored as 3.
				garde = (int) rating;
			}
		});
		btnConfirmComment = (Button) findViewById(R.id.btn_confirm_comment);
		btnConfirmComment.setOnClickListener(this);
		// objectId is what the comment is sent against, while parkId is used only to load the
		// header details.
		objectId = getIntent().getStringExtra("objectId");
		parkId = getIntent().getStringExtra("parkId");
		getParkDetail(parkId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return: {
			finish();
			break;
		}
		case R.id.btn_confirm_comment: {
			comment = etComment.getText().toString();
			confirmComment(objectId, garde, comment);
			break;
		}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cancelling here closes the spinner for every result, including the detail load,
			// which never showed it.
			mProgressDialog.cancel();
			switch (msg.what) {
			// Both requests send this code when the status is not Y or the JSON cannot be read, so
			// a failed detail load also shows the server's message. NETWORK_ERROR marks a null
			// result.
			case LOAD_PARKING_FAIL:
				CommonUtils.showToast(context, msg.obj instanceof String ? (String) msg.obj : "操作失败");
				break;
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误，请稍后重试");
				break;
			case LOAD_PARKING_SUCCESS_REFRESH:
				CommonUtils.showToast(context, "评价成功");
				finish();
				break;
			// getParkDetail sends 9 with the parsed list on success, and only the first lot in
			// that list fills the header.
			case 9:
				List<ParkingLot> lot = (List<ParkingLot>) msg.obj;
				Drawable draw = CommonUtils.getDrawable(lot.get(0).picUrl,
						parkurl);
				// When getDrawable returns null, the image view keeps whatever the layout gave it.
				if (draw != null) {
					parkurl.setImageDrawable(draw);
				}
				tvParkName.setText(lot.get(0).name);
				tvParkAddress.setText(lot.get(0).address);
				break;

			}
		}
	};

	/**
	 * 点击确认评论图标时
	 * 
	 */

	public void confirmComment(final String objectId, final int garde,
			final String comment) {
		// The checks run in this order, so an empty comment is reported before a missing rating,
		// and no request starts until both pass.
		if (TextUtils.isEmpty(comment)) {
			CommonUtils.showToast(context, "评论内容不能为空");
		} else if (this.garde == -1) {
			CommonUtils.showToast(context, "请先进行打分");
		} else {
			mProgressDialog.show();
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					// The code starts as NETWORK_ERROR, so a null response ends up in that toast.
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.confirmComment(
							objectId, garde, comment);
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							// This is set before the status test, so any reply whose status is not
							// Y (matched ignoring case) shows the server's msg text.
							msg.what = LOAD_PARKING_FAIL;
							msg.obj = msgstr;
							if (status.equalsIgnoreCase("Y")) {
								msg.what = LOAD_PARKING_SUCCESS_REFRESH;
							}
						} catch (JSONException e) {
							msg.what = LOAD_PARKING_FAIL;
							e.printStackTrace();
						}
					}
					// Posting to handler moves the result back to the main thread, where the views
					// may be touched.
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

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
						msg.obj = msgstr;
						if (status.equalsIgnoreCase("Y")) {
							// The park value is read as text and parsed by Gson as an array of
							// ParkingLot.
							String park = result.getString("park");
							List<ParkingLot> lot = gson.fromJson(park,
									new TypeToken<List<ParkingLot>>() {
									}.getType());
							msg.what = 9;
							msg.obj = lot;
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
