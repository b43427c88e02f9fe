/*
 * Shows the parking membership passed in as the "community" extra with its default renewal offer,
 * and loads further renewal products for it from the server. getProducts shows a spinner and calls
 * NetworkOperation.getMoreRenew on a worker thread, which turns the JSON status, msg and
 * productList into a message for mHandler. The handler always dismisses the spinner, then shows a
 * toast or refills mList, the list MyAdapter shares. Tapping the default offer opens
 * PayRenewActivity with the community only; tapping a listed product passes that RenewProduct as
 * well.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.calsaro.parking.adapter.CommonListViewAdapter2;
import com.calsaro.parking.network.ConnNet;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.RenewProduct;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductActivity extends Activity {
	/**
	 * Result codes for mHandler; the worker starts at NETWORK_ERROR and moves up only as each
	 * parsing step succeeds.
	 */
	private static final int LOAD_MORERENEW_SUCCESS = 2;
	private static final int LOAD_MORERENEW_FAIL = 1;
	private static final int NETWORK_ERROR = 0;
	private ProgressDialog mProgressDialog = null;
	private Context mContext;
	/**
	 * The activity must be started with a "community" extra, because initView reads its id right
	 * away.
	 */
	private CommunityItem item;
	private View defaultProduct;
	private TextView tvDefaultDuration;
	private TextView tvDefaultAmount;
	private ListView lvProducts;
	private MyAdapter mAdapter;
	private List<RenewProduct> mList;
	/**
	 * Id of the membership, sent to the server to fetch its renewal products.
	 */
	private String chargeMemberId;
	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product);
		initView();
	}

	private void initView() {
		mContext = this;
		findViewById(R.id.view_return).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		item = (CommunityItem) getIntent().getParcelableExtra("community");
		chargeMemberId = item.id;

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
		mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
		// The image is loaded only when a relative path is present, and that path is prefixed with
		// the server host.
		if (!TextUtils.isEmpty(item.parkPicURL)) {
			Picasso.with(mContext).load(ConnNet.getHost() + item.parkPicURL)
					.placeholder(R.drawable.default_parkinglot)
					.into((RoundedImageView) findViewById(R.id.iv_product_park_headimg));
		}
		((TextView) findViewById(R.id.tv_product_park_name))
				.setText(item.parkName);
		((TextView) findViewById(R.id.tv_product_park_address))
				.setText(item.parkAddress);
		((TextView) findViewById(R.id.tv_product_plate)).setText(item.plate);
		((TextView) findViewById(R.id.tv_product_duration))
				.setText(item.effectiveStartDate + "至"
						+ item.effectiveEndDate);
		defaultProduct = findViewById(R.id.ll_default_product);
		tvDefaultDuration = (TextView) findViewById(R.id.tv_default_product_duration);
		// The default offer's period in months and its amount come straight from the membership
		// item.
		tvDefaultDuration.setText("续费周期 : " + item.renewalPeriod + "个月");
		tvDefaultAmount = (TextView) findViewById(R.id.tv_default_product_amount);
		tvDefaultAmount.setText("金额:" + item.renewals + "元");
		defaultProduct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PayRenewActivity.class);
				intent.putExtra("community", item);
				startActivity(intent);
			}
		});
		lvProducts = (ListView) findViewById(R.id.lv_products);
		lvProducts.setDivider(new ColorDrawable(Color.parseColor("#f7f7f7")));
		// Divider height between product rows, in pixels.
		lvProducts.setDividerHeight(10);
		lvProducts
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(mContext, PayRenewActivity.class);
						i.putExtra("community", item);
						// position indexes mList directly, the same list the adapter shows.
						i.putExtra("renewProduct", (Parcelable) mList.get(position));
						startActivity(i);
					}
				});
		mList = new ArrayList<RenewProduct>();
		mAdapter = new MyAdapter(mContext, mList, R.layout.item_product_list);
		lvProducts.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(lvProducts);
		
		// Called last because the handler writes into mList and mAdapter, which must exist by
		// then.
		getProducts();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			switch (msg.what) {
			case NETWORK_ERROR:
				CommonUtils.showToast(mContext, "网络不给力");
				break;
			case LOAD_MORERENEW_FAIL:
				// obj is null when reading status or msg threw, since the worker sets obj only
				// after both are read.
				if (msg.obj != null) {
					CommonUtils.showToast(mContext,((MsgContentObject) msg.obj).getMsg());
				}
				break;
			case LOAD_MORERENEW_SUCCESS:
				mList.clear();
				// The worker puts a List<RenewProduct> in obj only together with this code.
				mList.addAll((List<RenewProduct>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	void getProducts() {
		mProgressDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// obtainMessage binds the message to mHandler, so sendToTarget below delivers it
				// there.
				Message msg = mHandler.obtainMessage();
				// Stays NETWORK_ERROR when the request returns null.
				msg.what = NETWORK_ERROR;
				JSONObject result = NetworkOperation.getMoreRenew(chargeMemberId);
				if (result != null) {
					try {
						String status = result.getString("status");
						String msgstr = result.getString("msg");
						// Marked as a failure carrying the server's message before the status is
						// checked, so any status other than "Y" reports that message.
						msg.what = LOAD_MORERENEW_FAIL;
						msg.obj = new MsgContentObject(status, msgstr);
						List<RenewProduct> renewTempList = null;
						// "Y" is matched without regard to case.
						if (status.equalsIgnoreCase("Y")) {
							Gson gson = new Gson();
							// productList is read as a JSON string and turned by Gson into the
							// product list.
							renewTempList = gson.fromJson(result.getString("productList"),
											new TypeToken<List<RenewProduct>>() {}.getType());
							msg.obj = renewTempList;
							msg.what = LOAD_MORERENEW_SUCCESS;
						}
					} catch (JSONException e) {
						// A JSONException after the MsgContentObject was made keeps it in obj; one
						// thrown earlier leaves obj null.
						msg.what = LOAD_MORERENEW_FAIL;
						e.printStackTrace();
					}
				}
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Builds every row through the adapter, measures it, adds the heights, then adds one divider
	 * height per gap between rows and sets the total as the list's layout height. Example: three
	 * rows of 100 px with 10 px dividers give 300 + 10 × 2 = 320.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter the layout height is left as it is.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0 in both directions, so each row takes its
			// natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Binds one RenewProduct into each row of item_product_list through the base class's view
	 * holder.
	 */
	class MyAdapter extends CommonListViewAdapter2<RenewProduct> {

		MyAdapter(Context context, List<RenewProduct> list, int resId) {
			super(context, list, resId);
		}

		@Override
		protected void setValueforItemView(CommonListViewAdapter2.ViewHolder holder, RenewProduct item) {
			// Each field is written only when it has a value; otherwise that text view is left
			// unchanged.
			if (!TextUtils.isEmpty(item.getProductName())) {
				((TextView) holder.getItemView(R.id.tv_item_product_name))
						.setText("套餐名称 : " + item.getProductName());
			}
			if (!TextUtils.isEmpty(item.getMonthNum())) {
				((TextView) holder.getItemView(R.id.tv_item_product_duration))
						.setText("续费周期 : " + item.getMonthNum() + "个月");
			}
			// The price is checked both for null and for an empty string form before it is shown.
			if (item.getUnitPrice() != null && !TextUtils.isEmpty(item.getUnitPrice().toString())) {
				((TextView) holder.getItemView(R.id.tv_item_product_amount))
						.setText("金额 : " + item.getUnitPrice() + "元");
			}
		}
	}
}
