/*
 * Runs a booking flow in a ViewPager whose pages are added only as the booking moves forward:
 * booking, on-site verification, deposit and monthly payment. initVarAndView reads the "type"
 * intent extra and, for an entry from the booking list, the apply's status. From these it decides
 * how many pages to build up front, which page to show, the header image and text, and which step
 * buttons appear. The fragments call back through the three listener interfaces to append the next
 * page. mFragments is therefore shared state that only grows, and its order fixes the page indices
 * 0 to 3 that the step buttons jump to.
 */
package com.calsaro.parking.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.parking.adapter.VPMyBookingAdapter;
import com.calsaro.parking.fragment.OrderCompleteFragment;
import com.calsaro.parking.fragment.OrderFragment;
import com.calsaro.parking.fragment.PayDepositFragment;
import com.calsaro.parking.fragment.PayMonthlyFragment;
import com.calsaro.parking.fragment.VerifyFragment;
import com.calsaro.parking.handler.OnBuybtnClickListener;
import com.calsaro.parking.handler.OnPayDepositSuccess;
import com.calsaro.parking.handler.OnPayMonthSuccess;
import com.calsaro.parking.objects.MemberApply;
import com.calsaro.parking.objects.NotPeakPark;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

/** 预约,现场审核,押金,包月费*/
public class WholeBookingActivity extends FragmentActivity implements OnBuybtnClickListener, OnPayDepositSuccess, OnPayMonthSuccess, View.OnClickListener{
	
