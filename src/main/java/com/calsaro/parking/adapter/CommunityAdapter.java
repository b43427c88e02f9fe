/*
 * Lists CommunityItem parking entries, each with plate, park name and address, a picture,
 * effective period, renewal entry and planned go-home time. Pictures come from the shared
 * AsyncImageLoader held by AllShareApplication. A finished load redraws the whole list, so getView
 * runs again and picks up the drawable. Each row's buttons pass the bound item's id to the
 * CommunityHandler for renewal, visitor booking or going home.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.parking.handler.CommunityHandler;
import com.calsaro.parking.imagecache.AsyncImageLoader;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.objects.CommunityItem;
import com.parking.AllShareApplication;
import com.evnolix.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommunityAdapter extends ArrayAdapter<CommunityItem> {

	private LayoutInflater inflater;
	private Context context;
	private int res;
	private CommunityHandler handler;

	public CommunityAdapter(Context context, int resource, List<CommunityItem> objects, CommunityHandler handler) {
		super(context, resource, objects);
		this.context = context;
		res = resource;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(res, null);
			holder.tv_PlateNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_parkingname);
			holder.iv_Content = (ImageView) convertView.findViewById(R.id.iv_parkinglot);
			holder.tv_Address = (TextView) convertView.findViewById(R.id.tv_parkingaddress);
			holder.tv_ValidTime = (TextView) convertView.findViewById(R.id.tv_ValidTime);
			holder.tv_ValidDate = (TextView) convertView.findViewById(R.id.tv_ValidDate);
			holder.view_payRenew = (View) convertView.findViewById(R.id.view_payRenew);
			holder.view_VisitorBooking = (View) convertView.findViewById(R.id.view_VisitorBooking);
			holder.btn_iwillgohome = (Button)convertView.findViewById(R.id.btn_iwillgohome);
			holder.tv_goHomeTime = (TextView)convertView.findViewById(R.id.tv_goHomeTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunityItem les = getItem(position);
		if (les.plate.equals("沪232323")) {
		}
		// Refreshed on every bind so the click listeners read the id of the item this row shows
		// now.
		holder.item = les;
		// A null result means the image is still loading. On success the whole list is redrawn so
		// this row asks again. On failure the launcher icon is set on the view captured at request
		// time, if that view is still bound to the same image.
		Drawable draw = getDrawable(ConnNet.getHost() + les.parkPicURL, holder.iv_Content);
		if (draw != null) {
			holder.iv_Content.setImageDrawable(draw);
		} else {
			// Cleared so a recycled row does not keep showing the previous item's picture while
			// the new one loads.
			holder.iv_Content.setImageDrawable(null);
		}
		holder.tv_PlateNumber.setText(les.plate);
		holder.tv_Name.setText(les.parkName);
		holder.tv_Address.setText(les.parkAddress);
		// INVISIBLE rather than GONE keeps the row height the same whether or not a period is
		// shown.
		if(les.effectiveStartTime!=null && les.effectiveEndTime!=null){
			holder.tv_ValidTime.setVisibility(View.VISIBLE);
			holder.tv_ValidTime.setText("包月时段："+les.effectiveStartTime+"-"+les.effectiveEndTime);
		}else{
			holder.tv_ValidTime.setVisibility(View.INVISIBLE);
		}
		holder.tv_ValidDate.setText(les.effectiveStartDate+"至"+les.effectiveEndDate);
		if ("Y".equals(les.isRenewal)) {
			holder.view_payRenew.setVisibility(View.VISIBLE);
		} else {
			holder.view_payRenew.setVisibility(View.GONE);
		}
		// planTime is parsed as "yyyy-MM-dd HH:mm" only to get its hour. A null value, a parse
		// failure or "NOGOHOME" leaves h at 0.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int h = 0;
		if (les.planTime != null) {
			try {
				h = sdf.parse(les.planTime).getHours();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Hours 0 to 4 are read as early next morning. Hour 2 shows 预计明天2点回家 and hour 19 shows
		// 预计今天19点回家. A non-empty value other than "NOGOHOME" that fails to parse keeps h at 0 and
		// so also reads as tomorrow.
		if(les.planTime == null || les.planTime.length() == 0){
			holder.tv_goHomeTime.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_goHomeTime.setVisibility(View.VISIBLE);
			if("NOGOHOME".equals(les.planTime)){
				holder.tv_goHomeTime.setText("今天不回家");
			}else if(h>=0&&h<=4){
				holder.tv_goHomeTime.setText("预计明天"+String.valueOf(h)+"点回家");
			}else{
				holder.tv_goHomeTime.setText("预计今天"+String.valueOf(h)+"点回家");
			}
		}
		// Listeners are reattached on every bind, and each reads item at click time rather than at
		// bind time.
		holder.setOnclickListener();
		return convertView;
	}

	/**
	 * Holds the row's views together with the item currently bound, which the click handlers need.
	 */
	private class ViewHolder {
		CommunityItem item;
		/* 包月续费 */
		View view_payRenew;
		//访客预约
		View view_VisitorBooking;
		/* 车牌号 */
		TextView tv_PlateNumber;
		/* 车位名称 */
		TextView tv_Name;
		ImageView iv_Content;
		/* 地址 */
		TextView tv_Address;
		/*车位的包月时段*/
		TextView tv_ValidTime;
		/*写车位有效日期*/
		TextView tv_ValidDate;
		/*我将回家*/
		Button btn_iwillgohome;
		/*预计回家时间*/
		TextView tv_goHomeTime;

		void setOnclickListener() {
			view_payRenew.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.PayRenewCommunity(item.id);
				}
			});

			view_VisitorBooking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.VisitorBookingCommunity(item.id);
				}
			});
			btn_iwillgohome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.iWillGoHomeCommunity(item.id);
				}
			});
		}

	}

	/**
	 * 显示网络图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @return
	 */
	private Drawable getDrawable(String imageUrl, final ImageView imageView) {
		// The view is tagged with its URL so the failure callback can tell whether this view has
		// since been rebound to a different image.
		imageView.setTag(imageUrl);
		Drawable drawable = AllShareApplication.asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// On success the drawable is not set on imageView directly; the row picks it up
				// from the loader when the list redraws.
				if (imageDrawable != null) {
					CommunityAdapter.this.notifyDataSetChanged();
				} else if (imageUrl != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageResource(R.drawable.ic_launcher);
				}
			}
		});
		return drawable;
	}
}
