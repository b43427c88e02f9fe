/*
 * Lets the user choose between a community's default renewal and one of the extra renewal products
 * fetched from the server, then opens PayRenewActivity. onCreate fills the default period and
 * amount from the "community" parcelable and starts getMoreRenew, whose worker thread posts its
 * result to handler. Only a successful load adds products to mList and refreshes the list. The
 * choice is kept in two places that are made exclusive: rbDefault, and each product's checked flag
 * "Y" or "N", with selectedItem holding the last tapped product.
 */
package com.calsaro.parking.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calsaro.parking.adapter.CommonListViewAdapter;
import com.calsaro.parking.network.MsgContentObject;
import com.calsaro.parking.network.NetworkOperation;
import com.calsaro.parking.objects.CommunityItem;
import com.calsaro.parking.objects.RenewProduct;
import com.evnolix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RenewSelectActivity extends Activity implements
														View.OnClickListener,AdapterView.OnItemClickListener
{
	/**
	 * msg.what codes for handler; a message starts as NETWORK_ERROR, so a null response keeps that
	 * code.
	 */
	private final int NETWORK_ERROR = 0;
	private final int LOAD_MORERENEW_FAIL = 1;
	private final int LOAD_MORERENEW_SUCCESS = 2;
	private TextView tvExplain;
	private TextView tvDefaultPeriod;
	private TextView tvDefaultAmount;
	private ListView lvRenewList;
	private CommunityItem item;
	private MyAdapter adapter;
	private List<RenewProduct> mList;
	private ProgressDialog mProgressDialog = null;
	private RadioButton rbDefault;
	private RenewProduct selectedItem;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renew_select);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("加载中...");
		// The dialog cannot be dismissed by the user, so input waits until handler cancels it on
		// any result.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// The extra must be present: its fields are read at once and its id is passed to
		// getMoreRenew.
		item = getIntent().getParcelableExtra("community");
		tvExplain = (TextView) findViewById(R.id.tv_explain);
		tvDefaultPeriod = (TextView) findViewById(R.id.tv_default_period);
		tvDefaultPeriod.setText("续费周期:"+item.renewalPeriod+"个月");
		tvDefaultAmount = (TextView) findViewById(R.id.tv_default_amount);
		tvDefaultAmount.setText("金额:"+item.renewals+"元");
		rbDefault = (RadioButton)findViewById(R.id.rb_default);
		findViewById(R.id.view_default).setOnClickListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mList = new ArrayList<RenewProduct>();
		lvRenewList = (ListView) findViewById(R.id.lv_renew_list);
		lvRenewList.setOnItemClickListener(this);
		adapter = new MyAdapter(this, mList, R.layout.item_renew_list);
		lvRenewList.setAdapter(adapter);
		getMoreRenew(item.id);
	}

	private void getMoreRenew(final String chargeMemberId) {
		mProgressDialog.show();
		new Thread(new Runnable() {
		public void run() {
			Message msg = new Message();
			// what advances only as far as the response gets. It becomes LOAD_MORERENEW_FAIL once
			// status and msg are read. It becomes LOAD_MORERENEW_SUCCESS only for status "Y" in
			// any letter case with every product parsed. Any exception resets it to fail.
			msg.what = NETWORK_ERROR;
			JSONObject result = NetworkOperation.getMoreRenew(chargeMemberId);
			if(result != null) {
			try {
				String status = result.getString("status");
				String msgstr = result.getString("msg");
				msg.what = LOAD_MORERENEW_FAIL;
				msg.obj = new MsgContentObject(status, msgstr);
				List<RenewProduct> renewTempList = new ArrayList<RenewProduct>();
				if(status.equalsIgnoreCase("Y")) {
					JSONArray productJsonArray = result.getJSONArray("productList");
					for(int i=0;i<productJsonArray.length();i++) {
						JSONObject productJson = productJsonArray.getJSONObject(i);
						Gson gson = new Gson();
						RenewProduct product = gson.fromJson(productJson.toString().trim(), RenewProduct.class);
						// Each product starts unchecked, so a fresh list never competes with
						// rbDefault.
						product.setChecked("N");
						renewTempList.add(product);
					}
					// On success obj becomes the product list that handler casts; on failure it
					// holds a MsgContentObject, which handler ignores.
					msg.obj = renewTempList;
					msg.what = LOAD_MORERENEW_SUCCESS;
				}
			} catch (Exception e) {
				msg.what = LOAD_MORERENEW_FAIL;
				e.printStackTrace();
			}
		}
			handler.sendMessage(msg);
		}
	}).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.view_return:
			finish();
			break;
		case R.id.view_default:
			// Choosing the default clears every product's flag; selectedItem keeps its old value
			// but is not sent while rbDefault is checked.
			if(!rbDefault.isChecked()) {
				rbDefault.setChecked(true);
				for(int j=0;j<mList.size();j++) {
					mList.get(j).setChecked("N");
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_next:
			Intent i = new Intent(this,PayRenewActivity.class);
			// The product extra is added only when the default is unchecked; the community is sent
			// either way.
			if(rbDefault.isChecked())
				i.putExtra("community", item);
			else {
				i.putExtra("community", item);
				i.putExtra("renewProduct", selectedItem);
			}
			startActivity(i);
			finish();
			break;
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			mProgressDialog.cancel();
			switch (msg.what) {
			case LOAD_MORERENEW_SUCCESS:
				// addAll appends, so rows accumulate across successful loads; the explanation text
				// appears only when at least one product is present.
				mList.addAll((List<RenewProduct>) msg.obj);
				if(mList.size()>0) {
					tvExplain.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping an unchecked row at position 1 of three gives N, Y, N and unchecks rbDefault.
		// Tapping an already checked row leaves the flags unchanged. Either way selectedItem
		// becomes the tapped row.
		if(!mList.get(position).getChecked().equalsIgnoreCase("Y")) {
			mList.get(position).setChecked("Y");
			for(int i=0;i<mList.size();i++) {
				if(i != position)
					mList.get(i).setChecked("N");
			}
			rbDefault.setChecked(false);
		}
		adapter.notifyDataSetChanged();
		selectedItem = mList.get(position);
	}
	
	class MyAdapter extends CommonListViewAdapter<RenewProduct>{
		public MyAdapter(Context mContext, List mList, int layoutId) {
			super(mContext, mList, layoutId);
		}
		class ViewHolder {
			TextView renewName;
			TextView period;
			TextView amount;
			RadioButton renew;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(resid, null);
				holder = new ViewHolder();
				holder.renewName = (TextView) convertView.findViewById(R.id.tv_renew_name);
				holder.period = (TextView) convertView.findViewById(R.id.tv_period);
				holder.amount = (TextView) convertView.findViewById(R.id.tv_renew_amount);
				holder.renew = (RadioButton) convertView.findViewById(R.id.rb_renew);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RenewProduct item = (RenewProduct) getItem(position);

			holder.renewName.setText("套餐名称 : "+item.getProductName());
			holder.period.setText("续费周期 : "+item.getMonthNum()+"个月");
			holder.amount.setText("金额 : "+item.getUnitPrice()+"元");
			if(item.getChecked().equalsIgnoreCase("Y")) {
				holder.renew.setChecked(true);
			}else {
				holder.renew.setChecked(false);
			}
			return convertView;
		}
	}
}
