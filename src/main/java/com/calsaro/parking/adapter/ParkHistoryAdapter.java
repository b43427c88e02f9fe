/*
 * Lists parking records and lets the user pay, confirm departure or leave a comment from each row.
 * getView fills the row texts, then uses isNowParkingHistory, parkStatus, chargeOrderId, outTime
 * and isSync to choose the status text, its colour and which buttons show. Confirming departure
 * calls NetworkOperation.leavePark on a new thread and reports back through mUIHandler, which
 * redraws the list on success and shows a toast otherwise. The pay and move-to-history taps are
 * passed on to the ParkingHistoryHandler.
 */
package com.calsaro.parking.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaro.parking.activity.CommentActivity;
import com.calsaro.parking.handler.ParkingHistoryHandler;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ParkHistoryItem;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkHistoryAdapter extends ArrayAdapter<ParkHistoryItem> {

	private Context context;
	private LayoutInflater inflater;
	private int res;
	/**
	 * Receives btn_action taps; the listener decides which of its two calls applies.
	 */
	private ParkingHistoryHandler hanlder;

	public ParkHistoryAdapter(Context context, int resource,
			List<ParkHistoryItem> objects, ParkingHistoryHandler hanlder) {
		super(context, resource, objects);
		this.context = context;
		this.res = resource;
		inflater = LayoutInflater.from(context);
		this.hanlder = hanlder;
	}

	/**
	 * Bound to the Looper of the thread that creates the adapter, so messages sent from the leave
	 * thread are handled there. what 1 redraws the list after a record changes; what 2 shows
	 * msg.obj as a toast.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Holds the row's views and the record currently bound to it; btn_action's listener reads item
	 * at click time.
	 */
	private class ViewHolder {
		TextView tv_name, tv_plateNumber, tv_intime, tv_outtime, tv_type,
				tv_status;
		Button btn_comment, btn_haveGone, btn_action;
		ParkHistoryItem item;

		void setOnClicklistener() {

			btn_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With no charge order and no outTime the stay is unpaid, so the tap goes to
					// pay. A charge order without outTime moves the record to history. Once
					// outTime is set, the tap does nothing.
					if(TextUtils.isEmpty(item.chargeOrderId) && TextUtils.isEmpty(item.outTime)){
						hanlder.departPay(item);
					}else if(!TextUtils.isEmpty(item.chargeOrderId) && TextUtils.isEmpty(item.outTime)){
						hanlder.move2History(item);
					}
					
				}
			});
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(res, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_intime = (TextView) convertView
					.findViewById(R.id.tv_inRecord);
			holder.tv_outtime = (TextView) convertView
					.findViewById(R.id.tv_outRecord);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_plateNumber = (TextView) convertView
					.findViewById(R.id.tv_plateNumber);
			holder.btn_action = (Button) convertView
					.findViewById(R.id.btn_action);
			holder.btn_haveGone = (Button) convertView
					.findViewById(R.id.btn_haveGone);
			holder.btn_comment = (Button) convertView
					.findViewById(R.id.btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ParkHistoryItem les = getItem(position);
		holder.item = les;
		holder.tv_name.setText(les.parkName);
		holder.tv_intime.setText(les.inTime);
		holder.tv_outtime.setText(les.outTime);
		// An empty outTime means the car has not left, so a placeholder label replaces the blank
		// time.
		if(TextUtils.isEmpty(les.outTime)){
			holder.tv_outtime.setText("尚未离场");
		}
		holder.tv_plateNumber.setText(les.plateNumber);
		holder.tv_type.setText(les.type);
		
		// The hour and minute of exitTime feed the leave-by text. For "... 09:05:00", h is 9 and m
		// is 5, shown as 09:05 after zero-padding. If parsing fails, both stay 0 and the text
		// reads 00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int h = 0,m = 0;
		try {
			Date date = sdf.parse(les.exitTime);
			h = date.getHours();
			m = date.getMinutes();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Only a current record whose parkStatus is 进 counts as in progress. Anything else,
		// including a record just marked 出 by a successful departure, uses the finished branch.
		if (les.isNowParkingHistory
				&& les.parkStatus.equals("进")) {
			holder.tv_status.setText("进行中");
			holder.btn_comment.setVisibility(View.GONE);
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.orange));
			if(TextUtils.isEmpty(les.chargeOrderId) && TextUtils.isEmpty(les.outTime)){
				holder.btn_action.setText("去支付");
				// The pay button appears only for records with isOnlinePay "Y" and costType 临停;
				// the departure button shows either way.
				if(les.isOnlinePay.equals("Y") && les.costType.equals("临停")) holder.btn_action.setVisibility(View.VISIBLE);
				else holder.btn_action.setVisibility(View.GONE);
				holder.btn_haveGone.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(les.chargeOrderId) && TextUtils.isEmpty(les.outTime)){
				// The record is charged but the car is not out. isSync N shows a confirming label,
				// Y shows the leave-by time, and any other value keeps 进行中.
				holder.btn_action.setVisibility(View.GONE);
				holder.btn_haveGone.setVisibility(View.VISIBLE);
				if(les.isSync.equals("N")) holder.tv_status.setText("正在确认");
				else if(les.isSync.equals("Y")) holder.tv_status.setText("请于" + ((h>=10)? h:("0" + h)) + ":" + ((m>=10)? m:("0"+m)) + "前离场");
			}else{
				// With outTime set, the record reads as finished even while still current.
				holder.btn_action.setVisibility(View.GONE);
				holder.btn_haveGone.setVisibility(View.GONE);
				holder.tv_status.setText("已完成");
			}
		} else {
			holder.tv_status.setText("已完成");
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.cusgray));
			holder.btn_action.setVisibility(View.GONE);
			holder.btn_haveGone.setVisibility(View.GONE);
			// The comment button appears only when isComment is Y, compared case-insensitively.
			if (les.isComment.equalsIgnoreCase("Y")) {
				holder.btn_comment.setVisibility(View.VISIBLE);
			} else {
				holder.btn_comment.setVisibility(View.GONE);
			}
		}

		// The listener is rebuilt on every bind and captures this position's les.
		holder.btn_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CommentActivity.class);
				i.putExtra("objectId", les.id);
				i.putExtra("parkId", les.parkId);
				context.startActivity(i);
			}
		});

		holder.btn_haveGone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认离场？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// leavePark runs off the UI thread. A "Y" status marks the record
								// as left (出), shown as 已完成, and asks the list to redraw.
								new Thread(new Runnable() {

									@Override
									public void run() {
										mUIHandler.obtainMessage();
										JSONObject result = NetworkOperation
												.leavePark(MyInfoPersist.id,
														les.id);
										if (result != null) {
											try {
												String status = result
														.getString("status");
												String message = result.getString("msg");
												if (status
														.equalsIgnoreCase("Y")) {
													// Changed on the worker thread; message 1 then
													// redraws the row on the handler's thread.
													les.parkStatus = "出";
													mUIHandler
															.sendEmptyMessage(1);
												} else {
													mUIHandler.obtainMessage(2, message).sendToTarget();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												// A response without status or msg ends here with a
												// generic failure toast.
												mUIHandler.obtainMessage(2, "离场失败").sendToTarget();
											}
										} else {
											// A null response is reported with the same failure
											// toast.
											mUIHandler.obtainMessage(2, "离场失败").sendToTarget();
										}
									}
								}).start();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		// Attaches btn_action's listener for the record just bound to this holder.
		holder.setOnClicklistener();
		return convertView;
	}
}
