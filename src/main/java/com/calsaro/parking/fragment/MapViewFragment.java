/*
 * Shows a map of nearby parking lots and lets the user pick one, see its prices, book or pay for
 * it, or navigate to it. The flow runs like this: location fixes centre the map, map load or map
 * moves call getParkList, a worker thread fetches and parses lots, and the handler swaps in the
 * new list and draws one marker per lot. parkingList and markerList are index-aligned and shared
 * by the marker listener, both pagers and the handler. Three button pages in a separate pager
 * change with the user's parking and plan state.
 */
package com.calsaro.parking.fragment;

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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.calsaro.parking.activity.CaptureActivity;
import com.calsaro.parking.activity.CommunityActivity;
import com.calsaro.parking.activity.LoginActivity;
import com.calsaro.parking.activity.MainActivity;
import com.calsaro.parking.activity.NavigationActivity;
import com.calsaro.parking.activity.PakageSelectActivity;
import com.calsaro.parking.activity.ParkingHistoryActivity;
import com.calsaro.parking.activity.PayActivity;
import com.calsaro.parking.activity.SearchActivity;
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

/**
 * 地图模块
 */
public class MapViewFragment extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
        ViewPager.OnPageChangeListener {

    // 定位相关
    private LatLng curPosition;// 当前位置
    /**
     * Registered with mLocClient in initView; it feeds curPosition, City and the map's
     * own-location layer on every fix.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClient mLocClient;

    /**
     * Stays true until the first location fix. While it is true, finished map moves do not trigger
     * a parking-lot fetch, so the initial jump to the user's position is not fetched twice.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private Context context;

    // 返回码
    static final int NETWORK_ERROR = 0, GET_PARKINGLIST_FAIL = 1,
            GET_PARKINGLIST_SUCCESS = 2, GET_CUR_ORDERNUMBER_SUCCESS = 4;

    // 请求码
    static final int QRSCAN_REEUQST = 1, SEARCH_REEUQST = 2;

    // 顶部布局
    private EditText et_search;
    /**
     * Scan entry; its click is handled in onClick and requires a logged-in user.
     */
    private LinearLayout llScan_parking;

    // 视图
    private View view, view_onekeySuggest;
    /**
     * Full-detail pager, built fresh by ShowDetailsViewPager each time it is shown.
     */
    private ViewPager detailsviewPager;
    /**
     * Compact pager of lot cards, rebuilt by showBriefViewPager. Its selected page drives which
     * marker is drawn red.
     */
    private CustomViewPager briefviewPager;

    // 适配器
    private DetailsViewPagerAdapter detailsadapter;
    /**
     * Rebuilt on every showBriefViewPager call. The brief pager's page listener reads its count,
     * so the listener relies on this being set before any page change.
     */
    private BriefViewPagerAdapter briefadapter;

    // 百度地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Map coordinate under the screen centre. It is recomputed in getParkList and read by the
     * worker thread as the query point.
     */
    private LatLng centerScreanPosition;// 当前中心屏幕的位置
    /**
     * Hidden while a fetch is in progress and shown again when the handler receives the result.
     */
    private ImageView iv_centerScrean;//中心屏幕定位图标

    /**
     * Never assigned in this class.
     */
    public static MainActivity instance = null;
    /**
     * Constant key that this class itself does not use.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    /**
     * Shown when getParkList starts and hidden by the handler when any result message arrives.
     */
    private ProgressBar pb_loading;// 加载框

    /**
     * Start-address label passed to navigation. Nothing in this class changes it from the empty
     * string.
     */
    private String curAddress = "";
    /**
     * Lots from the last successful fetch. Index i here matches marker i in markerList and page i
     * in both lot pagers.
     */
    private List<ParkingLot> parkingList;// 停车场
    /**
     * Map markers kept in the same order as parkingList, so a clicked marker's index identifies
     * its lot.
     */
    private List<Marker> markerList;// 停车场标记
    /**
     * Overwritten with the located city on each fix and passed to SearchActivity.
     */
    private String City = "上海";//当前城市

    /**
     * Used to find the screen centre: half of x and half of y.
     */
    private Point screanResolution;//屏幕分辨率

    /**
     * Bottom action pager whose pages are drawn from pagerList by MyPagerAdapter.
     */
    private ViewPager mViewpager;
    private MyPagerAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter. updateBtn and handler case 9 rebuild it in
     * place and then notify the adapter.
     */
    private List<View> pagerList;
    /**
     * Reusable page views told apart by the tag strings set in initView: "pay", "goHome" and
     * "tuijian".
     */
    private View main_btn1, main_btn2, main_btn3;
    /**
     * Page indicators; onPageSelected marks the one matching the current page.
     */
    private ImageView iv1, iv2, iv3;

    // 价格布局内的ID数组
    private int[] parkPriceTitleIds = {R.id.tv_pricetitle1, R.id.tv_pricetitle2,
            R.id.tv_pricetitle3, R.id.tv_pricetitle4, R.id.tv_pricetitle5,};
    /**
     * Parallel to the other three ID arrays. Entry i of each names the row container, title, price
     * and unit of price row i, for five rows.
     */
    private int[] parkPricePriceIds = {R.id.tv_price1, R.id.tv_price2,
            R.id.tv_price3, R.id.tv_price4, R.id.tv_price5,};
    private int[] parkPriceUnitIds = {R.id.tv_unit1, R.id.tv_unit2,
            R.id.tv_unit3, R.id.tv_unit4, R.id.tv_unit5,};
    private int[] parkPriceViewIds = {R.id.view_price1, R.id.view_price2,
            R.id.view_price3, R.id.view_price4, R.id.view_price5,};

    /**
     * Index of the lot whose marker is drawn red. The handler resets it to 0 after each reload.
     */
    private int curIndex = 0;

    // 路径规划相关
    private String mSDCardPath = null;
    /**
     * Folder under external storage that initDirs creates and initNavi hands to the navigation
     * engine.
     */
    private static final String APP_FOLDER_NAME = "Parking";

    /**
     * Inflates the layout and stores the activity as context before initView. initView looks up
     * every view from this layout, so the order matters.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mapview, null);
        context = getActivity();

        initView();

        return view;
    }

    /**
     * Wires all views, map listeners, the location client, both lot pagers and navigation, then
     * builds the bottom button pages. It must run before any other method, because they all read
     * the fields set here.
     */
    private void initView() {
        llScan_parking = (LinearLayout) view.findViewById(R.id.ll_scan);
        llScan_parking.setOnClickListener(this);

        mViewpager = (ViewPager) view.findViewById(R.id.main_btn);
        iv1 = (ImageView) view.findViewById(R.id.iv1);
        iv1.setSelected(true);
        iv2 = (ImageView) view.findViewById(R.id.iv2);
        iv3 = (ImageView) view.findViewById(R.id.iv3);

        // Each button page is inflated once and reused. MyPagerAdapter detaches a page from its
        // old parent before adding it again.
        main_btn1 = LayoutInflater.from(context).inflate(R.layout.main_btn1, null);
        main_btn1.setTag("pay");
        main_btn2 = LayoutInflater.from(context).inflate(R.layout.main_btn2, null);
        main_btn2.setTag("goHome");
        main_btn3 = LayoutInflater.from(context).inflate(R.layout.main_btn3, null);
        main_btn3.setTag("tuijian");
        pagerList = new ArrayList<>();
        mAdapter = new MyPagerAdapter(pagerList);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(this);

        // Read before any fetch: getParkList divides it by 2 to locate the screen centre.
        screanResolution = CommonUtils.getScreanResolution();
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_locationloading);
        iv_centerScrean = (ImageView) view.findViewById(R.id.iv_centerScrean);

        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(this);

        // Map setup must finish before the first fetch, because getParkList reads the projection
        // from mBaiduMap.
        mMapView.showZoomControls(false);

        // 隐藏百度的LOGO
        mMapView.removeViewAt(1);

        // Enables the own-location layer that MyLocationListenner fills, and starts at zoom level
        // 17.
        mBaiduMap.setMyLocationEnabled(true);
        MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // 监听地图加载突变
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
            }

            // A finished pan or zoom reloads lots around the new screen centre, but only after the
            // first location fix has arrived.
            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                if (!isFirstLoc) {
                    getParkList();
                }
            }
        });

        // 监听地图点击事件
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // Tapping blank map closes both lot pagers and shows the one-key suggestion bar
                // again.
                detailsviewPager.setVisibility(View.GONE);
                briefviewPager.setVisibility(View.GONE);
                view_onekeySuggest.setVisibility(View.VISIBLE);
            }
        });

        // 监听地图加载事件
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            // Fires once the map can project screen points, so the first fetch here uses the
            // initial centre even before any location fix.
            @Override
            public void onMapLoaded() {
                getParkList();
            }
        });

        // The client delivers fixes to myListener in bd09ll coordinates, the same system the map
        // uses, so fixes are placed directly without conversion.
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 5000 ms with address data. The client is stopped in onPause and
        // restarted in onResume.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // These lists must exist before the map-loaded callback can run addMarker and before any
        // marker click.
        parkingList = new ArrayList<>();
        markerList = new ArrayList<>();


        // 返回到当前位置按钮
        view.findViewById(R.id.view_returnmlocation).setOnClickListener(this);

        // 启动一键推荐的按钮
        view_onekeySuggest = view.findViewById(R.id.view_onekeySuggest);
        // Not focusable, so a tap goes to onClick and opens SearchActivity instead of a keyboard.
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        et_search.setFocusable(false);

        // 详情页面
        detailsviewPager = (ViewPager) view.findViewById(R.id.detailsviewPager);
        // Animates layout changes of the detail pager. Three offscreen pages are kept and pages
        // are spaced 30 px apart.
        LayoutTransition layoutTransition = new LayoutTransition();
        detailsviewPager.setLayoutTransition(layoutTransition);
        detailsviewPager.setVisibility(View.GONE);
        detailsviewPager.setOffscreenPageLimit(3);
        detailsviewPager.setPageMargin(30);

        // 简略页面
        briefviewPager = (CustomViewPager) view.findViewById(R.id.briefviewPager);
        briefviewPager.setVisibility(View.GONE);
        briefviewPager.setOffscreenPageLimit(3);
        briefviewPager.setPageMargin(30);
        // Keeps the red marker in step with the brief pager's selected card.
        briefviewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int becomeselectItem) {
                // 将相邻页的标记恢复为普通样式，当前页标记设为选中样式
                if (becomeselectItem - 1 >= 0) {
                    // Redraws the left neighbour in its normal style and the newly selected lot in
                    // red. For example, moving from page 2 to page 3 calls (2, 3), and the right
                    // neighbour check then calls (4, 3), so lot 3 is drawn red twice.
                    changeCurMarker(becomeselectItem - 1, becomeselectItem);
                }

                // Compares against the adapter's count; briefadapter must already be assigned,
                // which showBriefViewPager does before setCurrentItem.
                if (becomeselectItem + 1 < briefadapter.getCount()) {
                    changeCurMarker(becomeselectItem + 1, becomeselectItem);
                }

                // The next marker click passes this as the old index to changeCurMarker.
                curIndex = becomeselectItem;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Navigation initialises only when external storage is mounted and the app folder is
        // available; otherwise startNavi's isNaviInited check fails and it does nothing.
        if (initDirs()) {
            initNavi();
        }

        // Initial placeholder page; updateBtn just below clears pagerList and rebuilds it from the
        // current user state.
        pagerList.add(main_btn3);
        mAdapter.notifyDataSetChanged();

        updateBtn();
    }

    // 改变当前标记
    @SuppressLint("InflateParams")
    private void changeCurMarker(int oldIndex, int currentIndex) {
        // Replaces marker oldIndex with its normal icon and marker currentIndex with the red
        // priced icon. Each replacement recycles the old icon, removes the old overlay and inserts
        // the new marker at the same list index, so markerList stays aligned with parkingList. An
        // index at or beyond parkingList.size() is skipped.
        LayoutInflater iInflater = LayoutInflater.from(context);
        if (oldIndex < parkingList.size()) {
            int distance = parkingList.get(oldIndex).distance;
            View v;
            // Lots under 500 distance get a priced icon coloured by flags: yellow when both
            // isReserve and isetc are "Y", black when only isReserve is "Y", grey otherwise. Lots
            // at 500 or more get the small unlabelled icon.
            if (distance < 500) {
                if (parkingList.get(oldIndex).isReserve.equalsIgnoreCase("Y")) {
                    if (parkingList.get(oldIndex).isetc.equalsIgnoreCase("Y")) {
                        v = iInflater.inflate(R.layout.view_marker_yellow, null);
                    } else {
                        v = iInflater.inflate(R.layout.view_marker_black, null);
                    }
                } else {
                    v = iInflater.inflate(R.layout.view_marker_gray, null);
                }

                TextView tv = (TextView) v.findViewById(R.id.tv_content);
                tv.setText("¥" + Integer.toString(parkingList.get(oldIndex).chargeUnitprice));
            } else {
                v = iInflater.inflate(R.layout.view_marker_small, null);
            }

            // Same zIndex 9 as addMarker, so redrawn markers stack like the originals.
            OverlayOptions ooA = new MarkerOptions()
                    .position(
                            new LatLng(parkingList.get(oldIndex).latitude,
                                    parkingList.get(oldIndex).langtitude))
                    .icon(BitmapDescriptorFactory.fromView(v)).zIndex(9)
                    .draggable(false);

            // Icon recycling and removal happen before the new overlay is inserted, so the map
            // never holds two markers for one lot.
            markerList.get(oldIndex).getIcon().recycle();
            markerList.get(oldIndex).remove();
            markerList.remove(oldIndex);
            markerList.add(oldIndex, (Marker) mBaiduMap.addOverlay(ooA));
        }

        // The selected lot always gets the red icon with its price, whatever its distance or
        // flags.
        if (currentIndex < parkingList.size()) {
            int distance1 = parkingList.get(currentIndex).distance;
            View v1 = iInflater.inflate(R.layout.view_marker_red, null);
            TextView tv1 = (TextView) v1.findViewById(R.id.tv_content);
            tv1.setText("¥" + Integer.toString(parkingList.get(currentIndex).chargeUnitprice));
            OverlayOptions ooA1 = new MarkerOptions()
                    .position(
                            new LatLng(parkingList.get(currentIndex).latitude,
                                    parkingList.get(currentIndex).langtitude))
                    .icon(BitmapDescriptorFactory.fromView(v1)).zIndex(9)
                    .draggable(false);


            markerList.get(currentIndex).getIcon().recycle();
            markerList.get(currentIndex).remove();
            markerList.remove(currentIndex);
            markerList.add(currentIndex, (Marker) mBaiduMap.addOverlay(ooA1));
        }
    }

    // 标记栏点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Relies on markerList and parkingList sharing indexes. Markers not in the list give -1
        // and are ignored.
        int index = markerList.indexOf(marker);
        if (index != -1) {
            changeCurMarker(curIndex, index);
            curIndex = index;
            view_onekeySuggest.setVisibility(View.GONE);
            showBriefViewPager(false, index);
        }

        // Returning true consumes the click for every marker, including ones not in markerList.
        return true;
    }

    // 显示简略页面
    void showBriefViewPager(boolean shownPhoto, int index) {
        // A new adapter is built on every call, from the current parkingList and the photo flag.
        // That is how the photo toggle and a fresh fetch both reach the cards.
        briefviewPager.setVisibility(View.VISIBLE);
        briefadapter = new BriefViewPagerAdapter(context, parkingList, shownPhoto);
        briefviewPager.setAdapter(briefadapter);
        briefviewPager.setCurrentItem(index);
        view_onekeySuggest.setVisibility(View.GONE);
    }

    // 显示详情页面
    private void ShowDetailsViewPager(int index) {
        // A fresh adapter on each call snapshots parkingList. The pager is hidden while its
        // adapter is swapped, then shown on the requested page.
        detailsviewPager.setVisibility(View.GONE);
        detailsadapter = new DetailsViewPagerAdapter(context, parkingList);

        detailsviewPager.setAdapter(detailsadapter);
        detailsviewPager.setCurrentItem(index);
        detailsviewPager.setVisibility(View.VISIBLE);

        view_onekeySuggest.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the navigation engine is initialised and at least one location fix has
     * set curPosition. Otherwise it shows a toast and plans from the current position to the lot.
     */
    public void startNavi(LatLng end, String endAddress) {
        if (BaiduNaviManager.isNaviInited() && curPosition != null) {
            CommonUtils.showToast(context, "正在为您规划路线");

            routeplanToNavi(curPosition, end, curAddress, endAddress);
        }
    }

    /**
     * The first LatLng is the route start and the second is the end. Both are converted from map
     * coordinates with the "bd09ll2gcj" type before becoming GCJ02 route nodes.
     */
    private void routeplanToNavi(LatLng mCurrentLantitude,
                                 LatLng mCurrentLongitude, String strCurrentAddress, String strEndAddress) {

        // 地图坐标为bd09ll，导航模块使用火星坐标系
        BDLocation bdstart = new BDLocation();
        // The conversion uses a new BDLocation object holding only the latitude and longitude to
        // convert.
        bdstart.setLatitude(mCurrentLantitude.latitude);
        bdstart.setLongitude(mCurrentLantitude.longitude);
        bdstart = LocationClient.getBDLocationInCoorType(bdstart,
                "bd09ll2gcj");

        BDLocation bdend = new BDLocation();
        bdend.setLatitude(mCurrentLongitude.latitude);
        bdend.setLongitude(mCurrentLongitude.longitude);
        bdend = LocationClient.getBDLocationInCoorType(bdend,
                "bd09ll2gcj");

        // BNRoutePlanNode takes longitude before latitude, the reverse of LatLng.
        BNRoutePlanNode sNode = new BNRoutePlanNode(bdstart.getLongitude(),
                bdstart.getLatitude(), strCurrentAddress, null,
                BNRoutePlanNode.CoordinateType.GCJ02);

        BNRoutePlanNode eNode = new BNRoutePlanNode(bdend.getLongitude(),
                bdend.getLatitude(), strEndAddress, null,
                BNRoutePlanNode.CoordinateType.GCJ02);

        // Both nodes were just created with new, so this check always passes.
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<>();
            list.add(sNode);
            list.add(eNode);

            // ParkingRoutePlanListener opens NavigationActivity once the route is ready, or shows
            // a toast when planning fails.
            BaiduNaviManager.getInstance().launchNavigator(getActivity(), list,
                    1, true, new ParkingRoutePlanListener());
        }
    }

    /**
     * Returns true only when external storage is mounted, with mSDCardPath set to its root, and
     * the folder under it either existed or was created without an exception. An exception from
     * mkdir returns false.
     */
    private boolean initDirs() {
        boolean out = false;

        // When storage is not mounted, mSDCardPath stays null and the method returns false.
        if (android.os.Environment.getExternalStorageState().equalsIgnoreCase(
                android.os.Environment.MEDIA_MOUNTED)) {
            mSDCardPath = android.os.Environment.getExternalStorageDirectory()
                    .toString();
        }
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);

            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();

                    return out;
                }
            }
            // Reached whether or not mkdir created the folder, as long as it threw nothing.
            out = true;
        }

        return out;
    }

    /**
     * Starts the engine with the storage root and folder name from initDirs. Only failures reach
     * the user, as toasts.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(getActivity(), mSDCardPath,
                APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A non-zero status means key verification failed; the message from the
                        // engine is appended to the toast.
                        if (status != 0) {
                            CommonUtils.showToast(context, "key校验失败, "
                                    + msg);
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
     * Receives the result of launchNavigator from routeplanToNavi.
     */
    public class ParkingRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        @Override
        public void onJumpToNavigator() {
            // Uses the outer fragment's startActivity, so the fragment must still be attached when
            // planning finishes.
            startActivity(new Intent(context, NavigationActivity.class));
        }

        @Override
        public void onRoutePlanFailed() {
            // Shows a toast on failure; no retry is attempted.
            CommonUtils
                    .showToast(context, "路线规划失败，请稍后重试");

        }

    }

    // 获取停车场
    private void getParkList() {
        // Resets the UI to browsing state and shows the spinner before fetching. The spinner is
        // hidden again by the handler for every result type.
        detailsviewPager.setVisibility(View.GONE);
        briefviewPager.setVisibility(View.GONE);
        view_onekeySuggest.setVisibility(View.VISIBLE);
        iv_centerScrean.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        // The screen centre is converted to map coordinates on the calling thread, before the
        // worker starts. The worker only reads the stored result.
        if (mBaiduMap.getProjection() != null) {
            centerScreanPosition = mBaiduMap.getProjection()
                    .fromScreenLocation(
                            new Point(screanResolution.x / 2,
                                    screanResolution.y / 2));
            // The network call and JSON parsing run off the UI thread. Results return only through
            // handler, so parkingList and the markers are changed on the handler's thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The message carries a result code in what. On a parsed reply it also carries
                    // a MsgContentObject with the server's status and text in obj.
                    Message msg = new Message();
                    // Local list that is filled by the worker and published by the posted
                    // runnable. parkingList is never touched from this thread.
                    final List<ParkingLot> lots = new ArrayList<>();

                    // 从网络获得数据
                    JSONObject result = NetworkOperation.getParkList(
                            centerScreanPosition.longitude,
                            centerScreanPosition.latitude, 600, 0, 20);
                    // A null reply means the request failed. msg.obj stays null, and the handler
                    // shows a network error without reading obj.
                    if (result == null) {
                        msg.what = NETWORK_ERROR;
                    } else {
                        try {
                            // 获得返回状态码和提示信息
                            String status = result.getString("status");
                            // A missing status, msg or parkList key, or any missing lot field,
                            // throws JSONException. The whole reply then counts as a failure and
                            // no lots are published.
                            String msgstr = result.getString("msg");
                            msg.obj = new MsgContentObject(status, msgstr);

                            JSONArray parkingJsons = result
                                    .getJSONArray("parkList");
                            // lots is new and empty here, so this clear does not change it.
                            lots.clear();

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
                                lot.telNumber = parkingJson.getString("telNumber");
                                // The JSON holds a path, so the host is prefixed. For example,
                                // host "h" plus "/p.jpg" gives "h/p.jpg".
                                lot.picUrl = ConnNet.getHost() + parkingJson.getString("picUrl");
                                lot.ismonthlyproduct = parkingJson.getString("ismonthlyproduct");
                                // chargeType decides which fields exist and what chargeUnitprice,
                                // the marker label, is set to. Types other than 1 to 4 keep only
                                // the common fields.
                                lot.chargeType = parkingJson.getInt("chargeType");

                                switch (lot.chargeType) {
                                    case 1:
                                    case 3:
                                        // Types 1 and 3 share one field set; type 3 adds
                                        // rateResetTime, which the detail page shows in its fifth
                                        // price row.
                                        if (lot.chargeType == 3) {
                                            lot.rateResetTime = parkingJson.getString("rateResetTime");
                                        }

                                        lot.chargeDaily = parkingJson.getDouble("chargeDaily");
                                        lot.freeMinutes = parkingJson.getInt("freeMinutes");
                                        lot.chargeFirstprice = parkingJson.getDouble("chargeFirstprice");
                                        lot.chargeFirst = parkingJson.getInt("chargeFirst");
                                        lot.chargeUnit = parkingJson.getString("chargeUnit");
                                        lot.chargeUnitprice = parkingJson.getInt("chargeUnitprice");
                                        break;
                                    case 2:
                                        // Type 2 fills charge2List from displayName, price and
                                        // duration. chargeUnitprice ends as the price of the last
                                        // entry: prices "5" then "8" give 8.
                                        JSONArray charge2ListJsons = parkingJson
                                                .getJSONArray("charge2List");
                                        for (int j = 0; j < charge2ListJsons.length(); j++) {
                                            JSONObject charge2Json = charge2ListJsons
                                                    .getJSONObject(j);

                                            Charge2Item item = new Charge2Item();
                                            item.displayName = charge2Json
                                                    .getString("displayName");
                                            item.price = charge2Json
                                                    .getString("price");
                                            item.duration = charge2Json
                                                    .getString("duration");
                                            // getInt parses the numeric string, so a non-integer
                                            // price throws and fails the whole fetch.
                                            lot.chargeUnitprice = charge2Json.getInt("price");
                                            lot.charge2List.add(item);
                                        }

                                        break;
                                    // Type 4 reads daily cap, unit price and free minutes, then
                                    // replaces chargeUnitprice with the attr1 of each entry in the
                                    // "charge2List" array in turn.
                                    case 4:
                                        lot.chargeDaily = parkingJson.getDouble("chargeDaily");
                                        lot.chargeUnitprice = parkingJson.getInt("chargeUnitprice");
                                        lot.freeMinutes = parkingJson.getInt("freeMinutes");

                                        // The items are built from inFrom and attr1 to attr3
                                        // rather than the type-2 fields. They are shown through
                                        // Charge4Adapter.
                                        JSONArray charge4ListJsons = parkingJson
                                                .getJSONArray("charge2List");
                                        for (int j = 0; j < charge4ListJsons.length(); j++) {
                                            JSONObject charge2Json = charge4ListJsons
                                                    .getJSONObject(j);

                                            Charge2Item item = new Charge2Item();
                                            item.isFrom = charge2Json
                                                    .getString("inFrom");
                                            item.attr1 = charge2Json
                                                    .getString("attr1");
                                            item.attr2 = charge2Json
                                                    .getString("attr2");
                                            item.attr3 = charge2Json
                                                    .getString("attr3");
                                            // The final value is the last entry's attr1. For
                                            // example, entries with attr1 3 and 6 leave
                                            // chargeUnitprice 6.
                                            lot.chargeUnitprice = charge2Json.getInt("attr1");
                                            lot.charge2List.add(item);
                                        }

                                        break;

                                    default:
                                        break;
                                }

                                // Lots are kept in server order. That order becomes the shared
                                // index used by markers and pages.
                                lots.add(lot);

                            }

                            // Set only after every lot parsed. A failure part-way leaves the
                            // message as GET_PARKINGLIST_FAIL.
                            msg.what = GET_PARKINGLIST_SUCCESS;

                        } catch (JSONException e) {
                            // A parse failure on a reply that had status and msg still carries
                            // obj, but the handler only shows a generic failure toast.
                            msg.what = GET_PARKINGLIST_FAIL;
                            e.printStackTrace();
                        }
                    }

                    // The copy is posted only on status "Y". Because post and sendMessage go to
                    // the same handler queue in that order, parkingList is replaced before
                    // handleMessage draws markers from it.
                    if (msg.what == GET_PARKINGLIST_SUCCESS
                            && ((MsgContentObject) msg.obj).getStatus().equalsIgnoreCase("Y")) {
                        // Runs on the handler's thread, so the list the adapters and markers read
                        // is swapped there and not on the worker.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                parkingList.clear();
                                parkingList.addAll(lots);
                            }
                        });
                    }
                    // Sent for every outcome, so the spinner is always cleared once a request
                    // finishes.
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the fragment. handleMessage changes views from that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Every message restores the centre icon and hides the spinner before acting on its code.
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
                    if (((MsgContentObject) msg.obj).getStatus().equalsIgnoreCase(
                            "Y")) {
                        // A new list starts with lot 0 as the current index for marker changes and
                        // page selection.
                        curIndex = 0;

                        // 删除之前添加的标记
                        for (int i = 0; i < markerList.size(); i++) {
                            // Old icons are recycled and overlays removed before the list is
                            // cleared, so markers from the previous fetch leave the map.
                            markerList.get(i).getIcon().recycle();
                            markerList.get(i).remove();
                        }
                        markerList.clear();

                        // 为地图添加新标记
                        for (int i = 1; i < parkingList.size(); i++) {
                            // Lots 1 to n-1 are appended first, then lot 0 is inserted at the
                            // front. With three lots, markerList ends as [m0, m1, m2], the same
                            // order as parkingList.
                            addMarker(parkingList.get(i), i);
                        }

                        // An empty reply leaves no markers and does nothing more.
                        if (parkingList.size() > 0) {
                            addMarker(parkingList.get(0), 0);
                        }

                    } else {
                        // A non-"Y" status shows the server text and leaves the previous
                        // parkingList in place. The markers were not cleared in this branch.
                        CommonUtils.showToast(context, ((MsgContentObject) msg.obj)
                                .getMsg());
                    }

                    break;
                // Rebuilds the button pages with the same rules as updateBtn. Nothing in this
                // class sends this code.
                case 9:
                    pagerList.clear();

                    // Reads the persisted counters directly; the branches below match updateBtn
                    // case for case.
                    if (MyInfoPersist.nowParkingCarCount > 0) {
                        // 车辆在停车中
                        if (MyInfoPersist.isOpenPlan > 0) {
                            // 已开通计划停车
                            iv1.setVisibility(View.VISIBLE);
                            iv2.setVisibility(View.VISIBLE);
                            iv3.setVisibility(View.VISIBLE);
                            pagerList.add(main_btn1);
                            pagerList.add(main_btn2);
                        } else {
                            // 未开通计划停车
                            pagerList.add(main_btn1);
                            iv1.setVisibility(View.VISIBLE);
                            iv2.setVisibility(View.VISIBLE);
                            iv3.setVisibility(View.GONE);
                        }
                    } else {
                        // 车辆不在停车中
                        if (MyInfoPersist.isOpenPlan > 0) {
                            // 已开通计划停车
                            pagerList.add(main_btn2);
                            iv1.setVisibility(View.VISIBLE);
                            iv2.setVisibility(View.VISIBLE);
                            iv3.setVisibility(View.GONE);
                        } else {
                            // 未开通计划停车
                            iv1.setVisibility(View.GONE);
                            iv2.setVisibility(View.GONE);
                            iv3.setVisibility(View.GONE);
                        }
                    }

                    // The suggestion page is added last in every branch, so the pager always has
                    // at least one page.
                    pagerList.add(main_btn3);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            // Default Handler processing runs after this method's own handling.
            super.handleMessage(msg);
        }
    };

    // 添加标记
    @SuppressLint("InflateParams")
    private void addMarker(ParkingLot lot, int index) {
        // Draws one lot as a marker using the same icon rules as changeCurMarker's normal style,
        // with the "grow" animation. Index 0 is inserted at the front; other indexes are appended.
        // The handler calls it with 1 to n-1 first and 0 last, to keep markers aligned with
        // parkingList.
        LayoutInflater iInflater = LayoutInflater.from(context);
        int distance = lot.distance;
        View view;

        // The distance comes from lot, but the flags are read from parkingList at index. The
        // handler always passes parkingList.get(index) as lot, so both sources agree.
        if (distance < 500) {
            if (parkingList.get(index).isReserve.equalsIgnoreCase("Y")) {
                if (parkingList.get(index).isetc.equalsIgnoreCase("Y")) {
                    view = iInflater.inflate(R.layout.view_marker_yellow, null);
                } else {
                    view = iInflater.inflate(R.layout.view_marker_black, null);
                }
            } else {
                view = iInflater.inflate(R.layout.view_marker_gray, null);
            }

            TextView tv = (TextView) view.findViewById(R.id.tv_content);
            tv.setText("¥" + Integer.toString(lot.chargeUnitprice));
        } else {
            view = iInflater.inflate(R.layout.view_marker_small, null);
        }

        // 定义Maker坐标点
        LatLng point = new LatLng(lot.latitude, lot.langtitude);
        // 构建Marker图标
        MarkerOptions ooA = new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromView(view)).zIndex(9).period(10)
                .draggable(false);
        // Only new markers animate; markers redrawn by changeCurMarker appear without it.
        ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
        // Inserting at 0 shifts the markers already appended, which is why lot 0 is drawn after
        // all the others.
        if (index == 0) {
            markerList
                    .add(0, (Marker) mBaiduMap.addOverlay(ooA));
        } else {
            markerList.add(
                    (Marker) mBaiduMap.addOverlay(ooA));
        }
    }

    /**
     * Stops location updates and pauses the map view before the superclass call. Analytics pause
     * is recorded afterwards.
     */
    @Override
    public void onPause() {
        // onResume restarts the client, so fixes arrive only while the fragment is resumed.
        mLocClient.stop();

        mMapView.onPause();

        super.onPause();

        MobclickAgent.onPause(context);
    }

    /**
     * Stops the client again; it was already stopped in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Stopping is repeated in onDestroy.
        mLocClient.stop();
    }

    /**
     * Resumes the map and shows the suggestion bar only when neither lot pager is open. Then it
     * refreshes the button pages and restarts location.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        // This keeps an open lot card or detail view in place when the user returns from another
        // screen.
        if (detailsviewPager.getVisibility() == View.GONE
                && briefviewPager.getVisibility() == View.GONE) {
            view_onekeySuggest.setVisibility(View.VISIBLE);
        }

        MobclickAgent.onResume(context);
        super.onResume();

        // Button pages may change while the user is away, for example after parking or paying, so
        // they are rebuilt on every resume.
        updateBtn();
        mLocClient.start();
    }

    /**
     * Tears down the map and sets mMapView to null. The location listener checks for null, so a
     * late fix does not touch the destroyed map.
     */
    @Override
    public void onDestroy() {
        mLocClient.stop();

        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // MyLocationListenner returns early once this is null.
        mMapView = null;

        super.onDestroy();

        MobclickAgent.onPause(context);
    }

    // 自定义的监听
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Every fix updates City, curPosition and the own-location marker. Only the first fix also
         * moves the map and fills the search box.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores missing fixes and fixes that arrive after onDestroy.
            if (location == null || mMapView == null) {
                return;
            }

            // Accuracy and direction are fixed at 0 and 100, not taken from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Assigned on every fix, even when getCity returns nothing.
            City = location.getCity();
            curPosition = new LatLng(location.getLatitude(),
                    location.getLongitude());
            mBaiduMap.setMyLocationData(locData);

            // Clearing the flag first lets the map move that follows trigger getParkList through
            // onMapStatusChangeFinish.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(curPosition.latitude, curPosition.longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                // Shows the city in the search field once; later fixes leave whatever the user
                // searched for.
                et_search.setText(City);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    // 有详情页面的适配器
    @SuppressLint("InflateParams")
    public class DetailsViewPagerAdapter extends PagerAdapter {

        /**
         * Private snapshot of the list passed in. A later fetch replacing parkingList does not
         * change the pages of an adapter already built.
         */
        private List<ParkingLot> listLots = new ArrayList<>();

        /**
         * One inflated detail page per lot, created up front and filled in instantiateItem.
         */
        public List<View> views = new ArrayList<>();

        /**
         * The constructor's context parameter is used only for inflating; the rest of the adapter
         * uses the outer fragment's context.
         */
        public DetailsViewPagerAdapter(Context context, List<ParkingLot> listLots) {
            this.listLots.clear();
            this.listLots.addAll(listLots);
            for (int i = 0; i < listLots.size(); i++) {
                views.add(LayoutInflater.from(context).inflate(
                        R.layout.dialog_parkinglot_details, null));
            }
        }

        /**
         * Removes the prebuilt page for that position. The view is kept in views and filled again
         * if the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * The page count equals the number of lots snapshotted.
         */
        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Fills the prebuilt page for position from its lot, then attaches it to the pager. The
         * returned view is the key that isViewFromObject matches.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // The view at views.get(position) is reused as is; listeners and texts are set again
            // on each instantiation.
            View convertView = views.get(position);

            final ParkingLot lot = listLots.get(position);

            // 根据chargetType动态添加内容
            ListView listViewCharge = (ListView) convertView
                    .findViewById(R.id.chargeType_listview);

            // Five price rows, looked up through the parallel ID arrays, so row i uses entry i of
            // each array.
            View[] view_Prices = new View[5];
            TextView[] tv_Tiles = new TextView[5];
            TextView[] tv_Units = new TextView[5];
            TextView[] tv_Prices = new TextView[5];

            // Each row gets its container, title, unit and price fields for the chargeType layout
            // below.
            for (int i = 0; i < 5; i++) {
                view_Prices[i] = convertView.findViewById(parkPriceViewIds[i]);
                tv_Tiles[i] = (TextView) convertView.findViewById(parkPriceTitleIds[i]);
                tv_Units[i] = (TextView) convertView.findViewById(parkPriceUnitIds[i]);
                tv_Prices[i] = (TextView) convertView.findViewById(parkPricePriceIds[i]);
            }

            // The fifth row is hidden by default; only chargeType 3 shows it.
            view_Prices[4].setVisibility(View.GONE);

            // Chooses the price layout by chargeType. Types 1 and 3 use the four fixed rows, type
            // 2 uses only the list, and type 4 shows free time and daily cap plus the list.
            switch (lot.chargeType) {
                // Sets the fifth row to the reset time, then falls through into case 1 on purpose,
                // so type 3 shows all five rows.
                case 3:
                    // 重新计费时间点
                    tv_Tiles[4].setText("重新计费时间点:");
                    tv_Prices[4].setText(lot.rateResetTime);
                    tv_Units[4].setVisibility(View.GONE);

                    view_Prices[4].setVisibility(View.VISIBLE);
                // chargeUnitprice is an int shown through Double.toString, so a price of 5
                // displays as "¥5.0".
                case 1:
                    // 计费单价
                    tv_Tiles[0].setText("计费单价:");
                    tv_Prices[0].setText("¥"
                            + Double.toString(lot.chargeUnitprice));
                    tv_Units[0].setText("/1小时");

                    // 首时段价
                    tv_Tiles[1].setText("首时段价:");
                    tv_Prices[1].setText("¥"
                            + Double.toString(lot.chargeFirstprice));
                    tv_Units[1].setText("/" + Integer.toString(lot.chargeFirst)
                            + "分钟");

                    // 免费时段
                    tv_Tiles[2].setText("免费时段:");
                    tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
                    tv_Units[2].setText("分钟");

                    // 每日封顶
                    tv_Tiles[3].setText("每日封顶:");
                    tv_Prices[3].setText("¥"
                            + Double.toString(lot.chargeDaily));
                    tv_Units[3].setVisibility(View.GONE);
                    break;
                // All fixed rows are hidden and charge2List is shown through Charge2Adapter.
                case 2:
                    view_Prices[0].setVisibility(View.GONE);
                    view_Prices[1].setVisibility(View.GONE);
                    view_Prices[2].setVisibility(View.GONE);
                    view_Prices[3].setVisibility(View.GONE);

                    listViewCharge.setVisibility(View.VISIBLE);
                    listViewCharge.setSelector(R.color.transparent);
                    Charge2Adapter adapter2 = new Charge2Adapter(context, R.layout.item_charge2, lot.charge2List);
                    listViewCharge.setAdapter(adapter2);
                    break;
                // Rows 0 and 1 are hidden while free minutes and the daily cap stay. The tiers
                // come from the same charge2List field, shown with Charge4Adapter.
                case 4:
                    view_Prices[0].setVisibility(View.GONE);
                    view_Prices[1].setVisibility(View.GONE);

                    // 免费时段
                    tv_Tiles[2].setText("免费时段:");
                    tv_Prices[2].setText(Integer.toString(lot.freeMinutes));
                    tv_Units[2].setText("分钟");

                    // 每日封顶
                    tv_Tiles[3].setText("每日封顶:");
                    tv_Prices[3].setText("¥"
                            + Double.toString(lot.chargeDaily));
                    tv_Units[3].setVisibility(View.GONE);

                    listViewCharge.setVisibility(View.VISIBLE);
                    listViewCharge.setSelector(R.color.transparent);
                    Charge4Adapter adapter4 = new Charge4Adapter(context, R.layout.item_charge4, lot.charge2List);
                    listViewCharge.setAdapter(adapter4);
                    break;

                default:
                    break;
            }

            // Each pair container is hidden only when both of its rows are hidden. For type 2,
            // rows 0 to 3 are gone, so both view_price12 and view_price34 are hidden.
            if (view_Prices[0].getVisibility() == View.GONE && view_Prices[1].getVisibility() == View.GONE) {
                convertView.findViewById(R.id.view_price12).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_price12).setVisibility(View.VISIBLE);
            }

            if (view_Prices[2].getVisibility() == View.GONE && view_Prices[3].getVisibility() == View.GONE) {
                convertView.findViewById(R.id.view_price34).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_price34).setVisibility(View.VISIBLE);
            }

            // The last container holds only the fifth row, so it follows that row's visibility.
            if (view_Prices[4].getVisibility() == View.GONE) {
                convertView.findViewById(R.id.view_price56).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.view_price56).setVisibility(View.VISIBLE);
            }

            // 停车场名称
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(lot.name);

            // 停车场地址
            ((TextView) convertView.findViewById(R.id.tv_address)).
                    setText(lot.address);

            // 停车场地址(详情页)
            ((TextView) convertView.findViewById(R.id.tv_addressDetail)).
                    setText(lot.address);

            // 首小时价格
            ((TextView) convertView.findViewById(R.id.unit_pay))
                    .setText("首小时" + String.valueOf(lot.chargeUnitprice) + "元");

            // 停车场联系方式
            ((TextView) convertView.findViewById(R.id.tv_phone)).
                    setText(lot.telNumber);

            // 停车场图片
            ImageView iv_content = (ImageView) convertView
                    .findViewById(R.id.iv_content);

            // The drawable is set only when getDrawable returns one; otherwise the image view
            // keeps its current content.
            Drawable draw = CommonUtils.getDrawable(lot.picUrl, iv_content);
            if (draw != null) {
                iv_content.setImageDrawable(draw);
            }

            convertView.findViewById(R.id.view_contact).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                                public void onClick(View arg0) {
                            // ACTION_CALL places the call directly to the lot's number instead of
                            // opening the dialler.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + lot.telNumber));
                            startActivity(intent);
                        }
                    });

            convertView.findViewById(R.id.iv_clear).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Closes the detail pager and brings back the suggestion bar.
                            detailsviewPager.setVisibility(View.GONE);
                            view_onekeySuggest.setVisibility(View.VISIBLE);
                        }
                    });

            convertView.findViewById(R.id.view_Navi).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The lot name is the destination label; the route runs from the last
                            // known position.
                            startNavi(new LatLng(lot.latitude, lot.langtitude), lot.name);
                        }
                    });

            convertView.findViewById(R.id.view_qrscan).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Starts the scanner without a result request and without the login
                            // check that the top scan button uses.
                            startActivity(new Intent(context,
                                    CaptureActivity.class));
                        }
                    });

            // The monthly rental entry appears only for lots whose ismonthlyproduct is "Y".
            if (lot.ismonthlyproduct.equalsIgnoreCase("Y")) {
                convertView.findViewById(R.id.view_MonthlyRent).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.view_MonthlyRent).setVisibility(View.GONE);
            }

            convertView.findViewById(R.id.view_MonthlyRent).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // An empty user id means not logged in, so login opens first.
                            // Otherwise the lot is passed as a Parcelable under "parkinglot".
                            if (MyInfoPersist.id.isEmpty()) {
                                startActivity(new Intent(context, LoginActivity.class));
                            } else {
                                Intent i = new Intent(context, PakageSelectActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("parkinglot", lot);
                                i.putExtras(bundle);
                                startActivity(i);
                            }
                        }
                    });

            // Lots that cannot be reserved get a grey button with no click handler. Only "Y" lots
            // get the red button that opens PayActivity.
            if (!lot.isReserve.equalsIgnoreCase("Y")) {
                convertView.findViewById(R.id.view_pay).setBackgroundResource(R.drawable.bg_roundcorner_gray);
            } else {
                convertView.findViewById(R.id.view_pay).setBackgroundResource(R.drawable.selector_red);

                convertView.findViewById(R.id.view_pay).
                        setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (MyInfoPersist.id.isEmpty()) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                } else {
                                    Intent i = new Intent(context, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("parkinglot", lot);
                                    i.putExtras(bundle);
                                    startActivity(i);
                                }
                            }
                        });
            }

            ((ViewPager) container).addView(convertView);
            return views.get(position);
        }
    }


    // 没有详情页面的适配器
    @SuppressLint("InflateParams")
    public class BriefViewPagerAdapter extends PagerAdapter {

        /**
         * Snapshot of the lots at construction, as in DetailsViewPagerAdapter.
         */
        private List<ParkingLot> listLots = new ArrayList<>();

        /**
         * When true, every card shows its photo; the toggle rebuilds the adapter with the opposite
         * value.
         */
        private boolean shownPic = false;

        /**
         * One prebuilt card view per lot, reused across instantiateItem calls.
         */
        public List<View> views = new ArrayList<>();

        /**
         * Copies the list and inflates one card per lot. The context parameter is used only for
         * inflating.
         */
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

        /**
         * Detaches the card for that position from the pager; the view is kept for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Binds the card for position: image, name, address, photo toggle, call, navigate,
            // open details and booking.
            View convertView = views.get(position);

            final ParkingLot lot = listLots.get(position);

            final ImageView iv_content = (ImageView) convertView
                    .findViewById(R.id.iv_content);

            TextView tv_ShowPhoto = (TextView) convertView
                    .findViewById(R.id.tv_showPhoto);

            // The image is requested even when shownPic hides the image view.
            Drawable draw = CommonUtils.getDrawable(listLots.get(position).picUrl,
                    iv_content);
            if (draw != null) {
                iv_content.setImageDrawable(draw);
            }

            // 停车场名称
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(lot.name);

            // 停车场地址
            ((TextView) convertView.findViewById(R.id.tv_address)).
                    setText(lot.address);

            // The toggle label names the action the next tap performs: hide when the photo is
            // shown, show when it is hidden.
            if (shownPic) {
                iv_content.setVisibility(View.VISIBLE);
                tv_ShowPhoto.setText("隐藏图片");
            } else {
                iv_content.setVisibility(View.GONE);
                tv_ShowPhoto.setText("显示图片");
            }

            convertView.findViewById(R.id.view_showPhoto).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Toggling builds a new adapter with the opposite flag and returns to
                            // the current page, so all cards switch together.
                            briefviewPager.setVisibility(View.GONE);
                            if (iv_content.getVisibility() == View.GONE) {
                                showBriefViewPager(true, briefviewPager.getCurrentItem());
                            } else {
                                showBriefViewPager(false, briefviewPager.getCurrentItem());
                            }
                        }
                    });

            convertView.findViewById(R.id.view_contact).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + lot.telNumber));
                            startActivity(intent);
                        }
                    });

            convertView.findViewById(R.id.view_Navi).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            startNavi(new LatLng(lot.latitude, lot.langtitude), lot.name);
                        }
                    });

            convertView.findViewById(R.id.iv_content).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Tapping the photo or the card header opens the detail pager at the
                            // same index, then hides the brief pager.
                            ShowDetailsViewPager(briefviewPager.getCurrentItem());
                            briefviewPager.setVisibility(View.GONE);
                        }
                    });

            convertView.findViewById(R.id.view_Top).
                    setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            ShowDetailsViewPager(briefviewPager.getCurrentItem());
                            briefviewPager.setVisibility(View.GONE);
                        }
                    });

            // As on the detail page, only reservable lots get a clickable booking button, which
            // needs a login first.
            if (!lot.isReserve.equalsIgnoreCase("Y")) {
                convertView.findViewById(R.id.view_booking).setBackgroundResource(
                        R.drawable.bg_roundcorner_leftbottom_gray);
            } else {
                convertView.findViewById(R.id.view_booking).setBackgroundResource(
                        R.drawable.bg_roundcorner_leftbottom_black);

                convertView.findViewById(R.id.view_booking).
                        setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (MyInfoPersist.id.isEmpty()) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                } else {
                                    Intent i = new Intent(context, PayActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("parkinglot", lot);
                                    i.putExtras(bundle);
                                    startActivity(i);
                                }
                            }
                        });
            }

            ((ViewPager) container).addView(convertView);
            return views.get(position);
        }
    }

    /**
     * Handles the search box, the return-to-location button and the scan button registered in
     * initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current city goes to SearchActivity, and the request code lets onActivityResult
            // move the map to the chosen place.
            case R.id.et_search:
                Intent searchintent = new Intent(context, SearchActivity.class);
                searchintent.putExtra("City", City);
                // Started through the activity rather than the fragment.
                getActivity().startActivityForResult(searchintent, SEARCH_REEUQST);
                break;
            case R.id.view_returnmlocation:
                // Ignored until the first fix has set curPosition.
                if (curPosition != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(curPosition));
                }
                break;
            case R.id.ll_scan:
                // A logged-out user is sent to login instead of the scanner.
                if (MyInfoPersist.id.isEmpty()) {
                    getActivity().startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                getActivity().startActivityForResult(new Intent(context, CaptureActivity.class),
                        QRSCAN_REEUQST);
                break;
            default:
                break;
        }
    }

    /**
     * The bottom button pager needs only page selection; scroll callbacks are empty.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Marks the indicator whose index matches the page and clears the others. Position 0 selects
     * iv1, 1 selects iv2 and 2 selects iv3.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            iv1.setSelected(true);
        } else {
            iv1.setSelected(false);
        }
        if (position == 1) {
            iv2.setSelected(true);
        } else {
            iv2.setSelected(false);
        }

        if (position == 2) {
            iv3.setSelected(true);
        } else {
            iv3.setSelected(false);
        }
    }

    /**
     * Only SEARCH_REEUQST with RESULT_OK is handled. It centres the map on the chosen place at
     * zoom 17 and reloads nearby lots.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SEARCH_REEUQST:
                    // The returned address is read but not used.
                    String name = data.getStringExtra("resultName");
                    data.getStringExtra("resultAddress");
                    // A missing coordinate extra defaults to 0.
                    Double lantitude = data.getDoubleExtra("resultLantitude", 0);
                    Double longtitude = data.getDoubleExtra("resultLongtitude", 0);

                    // Shows the chosen place name in the search box in place of the city.
                    et_search.setText(name);

                    // 移动视图到目标位置
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(new LatLng(lantitude, longtitude))
                            .zoom(17)
                            .build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    mBaiduMap.setMapStatus(mMapStatusUpdate);

                    // 完成定位查询附近停车场
                    getParkList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the bottom pages from two persisted counters. For example, with nowParkingCarCount
     * 1 and isOpenPlan 1 the pages are pay, goHome and suggest, and all three indicators are
     * visible. With both at 0 only suggest remains and every indicator is hidden.
     */
    public void updateBtn() {
        pagerList.clear();

        // Any positive nowParkingCarCount adds the pay page; a positive isOpenPlan adds the goHome
        // page.
        if (MyInfoPersist.nowParkingCarCount > 0) {
            // 车辆在停车中
            if (MyInfoPersist.isOpenPlan > 0) {
                // 已开通计划停车
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                pagerList.add(main_btn1);
                pagerList.add(main_btn2);
            } else {
                // 未开通计划停车
                pagerList.add(main_btn1);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.GONE);
            }
        } else {
            // 车辆不在停车中
            if (MyInfoPersist.isOpenPlan > 0) {
                // 已开通计划停车
                pagerList.add(main_btn2);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.GONE);
            } else {
                // 未开通计划停车
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
            }
        }

        // The suggestion page always goes last, so the pager is never empty.
        pagerList.add(main_btn3);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pages are reusable views taken from a shared list. Clicks are dispatched by each view's tag.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> mList;

        /**
         * Keeps the caller's list by reference, so changes made to pagerList show after
         * notifyDataSetChanged.
         */
        public MyPagerAdapter(List<View> mList) {
            this.mList = mList;
        }

        /**
         * Swaps in a different list and refreshes the pager.
         */
        public void setData(List<View> m) {
            this.mList = m;
            notifyDataSetChanged();
        }

        /**
         * An empty or null list gives zero pages.
         */
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on notify. This is
         * needed because updateBtn reorders and replaces the pages in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Sets the click handler and attaches the page view at position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The handler is chosen by tag string: "pay" opens ParkingHistoryActivity, "goHome"
            // opens CommunityActivity, and "tuijian" opens the detail pager at lot 0.
            mList.get(position).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Any view reaching here needs a non-null tag. Every view in pagerList was
                    // tagged in initView.
                    if (v.getTag().toString().equals("pay")) {
                        Intent i = new Intent(context,
                                ParkingHistoryActivity.class);
                        startActivity(i);
                    } else if (v.getTag().toString().equals("goHome")) {
                        Intent i = new Intent(context,
                                CommunityActivity.class);
                        startActivity(i);
                    } else if (v.getTag().toString().equals("tuijian")) {
                        // With no lots fetched yet, a toast is shown instead of the detail pager.
                        if (parkingList.size() > 0) {
                            ShowDetailsViewPager(0);
                            view_onekeySuggest.setVisibility(View.GONE);
                        } else {
                            CommonUtils.showToast(context, "周围未找到停车位");
                        }
                    }
                }
            });
            // The same view can still sit in the pager after a rebuild, so it is detached first;
            // adding a view that already has a parent would throw.
            if (mList.get(position).getParent() != null) {
                container.removeView(mList.get(position));
            }
            container.addView(mList.get(position));
            return mList.get(position);
        }

        /**
         * Removes the page view; it is kept in pagerList for the next rebuild.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
