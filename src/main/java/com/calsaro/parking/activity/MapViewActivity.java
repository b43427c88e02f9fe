/*
 * Shows a Baidu map around the user's location, draws a priced marker for each nearby parking lot
 * and offers booking, payment, calling and turn-by-turn navigation for a chosen lot. Each time the
 * map finishes loading or stops moving (after the first location fix), and after a search result,
 * getParkList asks the server for lots around the screen centre on a worker thread and posts the
 * outcome to the main-thread handler. The handler replaces parkingList and redraws markerList so
 * that index i in both refers to the same lot. Marker taps and swipes of the brief pager keep
 * curIndex, the red highlighted marker and the shown page in step. The brief and details pagers
 * are rebuilt from parkingList each time they are shown, and the bottom button pager is rebuilt by
 * updateBtn from the counters in MyInfoPersist.
 */
package com.calsaro.parking.activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.calsaro.parking.adapter.Charge2Adapter;
import com.calsaro.parking.adapter.Charge4Adapter;
import com.calsaro.parking.customwidget.CustomViewPager;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.Charge2Item;
import com.calsaro.parking.objects.ParkingLot;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewActivity extends Activity implements OnClickListener,
		OnMarkerClickListener,OnPageChangeListener {
	/**
	 * Static handle to the most recently created activity, assigned in initView.
	 */
	public static MapViewActivity instance;
	private Context context;
	// 地图相关
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	/**
	 * Pages of the bottom button pager; MyPagerAdapter holds this same list, so updateBtn edits it
	 * in place and then notifies.
	 */
	private List<View> pagerList;
	private MyPagerAdapter mAdapter;
	private ViewPager mViewpager;
	private List<ParkingLot> parkingList;// 停车场列表
	/**
	 * Parallel to parkingList: markerList.get(i) is the marker drawn for parkingList.get(i), and
	 * changeCurMarker and onMarkerClick depend on that alignment.
	 */
	private List<Marker> markerList;
	private BriefViewPagerAdapter briefadapter;
	private DetailsViewPagerAdapter detailsadapter;
	private View view_onekeySuggest;
	private ProgressBar pb_loading;
	private Point screanResolution;// 屏幕分辨率
	private LatLng centerScreanPosition;// 屏幕中心位置坐标
	private LatLng curPosition;
	private String curAddress = "";
	private ImageView iv_centerScrean;// 屏幕中心点
	private EditText et_Search;
	private LinearLayout llScan;
	// 二维码扫描
	static final int QRSCAN_REEUQST = 1;
	// 搜索
	static final int SEARCH_REEUQST = 2;
	// 定位相关
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Until the first fix arrives, map movements do not trigger a fetch. The first fix clears this
	 * flag before it recentres the map, so the finish of that recentring fetches lots around the
	 * user.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private CustomViewPager briefviewPager = null;
	private ViewPager detailsviewPager = null;
	
	private View main_btn1;
	private View main_btn2;
	private View main_btn3;
	// 获取停车场列表返回的消息
	static final int NETWORK_ERROR = 0;
	/**
	 * Values for msg.what on the handler; GET_PARKINGLIST_SUCCESS messages also carry a
	 * MsgContentObject and a "lots" list.
	 */
	static final int GET_PARKINGLIST_FAIL = 1;
	static final int GET_PARKINGLIST_SUCCESS = 2;
	private String City = "上海";
	// 收费项控件id
	private int[] parkPriceTitleIds = { R.id.tv_pricetitle1,
			R.id.tv_pricetitle2, R.id.tv_pricetitle3, R.id.tv_pricetitle4,
			R.id.tv_pricetitle5 };
	/**
	 * Together with the title array, these form parallel arrays: index i gives the title, price,
	 * unit and container of price row i (five rows) in the details layout.
	 */
	private int[] parkPricePriceIds = { R.id.tv_price1, R.id.tv_price2,
			R.id.tv_price3, R.id.tv_price4, R.id.tv_price5 };
	private int[] parkPriceUnitIds = { R.id.tv_unit1, R.id.tv_unit2,
			R.id.tv_unit3, R.id.tv_unit4, R.id.tv_unit5 };
	private int[] parkPriceViewIds = { R.id.view_price1, R.id.view_price2,
			R.id.view_price3, R.id.view_price4, R.id.view_price5 };
	/**
	 * Index of the lot whose marker is drawn red and whose brief page is current; it is reset to 0
	 * whenever a new list arrives.
	 */
	private int curIndex = 0;
	static final int GET_CUR_ORDERNUMBER_SUCCESS = 4;
	// 根据在停车辆数和包月计划刷新底部按钮页
	public void updateBtn() {
		// Rebuilds the pages from scratch. Lot count > 0 with plan > 0 gives btn1, btn2, btn3 and
		// three dots; count > 0 alone gives btn1, btn3 and two dots; plan > 0 alone gives btn2,
		// btn3 and two dots; neither gives btn3 with all dots hidden.
		pagerList.clear();
		if (MyInfoPersist.nowParkingCarCount>0) {
			if(MyInfoPersist.isOpenPlan>0){
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.VISIBLE);
				pagerList.add(main_btn1);
				pagerList.add(main_btn2);
			}else{
				pagerList.add(main_btn1);
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.GONE);
			}				
		} else {
			if(MyInfoPersist.isOpenPlan>0){
				pagerList.add(main_btn2);
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.VISIBLE);
				iv3.setVisibility(View.GONE);
			}else{
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.GONE);
				iv3.setVisibility(View.GONE);
			}
		
		}
		// The recommendation page is always added, so the pager is never empty and btn3 is always
		// the last page.
		pagerList.add(main_btn3);
		// MyPagerAdapter reports POSITION_NONE for every item, so this notify makes the ViewPager
		// drop and re-add all pages in the new order.
		mAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply ends the loading state that getParkList started, so the centre pin comes
			// back and the spinner is hidden whatever the outcome.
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
				MsgContentObject content = (MsgContentObject) msg.obj;
				// A reply that parsed but has a status other than "Y" leaves the old lots and
				// markers in place and shows the server's message.
				if (content.getStatus().equalsIgnoreCase("Y")) {
					parkingList = msg.getData().getParcelableArrayList("lots");
					curIndex = 0;
					// Each old marker's bitmap is recycled before the marker leaves the map, so
					// icons do not build up across repeated fetches.
					for (int i = 0; i < markerList.size(); i++) {
						markerList.get(i).getIcon().recycle();
						markerList.get(i).remove();
					}
					markerList.clear();
					// Markers 1..n-1 are appended first and marker 0 is then inserted at the
					// front, so markerList index i matches parkingList index i; with three lots
					// the list ends as [m0, m1, m2].
					for (int i = 1; i < parkingList.size(); i++) {
						addMarker(parkingList.get(i), i);
					}
					if (parkingList.size() > 0) // 最后添加第一个marker
						addMarker(parkingList.get(0), 0);
				} else {
					CommonUtils.showToast(context, content.getMsg());
				}
				break;
			// 刷新底部按钮页
			case 9:
				// Message 9 only rebuilds the bottom buttons; it shares the rest of the handler,
				// so it also hides the spinner and shows the centre pin.
				updateBtn();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 修改其中一个marker显示样式（参数：当前显示的，设置成弹起显示的）
	@SuppressLint("InflateParams")
	private void changeCurMarker(int curIndex, int newIndex) {
		// Redraws the marker at curIndex in its normal style and the marker at newIndex as a red
		// price tag, replacing each one at the same list position so the alignment with
		// parkingList holds. For example, tapping lot 3 while lot 0 is current restores lot 0 and
		// turns lot 3 red. Out-of-range indexes are skipped.
		View v;
		LayoutInflater iInflater = LayoutInflater.from(context);
		// Normal style: a lot with distance below 500 gets a price tag coloured by its reserve and
		// ETC flags (yellow for both, black for reservable only, gray otherwise); a farther lot
		// gets the small plain marker without a price.
		if (curIndex < parkingList.size()) {
			int distance = parkingList.get(curIndex).distance;
			if (distance < 500) {
				if (parkingList.get(curIndex).isReserve.equalsIgnoreCase("Y")) {
					if (parkingList.get(curIndex).isetc.equalsIgnoreCase("Y"))
						v = iInflater.inflate(R.layout.view_marker_yellow,
								null);
					else
						v = iInflater
								.inflate(R.layout.view_marker_black, null);
				} else {
					v = iInflater.inflate(R.layout.view_marker_gray, null);
				}
				TextView tv = (TextView) v.findViewById(R.id.tv_content);
				tv.setText("¥"
						+ Integer.toString(parkingList.get(curIndex).chargeUnitprice));
			} else {
				v = iInflater.inflate(R.layout.view_marker_small, null);
			}
			OverlayOptions ooA = new MarkerOptions()
					.position(
							new LatLng(parkingList.get(curIndex).latitude,
									parkingList.get(curIndex).langtitude))
					.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9)
					.draggable(false);
			// The marker is removed and a new overlay is put at the same index, because the icon
			// is fixed when the overlay is added.
			markerList.get(curIndex).getIcon().recycle();
			markerList.get(curIndex).remove();
			markerList.remove(curIndex);
			markerList.add(curIndex, (Marker) mBaiduMap.addOverlay(ooA));
		}
		// When newIndex equals curIndex, the marker is first drawn in its normal style and then
		// immediately redrawn red.
		if (newIndex < parkingList.size()) {
			int distance = parkingList.get(newIndex).distance;
			v = iInflater.inflate(R.layout.view_marker_red, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_content);
			tv.setText("¥"
					+ Integer.toString(parkingList.get(newIndex).chargeUnitprice));
			OverlayOptions ooA = new MarkerOptions()
					.position(
							new LatLng(parkingList.get(newIndex).latitude,
									parkingList.get(newIndex).langtitude))
					.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9)
					.draggable(false);
			markerList.get(newIndex).getIcon().recycle();
			markerList.get(newIndex).remove();
			markerList.remove(newIndex);
			markerList.add(newIndex, (Marker) mBaiduMap.addOverlay(ooA));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// indexOf returns -1 for a marker that is not in the current list, for example one from an
		// earlier fetch, and such taps are ignored.
		int index = markerList.indexOf(marker);
		if (index != -1) {
			changeCurMarker(curIndex, index);
			curIndex = index;
			view_onekeySuggest.setVisibility(View.GONE);
			showBriefViewPager(false, index);
		}
		// Returning true for every tap, matched or not, marks the event as handled by this
		// listener.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);
		context = this;
		initView();
	}

	private void initView() {
		findViewById(R.id.view_return).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		llScan=(LinearLayout) findViewById(R.id.ll_scan);
		llScan.setOnClickListener(this);
		mViewpager = (ViewPager) findViewById(R.id.main_btn);
		iv1= (ImageView) findViewById(R.id.iv1);
		// Page 0 is the first page shown, so its dot starts selected; onPageSelected moves the
		// selection later.
		iv1.setSelected(true);
		iv2= (ImageView) findViewById(R.id.iv2);
		iv3= (ImageView) findViewById(R.id.iv3);
		main_btn1=LayoutInflater.from(context).inflate(R.layout.main_btn1, null);
		main_btn1.setTag("pay");
		main_btn2=LayoutInflater.from(context).inflate(R.layout.main_btn2, null);
		main_btn2.setTag("goHome");
		main_btn3=LayoutInflater.from(context).inflate(R.layout.main_btn3, null);
		main_btn3.setTag("tuijian");
		// Empty until updateBtn fills it at the end of initView.
		pagerList=new ArrayList<>();
		
		mAdapter = new MyPagerAdapter(pagerList);
		mViewpager.setAdapter(mAdapter);
		mViewpager.setOnPageChangeListener(this);
		
		instance = this;
		screanResolution = CommonUtils.getScreanResolution();
		pb_loading = (ProgressBar) findViewById(R.id.pb_locationloading);
		iv_centerScrean = (ImageView) findViewById(R.id.iv_centerScrean);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);// 删除百度logo
		// 开启定位功能
		mBaiduMap.setMyLocationEnabled(true);
		// 设置默认缩放级别
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// Starts at zoom 17 with no target; the first location fix supplies the centre.
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 地图位置改变监听事件
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Skipping before the first fix avoids a fetch for the default centre; onMapLoaded
				// already covers that case.
				if (!isFirstLoc) {
					getParkList();// 获取周围停车场
				}
			}
		});
		// 地图点击事件
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes both lot pagers and brings back the suggestion panel.
				detailsviewPager.setVisibility(View.GONE);
				briefviewPager.setVisibility(View.GONE);
				view_onekeySuggest.setVisibility(View.VISIBLE);
			}
		});
		// 地图加载完成监听事件
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// First fetch, done once the map has a projection that getParkList can use to turn
				// the screen centre into coordinates.
				getParkList();// 获取周围停车场
			}
		});
		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 5000 ms, with coordinates in bd09ll, the system the map and
		// routeplanToNavi expect; each fix updates curPosition and City.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// These lists are created only after the location client starts, but the handler that
		// reads them runs on the main thread after initView has returned.
		parkingList = new ArrayList<ParkingLot>();
		markerList = new ArrayList<Marker>();
		findViewById(R.id.view_returnmlocation).setOnClickListener(this);
		view_onekeySuggest = findViewById(R.id.view_onekeySuggest);
		et_Search = (EditText) findViewById(R.id.et_search);
		et_Search.setOnClickListener(this);
		// Without focus the field never opens the keyboard, so a tap only reaches onClick, which
		// opens the search screen.
		et_Search.setFocusable(false);
		detailsviewPager = (ViewPager) findViewById(R.id.detailsviewPager);
		LayoutTransition a = new LayoutTransition();
		detailsviewPager.setLayoutTransition(a);
		detailsviewPager.setVisibility(View.GONE);
		// Keeps up to three pages on each side alive, so nearby lot pages stay attached while
		// swiping.
		detailsviewPager.setOffscreenPageLimit(3);
		detailsviewPager.setPageMargin(30);
		briefviewPager = (CustomViewPager) findViewById(R.id.briefviewPager);
		briefviewPager.setVisibility(View.GONE);
		briefviewPager.setOffscreenPageLimit(3);
		briefviewPager.setPageMargin(30);
		briefviewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe moves one page, so the previous red marker is one of the two neighbours.
				// Both are restored and the new page is marked red; for a swipe from 2 to 3, lots
				// 2 and 4 are redrawn normal and lot 3 red.
				if (position - 1 >= 0) {
					changeCurMarker(position - 1, position);
				}
				// The upper neighbour is checked against the adapter's page count, which is the
				// size of parkingList when the pager was last built.
				if (position + 1 < briefadapter.getCount())
					changeCurMarker(position + 1, position);
				curIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// 初始化导航引擎
		if (initDirs())
			initNavi();
		// updateBtn clears pagerList first, so it is updateBtn that sets the final pages.
		pagerList.add(main_btn3);
		mAdapter.notifyDataSetChanged();
		updateBtn();
	}

	public void startNavi(LatLng endPoint, String endAddress) {
		// Does nothing until the navigation engine has initialised and a location fix has arrived,
		// and initNavi runs only when initDirs returns true.
		if (BaiduNaviManager.isNaviInited() && curPosition != null) {
			CommonUtils.showToast(context, "正在为您规划路线");
			routeplanToNavi(curPosition, endPoint, curAddress, endAddress);
		}
	}

	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "Parking";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	/**
	 * Converts both points from bd09ll to GCJ02 with the location SDK, then asks the navigation
	 * engine to plan a two-node route; ParkingRoutePlanListener opens the navigation screen or
	 * shows a failure toast.
	 */
	private void routeplanToNavi(LatLng startPoint, LatLng endPoint, String sName,
			String eName) {
		// 默认为GCJ02
		BDLocation bdstart = new BDLocation();
		bdstart.setLatitude(startPoint.latitude);
		bdstart.setLongitude(startPoint.longitude);
		bdstart = LocationClient.getBDLocationInCoorType(bdstart, "bd09ll2gcj");
		BDLocation bdend = new BDLocation();
		bdend.setLatitude(endPoint.latitude);
		bdend.setLongitude(endPoint.longitude);
		bdend = LocationClient.getBDLocationInCoorType(bdend, "bd09ll2gcj");
		// BNRoutePlanNode takes longitude before latitude, the reverse of the LatLng and
		// BDLocation setters above.
		BNRoutePlanNode sNode = new BNRoutePlanNode(bdstart.getLongitude(),
				bdstart.getLatitude(), sName, null,
				BNRoutePlanNode.CoordinateType.GCJ02);
		BNRoutePlanNode eNode = new BNRoutePlanNode(bdend.getLongitude(),
				bdend.getLatitude(), eName, null,
				BNRoutePlanNode.CoordinateType.GCJ02);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true,
					new ParkingRoutePlanListener());
		}
	}

	/**
	 * Callbacks from route planning: once a route is ready the navigation screen is started, and a
	 * failed plan only shows a toast.
	 */
	public class ParkingRoutePlanListener implements
			BaiduNaviManager.RoutePlanListener {
		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(context, NavigationActivity.class);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			CommonUtils.showToast(context, "路线规划失败，请稍后重试");
		}
	}

	/**
	 * Reports whether navigation data can live under the external storage root. It needs mounted
	 * storage, and then an existing app folder or a mkdir call that returns without throwing;
	 * initNavi runs only on true.
	 */
	private boolean initDirs() {
		boolean sdCardWritable = false;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			mSDCardPath = Environment.getExternalStorageDirectory().toString();
		}
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
					sdCardWritable = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				sdCardWritable = true;
		}
		return sdCardWritable;
	}

	/**
	 * Starts the navigation engine asynchronously with the folder prepared by initDirs; startNavi
	 * checks isNaviInited before using it. A non-zero auth status or an init failure only shows a
	 * toast.
	 */
	private void initNavi() {
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						if (0 != status) {
							CommonUtils.showToast(context, "key校验失败, " + msg);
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
						CommonUtils.showToast(context, "导航引擎初始化失败");
					}
				}, null, null, null);
	}

	/**
	 * 获取周围停车场
	 */
	private void getParkList() {
		// Puts the screen into its loading state: lot pagers closed, suggestion panel shown,
		// centre pin replaced by the spinner. The handler undoes this when the reply arrives.
		detailsviewPager.setVisibility(View.GONE);
		briefviewPager.setVisibility(View.GONE);
		view_onekeySuggest.setVisibility(View.VISIBLE);
		iv_centerScrean.setVisibility(View.GONE);
		pb_loading.setVisibility(View.VISIBLE);
		// Without a projection no request is started and no message is posted, so the spinner
		// stays until a later call succeeds.
		if (mBaiduMap.getProjection() != null) {
			// The pixel centre comes from the screen resolution halved; on a 1080x1920 screen this
			// is Point(540, 960), converted to map coordinates.
			centerScreanPosition = mBaiduMap.getProjection().fromScreenLocation(
					new Point(screanResolution.x / 2, screanResolution.y / 2));
			// The network call runs off the main thread. Its only way back is handler.sendMessage,
			// which runs handleMessage on the main thread where markers and lists can be touched.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					JSONObject result = NetworkOperation.getParkList(
							centerScreanPosition.longitude,
							centerScreanPosition.latitude, 600, 0, 20);
					// A null result means the request produced no JSON and is reported as a
					// network error.
					if (result == null) {
						msg.what = NETWORK_ERROR;
					} else {
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							// Status and message are stored before parkList is parsed, so the
							// handler can show the server's message when status is not "Y".
							msg.obj = new MsgContentObject(status, msgstr);
							JSONArray parkingJsons = result
									.getJSONArray("parkList");
							// The list is replaced, not merged, so lots from the previous area are
							// dropped. It is filled aside and swapped in whole: two fetches may run
							// at once (the map's loading and the first location fix).
							List<ParkingLot> lots = new ArrayList<ParkingLot>();
							for (int i = 0; i < parkingJsons.length(); i++) {
								JSONObject parkingJson = parkingJsons
										.getJSONObject(i);
								ParkingLot lot = new ParkingLot();
								lot.isReserve = parkingJson
										.getString("isReserve");
								lot.address = parkingJson.getString("address");
								lot.distance = parkingJson.getInt("distance");
								lot.id = parkingJson.getString("id");
								lot.isetc = parkingJson.getString("isetc");
								lot.langtitude = parkingJson.getDouble("lng");
								lot.latitude = parkingJson.getDouble("lat");
								lot.name = parkingJson.getString("name");
								lot.telNumber = parkingJson
										.getString("telNumber");
								// Picture paths from the server are relative and are prefixed with
								// the host from ConnNet.
								lot.picUrl = ConnNet.getHost()
										+ parkingJson.getString("picUrl");
								lot.ismonthlyproduct = parkingJson
										.getString("ismonthlyproduct");
								lot.chargeType = parkingJson
										.getInt("chargeType");
								// chargeType chooses which fee fields are read. Any value other
								// than 1 to 4 reads none, and a missing key in a chosen branch
								// throws, which turns the whole reply into GET_PARKINGLIST_FAIL.
								switch (lot.chargeType){
								// Type 3 has no break: after rateResetTime it runs on into type 1
								// and reads all the hourly fields too.
								case 3:
									lot.rateResetTime = parkingJson
												.getString("rateResetTime");									
								case 1:
									lot.chargeDaily = parkingJson
											.getDouble("chargeDaily");
									lot.freeMinutes = parkingJson
											.getInt("freeMinutes");
									lot.chargeFirstprice = parkingJson
											.getDouble("chargeFirstprice");
									lot.chargeFirst = parkingJson
											.getInt("chargeFirst");
									lot.chargeUnit = parkingJson
											.getString("chargeUnit");
									lot.chargeUnitprice = parkingJson
											.getInt("chargeUnitprice");
									break;
								case 2:
									JSONArray charge2ListJsons = parkingJson.getJSONArray("charge2List");
									for(int j=0;j<charge2ListJsons.length();j++){
										JSONObject charge2Json = charge2ListJsons.getJSONObject(j);
										Charge2Item item = new Charge2Item();
										item.displayName = charge2Json.getString("displayName");
										item.price = charge2Json.getString("price");
										item.duration = charge2Json.getString("duration");
										// The marker price is overwritten on each item, so it ends
										// as the last item's price; an empty list leaves it at its
										// default.
										lot.chargeUnitprice=charge2Json.getInt("price"); 
										lot.charge2List.add(item);
									}
									break;
								case 4:
									lot.chargeDaily = parkingJson
									.getDouble("chargeDaily");
									lot.chargeUnitprice = parkingJson
									.getInt("chargeUnitprice");
									lot.freeMinutes = parkingJson
									.getInt("freeMinutes");
									// Type 4 items are read from the same "charge2List" key. The
									// unit price read above is then overwritten by each item's
									// attr1, so the marker shows the last item's attr1 when there
									// is at least one.
									JSONArray charge4ListJsons = parkingJson.getJSONArray("charge2List");
									for(int j=0;j<charge4ListJsons.length();j++){
										JSONObject charge2Json = charge4ListJsons.getJSONObject(j);
										Charge2Item item = new Charge2Item();
										item.isFrom = charge2Json.getString("inFrom");
										item.attr1 = charge2Json.getString("attr1");
										item.attr2 = charge2Json.getString("attr2");
										item.attr3 = charge2Json.getString("attr3");
										lot.chargeUnitprice=charge2Json.getInt("attr1"); 
										lot.charge2List.add(item);
									}
									break;	
								}
								lots.add(lot);
							}
							// The finished list is handed over in the message's Bundle; the
							// handler takes it from there and swaps it into parkingList.
							Bundle data = new Bundle();
							data.putParcelableArrayList("lots", (ArrayList<ParkingLot>) lots);
							msg.setData(data);
							msg.what = GET_PARKINGLIST_SUCCESS;
						} catch (JSONException e) {
							// One malformed lot fails the whole fetch, and no lots are delivered.
							msg.what = GET_PARKINGLIST_FAIL;
							e.printStackTrace();
						}
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Draws one lot's marker with a grow animation. Reserve and ETC flags are read through
	 * parkingList at the given index, so the index must be the lot's own position. Index 0 is
	 * inserted at the front and any other index is appended, so indexes 1..n-1 must be added in
	 * ascending order.
	 */
	@SuppressLint("InflateParams")
	private void addMarker(ParkingLot lot, int curIndex) {
		View v;
		LayoutInflater iInflater = LayoutInflater.from(context);
		if (lot.distance < 500) {
			if (parkingList.get(curIndex).isReserve.equalsIgnoreCase("Y")) {
				if (parkingList.get(curIndex).isetc.equalsIgnoreCase("Y"))
					v = iInflater.inflate(R.layout.view_marker_yellow, null);
				else
					v = iInflater.inflate(R.layout.view_marker_black, null);
			} else {
				v = iInflater.inflate(R.layout.view_marker_gray, null);
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_content);
			tv.setText("¥" + Integer.toString(lot.chargeUnitprice));
		} else {
			v = iInflater.inflate(R.layout.view_marker_small, null);
		}

		MarkerOptions ooA = new MarkerOptions()
				.position(new LatLng(lot.latitude, lot.langtitude))
				.icon(BitmapDescriptorFactory.fromView(v)).zIndex(9).period(10)
				.draggable(false);
		ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
		if (curIndex == 0)
			markerList.add(0, (Marker) mBaiduMap.addOverlay(ooA));
		else
			markerList.add((Marker) mBaiduMap.addOverlay(ooA));
	}

	/**
	 * Pages of short lot cards, one inflated view per lot, built from a copy of the lot list taken
	 * when the adapter is created. The shownPic flag applies to all pages; toggling the picture
	 * builds a new adapter.
	 */
	@SuppressLint("InflateParams")
	public class BriefViewPagerAdapter extends PagerAdapter {
		public List<View> views = new ArrayList<View>();
		private List<ParkingLot> listLots = new ArrayList<ParkingLot>();
		private boolean shownPic = false;

		public BriefViewPagerAdapter(Context context, List<ParkingLot> listLots,
				boolean shownPic) {
			this.listLots.clear();
			this.listLots.addAll(listLots);
			this.shownPic = shownPic;
			for (int i = 0; i < listLots.size(); i++) {
				views.add(LayoutInflater.from(context).inflate(
						R.layout.item_parkinglot, null));
			}
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			// The page count is fixed at construction: one view per lot in the copied list.
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View arg0, final int position) {
			// The same view object is returned and later removed in destroyItem, which is why
			// isViewFromObject compares by identity.
			View convertView = views.get(position);
			final ParkingLot lot = listLots.get(position);
			final ImageView iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			TextView tv_ShowPhoto = (TextView) convertView
					.findViewById(R.id.tv_showPhoto);
			Drawable draw = CommonUtils.getDrawable(
					listLots.get(position).picUrl, iv_content);
			if (draw != null)
				iv_content.setImageDrawable(draw);
			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(lot.name);

			((TextView) convertView.findViewById(R.id.tv_address))
					.setText(lot.address);
			// The picture and the toggle label follow the adapter-wide flag rather than a per-page
			// state.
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
							// The toggle reads the picture's current visibility and rebuilds the
							// pager with the opposite flag, staying on the current page.
							briefviewPager.setVisibility(View.GONE);
							if (iv_content.getVisibility() == View.GONE)
								showBriefViewPager(true,
										briefviewPager.getCurrentItem());
							else
								showBriefViewPager(false,
										briefviewPager.getCurrentItem());
						}
					});
			// Starts an ACTION_CALL intent straight to the lot's number.
			convertView.findViewById(R.id.view_contact).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:" + lot.telNumber));
							startActivity(intent);
						}
					});
			convertView.findViewById(R.id.view_Navi).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startNavi(new LatLng(lot.latitude, lot.langtitude),
									lot.name);
						}
					});
			// Both the picture and the top area open the details pager at the same index and hide
			// the brief card.
			convertView.findViewById(R.id.iv_content).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowDetailsViewPager(briefviewPager
									.getCurrentItem());
							briefviewPager.setVisibility(View.GONE);
						}
					});
			convertView.findViewById(R.id.view_Top).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							ShowDetailsViewPager(briefviewPager
									.getCurrentItem());
							briefviewPager.setVisibility(View.GONE);
						}
					});
			// Only reservable lots get a booking listener. The views are freshly inflated for each
			// adapter, so a gray button has no listener from earlier.
			if (!lot.isReserve.equalsIgnoreCase("Y")) {
				convertView
						.findViewById(R.id.view_booking)
						.setBackgroundResource(R.drawable.bg_roundcorner_leftbottom_gray);
			} else {
				convertView
						.findViewById(R.id.view_booking)
						.setBackgroundResource(
								R.drawable.bg_roundcorner_leftbottom_black);
				convertView.findViewById(R.id.view_booking).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty user id sends the user to login; otherwise PayActivity
								// receives the lot as a parcel.
								if (MyInfoPersist.id.isEmpty())
									startActivity(new Intent(context,
											LoginActivity.class));
								else {
									Intent i = new Intent(context,
											PayActivity.class);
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
	}

	/**
	 * Full detail pages, one per lot. The fee area has five fixed rows plus a list, and which of
	 * them show depends on chargeType. Like the brief adapter, it works on a copy of the lots
	 * taken at construction.
	 */
	@SuppressLint("InflateParams")
	public class DetailsViewPagerAdapter extends PagerAdapter {
		public List<View> views = new ArrayList<View>();
		private List<ParkingLot> listLots = new ArrayList<ParkingLot>();

		public DetailsViewPagerAdapter(Context context, List<ParkingLot> listLots) {
			this.listLots.clear();
			this.listLots.addAll(listLots);
			for (int i = 0; i < listLots.size(); i++) {
				views.add(LayoutInflater.from(context).inflate(
						R.layout.dialog_parkinglot_details, null));
			}
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View arg0, int position) {
			View convertView = views.get(position);
			final ParkingLot lot = listLots.get(position);
			ListView listViewCharge = (ListView) convertView.findViewById(R.id.chargeType_listview);
			// Row i of each array is looked up through the parallel id arrays, so index i always
			// refers to the same row.
			View[] view_Prices = new View[5];
			TextView[] tv_Tiles = new TextView[5];
			TextView[] tv_Units = new TextView[5];
			TextView[] tv_Prices = new TextView[5];
			for (int i = 0; i < 5; i++) {
				view_Prices[i] = convertView.findViewById(parkPriceViewIds[i]);
				tv_Tiles[i] = (TextView) convertView
						.findViewById(parkPriceTitleIds[i]);
				tv_Units[i] = (TextView) convertView
						.findViewById(parkPriceUnitIds[i]);
				tv_Prices[i] = (TextView) convertView
						.findViewById(parkPricePriceIds[i]);
			}
			// Row 4 (the reset time) is hidden unless type 3 shows it below.
			view_Prices[4].setVisibility(View.GONE);
			switch(lot.chargeType){
			// Type 3 fills row 4 and then runs on into type 1 to fill rows 0 to 3.
			case 3:
				tv_Tiles[4].setText("重新计费时间点:");
				tv_Prices[4].setText(lot.rateResetTime);
				tv_Units[4].setVisibility(View.GONE);
				view_Prices[4].setVisibility(View.VISIBLE);//添加一项
			case 1:
				tv_Tiles[0].setText("计费单价:");
				// The int unit price is shown through Double.toString, so a price of 5 is
				// displayed as "¥5.0".
				tv_Prices[0].setText("¥" + Double.toString(lot.chargeUnitprice));
				tv_Units[0].setText("/1小时");
				tv_Tiles[1].setText("首时段价:");
				tv_Prices[1].setText("¥" + Double.toString(lot.chargeFirstprice));
				tv_Units[1].setText("/" + Integer.toString(lot.chargeFirst)
						+ "分钟");
				tv_Tiles[2].setText("免费时段:");
				tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
				tv_Units[2].setText("分钟");
				tv_Tiles[3].setText("每日封顶:");
				tv_Prices[3].setText("¥" + Double.toString(lot.chargeDaily));
				tv_Units[3].setVisibility(View.GONE);
				break;
			// Type 2 hides all four fixed rows and lists the tiers from charge2List instead.
			case 2:
				view_Prices[0].setVisibility(View.GONE);
				view_Prices[1].setVisibility(View.GONE);
				view_Prices[2].setVisibility(View.GONE);
				view_Prices[3].setVisibility(View.GONE);
				listViewCharge.setVisibility(View.VISIBLE);
				listViewCharge.setSelector(R.color.transparent);
				Charge2Adapter adapter2 = new Charge2Adapter(context, R.layout.item_charge2,lot.charge2List);   
				listViewCharge.setAdapter(adapter2);
				break;
			// Type 4 keeps the free-time and daily-cap rows (2 and 3) and lists its tiers with
			// Charge4Adapter.
			case 4:
				view_Prices[0].setVisibility(View.GONE);
				view_Prices[1].setVisibility(View.GONE);
				tv_Tiles[2].setText("免费时段:");
				tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
				tv_Units[2].setText("分钟");
				tv_Tiles[3].setText("每日封顶:");
				tv_Prices[3].setText("¥" + Double.toString(lot.chargeDaily));
				tv_Units[3].setVisibility(View.GONE);
				listViewCharge.setVisibility(View.VISIBLE);
				listViewCharge.setSelector(R.color.transparent);
				Charge4Adapter adapter4 = new Charge4Adapter(context, R.layout.item_charge4,lot.charge2List);   
				listViewCharge.setAdapter(adapter4);
				break;
			}
			// Each pair of rows sits in a shared container that is hidden when both rows are
			// hidden; for type 4 this gives price12 hidden, price34 shown and price56 hidden.
			if (view_Prices[0].getVisibility() == View.GONE
					&& view_Prices[1].getVisibility() == View.GONE) {
				convertView.findViewById(R.id.view_price12).setVisibility(
						View.GONE);
			}else
				convertView.findViewById(R.id.view_price12).setVisibility(
						View.VISIBLE);
			if (view_Prices[2].getVisibility() == View.GONE
					&& view_Prices[3].getVisibility() == View.GONE) {
				convertView.findViewById(R.id.view_price34).setVisibility(
						View.GONE);
			}else
				convertView.findViewById(R.id.view_price34).setVisibility(
						View.VISIBLE);
			if (view_Prices[4].getVisibility() == View.GONE)
				convertView.findViewById(R.id.view_price56).setVisibility(
						View.GONE);
			else
				convertView.findViewById(R.id.view_price56).setVisibility(
						View.VISIBLE);
			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(lot.name);
			((TextView) convertView.findViewById(R.id.tv_address))
					.setText(lot.address);
			((TextView) convertView.findViewById(R.id.tv_addressDetail))
					.setText(lot.address);
			((TextView) convertView.findViewById(R.id.unit_pay))
					.setText("首小时"+String.valueOf(lot.chargeUnitprice)+"元");
			((TextView) convertView.findViewById(R.id.tv_phone))
					.setText(lot.telNumber);
			ImageView iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			Drawable draw = CommonUtils.getDrawable(lot.picUrl, iv_content);
			if (draw != null)
				iv_content.setImageDrawable(draw);
			convertView.findViewById(R.id.view_contact).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Intent.ACTION_CALL,
									Uri.parse("tel:" + lot.telNumber));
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
							startNavi(new LatLng(lot.latitude, lot.langtitude),
									lot.name);
						}
					});
			convertView.findViewById(R.id.view_qrscan).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,
									CaptureActivity.class));
						}
					});
			// The monthly-rent entry is shown only for lots with a monthly product. Its listener
			// is attached either way, and it requires login before opening the package screen.
			if (lot.ismonthlyproduct.equalsIgnoreCase("Y")) {
				convertView.findViewById(R.id.view_MonthlyRent).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.view_MonthlyRent).setVisibility(
						View.GONE);
			}
			// The listener passes the lot as a parcel under "parkinglot", the same key the pay
			// screen receives.
			convertView.findViewById(R.id.view_MonthlyRent).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (MyInfoPersist.id.isEmpty())
								startActivity(new Intent(context,
										LoginActivity.class));
							else {
								Intent i = new Intent(context,
										PakageSelectActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("parkinglot", lot); // 传递停车场数据
								i.putExtras(bundle);
								startActivity(i);
							}
						}
					});
			// The pay button gets its red background and a listener only for reservable lots; for
			// others it stays gray and has no listener.
			if (!lot.isReserve.equalsIgnoreCase("Y")) {
				convertView.findViewById(R.id.view_pay).setBackgroundResource(
						R.drawable.bg_roundcorner_gray);
			} else {
				convertView.findViewById(R.id.view_pay).setBackgroundResource(
						R.drawable.selector_red);
				convertView.findViewById(R.id.view_pay).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (MyInfoPersist.id.isEmpty())
									startActivity(new Intent(context,
											LoginActivity.class));
								else {
									Intent i = new Intent(context,
											PayActivity.class);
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
	}

	/**
	 * A new adapter is built on each call, so the pager shows the lots as they are in parkingList
	 * now, with the given photo setting, and opens at the given index.
	 */
	void showBriefViewPager(boolean shownPhoto, int index) {
		briefviewPager.setVisibility(View.VISIBLE);
		briefadapter = new BriefViewPagerAdapter(context, parkingList,
				shownPhoto);
		briefviewPager.setAdapter(briefadapter);
		briefviewPager.setCurrentItem(index);
		view_onekeySuggest.setVisibility(View.GONE);
	}

	private void ShowDetailsViewPager(int index) {
		// The pager is hidden while its adapter is replaced and shown again after the current item
		// is set.
		detailsviewPager.setVisibility(View.GONE);
		detailsadapter = new DetailsViewPagerAdapter(context, parkingList);
		detailsviewPager.setAdapter(detailsadapter);
		detailsviewPager.setCurrentItem(index);
		detailsviewPager.setVisibility(View.VISIBLE);
		view_onekeySuggest.setVisibility(View.GONE);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Called every 5000 ms with a new fix. Each fix refreshes the blue location dot,
		 * curPosition and City; the first fix also recentres the map and puts the city into the
		 * search field.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so a fix that arrives after destruction is
			// dropped here.
			if (location == null || mMapView == null)
				return;
			// Accuracy and direction are fixed values; only latitude and longitude come from the
			// fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			City = location.getCity();
			curPosition = new LatLng(location.getLatitude(),
					location.getLongitude());
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// 居中显示当前位置
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(curPosition);
				mBaiduMap.animateMapStatus(u);
				et_Search.setText(City);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		// Location updates stop while the activity is not in the foreground and restart in
		// onResume.
		mLocClient.stop();
		mMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onStop() {
		super.onStop();
		mLocClient.stop();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		// When neither lot pager is open on return, the suggestion panel is shown again.
		if (detailsviewPager.getVisibility() == View.GONE
				&& briefviewPager.getVisibility() == View.GONE) {
			view_onekeySuggest.setVisibility(View.VISIBLE);
		}
		MobclickAgent.onResume(context);
		super.onResume();
		// The bottom buttons are rebuilt on every resume, so changes to the lot count or plan made
		// on other screens show up here.
		updateBtn();
		mLocClient.start();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Cleared after the map is destroyed, so later location callbacks return early in
		// onReceiveLocation.
		mMapView = null;
		super.onDestroy();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onClick(View v) {
		// Handles the search field, the scan button and the return-to-location button; the other
		// views use their own listeners.
		switch (v.getId()) {
		case R.id.et_search:// 搜索
			Intent searchintent = new Intent(context, SearchActivity.class);
			searchintent.putExtra("City", City);
			startActivityForResult(searchintent, SEARCH_REEUQST);
			break;
		case R.id.ll_scan:// 二维码扫描
			// Scanning needs a logged-in user; without one the login screen opens instead.
			if (MyInfoPersist.id.isEmpty())
				startActivity(new Intent(context, LoginActivity.class));
			else
				startActivityForResult(new Intent(context, CaptureActivity.class),
						QRSCAN_REEUQST);
			break;
		case R.id.view_returnmlocation:// 定位到当前位置
			// Nothing happens before the first fix, because curPosition is still null.
			if (curPosition != null) {
				MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(curPosition);
				mBaiduMap.animateMapStatus(msu);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	}

	@Override
	public void onPageSelected(int arg0) {
		// Exactly one dot matching the page index is selected; for any index above 2, none is.
		if (arg0 == 0) {
			iv1.setSelected(true);
		} else {
			iv1.setSelected(false);
		}
		if (arg0 == 1) {
			iv2.setSelected(true);
		} else {
			iv2.setSelected(false);
		}
		if (arg0 == 2) {
			iv3.setSelected(true);
		} else {
			iv3.setSelected(false);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only search results are handled; a scan result and cancelled requests fall through with
		// no action.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SEARCH_REEUQST:// 搜索
				final String name = data.getStringExtra("resultName");
				String resultAddress = data.getStringExtra("resultAddress");
				// Missing coordinates default to 0.0.
				Double lantitude = data.getDoubleExtra("resultLantitude", 0.0);
				Double longtitude = data.getDoubleExtra("resultLongtitude", 0.0);
				et_Search.setText(name);
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(new LatLng(lantitude, longtitude)).zoom(17)
						.build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				// The map is moved first, so the fetch then uses the new screen centre.
				getParkList();
				break;

			default:
				break;
			}
		}
	}
	// ViewPager适配器
	class MyPagerAdapter extends PagerAdapter {
		/**
		 * Adapter for the bottom button pages. It shares the list it is given, so callers change
		 * that list and then call notifyDataSetChanged.
		 */
		private List<View> mList;

		public MyPagerAdapter(List<View> list) {
			mList = list;
		}

		/**
		 * Replaces the shared list with another one and refreshes the pages.
		 */
		public void setData(List<View> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notify drop and recreate all pages, which updateBtn needs
			// when pages are added or removed.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The action is chosen by the tag set in initView: "pay" opens the parking history,
			// "goHome" opens the community screen, and "tuijian" opens the details of the first
			// lot, or shows a toast when no lots are loaded.
			mList.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getTag().toString().equals("pay")){
						Intent i=new Intent(context,ParkingHistoryActivity.class);
						startActivity(i);
					}else if(v.getTag().toString().equals("goHome")){
						Intent i=new Intent(context,CommunityActivity.class);
						startActivity(i);
					}else if(v.getTag().toString().equals("tuijian")){
						if (parkingList.size() > 0) {
							ShowDetailsViewPager(0);
							view_onekeySuggest.setVisibility(View.GONE);
						}else {
							CommonUtils.showToast(context,"周围未找到停车位");
						}
					}
				}
			});
			// Page views are reused across rebuilds, and a View can have only one parent, so a
			// view still attached here is detached before being added again.
			if (mList.get(position).getParent() != null) {
				container.removeView(mList.get(position)); 
			}
			container.addView(mList.get(position));
			return mList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