	/**
	 * Holds the "type" extra. Only "fromMonthlyPark" and "fromBookingList" build pages; any other
	 * value, including null, leaves the pager with no pages.
	 */
	private String intentType = "";
	private OrderFragment mOrderFragment;
	private OrderCompleteFragment mOrderCompleteFragment;
	private VerifyFragment mVerifyFragment;
	private PayDepositFragment mPayDepositFragment;
	private PayMonthlyFragment mPayMonthlyFragment;
	/**
	 * Backing list handed to VPMyBookingAdapter. A fragment's position in this list is its page
	 * index, so pages must be appended in step order.
	 */
	private List<Fragment> mFragments;
	private Context mContext;
	/**
	 * All four titles are always present, however many fragments have been added so far.
	 */
	private List<String> mTitles;
	private Button btnMybookingBook,btnMybookingVerify,btnMybookingPaydeposit,btnMybookingPaymonth;
	private ImageView ivHead;
	private VPMyBookingAdapter mAdapter;
	private ViewPager vpMyBooking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wholebooking);
		
		// Must run before initEvent, because initEvent attaches a listener to vpMyBooking, which
		// is looked up here.
		initVarAndView();
		initEvent();
	}

	private void initVarAndView() {
		intentType = getIntent().getStringExtra("type");
		mContext = this;
		mFragments = new ArrayList<Fragment>();
		mTitles = new ArrayList<String>();
		mTitles.add("预约");
		mTitles.add("现场审核");
		mTitles.add("押金");
		mTitles.add("包月费");
		btnMybookingBook = (Button) findViewById(R.id.btn_mybooking_book);
		btnMybookingBook.setOnClickListener(this);
		btnMybookingVerify = (Button) findViewById(R.id.btn_mybooking_verify);
		btnMybookingVerify.setOnClickListener(this);
		btnMybookingPaydeposit = (Button) findViewById(R.id.btn_mybooking_paydeposit);
		btnMybookingPaydeposit.setOnClickListener(this);
		btnMybookingPaymonth = (Button) findViewById(R.id.btn_mybooking_paymonth);
		btnMybookingPaymonth.setOnClickListener(this);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		vpMyBooking = (ViewPager) findViewById(R.id.vp_mybooking);
		// The adapter is built over the still-empty list. Every later add is followed by
		// notifyDataSetChanged so the pager picks up the new page count.
		mAdapter = new VPMyBookingAdapter(getSupportFragmentManager(), mFragments, mTitles);
		vpMyBooking.setAdapter(mAdapter);
		// New booking: a single page that receives the park passed in by the caller, with only the
		// booking button shown.
		if("fromMonthlyPark".equals(intentType)) {
			NotPeakPark notPeakPark = getIntent().getParcelableExtra("notPeakPark");
			mOrderFragment = new OrderFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("notPeakPark", notPeakPark);
			mOrderFragment.setArguments(bundle);
			mFragments.add(mOrderFragment);
			mAdapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.tv_header)).setText("预约");
			btnMybookingBook.setVisibility(View.VISIBLE);
		} else if("fromBookingList".equals(intentType)) {
			MemberApply apply = getIntent().getParcelableExtra("apply");
			mOrderCompleteFragment = new OrderCompleteFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("memberApply", apply);
			mOrderCompleteFragment.setArguments(bundle);
			mFragments.add(mOrderCompleteFragment);
			mAdapter.notifyDataSetChanged();
			// The status decides how far the flow has got. Each branch appends the pages of all
			// earlier steps so the target index exists before setCurrentItem runs. For example,
			// DEPOSIT adds verify and deposit to give three pages, then shows index 2. A status
			// that matches no branch leaves only the completed-order page.
			if("EFFECTIVE".equals(apply.getStatus())) {
				mVerifyFragment = new VerifyFragment();
				mFragments.add(mVerifyFragment);
				mAdapter.notifyDataSetChanged();
				// Called after notifyDataSetChanged so that index 1 already exists in the pager.
				vpMyBooking.setCurrentItem(1);
				ivHead.setImageResource(R.drawable.head_verify);
				((TextView) findViewById(R.id.tv_header)).setText("现场审核");
				btnMybookingBook.setVisibility(View.VISIBLE);
				btnMybookingVerify.setVisibility(View.VISIBLE);
			} else if("DEPOSIT".equals(apply.getStatus())) {
				mVerifyFragment = new VerifyFragment();
				mFragments.add(mVerifyFragment);
				mPayDepositFragment = new PayDepositFragment();
				// The deposit and monthly pages reuse the same bundle, which holds the apply under
				// the "memberApply" key.
				mPayDepositFragment.setArguments(bundle);
				mFragments.add(mPayDepositFragment);
				mAdapter.notifyDataSetChanged();
				vpMyBooking.setCurrentItem(2);
				ivHead.setImageResource(R.drawable.head_pay_deposit);
				((TextView) findViewById(R.id.tv_header)).setText("押金");
				btnMybookingBook.setVisibility(View.VISIBLE);
				btnMybookingVerify.setVisibility(View.VISIBLE);
				btnMybookingPaydeposit.setVisibility(View.VISIBLE);
			} else if("WAITPAY".equals(apply.getStatus())) {
				mVerifyFragment = new VerifyFragment();
				mFragments.add(mVerifyFragment);
				mPayDepositFragment = new PayDepositFragment();
				mPayDepositFragment.setArguments(bundle);
				mFragments.add(mPayDepositFragment);
				mPayMonthlyFragment = new PayMonthlyFragment();
				mPayMonthlyFragment.setArguments(bundle);
				mFragments.add(mPayMonthlyFragment);
				mAdapter.notifyDataSetChanged();
				vpMyBooking.setCurrentItem(3);
				ivHead.setImageResource(R.drawable.head_pay_month);
				((TextView) findViewById(R.id.tv_header)).setText("错峰包月");
				btnMybookingBook.setVisibility(View.VISIBLE);
				btnMybookingVerify.setVisibility(View.VISIBLE);
				btnMybookingPaydeposit.setVisibility(View.VISIBLE);
				btnMybookingPaymonth.setVisibility(View.VISIBLE);
			} else if("FINISH".equals(apply.getStatus())) {
				mVerifyFragment = new VerifyFragment();
				mFragments.add(mVerifyFragment);
				mPayDepositFragment = new PayDepositFragment();
				mPayDepositFragment.setArguments(bundle);
				mFragments.add(mPayDepositFragment);
				mPayMonthlyFragment = new PayMonthlyFragment();
				mPayMonthlyFragment.setArguments(bundle);
				mFragments.add(mPayMonthlyFragment);
				mAdapter.notifyDataSetChanged();
				vpMyBooking.setCurrentItem(3);
				ivHead.setImageResource(R.drawable.head_finish);
				((TextView) findViewById(R.id.tv_header)).setText("错峰包月");
				btnMybookingBook.setVisibility(View.VISIBLE);
				btnMybookingVerify.setVisibility(View.VISIBLE);
				btnMybookingPaydeposit.setVisibility(View.VISIBLE);
				btnMybookingPaymonth.setVisibility(View.VISIBLE);	
			}
		}
	}
	
	private void initEvent() {
		vpMyBooking.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// The return view simply closes the activity.
		findViewById(R.id.view_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	@Override
	public void onBuybtnClick() {
		CommonUtils.showToast(mContext, "预约成功,请到指定地点进行审核");
		mVerifyFragment = new VerifyFragment();
		mFragments.add(mVerifyFragment);
		mAdapter.notifyDataSetChanged();
		vpMyBooking.setCurrentItem(1);
		ivHead.setImageResource(R.drawable.head_verify);
		((TextView) findViewById(R.id.tv_header)).setText("现场审核");
		btnMybookingVerify.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPayDepositSucc() {
		mPayMonthlyFragment = new PayMonthlyFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("memberApply", getIntent().getParcelableExtra("apply"));
		mPayMonthlyFragment.setArguments(bundle);
		mFragments.add(mPayMonthlyFragment);
		mAdapter.notifyDataSetChanged();
		vpMyBooking.setCurrentItem(3);
		ivHead.setImageResource(R.drawable.head_pay_month);
		btnMybookingPaymonth.setVisibility(View.VISIBLE);
	}
	@Override
	public void onPayMonthSucc() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mybooking_book:
			vpMyBooking.setCurrentItem(0);
			break;
		case R.id.btn_mybooking_verify:
			vpMyBooking.setCurrentItem(1);
			break;
		case R.id.btn_mybooking_paydeposit:
			vpMyBooking.setCurrentItem(2);
			break;
		case R.id.btn_mybooking_paymonth:
			vpMyBooking.setCurrentItem(3);
			break;
		default:
			break;
		}
		
	}
	
}
