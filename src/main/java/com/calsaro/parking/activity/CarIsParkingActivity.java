/*
 * Shows one active parking order: it fills the page from the OrderItem in the launching Intent,
 * centres a Baidu map on the lot with a marker and an info window, and a Timer ticks every second
 * to refresh the billing time shown in that window. The first tick comes at 500 ms, after onCreate
 * has run addInfoWindow, which sets tv_TimerCounting; each tick writes to that view on the UI
 * thread. When the order's end time passes, one tick sets isTimeOut and rebuilds the info window
 * with the red layout. From then on, ticks write to the new window's text view. onDestroy cancels
 * the timer.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calsaro.parking.objects.OrderItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 已停车页面
 *
 */
public class CarIsParkingActivity extends Activity implements View.OnClickListener{
	private Context context;

	private TextView tv_ParkingType;
	private TextView tv_TimerCounting;
	private Button btn_Action;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker curMarker;
	private InfoWindow mInfoWindow;
	
	private int ParkingType = 0; //0：临停，1：月租
	private OrderItem orderInfo;
	private LatLng curPosition;
	private Timer timer;
	private Integer counter=0;
	/**
	 * Set to true at most once, on the first overdue tick. It makes addInfoWindow choose the red
	 * layout and stops later ticks from rebuilding the window.
	 */
	private boolean isTimeOut = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_carisparking);
		   context = this;
		   // A missing extra defaults to 0, so the page is treated as temporary parking.
		   ParkingType = getIntent().getIntExtra("ParkingType", 0);
		   // The order is required: the lines below dereference it with no null check.
		   orderInfo = getIntent().getParcelableExtra("orderInfo");
		   
		   ((TextView) findViewById(R.id.tv_name)).setText(orderInfo.parkName);
		   ((TextView) findViewById(R.id.tv_address)).setText(orderInfo.parkAddress);
		   ((TextView) findViewById(R.id.tv_carNum)).setText(orderInfo.platenumber);
		   ((TextView) findViewById(R.id.tv_ordertime)).setText("订单开始时间："+orderInfo.validfrom);
		   ((TextView) findViewById(R.id.tv_orderduration)).setText("预计停车时长："+CommonUtils.getTimeBetween(orderInfo.validfrom, orderInfo.validto));
		
		   findViewById(R.id.view_return).setOnClickListener(this);
		   findViewById(R.id.btn_contact).setOnClickListener(this);
		   findViewById(R.id.btn_rebate).setOnClickListener(this);
		   
	       btn_Action = (Button) findViewById(R.id.btn_carAction);
		   btn_Action.setOnClickListener(this);
		   
		   tv_ParkingType = (TextView) findViewById(R.id.tv_parktype);
		   
		   // Only 0 and 1 are handled; any other value keeps the label and button as the layout
		   // defines them.
		   switch(ParkingType)
		   {
		    case 0://临停
		    	tv_ParkingType.setText("临停");
		    	tv_ParkingType.setBackground(getResources().getDrawable(R.drawable.bg_roundcorner_black));
		    	btn_Action.setText("离场支付");
		    	// The leave-and-pay button stays hidden until the timer finds the order overdue
		    	// and shows it.
		    	btn_Action.setVisibility(View.GONE);
			    break;
		 
		    case 1://月租
		    	tv_ParkingType.setText("月租");
		    	tv_ParkingType.setBackground(getResources().getDrawable(R.drawable.bg_roundcorner_blue));
		    	btn_Action.setText("续租");
		    	btn_Action.setVisibility(View.VISIBLE);
			    break;
		   
		   }
		   
		   mMapView = (MapView) findViewById(R.id.bmapView);
		   mBaiduMap = mMapView.getMap();
		   mMapView.showZoomControls(false);
		   mMapView.removeViewAt(1);
		   
		   curPosition = new LatLng(orderInfo.parkLatitude,orderInfo.parkLongitude);
		   MapStatus mMapStatus = new MapStatus.Builder().target(curPosition).zoom(18).build();
		   MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		   
		   mBaiduMap.setMapStatus(mMapStatusUpdate);		
		   
		   // addInfoWindow must run before the timer starts, because it assigns tv_TimerCounting,
		   // which every tick writes to.
		   addTimeCountingMarker();
		   addInfoWindow();
		   
		   timer = new Timer();
		    
		   // TimerTask.run executes on the Timer's own thread, so all view updates are posted
		   // through runOnUiThread.
		   timer.schedule(new TimerTask() {             
		           @Override             
		           public void run() { 

		        		  counter++;   
		        		  ((Activity)context).runOnUiThread(new Runnable()
		        		  {
		        		    public void run()
		        		    {
		        		    	boolean isStartfalg, istimeOutflag;
		        		    	// Billing counts as started once daysFromNow(validfrom) is
		        		    	// positive. The same test on validto marks the order as overdue.
		        		    	isStartfalg = CommonUtils.daysFromNow(orderInfo.validfrom) > 0 ? true : false;
		        		    	istimeOutflag = CommonUtils.daysFromNow(orderInfo.validto) > 0 ? true : false;
		        		       // The elapsed text is always measured from validfrom, in both the
		        		       // normal and the overdue branch.
		        		       String temp = CommonUtils.getabsLeftTime(orderInfo.validfrom);                 
		        		       if(!isStartfalg)
		        		    	   tv_TimerCounting.setText("还未开始计费");
		        		       else
		        		       {
		        		    	   if(istimeOutflag)
		        		    	   {
		        		    		   // Without this guard the info window would be hidden,
		        		    		   // inflated and re-shown on every overdue tick.
		        		    		   if(!isTimeOut)
		        		    		   {
		        		    			   isTimeOut = true;
				        		    	   addInfoWindow();
		        		    		   }
		        		    		   tv_TimerCounting.setText("计费时长(您已超时，请尽快离场)\n" + temp);
		        		    		   // Reveals the action button once overdue; for temporary
		        		    		   // parking it was hidden in onCreate.
		        		    		   btn_Action.setVisibility(View.VISIBLE);
		        		    	   }
		        		    	   else
		        		        		tv_TimerCounting.setText("计费时长\n" + temp); 
		        		       }   		        		     
		        		    }});
		           }     					
		    }, 500, 1000);
	}
	
	
	//计时提示
	@SuppressLint("InflateParams")
	void addTimeCountingMarker(){
		  View v = LayoutInflater.from(context).inflate(R.layout.view_marker_isparking,null);
  
	      // The marker icon is a bitmap rendered from the inflated layout. zIndex 9 with dragging
	      // off keeps it fixed above the lot.
	      curMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(curPosition)
		    		.icon(BitmapDescriptorFactory.fromView(v))
		    		.zIndex(9).draggable(false));		      
	}
	
	void addInfoWindow(){
		// addInfoWindow can run twice (in onCreate and again on timeout), so the old window is
		// hidden before the new one is shown.
		mBaiduMap.hideInfoWindow();
		
        LayoutInflater iInflater = LayoutInflater.from(context);
        
        View vCounting;
        if(!isTimeOut) //正常计费
        {
            vCounting = iInflater.inflate(R.layout.view_countingdown_gray,null);           
        }
        else //超时
        {
            vCounting = iInflater.inflate(R.layout.view_countingdown_red,null);     	
        }

        // Re-points the shared field at the new window's text view, so later ticks update
        // whichever layout is currently shown.
        tv_TimerCounting = (TextView) vCounting.findViewById(R.id.tv_timeCounting);
        
        // Moving the anchor 0.0002 degrees north of the lot and offsetting it by -47 pixels places
        // the window above the marker rather than over it.
        mInfoWindow = new InfoWindow(vCounting, 
		    		new LatLng(orderInfo.parkLatitude + 0.0002 , orderInfo.parkLongitude), -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.btn_rebate:
		{
			Intent i = new Intent(context,RebateActivity.class);
			i.putExtra("orderId", orderInfo.id);
			startActivity(i);
		}
			break;
		case R.id.btn_contact:
			// ACTION_CALL places the call directly, without opening the dialer first, so the app
			// needs the CALL_PHONE permission.
			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+orderInfo.parkTelephone));
            startActivity(intent); 
			break;
		case R.id.btn_carAction:
			// Only temporary parking (0) opens CaptureActivity; the monthly case has no action.
			switch(ParkingType)
			{
			  case 0:
				  startActivity(new Intent(context, CaptureActivity.class));
				  break;
			  case 1:
				  break;
			
			}
			break;
		default:
			break;
		}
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
	    protected void onDestroy() {
	        // Cancelling stops further ticks from touching this activity's views after it is
	        // destroyed.
	        if (timer != null) {
	            timer.cancel();
	            timer = null;
	        }
	        super.onDestroy();
	    }
}
