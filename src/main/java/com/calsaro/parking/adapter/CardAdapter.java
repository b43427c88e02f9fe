/*
 * Binds a list of Guard objects to item_guard rows through a recycled ViewHolder. For each row it
 * loads the guard's first picture with Picasso, trims the working hours to hour and minute, and
 * wires a dial action and an award tap. Award taps go to the OnAwardClickListener given at
 * construction, without saying which guard was tapped.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.parking.objects.Guard;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private List<Guard> guards;
	private Context context;
	private OnAwardClickListener listener;

	public CardAdapter(Context context, List<Guard> guards, OnAwardClickListener listener) {
		this.guards = guards;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return guards.size();
	}

	@Override
	public Object getItem(int position) {
		return guards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are cached in the tag; recycled rows take
		// the holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_guard, parent, false);
			holder = new ViewHolder();
			holder.ivGuard = (ImageView) convertView.findViewById(R.id.iv_guard);
			holder.tvParkName = (TextView) convertView.findViewById(R.id.tv_parkName);
			holder.tvWorkDuration = (TextView) convertView.findViewById(R.id.tv_workDuration);
			holder.ivCall = (ImageView) convertView.findViewById(R.id.iv_call);
			holder.ivAward = (ImageView) convertView.findViewById(R.id.iv_award);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Guard guard = (Guard) getItem(position);
		// getPicUrl must return a non-null list, and only its first URL is used.
		if(guard.getPicUrl().size() > 0) {
			Picasso.with(context).load(guard.getPicUrl().get(0)).placeholder(R.drawable.no_pic).into(holder.ivGuard);	
		} else {
			// Cancels any pending Picasso load on this recycled view so a slow image for an
			// earlier guard cannot replace the placeholder.
			Picasso.with(context).cancelRequest(holder.ivGuard);
			holder.ivGuard.setImageResource(R.drawable.no_pic);
		}
		
		if(!TextUtils.isEmpty(guard.getParkName())) {
			holder.tvParkName.setText(guard.getParkName());
		} else {
			// Cleared explicitly because a recycled row may still show another guard's text.
			holder.tvParkName.setText("");
		}
		// A "-" is treated like a missing time. Each time is cut to its first two colon-separated
		// parts: start "08:30:00" and end "17:00:00" show as 在岗时间 : 08:30-17:00. Each time needs
		// at least one colon for split index 1.
		if(!TextUtils.isEmpty(guard.getWorkStartTime()) && !TextUtils.isEmpty(guard.getWorkEndTime()) && !guard.getWorkStartTime().equals("-") && !guard.getWorkEndTime().equals("-")) {
			holder.tvWorkDuration.setText("在岗时间 : " + guard.getWorkStartTime().split(":")[0] + ":" + guard.getWorkStartTime().split(":")[1] 
					+ "-" + guard.getWorkEndTime().split(":")[0] + ":" + guard.getWorkEndTime().split(":")[1]);
		} else {
			holder.tvWorkDuration.setText("");
		}
		
		if(!TextUtils.isEmpty(guard.getPhoneNum())) {
			// The listener captures the final guard, so a tap dials the number of the guard
			// currently bound to this row. ACTION_DIAL opens the dialer with the number filled in
			// and does not place the call.
			holder.ivCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + guard.getPhoneNum());
					intent.setData(data);
					context.startActivity(intent);
				}
			});
		} else {
			// recycled rows must not keep the previous guard's dial action
			holder.ivCall.setOnClickListener(null);
		}
		
		// Replaced on every bind, so the listener is shared by all rows.
		holder.ivAward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAwardClick();
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private ImageView ivGuard;
		private TextView tvParkName;
		private TextView tvWorkDuration;
		private ImageView ivCall;
		private ImageView ivAward;
	}

	public interface OnAwardClickListener {
		public void onAwardClick();
	}

}
