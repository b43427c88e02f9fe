/*
 * Lets the user pick a place by typing: every text change sends a suggestion request limited to
 * the current city, and the search callbacks turn the hits into SearchResultItem lists and post
 * them to mUIHandler. The handler replaces the contents of searchResultList, the list the adapter
 * shares, and refreshes the view. Tapping a row returns its name, address and coordinates to the
 * calling activity through setResult and closes this one. Both search objects are created in
 * onCreate and released in onDestroy.
 */
package com.calsaro.parking.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.calsaro.parking.adapter.SearchResultAdapter;
import com.calsaro.parking.objects.SearchResultItem;
import com.calsaro.parking.utils.CommonUtils;
import com.evnolix.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener, OnClickListener {
	/**
	 * Message code used by both result callbacks to tell mUIHandler that msg.obj holds a fresh
	 * result list.
	 */
	private static final int LOAD_SEARCHRESULT_SUCCESS = 1;
	private PoiSearch mPoiSearch;
	private SuggestionSearch mSuggestionSearch=null;

	/**
	 * The same object the adapter was built with; it is only refilled in place (clear, then
	 * addAll), so the adapter keeps seeing it.
	 */
	private List<SearchResultItem> searchResultList;
	private ListView listview_SearchResult;
	private SearchResultAdapter adapter;
	private EditText et_Search;

	/**
	 * City that every suggestion query is limited to: the "City" extra, or a fixed default when
	 * that extra is missing or empty.
	 */
	private String City;
	private Context context;

	@SuppressLint("HandlerLeak")
	private  Handler mUIHandler = new  Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_SEARCHRESULT_SUCCESS:
				// Clearing first makes each response replace the rows instead of adding to them.
				searchResultList.clear();
				searchResultList.addAll((List<SearchResultItem>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		// The layout resizes for the keyboard, and the keyboard opens at start because the search
		// box takes focus below.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		City = this.getIntent().getStringExtra("City");
		if (TextUtils.isEmpty(City)) {
			City = "上海市";
		}
		mSuggestionSearch = SuggestionSearch.newInstance();
		mPoiSearch = PoiSearch.newInstance();

		// Listeners are registered before the first request is sent further down, so its response
		// has somewhere to go.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		findViewById(R.id.view_return).setOnClickListener(this);
		listview_SearchResult = (ListView) findViewById(R.id.searchresult_listview);
		searchResultList = new ArrayList<SearchResultItem>();
		adapter = new SearchResultAdapter(context,
				R.layout.item_searchresult, searchResultList);
		listview_SearchResult.setAdapter(adapter);
		listview_SearchResult.setSelector(R.drawable.selector_listview);
		listview_SearchResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing is returned while the list holds no rows.
				if (searchResultList.size() != 0) {
					Intent mIntent = new Intent();
					SearchResultItem item = (SearchResultItem) adapter.getItem(position);
					mIntent.putExtra("resultName", item.name);
					mIntent.putExtra("resultAddress",item.address);
					// These extra keys are spelled as they stand; the receiving activity has to
					// read the same spellings.
					mIntent.putExtra("resultLantitude", item.latitude);
					mIntent.putExtra("resultLongtitude", item.longitude);
					// 设置结果，并进行传送
					SearchActivity.this.setResult(RESULT_OK, mIntent);
					SearchActivity.this.finish();
				}
			}
		});
		et_Search = (EditText) findViewById(R.id.et_search);
		et_Search.requestFocus();
		// A first query with a fixed keyword fills the list before the user types anything.
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
				.keyword("上海").city(City));
		et_Search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit, deletions included; clearing the box sends a request with an
				// empty keyword.
				mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
								.keyword(s.toString()).city(City));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}

	@Override
	protected void onPause() {
		// The keyboard is hidden before the activity pauses.
		CommonUtils.hideKeyboard(context);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		List<SearchResultItem> templist = new ArrayList<SearchResultItem>(); 
		// A null or not-found result shows a toast and posts nothing, so the rows already shown
		// stay.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			CommonUtils.showToast(context, "未找到");
			return;
		}
		// Only NO_ERROR fills templist; any other code still reaches the post below with an empty
		// list, which clears the rows.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			for (PoiInfo poiInfo : result.getAllPoi()) {
				SearchResultItem item = new SearchResultItem();
				item.name = poiInfo.name;
				item.address = poiInfo.address;
				item.latitude = poiInfo.location.latitude;
				item.longitude = poiInfo.location.longitude;
				templist.add(item);
			}
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// The message lists each suggested city followed by a comma, e.g. cities A and B give
			// "在A,B,找到结果".
			String strInfo = "在";
			for ( CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			CommonUtils.showToast(context, strInfo);
		}
		Message msg = new Message();
		msg.what = LOAD_SEARCHRESULT_SUCCESS;
		msg.obj = templist;
		mUIHandler.sendMessage(msg);
		return;
	}

	@Override
	protected void onDestroy() {
		// Both search objects are released before the activity is torn down.
		mSuggestionSearch.destroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the return view is handled; clicks on other ids do nothing.
		case R.id.view_return:finish();
		}
		
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or a null suggestion list posts nothing, leaving the rows already shown.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		} else {
			List<SearchResultItem> templist = new ArrayList<SearchResultItem>(); 
			for (SuggestionResult.SuggestionInfo info : res .getAllSuggestions()) {
				// Suggestions without a key are dropped.
				if (info.key != null) {
					// Any suggestion whose field access throws, for instance one with a null pt,
					// is dropped and the loop moves on.
					try {
						SearchResultItem item = new SearchResultItem();
						item.name = info.key;
						// The address line is the city and district joined by a space.
						item.address = info.city + " " + info.district;
						item.latitude = info.pt.latitude;
						item.longitude = info.pt.longitude;
						templist.add(item);
					} catch (Exception e) {
					}
				}
			}
			Message msg = new Message();
			msg.what = LOAD_SEARCHRESULT_SUCCESS;
			msg.obj = templist;
			mUIHandler.sendMessage(msg);
		}
	}
}
