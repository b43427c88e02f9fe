/*
 * Renders order rows and sends each row's pay, cancel and verify taps to an OrderHandler, passing
 * the id of the order bound to that row. getView recycles rows through a ViewHolder, fills the
 * common fields, and then switches on orderCategory to choose which detail blocks are visible.
 * status and ispay choose the status label. The orderType given to the constructor decides whether
 * any action area appears: only "O" shows it, and then category, isAuth, ispay, status and iscarin
 * pick the buttons.
 */
package com.calsaro.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsaro.parking.handler.OrderHandler;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderItem>{
	private Context context;
	private int res;
	private LayoutInflater inflater;
	/**
	 * Receives the button actions; the adapter passes only the order id and makes no network calls
	 * itself.
	 */
	private OrderHandler handler;
	/**
	 * Compared with "O" on every bind, so it must not be null; any other value hides the action
	 * area on every row.
	 */
	private String orderType;
	public OrderAdapter(Context context, int resource,
			List<OrderItem> objects,OrderHandler handler,String type) {
		super(context, resource, objects);
		this.context = context;
		this.res = resource;
		inflater = LayoutInflater.from(context);
		this.orderType = type;
		this.handler = handler;
	}
	/**
	 * Keeps a row's views together with the order currently shown in it.
	 */
	private class ViewHolder{
		TextView tv_carNumber,tv_parkName,tv_Type,
					tv_parkAddress,tv_orderPrice,tv_parkTime,tv_parkDuration,tv_orderStatus,tv_monthDuration,tv_monthValidTime;
		View view_Cancel,view_Pay,view_Options,view_line1,view_line2,view_parkTime,view_parkDuration,view_monthDuration,view_monthValidTime,view_verify,view_chepaihaoma;
		OrderItem item;
		/**
		 * The listeners close over this holder rather than a position and read item at click time,
		 * so a recycled row acts on the order it was last bound to.
		 */
		public void setOnclickListener(){
			view_Pay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handler.orderPay(item.id);
				}
			});
			view_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					handler.orderCancel(item.id);
				}
			});
			view_verify.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handler.orderVerify(item.id);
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
			holder.tv_carNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
			holder.tv_parkName = (TextView) convertView.findViewById(R.id.tv_parkingname1);
			holder.tv_parkAddress = (TextView) convertView.findViewById(R.id.tv_parkingaddress);
			holder.tv_orderPrice = (TextView) convertView.findViewById(R.id.tv_orderprice);
			holder.tv_parkTime = (TextView) convertView.findViewById(R.id.tv_parkTime);
			holder.tv_parkDuration = (TextView) convertView.findViewById(R.id.tv_parkDuration);
			holder.tv_Type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_orderStatus = (TextView) convertView.findViewById(R.id.tv_orderstatus);
			holder.tv_monthDuration = (TextView) convertView.findViewById(R.id.tv_monthDuration);
			holder.tv_monthValidTime = (TextView) convertView.findViewById(R.id.tv_monthValidTime);
			
			
			holder.view_Options = convertView.findViewById(R.id.view_options);
			holder.view_Pay = convertView.findViewById(R.id.view_pay);
			holder.view_Cancel = convertView.findViewById(R.id.view_cancel);
			holder.view_parkTime = convertView.findViewById(R.id.view_parkTime);
			holder.view_verify = convertView.findViewById(R.id.view_verify);
			holder.view_parkDuration = convertView.findViewById(R.id.view_parkDuration);
			holder.view_monthDuration = convertView.findViewById(R.id.view_monthDuration);
			holder.view_monthValidTime = convertView.findViewById(R.id.view_monthValidTime);
			holder.view_chepaihaoma = convertView.findViewById(R.id.chepaihaoma);
			holder.view_line1 = convertView.findViewById(R.id.line1);
			holder.view_line2 = convertView.findViewById(R.id.line2);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItem les = getItem(position);
		// Set before setOnclickListener runs at the end of getView, so taps reach this order.
		holder.item = les;
		holder.tv_carNumber.setText(les.platenumber);
		holder.tv_parkName.setText(les.parkName);
		holder.tv_parkAddress.setText(les.parkAddress);
		// Double.toString always prints a decimal part, so 12 shows as ￥12.0 and 12.5 as ￥12.5.
		holder.tv_orderPrice.setText("￥"+Double.toString(les.actualFee));
		
		// The RC and DM branches hide these two, so they are made visible again before a reused
		// row is filled.
		holder.view_chepaihaoma.setVisibility(View.VISIBLE);
		holder.view_line1.setVisibility(View.VISIBLE);
		// orderCategory, status and ispay are called directly and must be non-null. SP rows show
		// the product's time range and a validity range as yyyy-MM-dd dates in place of park time
		// and duration.
		if(les.orderCategory.equals("SP")){
			holder.tv_Type.setText(les.orderCategoryName);
			holder.view_parkTime.setVisibility(View.GONE);
			holder.view_parkDuration.setVisibility(View.GONE);
			holder.view_monthDuration.setVisibility(View.VISIBLE);
			holder.view_monthValidTime.setVisibility(View.VISIBLE);
			
			holder.tv_monthDuration.setText(les.productStartTime+"-"+les.productEndTime);
			
			holder.tv_monthValidTime.setText(CommonUtils.time2Format(les.validfrom, "yyyy-MM-dd")
					+"至"+CommonUtils.time2Format(les.validto, "yyyy-MM-dd"));
		}
		else if(les.orderCategory.equals("RC")){
			holder.tv_Type.setText(les.orderCategoryName);
			holder.tv_parkName.setText("账户充值");
			holder.tv_parkAddress.setText("创建时间:"+les.crtTime.split("\\.")[0]);
			holder.tv_orderPrice.setText("￥"+Double.toString(les.actualFee));
			
			holder.view_chepaihaoma.setVisibility(View.GONE);
			holder.view_monthDuration.setVisibility(View.GONE);
			holder.view_monthValidTime.setVisibility(View.GONE);
			holder.view_parkDuration.setVisibility(View.GONE);
			holder.view_parkTime.setVisibility(View.GONE);
			holder.view_line1.setVisibility(View.GONE);
		}else if(les.orderCategory.equals("DM")){
			holder.tv_Type.setText(les.orderCategoryName);
			
			holder.view_chepaihaoma.setVisibility(View.GONE);
			holder.view_parkTime.setVisibility(View.GONE);
			holder.view_parkDuration.setVisibility(View.GONE);
			holder.view_monthDuration.setVisibility(View.GONE);
			holder.view_monthValidTime.setVisibility(View.GONE);
			holder.view_line1.setVisibility(View.GONE);
		}
		else{
			// Any other category shows the park time from validfrom to validto as MM-dd HH:mm,
			// plus the span between them from CommonUtils.getTimeBetween.
			holder.view_parkTime.setVisibility(View.VISIBLE);
			holder.view_parkDuration.setVisibility(View.VISIBLE);
			holder.view_monthDuration.setVisibility(View.GONE);
			holder.view_monthValidTime.setVisibility(View.GONE);
			if(les.orderCategory.equals("QR")){
				holder.tv_Type.setText(les.orderCategoryName);
			}else{
				holder.tv_Type.setText(les.orderCategoryName);
			}
			holder.tv_parkTime.setText(CommonUtils.time2Format(les.validfrom, "MM-dd HH:mm")
					+"至"+CommonUtils.time2Format(les.validto, "MM-dd HH:mm"));
			holder.tv_parkDuration.setText(CommonUtils.getTimeBetween(les.validfrom,les.validto));
		}
		// CA and RF are compared case-insensitively and take precedence over payment. Otherwise
		// ispay "Y" means paid and any other value unpaid.
		if(les.status.equalsIgnoreCase("CA")){
			holder.tv_orderStatus.setText("已取消");
		}
		else if(les.status.equalsIgnoreCase("RF")){
			holder.tv_orderStatus.setText("退单中");
		}
		else{
			if(les.ispay.equalsIgnoreCase("Y")){
				holder.tv_orderStatus.setText("已支付");
			}
			else{
				holder.tv_orderStatus.setText("未支付");
			}
		}
		
		if(orderType.equals("O")){
			// The action area is shown first, and later branches may hide it again. Buttons that a
			// branch leaves alone keep the visibility from the row's previous bind.
			holder.view_Options.setVisibility(View.VISIBLE);
			if(les.orderCategory.equals("SP")){
				
				// For SP, an isAuth of Y shows cancel and verify. P or N shows cancel and pay
				// while unpaid and hides the action area once paid. Any other isAuth hides it.
				if("Y".equalsIgnoreCase(les.isAuth)){
					holder.view_Cancel.setVisibility(View.VISIBLE);
					holder.view_Pay.setVisibility(View.GONE);
					holder.view_verify.setVisibility(View.VISIBLE);
				}else if("P".equalsIgnoreCase(les.isAuth) || "N".equalsIgnoreCase(les.isAuth)){
					if(les.ispay.equalsIgnoreCase("Y")){
						holder.view_Options.setVisibility(View.GONE);
					}
					else {
						holder.view_Cancel.setVisibility(View.VISIBLE);
						holder.view_Pay.setVisibility(View.VISIBLE);
						holder.view_verify.setVisibility(View.GONE);
					}
				}else{
					holder.view_Options.setVisibility(View.GONE);
				}
			}
			//预约订单：已支付且未入场时，退单和付款都不显示
			else if(les.orderCategory.equals("RT")){
				holder.view_verify.setVisibility(View.GONE);
				if(!les.status.equalsIgnoreCase("RF")
						&& les.ispay.equalsIgnoreCase("Y") && les.iscarin.equals("N")){
					holder.view_Cancel.setVisibility(View.GONE);
					holder.view_Pay.setVisibility(View.GONE);
					holder.view_Options.setVisibility(View.GONE);
				}//预约订单未支付且不在退单中，只显示付款
				else if(!les.status.equalsIgnoreCase("RF") &&
						les.ispay.equalsIgnoreCase("NP")){
					// An RT row that is unpaid ("NP") and not refunding shows pay alone; verify
					// was already hidden above.
					holder.view_Cancel.setVisibility(View.GONE);
					holder.view_Pay.setVisibility(View.VISIBLE);
				}//其他
				else{
					// Refunding RT rows, and RT rows with any other payment state, get no actions.
					holder.view_Options.setVisibility(View.GONE);
				}
			}
			//其他订单已支付且未入场，则只显示退单，不显示付款
			else{
				
				// Categories other than SP never show verify.
				holder.view_verify.setVisibility(View.GONE);
				if(!les.status.equalsIgnoreCase("RF")
						&& les.ispay.equalsIgnoreCase("Y") && les.iscarin.equals("N")){
					holder.view_Cancel.setVisibility(View.VISIBLE);
					holder.view_Pay.setVisibility(View.GONE);
				}//未支付且不在退单中，显示退单与支付
				 else if(!les.status.equalsIgnoreCase("RF") &&
						les.ispay.equalsIgnoreCase("NP")){
					holder.view_Cancel.setVisibility(View.VISIBLE);
					holder.view_Pay.setVisibility(View.VISIBLE);
				}//其他
				else{
					// Refunding rows, paid rows whose car is in, and other ispay values get no
					// actions.
					holder.view_Options.setVisibility(View.GONE);
				}
				
			}
		
		}else{
			holder.view_Options.setVisibility(View.GONE);
		}
		// Runs on every bind, so newly inflated rows and reused rows both get listeners.
		holder.setOnclickListener();
		return convertView;
	}

}
