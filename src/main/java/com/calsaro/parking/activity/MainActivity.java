/*
 * Runs the app's main screen: a bottom RadioGroup swaps fragments inside R.id.content, and a
 * second visitor/friend RadioGroup swaps a pair of sub-fragments. onCreate wires views and
 * listeners, then getMyInfo logs in again on a worker thread; on success it posts 18 to handler,
 * which starts four background checks. Each check reports to its own Handler, which may open a
 * pay-fee, monthly-expiry, sign-in or booking dialog. Fragments push counts and items back through
 * the listener interfaces into fields such as mVisitorParkItem and visitorParkSize, which later
 * tab switches read. Activity results are routed to fragments found by tag.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.baidupush.Utils;
import com.calsaro.parking.adapter.SignGridAdapter;
import com.calsaro.parking.customwidget.BadgeView;
import com.calsaro.parking.fragment.CommunityFragment;
import com.calsaro.parking.fragment.FriendFragment;
import com.calsaro.parking.fragment.MonthRenewFragment;
import com.calsaro.parking.fragment.MonthVisitorFragment;
import com.calsaro.parking.fragment.ParkHistoryFragment;
import com.calsaro.parking.fragment.RenewFragment;
import com.calsaro.parking.fragment.SelectProductFragment;
import com.calsaro.parking.fragment.TempStopFragment;
import com.calsaro.parking.fragment.VisitorAndFriendFragment;
import com.calsaro.parking.fragment.VisitorFragment;
import com.calsaro.parking.handler.OnGetCommunityListener;
import com.calsaro.parking.handler.OnGetVisitorsSuccessListener;
import com.calsaro.parking.handler.OnMonthItemClick;
import com.calsaro.parking.handler.OnVisitorOpen;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ChargeMember;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.CurrentSign;
import com.calsaro.parking.objects.MemberApply;
import com.calsaro.parking.objects.ParkHistoryItem;
import com.calsaro.parking.objects.PlateNumberInfo;
import com.calsaro.parking.objects.SignInfo;
import com.calsaro.parking.objects.VisitorParkItem;
import com.calsaro.parking.update.MyDownloadService;
import com.calsaro.parking.utils.CommonUtils;
import com.calsaro.parking.utils.PreferenceUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener interfaces let hosted fragments report member data, sign counts and visitor parks
 * into this activity's fields, and ask it to open a visitor/friend screen or hide the visitor
 * badge.
 */
