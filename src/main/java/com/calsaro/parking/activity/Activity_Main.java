/*
 * Runs the main map screen. It centers a Baidu map on the device location, fetches nearby parking
 * lots for the map center on a worker thread, and draws one marker per lot. The user can browse
 * lots in a brief pager, open a detail pager, and navigate, call or pay from them. Network replies
 * come back through the handler, which hides the loading spinner and rebuilds the markers or the
 * bottom carousel on the UI thread. parkingList and markerList are kept index-aligned, and the
 * marker helpers and both pagers depend on that. onResume refreshes the signed-in user's data,
 * which decides which carousel pages appear.
 */
package com.calsaro.parking.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MarkerOptions.MarkerAnimateType;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.calsaro.baidupush.Utils;
import com.calsaro.parking.adapter.Charge2Adapter;
import com.calsaro.parking.adapter.Charge4Adapter;
import com.calsaro.parking.customwidget.CustomViewPager;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Charge2Item;
import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.update.UpdateService;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Main extends Activity implements OnMarkerClickListener, OnClickListener,OnPageChangeListener {

	/**
	 * Folder under external storage that initDirs creates and initNavi passes to the navigation
	 * engine.
	 */
	private static final String APP_FOLDER_NAME = "Parking";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	private Context context;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	static public Activity_Main instance;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Gets the periodic fixes from mLocClient; see MyLocationListenner for what each fix updates.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private EditText et_Search;
	private View view_onekeySuggest;
	private ImageView iv_myAcount;
	private ImageView iv_centerScrean;
	private Button btn_QRScan;
	private ProgressBar pb_loading;
	private CustomViewPager briefviewPager = null;
	private ViewPager detailsviewPager = null;
	private DetailsViewPagerAdapter detailsadapter;
	private BriefViewPagerAdapter briefadapter;

	/**
	 * The four id arrays describe five price rows in the details layout. The same index in each
	 * array names the title, price, unit and container of one row, and DetailsViewPagerAdapter
	 * walks them together.
	 */
	private int[] parkPriceTitleIds = { R.id.tv_pricetitle1,R.id.tv_pricetitle2,R.id.tv_pricetitle3,R.id.tv_pricetitle4,R.id.tv_pricetitle5 };
	private int[] parkPricePriceIds = { R.id.tv_price1,R.id.tv_price2,R.id.tv_price3,R.id.tv_price4,R.id.tv_price5 };
	private int[] parkPriceUnitIds = { R.id.tv_unit1,R.id.tv_unit2,R.id.tv_unit3,R.id.tv_unit4,R.id.tv_unit5 };
	private int[] parkPriceViewIds = { R.id.view_price1,R.id.view_price2,R.id.view_price3,R.id.view_price4,R.id.view_price5 };
	/**
	 * Lots from the latest fetch whose status was Y. The list is replaced only on the UI thread,
	 * and markerList holds the marker for the lot at the same index.
	 */
	private List<ParkingLot> parkingList;
	private List<Marker> markerList;
	/**
	 * Index of the lot whose marker is drawn highlighted in red; reset to 0 whenever the markers
	 * are rebuilt.
	 */
	private int curIndex =0;
	/**
	 * Map coordinate under the screen center. getParkList writes it on the UI thread, and the
	 * worker thread it starts then reads it for the query.
	 */
	private LatLng centerScreanPosition;
	private Point screanResolution;
	private String curAddress = "";
	/**
	 * Latest location fix. It stays null until the first fix, and while it is null startNavi and
	 * the return-to-location button do nothing.
	 */
	private LatLng curPosition; 
	private Dialog myInfoDialog,updateDialog,helpDialog;
	/**
	 * Request codes for startActivityForResult. Only SEARCH_REEUQST has a branch in
	 * onActivityResult; the constants below are what codes for handler messages.
	 */
	static final int QRSCAN_REEUQST = 1;
	static final int SEARCH_REEUQST = 2;
	static final int NETWORK_ERROR=0;
	static final int GET_PARKINGLIST_FAIL = 1;
	static final int GET_PARKINGLIST_SUCCESS = 2;
	static final int GET_CUR_ORDERNUMBER_FAIL = 3;
	static final int GET_CUR_ORDERNUMBER_SUCCESS = 4;

	/**
	 * Cleared by the first location fix. Until then, a map movement that settles does not start a
	 * fetch.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private ViewPager mViewpager;
	/**
	 * Pages of the bottom carousel. mAdapter holds this same list object, so rebuilding it in
	 * place and calling notifyDataSetChanged updates the carousel.
	 */
	private List<View> pagerList;
	private View main_btn1;
	private View main_btn2;
	private View main_btn3;
	private  MyPagerAdapter mAdapter;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private String City ="上海";
	/**
	 * Stays null when external storage is not mounted, and then navigation is not initialized.
	 */
	private String mSDCardPath = null; // sd卡路径

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iv_centerScrean.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.GONE);
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(context, "网络错误");
				break;
			case GET_PARKINGLIST_FAIL:
				CommonUtils.showToast(context, "获取失败");
				break;
			case GET_PARKINGLIST_SUCCESS:
				// GET_PARKINGLIST_SUCCESS arrives from getParkList's posted runnable after it has
				// swapped in the new lots. The old markers have their icon bitmaps recycled and
				// are removed before any new ones are drawn.
				if (((MsgContentObject)msg.obj).getStatus().equalsIgnoreCase("Y")) {
					curIndex = 0;
					for (int i = 0; i < markerList.size(); i++) {
						markerList.get(i).getIcon().recycle();
						markerList.get(i).remove();
					}
					markerList.clear();
					// Lots 1 to n-1 are appended first, then lot 0 is inserted at the front, so
					// marker i matches lot i. For three lots markerList goes [m1], then [m1, m2],
					// then [m0, m1, m2].
					for (int i = 1; i < parkingList.size(); i++) {
						addMarker(parkingList.get(i), i);
					}
				
					if(parkingList.size() > 0){
						addMarker(parkingList.get(0), 0);
					}
				} else {
					CommonUtils.showToast(context, ((MsgContentObject)msg.obj).getMsg());
				}
				break;
			// GetMyInfo sends what 9 after a successful profile refresh. With both counts positive
			// the pages are btn1, btn2, btn3 and all three indicators show. With only parked cars
			// they are btn1, btn3, and with only the open plan btn2, btn3. With neither, only btn3
			// remains and indicator visibility is left as it was.
			case 9: 
				pagerList.clear();
				if (MyInfoPersist.nowParkingCarCount>0) {
					if (MyInfoPersist.isOpenPlan > 0) {
						pagerList.add(main_btn1);
					pagerList.add(main_btn2);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					}else{
						pagerList.add(main_btn1);
						iv1.setVisibility(View.VISIBLE);
						iv2.setVisibility(View.VISIBLE);
						iv3.setVisibility(View.GONE);
					}
				} else if (MyInfoPersist.isOpenPlan > 0) {
					pagerList.add(main_btn2);
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.GONE);
				} 
				// main_btn3 is added in every branch, so after this rebuild the carousel has at
				// least one page.
				pagerList.add(main_btn3);
				// MyPagerAdapter returns POSITION_NONE for every page, so this call recreates all
				// pages instead of keeping old positions.
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushManager.startWork(getApplicationContext(),
                0, 
                Utils.getMetaValue(this, "api_key"));
		setContentView(R.layout.activity_main);
		//轮播
		 mViewpager = (ViewPager) findViewById(R.id.main_btn);
		 iv1 = (ImageView) findViewById(R.id.iv1);
		 iv1.setSelected(true);
		 iv2 = (ImageView) findViewById(R.id.iv2);
		 iv3 = (ImageView) findViewById(R.id.iv3);
		// The three carousel pages are inflated once and reused across rebuilds. Their tags are
		// the keys that MyPagerAdapter's click listener dispatches on.
		main_btn1 = (View) getLayoutInflater().inflate(R.layout.main_btn1, null);
        main_btn1.setTag("pay");
        main_btn2 = (View) getLayoutInflater().inflate(R.layout.main_btn2, null);
        main_btn2.setTag("goHome");
        main_btn3 = (View) getLayoutInflater().inflate(R.layout.main_btn3, null);
        main_btn3.setTag("tuijian");
        pagerList = new ArrayList<View>();
        mAdapter = new MyPagerAdapter(pagerList);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(this);
		context = this;
		instance = this;
		// Used in getParkList to find the center pixel of the screen.
		screanResolution = CommonUtils.getScreanResolution();
		pb_loading = (ProgressBar) findViewById(R.id.pb_locationloading);
		iv_centerScrean =(ImageView) findViewById(R.id.iv_centerScrean);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//设置地图显示大小
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}

			// Each pan or zoom that settles refetches lots for the new center, but only after the
			// first fix. The animation started by the first fix also ends here, and that triggers
			// a fetch around the user's position.
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				if (!isFirstLoc) {
					getParkList();
				} 
			}
		});
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				detailsviewPager.setVisibility(View.GONE);
				briefviewPager.setVisibility(View.GONE);
				view_onekeySuggest.setVisibility(View.VISIBLE);
			}
		});
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				getParkList();
			}
		});
	
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Fixes come in the same bd09ll coordinates as the map, so they are drawn directly;
		// routeplanToNavi converts them for navigation.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5000 ms. Each fix updates curPosition, but only the first one moves
		// the map.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		parkingList = new ArrayList<ParkingLot>();
		markerList = new ArrayList<Marker>();
		iv_myAcount = (ImageView) findViewById(R.id.iv_Avatar);
		iv_myAcount.setOnClickListener(this);
		btn_QRScan = (Button) findViewById(R.id.btn_qrscan);
		btn_QRScan.setOnClickListener(this);
		findViewById(R.id.view_returnmlocation).setOnClickListener(this);
		findViewById(R.id.view_Help).setOnClickListener(this);
		findViewById(R.id.btn_monthly).setOnClickListener(this);
		myInfoDialog = new AlertDialog.Builder(this).create();
		updateDialog = new AlertDialog.Builder(this).create();
		helpDialog = new AlertDialog.Builder(this).create();
		view_onekeySuggest = findViewById(R.id.view_onekeySuggest);
		et_Search = (EditText) findViewById(R.id.et_search);
		et_Search.setOnClickListener(this);
		detailsviewPager = (ViewPager) findViewById (R.id.detailsviewPager);
		LayoutTransition a = new LayoutTransition();
		detailsviewPager.setLayoutTransition(a);
		detailsviewPager.setVisibility(View.GONE);
		detailsviewPager.setOffscreenPageLimit(3);
		detailsviewPager.setPageMargin(30);
		briefviewPager = (CustomViewPager) findViewById (R.id.briefviewPager);
		briefviewPager.setVisibility(View.GONE);
		briefviewPager.setOffscreenPageLimit(3);
		briefviewPager.setPageMargin(30);
		// When the user swipes to a lot, its neighbours on both sides are redrawn in normal style
		// and the new lot in red. Swiping from 1 to 2 calls changeCurMarker(1, 2), and
		// changeCurMarker(3, 2) if page 3 exists. This relies on the brief adapter's page count
		// matching the number of markers.
		briefviewPager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
	
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position -1 >= 0) {
					changeCurMarker(position-1, position);
				}
				if (position +1 < briefadapter.getCount()) {
					changeCurMarker(position+1, position);
				}
				curIndex = position;
			}
		});
		// The navigation engine is initialized only when the app folder on external storage is
		// available.
		if (initDirs()) {
			initNavi();
			}
		// Until a user-info reply arrives, the carousel shows only main_btn3.
		pagerList.add(main_btn3);
		mAdapter.notifyDataSetChanged();
		checkUpdate();
	
	}

	/**
	 * Stores the number of current orders in MyInfoPersist.myCurrentOrderNumber. With no signed-in
	 * id it sets 0 and reports success at once; otherwise it fetches on a worker thread. The
	 * message starts as NETWORK_ERROR, becomes FAIL once a reply is parsed, and becomes SUCCESS
	 * only when the status is Y. The handler has no branch for these codes beyond its common
	 * spinner reset.
	 */
	private void checkMyCurOrderNumbers(){
		if (TextUtils.isEmpty(MyInfoPersist.id)) {
			MyInfoPersist.myCurrentOrderNumber = 0;
			Message msg = new Message();
			msg.what = GET_CUR_ORDERNUMBER_SUCCESS;
			handler.sendMessage(msg);
		}else {
			new Thread(new Runnable(){
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.getMyOrders("O", 0, 100000000);
					if (result != null) {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.what = GET_CUR_ORDERNUMBER_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							if(status.equalsIgnoreCase("Y")){
								int num =0;
								JSONArray orderJsonArray = result.getJSONArray("nowOrderList");
								// Adding one per element leaves num equal to the array length.
								for (int i = 0; i < orderJsonArray.length(); i++) {
									num ++;
								}
								MyInfoPersist.myCurrentOrderNumber = num;
								msg.what = GET_CUR_ORDERNUMBER_SUCCESS;
							}
						} catch (JSONException e) {
							msg.what = GET_CUR_ORDERNUMBER_FAIL;
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				} 
			}).start();
		}
	}
	
	/**
	 * Asks the server for release entries on a worker thread and looks for the entry whose id
	 * equals the literal in the loop. If that entry's versionCode is higher than the installed
	 * one, the dialog is shown through runOnUiThread, because dialogs must be built on the UI
	 * thread. A null reply or a missing key ends the check with only a stack trace.
	 */
	private void checkUpdate(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				JSONObject result = NetworkOperation.getUpdateInfo();
				try {
					if (result != null) {
						JSONArray updateInfos = result.getJSONArray("helpList");
						for (int i = 0; i < updateInfos.length(); i++) {
							JSONObject updateInfo = updateInfos.getJSONObject(i);
							if (updateInfo.getString("id").equals("sl-android-2")) {
								int versionCode = updateInfo.getInt("versionCode");
								if (versionCode > CommonUtils.getAppVersionCode(context)) {
									final String downloadUrl = updateInfo.getString("downloadUrl");
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											showUpdateDialog(downloadUrl);
										}
									});
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		}).start();
	
	}
	
  /**
   * Refreshes the signed-in user on a worker thread by logging in again with the stored phone and
   * uuid. The returned profile is copied into MyInfoPersist, phone, id and uuid are saved to
   * preferences, and what 9 is sent so the handler rebuilds the carousel. A reply missing expected
   * keys clears the id and opens the login screen. No reply sends what 8, which gets only the
   * handler's common reset. Nothing runs when the stored id is empty.
   */
  private void GetMyInfo(){
	  if (!MyInfoPersist.id.isEmpty()) {
		  new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 9;
					JSONObject result = NetworkOperation.Login(MyInfoPersist.phone, MyInfoPersist.uuid);
					// Push binding is attempted only once a channel id exists, and it runs whether
					// or not the login reply arrived.
					if (MyInfoPersist.channelId!=null) {
					NetworkOperation. bindBaiduPush(MyInfoPersist.id,MyInfoPersist.channelId);
					}
					if (result != null) {
						try {
							JSONObject userJson = result.getJSONObject("user");
							//个人中心需要的(头像,优惠券,积分,id,name,uuid...)
							MyInfoPersist.avatar_url = "http://m.parking.example/" + userJson.getString("attr1");
							MyInfoPersist.bonouspoints = userJson.getInt("bonouspoints");
							MyInfoPersist.couponsnum = userJson.getInt("couponCount");
							MyInfoPersist.id = userJson.getString("id");
							MyInfoPersist.nickname = userJson.getString("name");
							MyInfoPersist.uuid = userJson.getString("uuid");
							MyInfoPersist.unreadMsgCount = userJson.getInt("noReadMessageCount");
							MyInfoPersist.nowParkingCarCount = userJson.getInt("nowParkingCarCount");
							MyInfoPersist.isOpenPlan = userJson.getInt("isOpenPlan");
							JSONArray jsonPlateNumbrs  = userJson.getJSONArray("userPlateList");
							// Plates are loaded only into an empty list, so repeated resumes do
							// not add the same plates again; a list that already has entries is
							// not refreshed here.
							if (MyInfoPersist.plateNumerList.size() == 0) {
								for (int i = 0; i < jsonPlateNumbrs.length(); i++) {
									JSONObject plate = jsonPlateNumbrs.getJSONObject(i);
									PlateNumberInfo info = new PlateNumberInfo();
									info.id = plate.getString("id");
									info.palteNumber = plate.getString("platenumber");
									info.status = plate.getString("status");
									MyInfoPersist.plateNumerList.add(info);
								}
							}
							MyInfoPersist.phone = userJson.getString("phone");
							PreferenceUtils.getInstance().setPhone(
									MyInfoPersist.phone);
							PreferenceUtils.getInstance().setUserID(
									MyInfoPersist.id);
							PreferenceUtils.getInstance().setUUID(
									MyInfoPersist.uuid);
							handler.sendMessage(message);
						} catch (JSONException e) {
							// On a malformed profile the id is cleared in memory and in
							// preferences, so other screens treat the user as signed out.
							MyInfoPersist.id = "";
							PreferenceUtils.getInstance().setUserID(
									MyInfoPersist.id);
							startActivity(new Intent(context, Activity_Login.class));
							e.printStackTrace();
						}
					} else {
						message.what = 8;
						handler.sendMessage(message);
					}
				}}).start();
	}
  }
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void changeCurMarker(int curIndex, int newIndex) {
		View v = null;
		LayoutInflater iInflater = LayoutInflater.from(context);
		if (curIndex < parkingList.size()) {
			if (parkingList.get(curIndex).distance < 500) {
				if (parkingList.get(curIndex).isReserve.equalsIgnoreCase("Y")) {
					if(parkingList.get(curIndex).isetc.equalsIgnoreCase("Y")){
						v = iInflater.inflate(R.layout.view_marker_yellow, null);
					}else {
						v = iInflater.inflate(R.layout.view_marker_black, null);
					}
				} else {
					v = iInflater.inflate(R.layout.view_marker_gray, null);
				}
				TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
				tv_content.setText("¥"+Integer.toString(parkingList.get(curIndex).chargeUnitprice));
			} else {
				v = iInflater.inflate(R.layout.view_marker_small, null);
			}
			OverlayOptions ooA = new MarkerOptions()
					.position(new LatLng(parkingList.get(curIndex).latitude,parkingList.get(curIndex).langtitude))
					.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9)
					.draggable(false);
			// The old icon bitmap is recycled and the marker removed, then the replacement goes in
			// at the same index, so markerList stays aligned with parkingList.
			markerList.get(curIndex).getIcon().recycle();
			markerList.get(curIndex).remove();
			markerList.remove(curIndex);
			markerList.add(curIndex,(Marker) mBaiduMap.addOverlay(ooA));
		}
		if (newIndex < parkingList.size()) {
			int distance = parkingList.get(newIndex).distance;
			v = iInflater.inflate(R.layout.view_marker_red, null);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			tv_content.setText("¥"+Integer.toString(parkingList.get(newIndex).chargeUnitprice));
			OverlayOptions ooA = new MarkerOptions()
					.position(new LatLng(parkingList.get(newIndex).latitude,parkingList.get(newIndex).langtitude))
					.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9)
					.draggable(false);
			markerList.get(newIndex).getIcon().recycle();
			markerList.get(newIndex).remove();
			markerList.remove(newIndex);
			markerList.add(newIndex,(Marker) mBaiduMap.addOverlay(ooA));
		}

	}

	/**
	 * Finds the marker by identity in markerList, and since marker i belongs to lot i, the index
	 * also picks the lot. Markers not in the list, such as ones already replaced, are ignored.
	 * Returning true consumes the click.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		int index = markerList.indexOf(marker);
		if (index != -1) {
			changeCurMarker(curIndex, index);
			curIndex = index;
			view_onekeySuggest.setVisibility(View.GONE);
			showBriefViewPager(false, index);
		}
		return true;
	}

	/**
	 * Builds a new adapter over a copy of the current lots on every call, so a photo toggle or a
	 * new fetch never reuses old pages. shownPhoto decides whether each page shows the lot
	 * picture.
	 */
	void showBriefViewPager(boolean shownPhoto, int index) {
		briefviewPager.setVisibility(View.VISIBLE);
		briefadapter = new BriefViewPagerAdapter(context, parkingList, shownPhoto);
		briefviewPager.setAdapter(briefadapter);
		briefviewPager.setCurrentItem(index);
		view_onekeySuggest.setVisibility(View.GONE);
	}

	/**
	 * The pager stays hidden while the new adapter is set and the start page chosen, then it is
	 * shown and the suggestion bar hidden.
	 */
	private void ShowDetailsViewPager(int startIndex) {
		detailsviewPager.setVisibility(View.GONE);
		detailsadapter = new DetailsViewPagerAdapter(context, parkingList);
		detailsviewPager.setAdapter(detailsadapter);
		detailsviewPager.setCurrentItem(startIndex);
		detailsviewPager.setVisibility(View.VISIBLE);
		view_onekeySuggest.setVisibility(View.GONE);
	}

	/**
	 * Does nothing unless the navigation engine reports that it is initialized and a location fix
	 * exists. The route starts at the latest fix.
	 */
	public void startNavi(LatLng endPoint,String endAddress) {
		if (BaiduNaviManager.isNaviInited() && curPosition != null) {
		    CommonUtils.showToast(context, "正在为您规划路线");
			routeplanToNavi(curPosition,endPoint,curAddress,endAddress);
		}
	}

	/**
	 * Both ends arrive in the map's bd09ll coordinates and are converted with the location SDK's
	 * bd09ll2gcj conversion, because the route nodes are declared as GCJ02. Note that
	 * BNRoutePlanNode takes longitude before latitude.
	 */
	private void routeplanToNavi(LatLng startPoint, LatLng endPoint,
			String startAddress, String endAddress) {
		BDLocation bdstart = new BDLocation();
		bdstart.setLatitude(startPoint.latitude);
		bdstart.setLongitude(startPoint.longitude);
		bdstart = LocationClient.getBDLocationInCoorType(bdstart, "bd09ll2gcj");
		BDLocation bdend = new BDLocation();
		bdend.setLatitude(endPoint.latitude);
		bdend.setLongitude(endPoint.longitude);
		bdend = LocationClient.getBDLocationInCoorType(bdend, "bd09ll2gcj");
		BNRoutePlanNode sNode = new BNRoutePlanNode(
				bdstart.getLongitude(), bdstart.getLatitude(),
				startAddress, null, CoordinateType.GCJ02);
		BNRoutePlanNode eNode = new BNRoutePlanNode(
				bdend.getLongitude(), bdend.getLatitude(), endAddress,
				null, CoordinateType.GCJ02);
		if (sNode != null && eNode != null) {

			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// ParkingRoutePlanListener opens the navigation screen when the plan is ready and
			// shows a toast if planning fails.
			BaiduNaviManager.getInstance().launchNavigator( Activity_Main.this,
					list, 1, true, new ParkingRoutePlanListener());
		}
	}

	/**
	 * Returns true when external storage is mounted and the app folder exists, or mkdir ran
	 * without throwing. mkdir returning false still counts as success, because only an exception
	 * fails this step. The storage path is kept in mSDCardPath for initNavi.
	 */
	private boolean initDirs() {
		boolean initSuccess = false;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			mSDCardPath = Environment.getExternalStorageDirectory().toString();
		}
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return initSuccess;
				}
			}
			initSuccess = true;
		}
		return initSuccess;
	}

	/**
	 * Initializes the navigation engine with the path and folder from initDirs. Only failures are
	 * reported, as toasts: a non-zero status from the key check, or a failed engine start.
	 */
	private void initNavi() {

		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 != status) {
						    CommonUtils.showToast(context,("key校验失败, " + msg));
						}
					}

					@Override
					public void initSuccess() {

					}

					@Override
					public void initStart() {
						
					}

					@Override
					public void initFailed() {
					    CommonUtils.showToast(context,"导航引擎初始化失败");
					}
				}, null);

	}

	/**
	 * show() runs before the window content is replaced, because AlertDialog installs its own
	 * layout when first shown and would otherwise overwrite dialog_update. The dialog takes the
	 * full display width. Confirming starts UpdateService with the download URL and the app name
	 * resource id.
	 */
	private void showUpdateDialog(final String downloadUrl) {
		updateDialog.show();
		updateDialog.setCanceledOnTouchOutside(true);
		updateDialog.getWindow().setContentView(R.layout.dialog_update);
		WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
		lp.width = (getWindowManager().getDefaultDisplay().getWidth());
		updateDialog.getWindow().setAttributes(lp);
		updateDialog.getWindow().findViewById(R.id.update_confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent updateIntent = new Intent(Activity_Main.this,
								UpdateService.class);
						updateIntent.putExtra("titleId", R.string.app_name);
						updateIntent.putExtra("downloadUrl", downloadUrl);
						startService(updateIntent);
						updateDialog.cancel();
					}
				});
		updateDialog.getWindow().findViewById(R.id.update_cancel)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDialog.cancel();
					}
				});
	}
	
	/**
	 * Uses the same show-then-replace order as the update dialog, at full display width; the
	 * cancel button only dismisses it.
	 */
	private void showHelpDialog() {
		helpDialog.show();
		helpDialog.setCanceledOnTouchOutside(true);
		helpDialog.getWindow().setContentView(R.layout.dialog_help);
		WindowManager.LayoutParams lp = helpDialog.getWindow().getAttributes();
		lp.width = (getWindowManager().getDefaultDisplay().getWidth());
		helpDialog.getWindow().setAttributes(lp);
		helpDialog.getWindow().findViewById(R.id.btn_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						helpDialog.cancel();
					}
				});

	}

	/**
	 * Shows a side panel anchored at the top left, as tall as the display and 60% of its width,
	 * with no background dim; on a 1080-pixel-wide display that is 1080 * 6 / 10 = 648 pixels.
	 * Clearing FLAG_ALT_FOCUSABLE_IM lets views in the panel take input-method focus. Texts come
	 * from MyInfoPersist as last filled by GetMyInfo, and listeners are attached again on each
	 * show.
	 */
	private void showMymyInfoDialog() {
		myInfoDialog.show();
		myInfoDialog.setCanceledOnTouchOutside(true);
		myInfoDialog.getWindow().setContentView(R.layout.dialog_myinfo);
		myInfoDialog.getWindow().setGravity(Gravity.TOP| Gravity.LEFT);
		myInfoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		WindowManager.LayoutParams lp = myInfoDialog.getWindow().getAttributes();
		 lp.dimAmount=0.0f; // 去除背景变暗
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = (getWindowManager().getDefaultDisplay().getWidth() * 6)/ 10;
		myInfoDialog.getWindow().setAttributes(lp);
		myInfoDialog.getWindow().setWindowAnimations(R.style.myLeftDialogstyle);
		((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_pointsAndCoupon)).setText(Integer.toString(MyInfoPersist.bonouspoints) + "分 " + Integer.toString(MyInfoPersist.couponsnum)+"张优惠券");
		((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_name)).setText(MyInfoPersist.nickname);
		// The unread badge is shown with its count only when the count is positive; otherwise it
		// stays INVISIBLE and keeps its space.
		if (MyInfoPersist.unreadMsgCount>0) {
			((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount)).setVisibility(View.VISIBLE);
			((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount)).setText(Integer.toString(MyInfoPersist.unreadMsgCount));
		}else{
			((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount)).setVisibility(View.INVISIBLE);
		}
		ImageView iv_MyAvatar = (ImageView) myInfoDialog.getWindow().findViewById(R.id.iv_myAvatar);
		// When getDrawable returns null, the avatar view keeps its current image.
		Drawable draw = CommonUtils.getDrawable(MyInfoPersist.avatar_url,iv_MyAvatar);
		if (draw != null) {
			iv_MyAvatar.setImageDrawable(draw);
		}
		// Each entry starts its own screen and then dismisses the panel.
		myInfoDialog.getWindow().findViewById(R.id.view_message).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_Message.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_myOrders).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_Myorder.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_ContactCustomService).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-000-0000"));
				startActivity(intent);
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_AboutUs).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_AboutUs.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_parkingHistory).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_ParkingHistory.class));
				myInfoDialog.cancel();
			}});
		
		myInfoDialog.getWindow().findViewById(R.id.view_Community).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_Community.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_PointsAndCoupon).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_PointsCoupons.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_plateManage).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_CarNumSelect.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_invoice).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_Invoice.class));
				myInfoDialog.cancel();
			}});
		myInfoDialog.getWindow().findViewById(R.id.view_Me).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Activity_Me.class));
				myInfoDialog.cancel();
			}});
	}
	
	/**
	 * Puts the screen into loading state, reads the map coordinate under the screen center, and
	 * queries lots around it on a worker thread. Parsing fills newList off the UI thread. The
	 * posted runnable swaps newList into parkingList only for a Y status, then calls handleMessage
	 * directly, so the marker rebuild runs in the same UI-thread step and sees the new lots. If
	 * the map has no projection yet, no request is made.
	 */
	private void getParkList() {
		detailsviewPager.setVisibility(View.GONE);
		briefviewPager.setVisibility(View.GONE);
		view_onekeySuggest.setVisibility(View.VISIBLE);
		iv_centerScrean.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
		if (mBaiduMap.getProjection()!=null) {
		centerScreanPosition = mBaiduMap.getProjection().fromScreenLocation(
				new Point(screanResolution.x / 2, screanResolution.y / 2));
		new Thread(new Runnable(){
			@Override
			public void run() {
				final Message msg = new Message();
				final List<ParkingLot> newList = new ArrayList<ParkingLot>();
				JSONObject result = NetworkOperation.getParkList(centerScreanPosition.longitude, centerScreanPosition.latitude,600,0,20);
		
					if (result == null) {
						msg.what = NETWORK_ERROR;
					} else{
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.obj = new MsgContentObject(status, msgstr);
							JSONArray parkingJsons = result.getJSONArray("parkList");
							// A missing key in any lot throws and fails the whole fetch, so the
							// previous lots and markers stay on screen.
							for (int i = 0; i < parkingJsons.length(); i++) {
								JSONObject parkingJson = parkingJsons.getJSONObject(i);
								Log.e("Park",parkingJson.toString());
								ParkingLot lot = new ParkingLot();
								lot.isReserve = parkingJson.getString("isReserve");
								lot.address = parkingJson.getString("address");
								lot.distance = parkingJson.getInt("distance");
								lot.id = parkingJson.getString("id");
								lot.isetc = parkingJson.getString("isetc");
								lot.langtitude = parkingJson.getDouble("lng");
								lot.latitude = parkingJson.getDouble("lat");
								lot.name = parkingJson.getString("name");
								lot.telNumber = parkingJson.getString("telNumber");
								lot.picUrl = "http://m.parking.example/" + parkingJson.getString("picUrl");
								lot.ismonthlyproduct = parkingJson.getString("ismonthlyproduct");
								lot.chargeType = parkingJson.getInt("chargeType");
								// Charge type 3 reads its reset time and then falls through to
								// read every type 1 field as well. Type 2 stores each tier and
								// sets chargeUnitprice to the last tier's price, so tiers priced 5
								// then 8 leave 8. Type 4 reads its tiers from the same charge2List
								// key, and the last tier's attr1 overwrites chargeUnitprice. Other
								// types keep only the common fields.
								switch (lot.chargeType) {
								case 3:
									lot.rateResetTime = parkingJson.getString("rateResetTime");
								case 1:
									lot.chargeDaily = parkingJson.getDouble("chargeDaily");
									lot.freeMinutes = parkingJson.getInt("freeMinutes");
									lot.chargeFirstprice = parkingJson.getDouble("chargeFirstprice");
									lot.chargeFirst =parkingJson.getInt("chargeFirst");
									lot.chargeUnit = parkingJson.getString("chargeUnit");
									lot.chargeUnitprice= parkingJson.getInt("chargeUnitprice");
									break;
								case 2:
									JSONArray charge2ListJsons = parkingJson.getJSONArray("charge2List");
									for (int j = 0; j < charge2ListJsons.length(); j++) {
										JSONObject charge2Json = charge2ListJsons.getJSONObject(j);
										Charge2Item item = new Charge2Item();
										item.displayName = charge2Json.getString("displayName");
										item.price = charge2Json.getString("price");
										item.duration = charge2Json.getString("duration");
										lot.chargeUnitprice = charge2Json.getInt("price");
										lot.charge2List.add(item);
									}
									break;
								case 4:
									lot.chargeDaily = parkingJson.getDouble("chargeDaily");
									lot.chargeUnitprice= parkingJson.getInt("chargeUnitprice");
									lot.freeMinutes = parkingJson.getInt("freeMinutes");
									JSONArray charge4ListJsons = parkingJson.getJSONArray("charge2List");
									for (int j = 0; j < charge4ListJsons.length(); j++) {
										JSONObject charge2Json = charge4ListJsons.getJSONObject(j);
										Charge2Item item = new Charge2Item();
										item.isFrom = charge2Json.getString("inFrom");
										item.attr1 = charge2Json.getString("attr1");
										item.attr2 = charge2Json.getString("attr2");
										item.attr3 = charge2Json.getString("attr3");
										lot.chargeUnitprice =  charge2Json.getInt("attr1");
										lot.charge2List.add(item);
									}
									break;
								default:
									break;
								}
								newList.add(lot);
							}
							// SUCCESS here means the reply parsed. A non-Y status still reaches
							// the handler, which shows the server message instead of redrawing.
							msg.what = GET_PARKINGLIST_SUCCESS;
						} catch (JSONException e) {
							msg.what = GET_PARKINGLIST_FAIL;
							e.printStackTrace();
						}
					}
					handler.post(new Runnable(){
						@Override
						public void run() {
							if (msg.what == GET_PARKINGLIST_SUCCESS && ((MsgContentObject)msg.obj).getStatus().equalsIgnoreCase("Y")) {
								parkingList.clear();
								parkingList.addAll(newList);
							}
							handler.handleMessage(msg);
						}
					});
		}
		
	}).start();}}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void addMarker(ParkingLot lot, int curIndex) {
		View v = null;
		LayoutInflater iInflater = LayoutInflater.from(context);
		if (lot.distance < 500) {
			if (parkingList.get(curIndex).isReserve.equalsIgnoreCase("Y")) {
				if(parkingList.get(curIndex).isetc.equalsIgnoreCase("Y")){
					v = iInflater.inflate(R.layout.view_marker_yellow, null);
				}else {
					v = iInflater.inflate(R.layout.view_marker_black, null);
				}
			} else {
				v = iInflater.inflate(R.layout.view_marker_gray, null);
			}
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			tv_content.setText("¥"+Integer.toString(lot.chargeUnitprice));
		} else {
			v = iInflater.inflate(R.layout.view_marker_small, null);
		}
		MarkerOptions ooA = new MarkerOptions()
				.position(new LatLng(lot.latitude, lot.langtitude))
				.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9).period(10)
				.draggable(false);
		ooA.animateType(MarkerAnimateType.grow);
		if (curIndex == 0) {
			markerList.add(0, (Marker) mBaiduMap.addOverlay(ooA));
		} else {
			markerList.add((Marker) mBaiduMap.addOverlay(ooA));
		}

	}

	/**
	 * Only search results are handled. The map jumps to the chosen place at zoom 17, the search
	 * box shows its name, and lots around it are fetched. Missing coordinates default to 0. Scan
	 * results and cancelled requests are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SEARCH_REEUQST:
				String name = data.getStringExtra("resultName");
				String address = data.getStringExtra("resultAddress");
				Double lantitude = data.getDoubleExtra("resultLantitude",0);
				Double longtitude = data.getDoubleExtra("resultLongtitude",0);
				et_Search.setText(name);
				MapStatus mMapStatus = new MapStatus.Builder().target(new LatLng(lantitude, longtitude)).zoom(17).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				getParkList();
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Brings back the suggestion bar unless a pager is open. It then refreshes the order count and
	 * the user profile each time this screen returns, so changes made in other screens show up in
	 * the carousel.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		if(detailsviewPager.getVisibility()==View.GONE && briefviewPager.getVisibility()==View.GONE){
			view_onekeySuggest.setVisibility(View.VISIBLE);
		}
		MobclickAgent.onResume(this);
		super.onResume();
		checkMyCurOrderNumbers();
		GetMyInfo();
	}

	/**
	 * Stops location updates and destroys the map. mMapView is set to null so that a fix arriving
	 * afterwards is dropped by the listener's null check.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back sends the task to the background instead of finishing, so the map and its state
	 * survive; other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean code = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(false);
		} else {
			code = super.onKeyDown(keyCode, event);
		}
		return code;
	}

	/**
	 * Receives fixes from LocationClient every scan period. Each fix updates the location dot, the
	 * city and curPosition. Only the first fix centers the map, writes the city into the search
	 * box and clears isFirstLoc, which turns on refetching when the map moves.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			// Accuracy and direction are fixed values, not taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// The city is passed to the search screen when the search box is tapped.
			City = location.getCity();// 定位的城市
			curPosition = new LatLng(location.getLatitude(),
					location.getLongitude());
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curPosition); //设置地图中心点
				mBaiduMap.animateMapStatus(u);                               //以动画方式更新地图状态
				
				et_Search.setText(City);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Handles search, the avatar menu, scanning, help, the monthly button and returning to the
	 * current location. The avatar, scan and monthly actions send a user with an empty id to the
	 * login screen first. Search is started for a result so that onActivityResult can move the
	 * map.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			Intent searchintent = new Intent(context, Activity_Search.class);
			searchintent.putExtra("City", City);
			startActivityForResult(searchintent, SEARCH_REEUQST);
			break;
		case R.id.iv_Avatar:
			if(MyInfoPersist.id.isEmpty()){
				startActivity(new Intent(context, Activity_Login.class));
			}else {
				showMymyInfoDialog();
			}
			break;
		case R.id.btn_qrscan:
			if(MyInfoPersist.id.isEmpty()){
				startActivity(new Intent(context, Activity_Login.class));
			}else {
				startActivityForResult(new Intent(context, Activity_Capture.class),
						QRSCAN_REEUQST);
			}
			break;
		case R.id.view_returnmlocation:
			if(curPosition!=null){
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(curPosition));
			}
			break;
		case R.id.view_Help:
			showHelpDialog();
			break;
		case R.id.btn_monthly:
			if(MyInfoPersist.id.isEmpty()){
				startActivity(new Intent(context, Activity_Login.class));
			}else {
				startActivity(new Intent(context, Activity_PakageRelease.class));
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public class BriefViewPagerAdapter extends PagerAdapter {

		private List<ParkingLot> listLots = new ArrayList<ParkingLot>();
		public List<View> views = new ArrayList<View>();
		private boolean shownPic = false;

		public BriefViewPagerAdapter(Context context, List<ParkingLot> listLots,boolean shownPic) {
			this.listLots.clear();
			this.listLots.addAll(listLots);
			this.shownPic = shownPic;
			for (int i = 0; i < listLots.size(); i++) {
				views.add(LayoutInflater.from(context).inflate(R.layout.item_parkinglot, null));
			}
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			
			return views!= null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View arg0, int position) {
			final View convertView = views.get(position);
			final ParkingLot lot = listLots.get(position);
			final ImageView iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
			TextView tv_ShowPhoto = (TextView) convertView.findViewById(R.id.tv_showPhoto);
			Drawable draw = CommonUtils.getDrawable(listLots.get(position).picUrl,iv_content);
			if (draw != null) {
				iv_content.setImageDrawable(draw);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(lot.name);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(lot.address);
			// The photo toggle does not change this view; it rebuilds the whole pager with the
			// opposite flag at the current page.
			if (shownPic) {
				iv_content.setVisibility(View.VISIBLE);
				tv_ShowPhoto.setText("隐藏图片");
			} else {
				iv_content.setVisibility(View.GONE);
				tv_ShowPhoto.setText("显示图片");
			}
			convertView.findViewById(R.id.view_showPhoto).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							briefviewPager.setVisibility(View.GONE);
							if (iv_content.getVisibility() == View.GONE) {
								showBriefViewPager(true,briefviewPager.getCurrentItem());
							} else {
								showBriefViewPager(false,briefviewPager.getCurrentItem());

							}
						}
					});
			convertView.findViewById(R.id.view_contact).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + lot.telNumber));
							startActivity(intent);
						}
					});
			convertView.findViewById(R.id.view_Navi).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startNavi(new LatLng(lot.latitude, lot.langtitude),lot.name);
						}
					});

			// Tapping the picture or the top area opens the details pager at the same index and
			// hides the brief pager.
			convertView.findViewById(R.id.iv_content).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowDetailsViewPager(briefviewPager.getCurrentItem());
							briefviewPager.setVisibility(View.GONE);
						}
					});
			convertView.findViewById(R.id.view_Top).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowDetailsViewPager(briefviewPager.getCurrentItem());
							briefviewPager.setVisibility(View.GONE);
						}
					});
			// Only reservable lots get an active booking button; others get the gray background
			// and no listener. Booking needs a signed-in user and passes the lot as a Parcelable
			// to the pay screen.
			if (!lot.isReserve.equalsIgnoreCase("Y")) {
				convertView.findViewById(R.id.view_booking).setBackgroundResource(R.drawable.bg_roundcorner_leftbottom_gray);
			} else {
				convertView.findViewById(R.id.view_booking).setBackgroundResource(R.drawable.bg_roundcorner_leftbottom_black);
				convertView.findViewById(R.id.view_booking).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(MyInfoPersist.id.isEmpty()){
									startActivity(new Intent(context, Activity_Login.class));
								}else {
									Intent i = new Intent(context, Activity_Pay.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("parkinglot", lot);
									i.putExtras(bundle);
									startActivity(i);
								}
							}
						});
			}

			((ViewPager) arg0).addView(convertView);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public class DetailsViewPagerAdapter extends PagerAdapter {

		private List<ParkingLot> listLots = new ArrayList<ParkingLot>();
		public List<View> views = new ArrayList<View>();

		public DetailsViewPagerAdapter(Context context, List<ParkingLot> listLots) {
			this.listLots.clear();
			this.listLots.addAll(listLots);
			for (int i = 0; i < listLots.size(); i++) {
				views.add(LayoutInflater.from(context).inflate(R.layout.dialog_parkinglot_details, null));
			}
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			return views!= null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View arg0, int position) {

			View convertView = views.get(position);
			final ParkingLot lot = listLots.get(position);
			ListView listViewCharge = (ListView)convertView.findViewById(R.id.chargeType_listview);
			// Slot i of each array holds the views named by index i of the four id arrays, giving
			// five rows numbered 0 to 4.
			View[] view_Prices = new View[5];
			TextView[] tv_Tiles = new TextView[5];
			TextView[] tv_Units = new TextView[5];
			TextView[] tv_Prices = new TextView[5];
			for (int i = 0; i < 5; i++) {
				view_Prices[i] = convertView.findViewById(parkPriceViewIds[i]);
				tv_Tiles[i] = (TextView) convertView.findViewById(parkPriceTitleIds[i]);
				tv_Units[i] = (TextView) convertView.findViewById(parkPriceUnitIds[i]);
				tv_Prices[i] = (TextView) convertView.findViewById(parkPricePriceIds[i]);
			}
			// Row 4 starts hidden, and only charge type 3 shows it.
			view_Prices[4].setVisibility(View.GONE);
			// Type 3 fills row 4 with the reset time and falls through to fill rows 0 to 3 like
			// type 1. Type 2 hides rows 0 to 3 and lists its tiers. Type 4 hides rows 0 and 1,
			// fills free minutes and the daily cap in rows 2 and 3, and lists its tiers with
			// Charge4Adapter.
			switch (lot.chargeType) {
			case 3:
				tv_Tiles[4].setText("重新计费时间点:");
				tv_Prices[4].setText(lot.rateResetTime);
				tv_Units[4].setVisibility(View.GONE);
				view_Prices[4].setVisibility(View.VISIBLE);
			case 1:
				tv_Tiles[0].setText("计费单价:");
				// chargeUnitprice is an int, so Double.toString shows it with a decimal: 5 becomes
				// ¥5.0.
				tv_Prices[0].setText("¥"+Double.toString(lot.chargeUnitprice));
				tv_Units[0].setText("/1小时");
				
				tv_Tiles[1].setText("首时段价:");
				tv_Prices[1].setText("¥"+Double.toString(lot.chargeFirstprice));
				tv_Units[1].setText("/"+Integer.toString(lot.chargeFirst)+"分钟");
				
				tv_Tiles[2].setText("免费时段:");
				tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
				tv_Units[2].setText("分钟");
				
				tv_Tiles[3].setText("每日封顶:");
				tv_Prices[3].setText("¥"+Double.toString(lot.chargeDaily));
				tv_Units[3].setVisibility(View.GONE);
				break;
			case 2:
				view_Prices[0].setVisibility(View.GONE);
				view_Prices[1].setVisibility(View.GONE);
				view_Prices[2].setVisibility(View.GONE);
				view_Prices[3].setVisibility(View.GONE);
				listViewCharge.setVisibility(View.VISIBLE);
				listViewCharge.setSelector(R.color.transparent);
				Charge2Adapter adapter2  = 	new Charge2Adapter(context, R.layout.item_charge2, lot.charge2List);
				listViewCharge.setAdapter(adapter2);
				break;
			case 4:
				 view_Prices[0].setVisibility(View.GONE);
				 view_Prices[1].setVisibility(View.GONE);
				
				 tv_Tiles[2].setText("免费时段:");
				 tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
				 tv_Units[2].setText("分钟");
				
				 tv_Tiles[3].setText("每日封顶:");
				 tv_Prices[3].setText("¥"+Double.toString(lot.chargeDaily));
				 tv_Units[3].setVisibility(View.GONE);
				 
				listViewCharge.setVisibility(View.VISIBLE);
				listViewCharge.setSelector(R.color.transparent);
				Charge4Adapter adapter4  = 	new Charge4Adapter(context, R.layout.item_charge4, lot.charge2List);
				listViewCharge.setAdapter(adapter4);
			default:
				break;
			}
		
			// Each pair of rows sits in a shared container that is hidden when both of its rows
			// are hidden. For type 2, rows 0 to 4 are all hidden, so all three containers
			// disappear.
			if(view_Prices[0].getVisibility()==View.GONE&&view_Prices[1].getVisibility()==View.GONE){
				convertView.findViewById(R.id.view_price12).setVisibility(View.GONE);
			}else {
				convertView.findViewById(R.id.view_price12).setVisibility(View.VISIBLE);
			}
			if(view_Prices[2].getVisibility()==View.GONE&&view_Prices[3].getVisibility()==View.GONE){
				convertView.findViewById(R.id.view_price34).setVisibility(View.GONE);
			}else {
				convertView.findViewById(R.id.view_price34).setVisibility(View.VISIBLE);
			}
			
			if(view_Prices[4].getVisibility()==View.GONE){
				convertView.findViewById(R.id.view_price56).setVisibility(View.GONE);
			}else {
				convertView.findViewById(R.id.view_price56).setVisibility(View.VISIBLE);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(lot.name);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(lot.address);
			((TextView) convertView.findViewById(R.id.tv_addressDetail)).setText(lot.address);
			((TextView) convertView.findViewById(R.id.unit_pay)).setText("首小时" + String.valueOf(lot.chargeUnitprice) + "元");
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(lot.telNumber);
			final ImageView iv_content = (ImageView) convertView.findViewById(R.id.iv_content);
			Drawable draw = CommonUtils.getDrawable(lot.picUrl,iv_content);
			if (draw != null) {
				iv_content.setImageDrawable(draw);
			}
			convertView.findViewById(R.id.view_contact).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + lot.telNumber));
							startActivity(intent);
						}
					});
			convertView.findViewById(R.id.iv_clear).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							detailsviewPager.setVisibility(View.GONE);
							view_onekeySuggest.setVisibility(View.VISIBLE);
						}
					});

			convertView.findViewById(R.id.view_Navi).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startNavi(new LatLng(lot.latitude, lot.langtitude),lot.name);
						}
					});
			convertView.findViewById(R.id.view_qrscan).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context, Activity_Capture.class));
						}
					});
			// The monthly-rent entry shows only when ismonthlyproduct is Y. Its listener is
			// attached either way, and it requires a signed-in user.
			if (lot.ismonthlyproduct.equalsIgnoreCase("Y")) {
				convertView.findViewById(R.id.view_MonthlyRent).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.view_MonthlyRent).setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.view_MonthlyRent).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(MyInfoPersist.id.isEmpty()){
								startActivity(new Intent(context, Activity_Login.class));
							}else {
								Intent i = new Intent(context, Activity_PakageSelect.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("parkinglot", lot);
								i.putExtras(bundle);
								startActivity(i);
							}
						}
					});

			// Works like the booking button in the brief cards: reservable lots get an active pay
			// button, and other lots get a gray one with no listener.
			if (!lot.isReserve.equalsIgnoreCase("Y")) {
				convertView.findViewById(R.id.view_pay).setBackgroundResource(R.drawable.bg_roundcorner_gray);
			} else {
				convertView.findViewById(R.id.view_pay).setBackgroundResource(R.drawable.selector_red);
				convertView.findViewById(R.id.view_pay).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(MyInfoPersist.id.isEmpty()){
									startActivity(new Intent(context, Activity_Login.class));
								}else {
									Intent i = new Intent(context, Activity_Pay.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("parkinglot", lot);
									i.putExtras(bundle);
									startActivity(i);
								}
							}
						});
			}

			((ViewPager) arg0).addView(convertView);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Opens the navigation screen once route planning hands over, and shows a toast when planning
	 * fails.
	 */
	public class ParkingRoutePlanListener implements RoutePlanListener {

		@Override
		public void onJumpToNavigator() {
			startActivity(new Intent(context, Activity_Navigation.class));
		}

		@Override
		public void onRoutePlanFailed() {
			 CommonUtils.showToast(context, "路线规划失败，请稍后重试");
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Selects the indicator whose position matches the carousel page. With pages btn2 and btn3,
	 * page 0 selects iv1 even though that page is btn2.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			iv1.setSelected(true);
		}else{
			iv1.setSelected(false);
		}
		if (arg0 == 1) {
			iv2.setSelected(true);
		}else{
			iv2.setSelected(false);
		}
		if (arg0 == 2) {
			iv3.setSelected(true);
		}else{
			iv3.setSelected(false);
		}
	}
	/**
	 * Adapter for the bottom carousel over the shared pagerList. getItemPosition returns
	 * POSITION_NONE, so every notifyDataSetChanged recreates all pages.
	 */
	class MyPagerAdapter extends PagerAdapter {
        private List<View> mList;
        
        public MyPagerAdapter(List<View> mList) {
                super();
                this.mList = mList;
        }

        /**
         * Replaces the held list and refreshes. The handler does not use it; it changes pagerList
         * in place.
         */
        public void setData(List<View> m) {
                this.mList = m;
                notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null?0:mList.size();
        }
 
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
         
        @Override
		public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
     
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
                // The listener dispatches on the page's tag: pay opens parking history, goHome
                // opens the community screen, and tuijian opens lot details.
                mList.get(position).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                                if(v.getTag().toString().equals("pay")){
                					Intent i = new Intent(Activity_Main.this, Activity_ParkingHistory.class);
                					startActivity(i);
                				}else if(v.getTag().toString().equals("goHome")){
                					Intent i = new Intent(Activity_Main.this, Activity_Community.class);
                    				startActivity(i);
                                }else if(v.getTag().toString().equals("tuijian")){
                    				// The tuijian page opens details at the first lot of the
                    				// latest fetch, or shows a toast when none were found.
                    				if(parkingList.size()>0){
                    					ShowDetailsViewPager(0);
                            			view_onekeySuggest.setVisibility(View.GONE);
                    				}else {
                    					CommonUtils.showToast(context, "周围未找到停车位");
                    				}
                                }
                        }
                });
                
                // The same view objects are reused across rebuilds, so a page still attached to a
                // parent is detached first; adding a view that already has a parent throws
                // IllegalStateException.
                if(mList.get(position).getParent() != null){
                	container.removeView(mList.get(position));
                }
                container.addView(mList.get(position));
                return mList.get(position);
        }
 
        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }
		
}

}
