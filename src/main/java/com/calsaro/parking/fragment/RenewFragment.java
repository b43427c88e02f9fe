/*
 * Shows one ViewPager page per membership found for the user's stored plates, each with a
 * days-left badge and buttons to add a plate or renew. findMember starts one thread per plate in
 * MyInfoPersist.plateNumerList, and each thread posts a Message tagged with the current
 * requestGeneration to findMemberHandler. The handler drops replies with stale tags, appends
 * successful results to the shared mList and refreshes MyAdapter. onCreateView builds the view and
 * starts the first load, and each later onResume clears mList and loads again under a new
 * generation. With no stored plates, no request is made and the empty layout is shown.
 */
package com.calsaro.parking.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaro.parking.activity.CarNumSelectActivity;
import com.calsaro.parking.activity.SelectProductActivity;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.ChargeMember2;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.utils.CommonUtils;
import com.parking.MyInfoPersist;
import com.evnolix.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class RenewFragment extends Fragment {

	private View mView;
	private Context mContext;
	private ViewPager mViewPager;
	private List<ChargeMember2> mList;
	private MyAdapter mAdapter;
	private ProgressBar pbLoading;
	private CircleIndicator indicator;
	/**
	 * Set to true once the loop in findMember reaches the last plate. Nothing in this class sets
	 * it back to false.
	 */
	private boolean isLastRequest;
	private static final int NETWORK_ERROR = 1;
	private static final int FIND_MEMBER_FAIL = 2;
	private static final int FIND_MEMBER_SUCCESS = 3;
	private static final int SELECT_PLATE = 0x44;
	/**
	 * Lets onResume skip reloading on the first resume, because onCreateView has already started a
	 * load.
	 */
	private boolean isFirstIn =true;
	/**
	 * Incremented by each findMember call. Replies carry the value in arg1, and the handler
	 * ignores any that do not match the latest. For example, a load runs under 1, then a resume
	 * starts load 2, so late replies tagged 1 are dropped.
	 */
	private int requestGeneration;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_renew, container, false);
		init();
		return mView;
	}

	private void init() {
		mContext = getActivity();
		mView.findViewById(R.id.tv_add_empty_plate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,CarNumSelectActivity.class);
						startActivity(intent);
					}
				});
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_renew);
		pbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
		mList = new ArrayList<>();
		// Wrapped so that each access to mList takes the list's own lock. The adapter holds this
		// same list, so what the handler adds is what the pager shows after notifyDataSetChanged.
		mList = Collections.synchronizedList(mList);
		mAdapter = new MyAdapter(mContext, mList, R.layout.item_vp_renew);

		indicator = (CircleIndicator) mView.findViewById(R.id.indicator);
		mViewPager.setAdapter(mAdapter);
		pbLoading.setVisibility(View.VISIBLE);
		findMember();
	}

	private void findMember() {
		final int generation = ++requestGeneration;
		// With no plates, the spinner, pager and indicator are hidden and the empty layout is
		// shown. The generation is still bumped, so any replies from an earlier load are dropped.
		if (MyInfoPersist.plateNumerList.size() == 0) {
			pbLoading.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			mView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
		} else {
			mViewPager.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);

			for (int i = 0; i < MyInfoPersist.plateNumerList.size(); i++) {
				final String plate = MyInfoPersist.plateNumerList.get(i).palteNumber;
				if (i == MyInfoPersist.plateNumerList.size() - 1) {
					isLastRequest = true;
				}
				// One thread is started per plate. Replies can arrive in any order, so pages
				// follow reply order, not plate order.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						// The message stays NETWORK_ERROR if the call returns null. The handler
						// has no case for that code, so it only hides the spinner.
						msg.what = NETWORK_ERROR;
						msg.arg1 = generation;
						JSONObject result = NetworkOperation.findMember(plate);
						if (result != null) {
							try {
								String status = result.getString("status");
								String msgstr = result.getString("msg");

								msg.what = FIND_MEMBER_FAIL;
								msg.obj = new MsgContentObject(status, msgstr);
								if (status.equalsIgnoreCase("Y")) {
									Gson gson = new Gson();
									List<ChargeMember2> list = gson.fromJson(result.getString("chargeMemberList"),
											new TypeToken<List<ChargeMember2>>() {
											}.getType());
									msg.obj = list;
									msg.what = FIND_MEMBER_SUCCESS;
								}

							} catch (JSONException e) {
								// obj may still be null here if status or msg was missing, which
								// is why the handler checks it before showing a toast.
								msg.what = FIND_MEMBER_FAIL;
								e.printStackTrace();
							}
						}
						findMemberHandler.sendMessage(msg);
					}
				}).start();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isFirstIn){
			// Clears the pages before reloading, so the new replies do not append to the old ones.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			findMember();
		}
		isFirstIn =false;
	}

	private Handler findMemberHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != requestGeneration) {
				return;
			}
			// Replies of a load that a later resume replaced are dropped above. The spinner is
			// hidden on the first reply of the current load, including failures.
			pbLoading.setVisibility(View.GONE);
			switch (msg.what) {
			case FIND_MEMBER_FAIL:
				MsgContentObject msgObj = (MsgContentObject) msg.obj;
				if (msgObj != null) {
					CommonUtils.showToast(mContext, msgObj.getMsg());
				}
				break;
			case FIND_MEMBER_SUCCESS:
				// Each successful reply appends its list. Once isLastRequest is set, the pager and
				// indicator are refreshed, and ll_empty is toggled on the list size so far. For
				// example, with two plates, a first reply of 1 member and a second of 0, the pager
				// shows 1 page and ll_empty stays hidden.
				mList.addAll((List<ChargeMember2>) msg.obj);
				if (isLastRequest) {
					mAdapter.notifyDataSetChanged();
					indicator.setViewPager(mViewPager);
					if (mList.size() == 0) {
						mView.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
					} else {
						mView.findViewById(R.id.ll_empty).setVisibility(View.GONE);
					}
				}

				break;
			}
		}
	};

	class MyAdapter extends PagerAdapter {
		private Context mContext;
		private List<ChargeMember2> mList;
		private int mLayoutResId;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<ChargeMember2> list,
				int layoutResId) {
			this.mContext = context;
			this.mList = list;
			this.mLayoutResId = layoutResId;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// matches a key to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View contentView = mInflater.inflate(mLayoutResId, container,
					false);
			((TextView) contentView.findViewById(R.id.tv_plate)).setText(mList
					.get(position).getPlate());
			((TextView) contentView.findViewById(R.id.tv_parK_name))
					.setText(mList.get(position).getParkArea()
							+ mList.get(position).getParkName().charAt(0)
							+ "***");
			String dateStr = mList.get(position).getEffectiveEndDate();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd");
			try {
				// The end date is parsed as local midnight of that day. Subtracting now and
				// dividing by the milliseconds in a day truncates toward zero. An end date of
				// tomorrow, seen at 15:00 today, is 9 hours away, which gives 0 days and the
				// expired style.
				long time = format.parse(dateStr).getTime();
				Calendar calendar = Calendar.getInstance();

				long curTime = calendar.getTimeInMillis();
				long day = (time - curTime) / (1000 * 60 * 60 * 24);
				// The bands choose the status image. A result of 0 or less hides the day suffix
				// and uses renew_status7 without setting the count. 1 to 6 uses renew_status, 7 to
				// 12 renew_status3, 13 to 18 renew_status4, 19 to 24 renew_status5, and above 24
				// renew_status6.
				if (day <= 0) {
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.GONE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status7);
				} else if (day > 0 && day <= 6) {
					((TextView) contentView.findViewById(R.id.tv_day))
							.setText(day + "");
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.VISIBLE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status);
				} else if (day > 6 && day <= 12) {
					((TextView) contentView.findViewById(R.id.tv_day))
							.setText(day + "");
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.VISIBLE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status3);
				} else if (day > 12 && day <= 18) {
					((TextView) contentView.findViewById(R.id.tv_day))
							.setText(day + "");
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.VISIBLE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status4);
				} else if (day > 18 && day <= 24) {
					((TextView) contentView.findViewById(R.id.tv_day))
							.setText(day + "");
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.VISIBLE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status5);
				} else if (day > 24) {
					((TextView) contentView.findViewById(R.id.tv_day))
							.setText(day + "");
					contentView.findViewById(R.id.tv_day_char).setVisibility(
							View.VISIBLE);
					((ImageView) contentView.findViewById(R.id.iv_status))
							.setImageResource(R.drawable.renew_status6);
				}
			} catch (ParseException e) {
				// When the date cannot be parsed, the page keeps the layout's default day text and
				// image.
				e.printStackTrace();
			}
			contentView.findViewById(R.id.tv_add_plate).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,CarNumSelectActivity.class);
							getActivity().startActivity(intent);
						}
					});
			contentView.findViewById(R.id.tv_renew).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,SelectProductActivity.class);
							// Copies the member's fields into a CommunityItem sent as the
							// "community" extra. The price is parsed with Double.valueOf and used
							// for both price and renewals, so a non-numeric price throws
							// NumberFormatException at this point.
							CommunityItem item = new CommunityItem();
							ChargeMember2 chargeMember2 = mList.get(position);
							item.plate = chargeMember2.getPlate();
							item.attr3 =chargeMember2.getAttr3();
							item.attr4 = chargeMember2.getAttr4();
							item.effectiveEndDate = chargeMember2.getEffectiveEndDate();
							item.effectiveStartDate = chargeMember2.getEffectiveStartDate();
							item.id = chargeMember2.getId();
							item.isRenewal = chargeMember2.getIsRenewal();
							item.memberType = chargeMember2.getMemberType();
							item.orderId = chargeMember2.getOrderId();
							item.parkId = chargeMember2.getParkId();
							item.parkName = chargeMember2.getParkName();
							item.price = Double.valueOf(chargeMember2.getPrice());
							item.renewalPeriod = chargeMember2.getRenewalPeriod();
							item.userMemberId = chargeMember2.getUserMemberId();
							item.renewals = Double.valueOf(chargeMember2.getPrice());
							intent.putExtra("community",item);
							startActivity(intent);
						}
					});
			container.addView(contentView);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and re-create every page on
			// notifyDataSetChanged, so a cleared or extended mList is redrawn in full.
			return POSITION_NONE;
		}
	}
}