public class MainActivity extends FragmentActivity implements OnClickListener,OnGetCommunityListener,OnVisitorOpen,OnMonthItemClick,OnGetVisitorsSuccessListener  {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; that switch
	 * also matches the bare literals 17, 10 and 68.
	 */
	private static final int QRSCAN_REEUQST = 1;
	final static int SEARCH_REEUQST = 2;
	private static final int EDIT_FRIEND = 3;
	private static final int ADD_FRIEND = 4;
	private static final int LOGOUT = 5;
	/**
	 * Message what values for the worker threads and their Handlers. A loader that posts a Message
	 * uses NETWORK_ERROR when its request returns null; only handler shows a toast for it, and the
	 * other Handlers drop it silently.
	 */
	private static final int NETWORK_ERROR = 0;
	private static final int LOGIN = 8;
	private static final int LOAD_COMMUNITY_FAIL = 21;  
	private static final int LOAD_COMMUNITY_SUCCESS = 22;
	private static final int GET_NOTPEAK_FAIL = 15;  
	private static final int GET_NOTPEAK_SUCCESS = 16; 
	private static final int LOAD_PARKING_HISTORY_FAILED = 52;
	private static final int LOAD_PARKING_SUCCESS_REFRESH = 51;
	private static final int LOAD_PARKING_SUCCESS_MORE = 53;
	private static final int CHECK_ORDER_FAIL = 61;
	private static final int CHECK_ORDER_SUCCESS = 62;
	private static final int GET_SIGN_FAILED = 31;
	private static final int GET_SIGN_SUCCESS = 32;
  	/**
  	 * signTodayHandler receives these two codes but takes no action on either.
  	 */
  	private static final int SIGN_TODAY_SUCCESS = 41;
	private static final int SIGN_TODAY_FAILED = 42;
	/**
	 * Both dialogs are created once in onCreate and reused on every show, so each show resets
	 * their window content and listeners.
	 */
	private Dialog myInfoDialog,updateDialog;
	private TextView tvHeader;
	private RadioGroup rgMainMenu,rgVisitorFriend;
	private TempStopFragment mTempStopFragment;
	private RenewFragment mRenewFragment;
	private MonthRenewFragment mRenewMonthFragment;
	private MonthVisitorFragment mVisitorMonthFragment;
	private VisitorFragment mVisitorFragment;
	private FriendFragment mFriendFragment;
	private ParkHistoryFragment mHistoryFragment;
	private SelectProductFragment mSelectProductFragment;
	private CommunityItem mCommunityIte4Dialog;
	/**
	 * visitorAndFriendFragment holds the latest fragment added by onMonthItemClick, so
	 * hideFragments can hide it on a tab switch.
	 */
	private VisitorAndFriendFragment mVisitorAndFriendFragment,visitorAndFriendFragment;
	private ImageView ivAcount,ivToMap;
	public static MainActivity instance;
	/**
	 * visitorParkSize comes from onGetVisitorPark; a value of exactly 1 makes the visitor tab show
	 * the visitor/friend pair instead of the monthly visitor list.
	 */
	private int memberSize,visitorParkSize;
	/**
	 * Both badges are attached to their target views in onCreate. The renew badge counts
	 * memberships near expiry, and the visitor badge shows the number passed to onGetUserSignNum.
	 */
	private BadgeView renewBadgeView;
	private BadgeView visitorBadgeView;
	private CommunityFragment communityFragment;
	private RadioButton rbVisitor,rbFriend;
	/**
	 * The booking dialog is offered only on the first successful booking result; the flag becomes
	 * false after that result even when no apply matched.
	 */
	private boolean isFirstIn = true;
	/**
	 * Filled field by field in onGetMemberSize, which copies only non-null values over earlier
	 * ones.
	 */
	private CommunityItem mChargeMember = new CommunityItem();
	/**
	 * Set only by onGetVisitorPark. Its id is read when the visitor or friend fragment is created
	 * and by the add-friend button, so that callback has to run before those paths.
	 */
	private VisitorParkItem mVisitorParkItem;
	private int userSignNum = 0;
	/**
	 * Written on checkOrder's worker thread just before it sends CHECK_ORDER_SUCCESS, and read by
	 * showPayFeeDialog on the main thread after that message arrives.
	 */
	private double needPay;
	/**
	 * Assigned this in onCreate and used by the dialogs, toasts and worker threads for inflation
	 * and intents.
	 */
	private Context context;
	/**
	 * Gets judgeMonthIsValid's result and sets the renew badge to the number of memberships within
	 * seven days of expiry. For example, three matches show 3, and an empty list hides the badge.
	 * Failures leave the badge as it is.
	 */
	private Handler judgeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_COMMUNITY_FAIL:
					break;
				case LOAD_COMMUNITY_SUCCESS:
					@SuppressWarnings("unchecked")
					List<CommunityItem> list = (List<CommunityItem>) msg.obj;
					if(list.size()>0){
						renewBadgeView.setBadgeCount(list.size());

					}else{
						renewBadgeView.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
	/**
	 * Gets signToday's result; neither outcome changes the UI.
	 */
	private Handler signTodayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SIGN_TODAY_SUCCESS:
					break;
				case SIGN_TODAY_FAILED:
					break;
			}
		}
	};
	/**
	 * Written by getSignInfo's worker before GET_SIGN_SUCCESS is sent. The sign button in
	 * showSignDialog reads its prize object id and day.
	 */
	private CurrentSign mCurrentSign;
	/**
	 * Main-thread Handler for getMyInfo's login result: NETWORK_ERROR shows a toast, and 18 starts
	 * the follow-up checks.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Reached when the login request returns null or its user JSON fails to parse.
				case NETWORK_ERROR: {
					CommonUtils.showToast(context,"网络不给力");
				}
					break;
				// 18 is posted only by getMyInfo after a successful login parse. It starts the four
				// startup checks: the newest parking record (the first 10), memberships near
				// expiry (the first 100), today's sign-in and the monthly applications.
				case 18:
					getParkingHistory(LOAD_PARKING_SUCCESS_REFRESH,0,10);
					judgeMonthIsValid(0,100);
					getSignInfo();
					checkNotPeak();
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Gets getParkingHistory's result. When the refresh list has entries, the first entry's fee is
	 * checked; when it is empty, the membership list is loaded for the expiry dialog instead. So
	 * on one startup the pay-fee dialog and the expiry dialog exclude each other.
	 */
	private Handler historyHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_PARKING_HISTORY_FAILED:
					break;
				case LOAD_PARKING_SUCCESS_REFRESH:
					List<ParkHistoryItem> list = (List<ParkHistoryItem>) msg.obj;
					if(list.size()>0){
						ParkHistoryItem highestParkHistourItem = list.get(0);
						checkOrder(highestParkHistourItem.parkId, highestParkHistourItem.inTime,highestParkHistourItem);
					}else{
						judgeMonthIsValid4dialog(0,100);
					}
					break;
			}
		}
	};
	/**
	 * The pay-fee dialog opens only when the current parking record has no charge order yet;
	 * isEmpty treats both null and "" as no order.
	 */
	private Handler checkOrderHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHECK_ORDER_FAIL:
					break;
				case CHECK_ORDER_SUCCESS:
					ParkHistoryItem parkHistoryItem = (ParkHistoryItem) msg.obj;
					if(TextUtils.isEmpty(parkHistoryItem.chargeOrderId)){
						showPayFeeDialog(parkHistoryItem);
					}
					break;
			}
		}
	};
	/**
	 * Makes the sign dialog appear at most once per activity instance, on the first successful
	 * sign-info result.
	 */
	private boolean isFirstSign = true;
	/**
	 * arg1 is 1 when getSignInfo read isBreak as Y; that choice picks the broken-streak layout for
	 * showSignDialog.
	 */
	private Handler signHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_SIGN_FAILED:

					break;
				case GET_SIGN_SUCCESS:
					if(isFirstSign){
						@SuppressWarnings("unchecked")
						List<SignInfo> list = (List<SignInfo>) msg.obj;
						if(msg.arg1 == 1){//断签了
							showSignDialog(list,true);
						}else{//没断签
							showSignDialog(list,false);
						}
					}
					isFirstSign=false;
					break;
			}
		}
	};
	/**
	 * Gets judgeMonthIsValid4dialog's result. Collections.sort uses CommunityItem's own Comparable
	 * order, and the dialog is built from the first item after sorting. Sorting an empty list is a
	 * no-op, and no dialog opens then.
	 */
	private Handler judge4dialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_COMMUNITY_FAIL:
					break;
				case LOAD_COMMUNITY_SUCCESS:
					@SuppressWarnings("unchecked")
					List<CommunityItem> list = (List<CommunityItem>) msg.obj;
					Collections.sort(list);
					if(list.size()>0){
						showMonthlyInvalidDialog(list);
					}
					break;
			}
		}
	};
	/**
	 * Shows the expiry dialog for list.get(0). An overdueDay of zero or less counts as still
	 * valid. The remaining days shown are the negated overdueDay, or 0 once it is positive. For
	 * example, "-5" shows 5 and "3" shows 0.
	 */
	private void showMonthlyInvalidDialog(final List<CommunityItem> list) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View contentView  = LayoutInflater.from(context).inflate(R.layout.dialog_monthly_invalid, null);
		// The two titles differ only in the valid or expired wording after the plate.
		if(Integer.valueOf(list.get(0).overdueDay)<=0){// 还在包月时间内
			((TextView)contentView.findViewById(R.id.tv_title)).setText("您的车辆"+list.get(0).plate+"包月有效期");
		}else{//超过包月时间了
			((TextView)contentView.findViewById(R.id.tv_title)).setText("您的车辆"+list.get(0).plate+"包月已到期");
		}
		((TextView)contentView.findViewById(R.id.tv_valid_day)).setText(Html.fromHtml("剩余 " +
				"<font color=\"#fec516\">" + (Integer.valueOf(list.get(0).overdueDay)>0?0:-Integer.valueOf(list.get(0).overdueDay))+ "</font> 天"));
		// With a single membership it opens SelectProductActivity for that item as a Parcelable.
		// With two or more it checks the renew tab, whose rgMainMenu listener then shows
		// RenewFragment.
		contentView.findViewById(R.id.btn_go_renewing).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()<2){
					Intent intent = new Intent(MainActivity.this,SelectProductActivity.class);
					intent.putExtra("community",(Parcelable)list.get(0));
					startActivity(intent);
				}else{
					((RadioButton)findViewById(R.id.rb_renew_menu)).setChecked(true);
				}
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		contentView.findViewById(R.id.btn_remind_later).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.cancel();
				}
			}
		});
		
		// AlertDialog installs its own layout when it is first shown, so the custom view is set
		// after show() to replace that layout.
		dialog.show();
		dialog.setContentView(contentView);	
		
		
	}

	/**
	 * Among the returned applies, the first whose status is WAITPAY, DEPOSIT or EFFECTIVE in list
	 * order gets the dialog, and break stops after one. A list with none of these shows nothing.
	 */
	private Handler notPeakHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_NOTPEAK_FAIL:

					break;
				case GET_NOTPEAK_SUCCESS:
					if(isFirstIn){
						@SuppressWarnings("unchecked")
						List<MemberApply> memberApplies = (List<MemberApply>) msg.obj;
						for (MemberApply memberApply : memberApplies) {
							if("WAITPAY".equals(memberApply.getStatus()) || "DEPOSIT".equals(memberApply.getStatus())||"EFFECTIVE".equals(memberApply
									.getStatus())){
								showNotPeakDialog(memberApply);
								break;
							}
						}

					}
					isFirstIn = false;

					break;
			}
		}
	};
	/**
	 * Order matters here. Views, badges and both RadioGroup listeners are set up before getMyInfo
	 * starts the login chain, and setDefaultFragment adds the "community" fragment that
	 * onActivityResult later looks up by tag.
	 */
	@SuppressLint("InflateParams")
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		// Registers for push messages with the api_key value fetched by Utils.getMetaValue, using
		// the application context so registration is not tied to this activity.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				Utils.getMetaValue(MainActivity.this, "api_key"));
		context = this;
		rbVisitor = (RadioButton)findViewById(R.id.rb_visitor);
		rbFriend = (RadioButton)findViewById(R.id.rb_friend);
         renewBadgeView = new BadgeView(context);
         renewBadgeView.setTargetView(findViewById(R.id.btn_badge2));
         visitorBadgeView = new BadgeView(context);
         visitorBadgeView.setTargetView(findViewById(R.id.btn_badge4));
         ivAcount = (ImageView)findViewById(R.id.iv_Avatar);
		 ivAcount.setOnClickListener(this);
		 // Created here once and reused by showMyInfoDialog and showUpdateDialog.
		 myInfoDialog = new AlertDialog.Builder(this).create();
       	 updateDialog = new AlertDialog.Builder(this).create();
		ivToMap = (ImageView)findViewById(R.id.btn_to_mapview);
		ivToMap.setOnClickListener(this);
	 	tvHeader = (TextView)findViewById(R.id.tv_header);
		rgMainMenu = (RadioGroup)findViewById(R.id.rg_main_menu);
		rgVisitorFriend = (RadioGroup)findViewById(R.id.rg_visitor_friend);
		// Opens AddFriendActivity for the current visitor park with request code 17;
		// onActivityResult then selects the friend tab.
		findViewById(R.id.iv_add_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AddFriendActivity.class);
				intent.putExtra("fragment", "friendHead");
				intent.putExtra("parkId", mVisitorParkItem.getId());
				startActivityForResult(intent, 17);
				
			}
		});
        // Sub-tab switch. It hides every known fragment, then shows the chosen one, creating it on
        // first use with the parkId argument and the tag "visitor" or "friend" that
        // onActivityResult looks up. The underline drawable and the 20 sp text move to the chosen
        // button, and the other button gets 16 sp with no drawable.
        rgVisitorFriend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				hideFragments(fragmentTransaction);
				switch (checkedId) {
					case R.id.rb_visitor:
						if (mVisitorFragment == null) {
							mVisitorFragment = new VisitorFragment();
							Bundle bundle = new Bundle();
							bundle.putString("parkId",mVisitorParkItem.getId());
							mVisitorFragment.setArguments(bundle);
							fragmentTransaction.add(R.id.content, mVisitorFragment,"visitor");
						} else {
							fragmentTransaction.show(mVisitorFragment);
						}
						// setCompoundDrawables draws with the drawable's current bounds, so the
						// bounds are set to its minimum size first or nothing would show.
						Drawable drawableUp = getResources().getDrawable(R.drawable.tab_img);
						drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());//必须设置图片
						rbVisitor.setCompoundDrawables(null, null, null, drawableUp);
						rbVisitor.setTextSize(20);
						rbFriend.setTextSize(16);
						rbVisitor.setCompoundDrawablePadding(5);
						rbFriend.setCompoundDrawables(null, null, null, null);

						break;
					case R.id.rb_friend:
						if (mFriendFragment == null) {
							mFriendFragment = new FriendFragment();
							Bundle bundle = new Bundle();
							bundle.putString("parkId",mVisitorParkItem.getId());
							mFriendFragment.setArguments(bundle);
							fragmentTransaction.add(R.id.content, mFriendFragment,"friend");
						} else {
							fragmentTransaction.show(mFriendFragment);
						}
						Drawable drawableDown = getResources().getDrawable(R.drawable.tab_img);
                        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());//必须设置图片
                        rbFriend.setCompoundDrawables(null, null, null, drawableDown);
                        rbFriend.setCompoundDrawablePadding(5);
						rbFriend.setTextSize(20);
						rbVisitor.setTextSize(16);
                        rbVisitor.setCompoundDrawables(null, null, null, null);

                        break;

					default:
						break;
				}
				// commitAllowingStateLoss does not throw if this runs after the activity state has
				// been saved, such as when rb_friend is checked from onActivityResult; the change
				// may then be lost on restore.
				fragmentTransaction.commitAllowingStateLoss();

			}
		});
		// Main tab switch. Every case starts from hideFragments, then shows or lazily adds one
		// fragment and sets the header and the toolbar buttons. The renew, temp-stop and visitor
		// tabs need a non-empty MyInfoPersist.id; without one they return before commit, so the
		// transaction is dropped and the shown fragment does not change.
		rgMainMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentManager fragmentManager = getSupportFragmentManager();
	            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	            hideFragments(fragmentTransaction);
	            switch (checkedId) {
	            // The community fragment normally exists already from setDefaultFragment, so this
	            // case usually just shows it again.
	            case R.id.rb_community_menu:


					findViewById(R.id.btn_to_mapview).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_add_friend).setVisibility(View.GONE);
	                if (communityFragment == null) {
	                	communityFragment = new CommunityFragment();
	                	fragmentTransaction.add(R.id.content, communityFragment, "community");
	                } else {
	                    fragmentTransaction.show(communityFragment);
	                }
	                tvHeader.setText("社区");
	                if(tvHeader.getVisibility() == View.GONE){
	                	tvHeader.setVisibility(View.VISIBLE);
	                }
	                if(findViewById(R.id.rg_visitor_friend).getVisibility() == View.VISIBLE)
	                findViewById(R.id.rg_visitor_friend).setVisibility(View.GONE);
	                break;
	            case R.id.rb_renew_menu:
					if(!TextUtils.isEmpty(MyInfoPersist.id)){
						findViewById(R.id.btn_to_mapview).setVisibility(View.VISIBLE);
						findViewById(R.id.iv_add_friend).setVisibility(View.GONE);
						if (mRenewFragment == null) {
							mRenewFragment = new RenewFragment();
							fragmentTransaction.add(R.id.content, mRenewFragment,"renew");
						} else {
							fragmentTransaction.show(mRenewFragment);
						}

						tvHeader.setText("续费");
						if(tvHeader.getVisibility() == View.GONE){
							tvHeader.setVisibility(View.VISIBLE);
						}
						if(findViewById(R.id.rg_visitor_friend).getVisibility() == View.VISIBLE)
							findViewById(R.id.rg_visitor_friend).setVisibility(View.GONE);
					}else{
						return;
					}
	            	break;
	            case R.id.rb_history_menu:
					if(!TextUtils.isEmpty(MyInfoPersist.id)){
	            	findViewById(R.id.btn_to_mapview).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_add_friend).setVisibility(View.GONE);
	                if (mTempStopFragment == null) {
	                	mTempStopFragment = new TempStopFragment();
	                	fragmentTransaction.add(R.id.content, mTempStopFragment,"history");
	                } else {
	                    fragmentTransaction.show(mTempStopFragment);
	                }
	                tvHeader.setText("临停");
	                if(tvHeader.getVisibility() == View.GONE){
	                	tvHeader.setVisibility(View.VISIBLE);
	                }
	                if(findViewById(R.id.rg_visitor_friend).getVisibility() == View.VISIBLE)
	                findViewById(R.id.rg_visitor_friend).setVisibility(View.GONE);
					}else{
						return;
					}
	                break;
	            case R.id.rb_visitor_menu:

					if(!TextUtils.isEmpty(MyInfoPersist.id)) {
						findViewById(R.id.btn_to_mapview).setVisibility(View.GONE);
						findViewById(R.id.iv_add_friend).setVisibility(View.VISIBLE);
						// With exactly one visitor park, the visitor/friend pair replaces the
						// header. An existing friend fragment is shown; otherwise the visitor
						// fragment is shown or added, and rb_visitor is checked, which also runs
						// the rgVisitorFriend listener with its own transaction.
						if (1 == visitorParkSize) {
							if (mFriendFragment != null) {
								fragmentTransaction.show(mFriendFragment);
							} else {
								if (mVisitorFragment == null) {
									mVisitorFragment = new VisitorFragment();
									Bundle bundle = new Bundle();
									bundle.putString("parkId", mVisitorParkItem.getId());
									mVisitorFragment.setArguments(bundle);
									fragmentTransaction.add(R.id.content, mVisitorFragment, "visitor");
								} else {
									fragmentTransaction.show(mVisitorFragment);
								}
								((RadioButton) findViewById(R.id.rb_visitor)).setChecked(true);
							}
							findViewById(R.id.rg_visitor_friend).setVisibility(View.VISIBLE);
							tvHeader.setVisibility(View.GONE);
						} else if (mVisitorMonthFragment == null) {
							mVisitorMonthFragment = new MonthVisitorFragment();
							fragmentTransaction.add(R.id.content, mVisitorMonthFragment, "monthVisitor");
						} else {
							fragmentTransaction.show(mVisitorMonthFragment);
						}
						tvHeader.setText("访客");
						break;

					}else{
						return;
					}
                   
                default:
                    break;
                }
                fragmentTransaction.commit();
				
			}
		});
		// Login runs in the background while the default fragment is attached. checkUpdate does
		// not wait for login.
		getMyInfo();
		setDefaultFragment();
		checkUpdate();
	}



    /**
     * Builds the sign-in dialog from the day list, choosing the broken-streak layout when isBreak
     * is true. In that layout the sign button only shows a toast. Otherwise it sends today's sign
     * with the prize id and day from mCurrentSign, and the dialog stays open.
     */
    private void showSignDialog(List<SignInfo> signInfos, final boolean isBreak) {
		final AlertDialog signDialog = new AlertDialog.Builder(context).create();
		View contentView;

		if(isBreak){
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_breaked, null);
		}else{
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sign,null);
		}

		contentView.findViewById(R.id.btn_sign).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isBreak){
					CommonUtils.showToast(context,"断签了");
				}else {
					signToday(mCurrentSign.getPrize().getObj_id(),String.valueOf(mCurrentSign.getDay()));
				}
			}
		});

		contentView.findViewById(R.id.tv_activity_detail).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SignDetailActivity.class);
				startActivity(intent);
			}
		});
		contentView.findViewById(R.id.iv_close_sign).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(signDialog.isShowing()){
					signDialog.dismiss();
				}
			}
		});
		GridView gridView = (GridView)contentView.findViewById(R.id.gv_sign);

		// Each day cell is inflated from the signed-item layout by SignGridAdapter.
		gridView.setAdapter(new SignGridAdapter(context, signInfos,R.layout.dialog_sign_item_signed));
		signDialog.show();
		signDialog.setContentView(contentView);


	}
	/**
	 * Posts today's sign on a worker thread. Success needs status "200". optJSONObject returns
	 * null when data is absent, and the resulting exception is caught by the Exception catch,
	 * which reports SIGN_TODAY_FAILED.
	 */
	private void signToday(final String objId, final String day) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.signToday(objId,day);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = SIGN_TODAY_FAILED;
						msg.obj = new MsgContentObject(status, msgstr);
						// This endpoint reports success as "200", unlike the "Y" used by the
						// booking, history and membership endpoints.
						if (status.equalsIgnoreCase("200")) {
							String signStr = result.optJSONObject("data").optString("communitySignVoList");
							Gson gson = new Gson();
							List<SignInfo> signTempList = gson.fromJson(signStr, new TypeToken<List<SignInfo>>() {
							}.getType());
                            msg.obj = signTempList;
							msg.what = SIGN_TODAY_SUCCESS;
						}

					} catch (Exception e) {
						msg.what = SIGN_TODAY_FAILED;
						e.printStackTrace();
					}

				}
				signTodayHandler.sendMessage(msg);

			}
		}).start();
	}


	/**
	 * Runs only for a logged-in user. It loads up to 100 booking applies starting at index 0; when
	 * status is Y, memberApplyList is parsed with Gson and reaches notPeakHandler through the
	 * Message it obtained.
	 */
	private void checkNotPeak() {
		if(!TextUtils.isEmpty(MyInfoPersist.id)){
		 new Thread(new Runnable() {
				@Override
				public void run() {	
					Message msg = notPeakHandler.obtainMessage();
					msg.what = NETWORK_ERROR;
					JSONObject result = NetworkOperation.getMyBookingList(0,100);							
					if (result != null) {					
						try {
							String status = result.getString("status");
							String msgstr = result.getString("msg");
							msg.what = GET_NOTPEAK_FAIL;
							msg.obj = new MsgContentObject(status, msgstr);
							if (status.equalsIgnoreCase("Y")) {
									String notPeakStr = result.getString("memberApplyList");
									Gson gson = new Gson();
									List<MemberApply> tempList = gson.fromJson(notPeakStr, new TypeToken<List<MemberApply>>() {}.getType());									
									msg.obj = tempList;
									msg.what = GET_NOTPEAK_SUCCESS;
							}
							
						} catch (JSONException e) {
							msg.what = GET_NOTPEAK_FAIL;
							e.printStackTrace();
						}
						
					} 	
					// sendToTarget delivers to notPeakHandler because the Message came from that
					// Handler's obtainMessage.
					msg.sendToTarget();
				}
			}).start();
		}
	}
	
	/**
	 * Looks through the helpList entries for the one whose id equals the fixed string, and
	 * compares its versionCode with the installed code. For example, 12 against an installed 11
	 * posts the update dialog to the UI thread, while 11 against 11 does nothing. Each matching
	 * entry is checked on its own. Parse errors are only printed.
	 */
	private void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {				
				 JSONObject result = NetworkOperation.getUpdateInfo();
				if (result != null) {
					try {
						JSONArray updateInfos = result.getJSONArray("helpList");
						for(int i=0;i < updateInfos.length(); i++){
							JSONObject updateInfo = updateInfos.getJSONObject(i);				
							if(updateInfo.getString("id").equals("sl-android-2")){
								final int versionCode = updateInfo.getInt("versionCode");
								if(versionCode > CommonUtils.getAppVersionCode(context)){
									final String downloadUrl = updateInfo.getString("downloadUrl");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											showUpdateDialog(downloadUrl);
										}
									});
								}
							}					
														
						}				
					} catch (JSONException e) {
						e.printStackTrace();
					}				
				} 			
			}
		}).start();
	}
	/**
	 * Refreshes the session only when an id is already stored; otherwise nothing runs and the four
	 * startup checks never start. It logs in again with the saved phone and uuid, copies the user
	 * fields into MyInfoPersist, saves phone, id and uuid to preferences, and posts 18. On a parse
	 * failure it clears the stored id and opens LoginActivity; on a null response the id is kept
	 * and only the toast shows.
	 */
	private void getMyInfo() {
		if (!MyInfoPersist.id.isEmpty() && !MyInfoPersist.id.isEmpty()) {	
		new Thread(new Runnable() {
			@SuppressWarnings({ "deprecation", "static-access" })
			@Override
			public void run() {	
				Message message = handler.obtainMessage();
				message.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.Login(MyInfoPersist.phone, MyInfoPersist.uuid, "");
				// The push channel is bound whenever a channel id exists, whatever the login
				// result is.
				if (MyInfoPersist.channelId != null) {
					NetworkOperation.bindBaiduPush(MyInfoPersist.id, MyInfoPersist.channelId);
				}
				if (result != null) {
					
					try {
						JSONObject userJson = result.getJSONObject("user");
						// The server sends a relative avatar path, and the host prefix makes it a
						// full URL for the info dialog.
						MyInfoPersist.avatar_url=ConnNet.getHost() + userJson.getString("attr1");
						MyInfoPersist.bonouspoints = userJson.getInt("bonouspoints");
						MyInfoPersist.couponsnum = userJson.getInt("couponCount"); //优惠卷数量
						MyInfoPersist.id = userJson.getString("id");
						MyInfoPersist.nickname = userJson.getString("name");
						MyInfoPersist.uuid = userJson.getString("uuid");
						MyInfoPersist.unreadMsgCount = userJson.getInt("noReadMessageCount");
						MyInfoPersist.nowParkingCarCount = userJson.getInt("nowParkingCarCount");
						MyInfoPersist.isOpenPlan = userJson.getInt("isOpenPlan");
						MyInfoPersist.favoritePlateNumber = PreferenceUtils.getInstance().getFavoritePlateNumber();
						JSONArray jsonPlateNumbrs = userJson.getJSONArray("userPlateList");
						// The plate list is filled only when empty, so a repeated login does not
						// append the same plates twice.
						if(MyInfoPersist.plateNumerList.size() == 0){
							for(int i=0; i < jsonPlateNumbrs.length(); i++){
								JSONObject plate = jsonPlateNumbrs.getJSONObject(i);
								PlateNumberInfo info=new PlateNumberInfo();
								info.id=plate.getString("id");
								info.palteNumber=plate.getString("platenumber");
								info.status = plate.getString("status");
								MyInfoPersist.plateNumerList.add(info);
							}
						}
						MyInfoPersist.phone = userJson.getString("phone");					
						PreferenceUtils.getInstance().setPhone(MyInfoPersist.phone);
						PreferenceUtils.getInstance().setUserID(MyInfoPersist.id);
						PreferenceUtils.getInstance().setUUID(MyInfoPersist.uuid);						
						// 18 is the signal handler uses to start the follow-up checks.
						message.what=18;
					} catch (JSONException e) {		
						message.what=NETWORK_ERROR;
						MyInfoPersist.id="";											
						PreferenceUtils.getInstance().setUserID(MyInfoPersist.id);	
						startActivity(new Intent(context,LoginActivity.class));
						e.printStackTrace();
					} 
					
				}
				message.sendToTarget();
			}
		}).start();	
		}
		}
	

    /**
     * Reuses the shared updateDialog: it is shown first so its window exists, then given the
     * update layout at full display width. Confirm starts MyDownloadService with the app name
     * resource id and the download URL, then closes the dialog; cancel only closes it.
     */
    private void showUpdateDialog(final String downloadUrl) {
		updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(true);
        updateDialog.getWindow().setContentView(R.layout.dialog_update);
        WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
        lp.width=(int)this.getWindowManager().getDefaultDisplay().getWidth();
        updateDialog.getWindow().setAttributes(lp);
        updateDialog.getWindow().findViewById(R.id.update_confirm).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(MainActivity.this,MyDownloadService.class);
				updateIntent.putExtra("titleId", R.string.app_name);
				updateIntent.putExtra("downloadUrl", downloadUrl);
				startService(updateIntent);
				updateDialog.cancel();			
			}
		});
        updateDialog.getWindow().findViewById(R.id.update_cancel).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				updateDialog.cancel();			
			}
		});
	}
	
	// 显示我的信息对话框
	private void showMyInfoDialog(){
		// Turns the shared dialog into a left side panel: anchored top-left, full display height,
		// 60% of the width (648 px on a 1080 px display), no dimming and a left-side window
		// animation. Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus.
		myInfoDialog.show();
        myInfoDialog.setCanceledOnTouchOutside(true);
        myInfoDialog.getWindow().setContentView(R.layout.dialog_myinfo);
        myInfoDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);    
        myInfoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);        
        WindowManager.LayoutParams lp = myInfoDialog.getWindow().getAttributes();
        lp.dimAmount = 0f; 
        lp.height=(int)this.getWindowManager().getDefaultDisplay().getHeight();
        lp.width=(int)this.getWindowManager().getDefaultDisplay().getWidth() * 6/10;
        myInfoDialog.getWindow().setAttributes(lp);      
        myInfoDialog.getWindow().setWindowAnimations(R.style.myLeftDialogstyle);			
		((TextView) myInfoDialog.getWindow().findViewById(R.id.tv_pointsAndCoupon)).setText(Integer.toString(MyInfoPersist.bonouspoints)
				+ "积分 " + Integer.toString(MyInfoPersist.couponsnum) + "张优惠券");
		((TextView) myInfoDialog.getWindow().findViewById(R.id.tv_name)).setText(MyInfoPersist.nickname);
		// An unread count of zero or less makes the badge INVISIBLE rather than GONE, so the row
		// keeps its layout space.
		if(MyInfoPersist.unreadMsgCount>0){
        	myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount).setVisibility(View.VISIBLE);
        	((TextView)myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount)).setText(Integer.toString(MyInfoPersist.unreadMsgCount));
        } else{
        	myInfoDialog.getWindow().findViewById(R.id.tv_unreadMsgCount).setVisibility(View.INVISIBLE);
        }
        
        ImageView iv_MyAvatar=(ImageView) myInfoDialog.getWindow().findViewById(R.id.iv_myAvatar);				
        // When CommonUtils.getDrawable returns null, the layout's default avatar stays in place.
        Drawable draw = CommonUtils.getDrawable(MyInfoPersist.avatar_url,iv_MyAvatar);			
		if (draw != null) {
			iv_MyAvatar.setImageDrawable(draw);
		}  
		
		// Each panel entry opens its screen and then cancels the panel, so the panel is not open
		// on return.
		myInfoDialog.getWindow().findViewById(R.id.view_message).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				 startActivity(new Intent(context, MessageActivity.class));
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});
		myInfoDialog.getWindow().findViewById(R.id.view_sign).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SignActivity.class));
				if(myInfoDialog.isShowing()){
					myInfoDialog.cancel();
				}
			}
		});

		myInfoDialog.getWindow().findViewById(R.id.view_myOrders).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MyorderActivity.class));
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});
		myInfoDialog.getWindow().findViewById(R.id.view_account).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AccountActivity.class));
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});
		myInfoDialog.getWindow().findViewById(R.id.view_ContactCustomService).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call straight away without the dialer's confirmation,
				// which needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "400-555-0100"));				
				startActivity(intent);
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});// 关于我们
		myInfoDialog.getWindow().findViewById(R.id.view_AboutUs).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, AboutUsActivity.class));
				if (myInfoDialog.isShowing()) {
					myInfoDialog.cancel();
				}
			}
		});
		
		myInfoDialog.getWindow().findViewById(R.id.view_nearby_notpeak).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MonthlyParkActivity.class));
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});
		myInfoDialog.getWindow().findViewById(R.id.view_PointsAndCoupon).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PointsCouponsActivity.class));
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});
		// Uses the LOGOUT request code, so a RESULT_OK from MeActivity hides both badges and
		// forwards the result to the community fragment.
		myInfoDialog.getWindow().findViewById(R.id.view_Me).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, MeActivity.class),LOGOUT);
				 if(myInfoDialog.isShowing()){
					 myInfoDialog.cancel();
				 }
			}
		});

	}

	/**
	 * Loads parking records on a worker thread. The type argument picks both the server filter
	 * (LOAD_PARKING_SUCCESS_MORE asks for "history", any other value for "all") and the success
	 * code sent to historyHandler. Any missing key throws JSONException, which drops the whole
	 * list as LOAD_PARKING_HISTORY_FAILED.
	 */
	private void getParkingHistory(final int type, final int start, final int range) {
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	            Message msg = new Message();
	            msg.what = NETWORK_ERROR;			
	            JSONObject result = NetworkOperation.getParkingHistory(start,range,type==LOAD_PARKING_SUCCESS_MORE? "history":"all");							
	            if (result != null) {					
	                try {
	                    String status = result.getString("status");
						String msgstr = result.getString("msg");
	                    msg.what = LOAD_PARKING_HISTORY_FAILED;
	                    msg.obj = new MsgContentObject(status, msgstr);
	                    List<ParkHistoryItem> parkHistoryTempList = new	ArrayList<ParkHistoryItem>();
	                    if (status.equalsIgnoreCase("Y")) {
	                        JSONArray parkNowListJsonArray = result.getJSONArray("nowChargeCostList");								
	                        for (int i=0;i<parkNowListJsonArray.length();i++) {
	                        	JSONObject parkHistory = parkNowListJsonArray.getJSONObject(i);
	                        	ParkHistoryItem item = new ParkHistoryItem();
	                        	item.type=parkHistory.getString("costType");
	                        	item.parkName=parkHistory.getString("parkName");
	                        	item.parkAddress=parkHistory.getString("parkAddress");
	                        	item.parkId=parkHistory.getString("parkId");	                        	
	                        	item.inTime=parkHistory.getString("inTimeStr");
	                        	item.outTime = parkHistory.getString("outTimeStr");
	                        	item.plateNumber=parkHistory.getString("plate");
	                        	item.chargeOrderId = parkHistory.getString("chargeOrderId");
	                        	item.id = parkHistory.getString("id");
	                        	item.isNowParkingHistory = true;
	                        	item.isSync = parkHistory.getString("isSync");
	                        	item.exitTime = parkHistory.getString("exitTime");
								item.isOnlinePay = parkHistory.getString("isOnlinePay");
							 	item.parkStatus = parkHistory.getString("parkStatus");
								item.costType = parkHistory.getString("costType");
								item.isComment = parkHistory.getString("isComment");
	                        	// The nested chargeOrder object is read only when a charge order
	                        	// id is present, because records without an order have no such
	                        	// object to parse.
	                        	if(!TextUtils.isEmpty(item.chargeOrderId)){
	                        		JSONObject chargeJsonObj = parkHistory.getJSONObject("chargeOrder");
	                        		item.orderInfo.id=chargeJsonObj.getString("id");
	                        		item.orderInfo.parkName=chargeJsonObj.getString("parkName");
	                        		item.orderInfo.parkTelephone=chargeJsonObj.getString("parkTelephone");
	                        		item.orderInfo.platenumber=chargeJsonObj.getString("platenumber");
	                        		item.orderInfo.validfrom=chargeJsonObj.getString("validfrom");
	                        		item.orderInfo.validto=chargeJsonObj.getString("validto");
	                        		item.orderInfo.parkLatitude=chargeJsonObj.getDouble("parkLatitude");
	                        		item.orderInfo.parkLongitude=chargeJsonObj.getDouble("parkLongitude");
	                        	}
	                        	// Only records that match the fixed parkStatus and costType values
	                        	// and have isOnlinePay equal to Y in any case are kept. For
	                        	// example, 10 returned records with 2 matches give a list of 2,
	                        	// and historyHandler uses the first.
	                        	if(item.parkStatus.equals("进")&&item.costType.equals("临停")&& item.isOnlinePay.equalsIgnoreCase("Y")){
									parkHistoryTempList.add(item);
								}
	                        }			
	                        msg.obj = parkHistoryTempList;
	                        // Passing the caller's type through lets historyHandler tell a refresh
	                        // from a load-more.
	                        msg.what = type;							
	                    }
	                    
	                } catch (JSONException e) {
	                    msg.what = LOAD_PARKING_HISTORY_FAILED;
	                    e.printStackTrace();
	                }				
	            } 	
	            historyHandler.sendMessage(msg);			
	        }
	    }).start();
	}
	
	/**
	 * Shows the plate, the park and the live fee from needPay, which checkOrder sets before its
	 * success message. The pay button hands the record's park, plate, entry time and charge-cost
	 * id to DepartPayActivity, with "*" as picUrl.
	 */
	private void showPayFeeDialog(final ParkHistoryItem parkHistoryItem) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View contetnView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_fee, null);
		((TextView)contetnView.findViewById(R.id.tv_title)).setText("您的车辆"+parkHistoryItem.plateNumber+"驶入了"+parkHistoryItem.parkName);
		((TextView)contetnView.findViewById(R.id.tv_cost_fee)).setText(Html.fromHtml("实时停车费 " +
				"<font color=\"#fec516\">" + needPay+ "</font> 元"));
		contetnView.findViewById(R.id.btn_goto_pay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,DepartPayActivity.class);
				intent.putExtra("parkName", parkHistoryItem.parkName);
				intent.putExtra("parkAddress", parkHistoryItem.parkAddress);
				intent.putExtra("parkId",parkHistoryItem.parkId);
				intent.putExtra("picUrl","*");
				intent.putExtra("inTime", parkHistoryItem.inTime);
				intent.putExtra("plateNumber", parkHistoryItem.plateNumber);
				intent.putExtra("chargeCostId", parkHistoryItem.id);
				startActivity(intent);
				if(alertDialog.isShowing()){
					alertDialog.cancel();
				}
			}
		});
		contetnView.findViewById(R.id.btn_remind_later).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(alertDialog.isShowing()){
					alertDialog.cancel();
				}
			}
		});
		
		alertDialog.show();
		alertDialog.setContentView(contetnView);	
	}
	

	/**
	 * The exit time is taken as the current time on the calling thread before the request, so the
	 * fee covers entry until this call. Success depends only on the park array being non-empty;
	 * the first element's price becomes needPay. An empty array leaves CHECK_ORDER_FAIL with the
	 * server's status and message.
	 */
	private void checkOrder(final String parkId, final String inTime,
			final ParkHistoryItem parkHistoryItem) {
		final String outTime = CommonUtils.getCurTime();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject result = NetworkOperation.checkOrder(parkId,inTime,outTime);							
				if (result==null) {
					msg.what = NETWORK_ERROR;
				} else {						
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = CHECK_ORDER_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						JSONArray parkJsons = result.getJSONArray("park");
						if(parkJsons.length()>0){
							JSONObject parkJson = parkJsons.getJSONObject(0);
							needPay = parkJson.getDouble("price");
							msg.what = CHECK_ORDER_SUCCESS;
							msg.obj = parkHistoryItem;
						}
					} catch (JSONException e) {
						msg.what = CHECK_ORDER_FAIL;
						e.printStackTrace();
					}
				} 
				checkOrderHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Loads sign-in data on a worker thread. With status "200" it parses the day list and the
	 * current sign, stores the current sign in mCurrentSign, and encodes isBreak Y as arg1 1
	 * (anything else gives 0). Any exception, including missing data, reports GET_SIGN_FAILED.
	 */
	private void getSignInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {	
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getSignInfo();							
				if (result != null) {					
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = GET_SIGN_FAILED;
						msg.obj = new MsgContentObject(status, msgstr);
						if (status.equalsIgnoreCase("200")) {
							String signStr = result.getJSONObject("data").getString("communitySignVoList");
							Gson gson = new Gson();
							List<SignInfo> signTempList = gson.fromJson(signStr, new TypeToken<List<SignInfo>>() {}.getType());
							mCurrentSign = gson.fromJson(result.getJSONObject("data").getString("currentSign"),CurrentSign.class);
							msg.obj = signTempList;
							msg.what = GET_SIGN_SUCCESS;
							msg.arg1 = result.getJSONObject("data").getString("isBreak").equalsIgnoreCase("Y")?1:0;
						}
						
					} catch (Exception e) {
						msg.what = GET_SIGN_FAILED;
						e.printStackTrace();
					}
					
				}
				signHandler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Loads up to range memberships from start and keeps those whose overdueDay lies between -7
	 * and 7. For example, -3 (three days left) and 5 are kept, while -8 and 10 are dropped. The
	 * filtered list goes to judgeHandler for the renew badge.
	 */
	private void judgeMonthIsValid(final int start, final int range) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCommunity(MyInfoPersist.id,start,range);							
				if (result != null) {					
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_COMMUNITY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<CommunityItem> communityTempList = new	ArrayList<CommunityItem>();
						if (status.equalsIgnoreCase("Y")) {
							Gson gson = new Gson();
								JSONArray communityJsonArray = result.getJSONArray("chargeMemberList");								
								for(int i=0; i < communityJsonArray.length(); i++){
									JSONObject  communityJson = communityJsonArray.getJSONObject(i);
									CommunityItem item = gson.fromJson(communityJson.toString().trim(), CommunityItem.class);
									if(Integer.valueOf(item.overdueDay) >= -7 && Integer.valueOf(item.overdueDay) <= 7){
										communityTempList.add(item);
									}									
								}					
								msg.obj = communityTempList;
								msg.what = LOAD_COMMUNITY_SUCCESS;							
						}
						
					} catch (Exception e) {
						msg.what = LOAD_COMMUNITY_FAIL;
						e.printStackTrace();

					}
					
				} 
				judgeHandler.sendMessage(msg);				
			}
		}).start();		
	}
	/**
	 * Uses the same load and the same -7..7 window as judgeMonthIsValid, so the expiry dialog and
	 * the renew badge cover the same memberships. The difference is the target:
	 * judge4dialogHandler, which sorts the list and opens the dialog.
	 */
	private void judgeMonthIsValid4dialog(final int start, final int range) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getCommunity(MyInfoPersist.id,start,range);							
				if (result != null) {					
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						msg.what = LOAD_COMMUNITY_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<CommunityItem> communityTempList = new	ArrayList<CommunityItem>();
						if (status.equalsIgnoreCase("Y")) {
							Gson gson = new Gson();
								JSONArray communityJsonArray = result.getJSONArray("chargeMemberList");								
								for(int i=0; i < communityJsonArray.length(); i++){
									JSONObject  communityJson = communityJsonArray.getJSONObject(i);									
									CommunityItem item = gson.fromJson(communityJson.toString().trim(), CommunityItem.class);
									if(Integer.valueOf(item.overdueDay) >= -7 &&Integer.valueOf(item.overdueDay)<=7){
										communityTempList.add(item);
									}									
								}					
								msg.obj = communityTempList;
								msg.what = LOAD_COMMUNITY_SUCCESS;							
						}
						
					} catch (Exception e) {
						msg.what = LOAD_COMMUNITY_FAIL;
						e.printStackTrace();
					}					
				}
				judge4dialogHandler.sendMessage(msg);
			}
		}).start();		
	}
	
	/**
	 * The dialog image depends on the apply status; a status other than the three handled leaves
	 * the layout's own image. The button opens WholeBookingActivity with the apply and the type
	 * "fromBookingList", then dismisses the dialog.
	 */
	private void showNotPeakDialog(final MemberApply memberApply) {
		final AlertDialog dialog=new AlertDialog.Builder(this).create();
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_notpeak, null);
		if("WAITPAY".equals(memberApply.getStatus())){
			((ImageView)view.findViewById(R.id.iv_dialog_home)).setImageResource(R.drawable.dialog_notpeak_paymonth);
		}else if("DEPOSIT".equals(memberApply.getStatus())){
			((ImageView)view.findViewById(R.id.iv_dialog_home)).setImageResource(R.drawable.dialog_notpeak_deposit);
		}else if("EFFECTIVE".equals(memberApply.getStatus())){
			((ImageView)view.findViewById(R.id.iv_dialog_home)).setImageResource(R.drawable.dialog_notpeak_verify);
		}
		view.findViewById(R.id.btn_notpeak).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,WholeBookingActivity.class);
				intent.putExtra("type", "fromBookingList");
				intent.putExtra("apply", memberApply);
				startActivity(intent);
				
				dialog.dismiss();
				
			}
		});
		
		
		dialog.show();
		dialog.setContentView(view);	
	}
	
	/**
	 * Only RESULT_OK results are handled; every other result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// If the friend fragment does not exist yet, checking rb_friend creates it through
				// the sub-tab listener, which then loads its own data. Otherwise the result is
				// forwarded to the tagged fragment first, and then the tab is selected.
				case 17:
					if(mFriendFragment==null){
						((RadioButton)findViewById(R.id.rb_friend)).setChecked(true);
					}else{
						Fragment friendFragment = getSupportFragmentManager().findFragmentByTag("friend");
						friendFragment.onActivityResult(requestCode,resultCode, data);
						((RadioButton)findViewById(R.id.rb_friend)).setChecked(true);
					}
					break;
				// The map fragment's search, forwarded to the fragment tagged "mapView".
				case SEARCH_REEUQST:
					Fragment mapViewFragment = getSupportFragmentManager().findFragmentByTag("mapView");
					mapViewFragment.onActivityResult(requestCode, resultCode, data);
					break;
				// Edit results go only to the fragment tagged "friend".
				case EDIT_FRIEND:
					Fragment friendFragment = getSupportFragmentManager().findFragmentByTag("friend");
					friendFragment.onActivityResult(requestCode, resultCode, data);
					break;
				// After leaving the account screen both badges are hidden, and the community
				// fragment gets the result to refresh its own state.
				case LOGOUT:
					renewBadgeView.setVisibility(View.GONE);
					visitorBadgeView.setVisibility(View.GONE);
					Fragment communityTagFragment = getSupportFragmentManager().findFragmentByTag("community");
					communityTagFragment.onActivityResult(requestCode, resultCode, data);
					break;
				
				// A result for request code 10 only hides the visitor badge.
				case 10:
					visitorBadgeView.setVisibility(View.GONE);
					break;

				// After the first successful login on this install, community selection opens
				// once, and the "isFirstStart" preference then stays false.
				case LOGIN:
					Fragment communityTagFragment8 = getSupportFragmentManager().findFragmentByTag("community");
					communityTagFragment8.onActivityResult(requestCode, resultCode, data);
					SharedPreferences preferences = getSharedPreferences("isFirstStart", Context.MODE_PRIVATE);
					boolean isFirstStart = preferences.getBoolean("isFirstStart", true);
					if(isFirstStart){
						preferences.edit().putBoolean("isFirstStart", false).commit();
						Intent intent = new Intent(this,CommunitySelectActivity.class);
						startActivity(intent);
					}
					break;
				// Forwarded through the field rather than a tag lookup, so RenewFragment has to
				// have been created by the renew tab before this result arrives.
				case 68:
					mRenewFragment.onActivityResult(requestCode, resultCode, data);
					break;
				// Both the visitor and friend lists get the result, and the friend tab is selected
				// afterwards.
				case ADD_FRIEND:
					mVisitorFragment.onActivityResult(requestCode,resultCode,data);
					if(mFriendFragment!=null){
						Fragment friendFragment111 = getSupportFragmentManager().findFragmentByTag("friend");
						friendFragment111.onActivityResult(requestCode,resultCode,data);
					}
					((RadioButton)findViewById(R.id.rb_friend)).setChecked(true);
					break;
				default:				
					break;
			}
		} 
	}
	
	
	 /**
	  * The onPause here and the onResume below open and close the analytics session for this
	  * screen.
	  */
	 @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	       
	    }
	 
	 @Override
		 protected void onStop(){
			 super.onStop();			 
		 }
	 
	
	    @Override
	    protected void onResume() {
	    	 MobclickAgent.onResume(this);
	        super.onResume();
	    }
	    
	    

	    

	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        MobclickAgent.onPause(this);
	    }


	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	    }

	/**
	 * Header clicks: the map button opens MapViewActivity, and the avatar either starts login or
	 * opens the info panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btn_to_mapview:
            	Intent intent = new Intent(this, MapViewActivity.class);
    			startActivity(intent);
            	break;
            case R.id.iv_Avatar:
                // When no user is logged in, the avatar opens login with the LOGIN request code,
                // and its result is handled in onActivityResult.
                if(MyInfoPersist.id.isEmpty()){
                    Intent intent2 = new Intent(context, LoginActivity.class);// 去登录
                    startActivityForResult(intent2,LOGIN);
                }else{
                    showMyInfoDialog();
                }
			// The avatar case has no break of its own and falls through here, where default only
			// breaks.
			default:
				break;
		}
		
	}

	/**
	 * replace removes anything already in the content container before adding the "community"
	 * fragment. Storing it in communityFragment lets the community tab and hideFragments reuse it
	 * instead of adding a second copy.
	 */
	private void setDefaultFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        communityFragment = new CommunityFragment();
        transaction.replace(R.id.content, communityFragment,"community");
        transaction.commit();
    }
	
	 /**
	  * Adds a hide for every fragment field that has been created. Callers then show or add
	  * exactly one fragment in the same transaction, so only that one is visible after commit.
	  */
	 private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mTempStopFragment != null) {
        	fragmentTransaction.hide(mTempStopFragment);
        }
        if (mRenewFragment != null) {
        	fragmentTransaction.hide(mRenewFragment);
        }
        if (mVisitorMonthFragment != null) {
        	fragmentTransaction.hide(mVisitorMonthFragment);
        }
        if (communityFragment != null) {
            fragmentTransaction.hide(communityFragment);
        }       
        if (mSelectProductFragment != null) {
        	fragmentTransaction.hide(mSelectProductFragment);
        }
        if (visitorAndFriendFragment != null) {
        	fragmentTransaction.hide(visitorAndFriendFragment);
        }
        if (mVisitorFragment != null) {
        	fragmentTransaction.hide(mVisitorFragment);
        }
        if (mFriendFragment != null) {
        	fragmentTransaction.hide(mFriendFragment);
        }
    }
	 
	 /**
	  * Back first pops any fragment that onMonthItemClick put on the back stack, and finishes the
	  * activity only when the stack is empty.
	  */
	 @Override
	public void onBackPressed() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}




	/**
	 * Stores the member count and merges the non-null fields of chargeMember into mChargeMember,
	 * so a field the new member lacks keeps its earlier value. renewals arrives as text and is
	 * parsed with Double.valueOf.
	 */
	@Override
	public void onGetMemberSize(int size, ChargeMember chargeMember) {
		memberSize = size;
		if (chargeMember.getRenewals() != null) {
			mChargeMember.renewals = Double.valueOf(chargeMember.getRenewals());
		}
		if (chargeMember.getRenewalPeriod() != null) {
			mChargeMember.renewalPeriod = chargeMember.getRenewalPeriod();
		}
		if (chargeMember.getEffectiveEndDate() != null) {
			mChargeMember.effectiveEndDate = chargeMember.getEffectiveEndDate();
		}
		if (chargeMember.getAttr3() != null) {
			mChargeMember.attr3 = chargeMember.getAttr3();
		}
		if (chargeMember.getAttr4() != null) {
			mChargeMember.attr4 = chargeMember.getAttr4();
		}
		if (chargeMember.getEffectiveEndTime() != null) {
			mChargeMember.effectiveEndTime = chargeMember.getEffectiveEndTime();
		}
		if (chargeMember.getEffectiveStartDate() != null) {
			mChargeMember.effectiveStartDate = chargeMember.getEffectiveStartDate();
		}
		if (chargeMember.getEffectiveStartTime() != null) {
			mChargeMember.effectiveStartTime = chargeMember.getEffectiveStartTime();
		}
		if (chargeMember.getId() != null) {
			mChargeMember.id = chargeMember.getId();
		}
		if (chargeMember.getIsRenewal() != null) {
			mChargeMember.isRenewal = chargeMember.getIsRenewal();
		}
		if (chargeMember.getMemberType() != null) {
			mChargeMember.memberType = chargeMember.getMemberType();
		}
		if (chargeMember.getOrderId() != null) {
			mChargeMember.orderId = chargeMember.getOrderId();
		}
		if (chargeMember.getMemberAddress() != null) {
			mChargeMember.parkAddress = chargeMember.getMemberAddress();
		}
		if (chargeMember.getParkId() != null) {
			mChargeMember.parkId = chargeMember.getParkId();
		}
		if (chargeMember.getParkName() != null) {
			mChargeMember.parkName = chargeMember.getParkName();
		}
		if (chargeMember.getPlate() != null) {
			mChargeMember.plate = chargeMember.getPlate();
		}
		if (Double.valueOf(chargeMember.getPrice()) != null) {
			mChargeMember.price = Double.valueOf(chargeMember.getPrice());
		}
	}


	/**
	 * Keeps the count and sets the visitor badge text: 1 to 99 as the number, above 99 as "99+"
	 * (150 shows "99+"), and 0 or less hides the badge. The positive branches only set text, so a
	 * badge hidden earlier stays hidden.
	 */
	@Override
	public void onGetUserSignNum(int signNum) {
		userSignNum = signNum;
		if (signNum > 0) {
			if (signNum > 0 && signNum <= 99) {
				visitorBadgeView.setText("" + signNum);
			} else if (signNum > 99) {
				visitorBadgeView.setText("99+");
			}
		}else{
			visitorBadgeView.setVisibility(View.GONE);
		}
	}
	/**
	 * These two values decide, the next time the visitor tab is chosen, which fragments appear and
	 * which park id they receive.
	 */
	@Override
	public void onGetVisitorPark(int size,VisitorParkItem visitorParkItem) {
		visitorParkSize = size;
		mVisitorParkItem = visitorParkItem;

	}

    @Override
    public void onVisitorOpen() {
        visitorBadgeView.setVisibility(View.GONE);
    }

	/**
	 * Adds a new VisitorAndFriendFragment for the clicked membership's park on top of the content,
	 * without hiding the current fragment, and records it on the back stack so Back removes it.
	 * Each click creates a new instance, and the field keeps only the latest. The visitor badge is
	 * then hidden.
	 */
	@Override
	public void onMonthItemClick(CommunityItem item) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		visitorAndFriendFragment = new VisitorAndFriendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("parkId",item.parkId);

		visitorAndFriendFragment.setArguments(bundle);
		transaction.add(R.id.content,visitorAndFriendFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		onVisitorOpen();
	}

	/**
	 * A successful visitor load counts as seen, so the visitor badge is hidden.
	 */
	@Override
	public void onGetVisitorsSuccess() {
		visitorBadgeView.setVisibility(View.GONE);
	}

}
