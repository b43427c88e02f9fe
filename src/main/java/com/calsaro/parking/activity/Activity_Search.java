/*
 * Searches for places with Baidu map search. Each text change requests suggestions for the current
 * text within the city from the "City" extra, or a fixed default city. Suggestion and POI results
 * become SearchResultItem lists that are posted to mUIHandler, which replaces the list backing the
 * adapter. onCreate sends one suggestion request with a fixed keyword, so the list has entries
 * before any typing. Tapping a row returns its name, address and coordinates with RESULT_OK and
 * finishes; onDestroy releases both search objects.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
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

// POI搜索功能
public class Activity_Search extends Activity implements
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
		View.OnClickListener {
	private Context context;
	private SearchResultAdapter adapter;
	private ListView listview_SearchResult;

	private EditText et_Search;
	/**
	 * Shared with the adapter, and changed only by mUIHandler on the main thread.
	 */
	private List<SearchResultItem> searchResultList;

	private static final int LOAD_SEARCHRESULT_SUCCESS = 1;

	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch;

	private String City;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		// 保证输入法弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// An empty or missing extra falls back to the fixed city, so every request carries a city.
		City = getIntent().getStringExtra("City");
		if (TextUtils.isEmpty(City)) {
			City = "上海市";
		}

		mSuggestionSearch = SuggestionSearch.newInstance();
		mPoiSearch = PoiSearch.newInstance();
		// Results arrive through the callbacks on this activity, which only build lists and hand
		// them to mUIHandler.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		findViewById(R.id.view_return).setOnClickListener(this);

		listview_SearchResult = (ListView) findViewById(R.id.searchresult_listview);

		searchResultList = new ArrayList<SearchResultItem>();
		adapter = new SearchResultAdapter(context,
				R.layout.item_searchresult, searchResultList);
		listview_SearchResult.setAdapter(adapter);
		listview_SearchResult
				.setSelector(R.drawable.selector_listview);
		listview_SearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks are ignored while the list is empty.
				if (searchResultList.size() == 0) {

				} else {
					Intent mIntent = new Intent();
					SearchResultItem item = (SearchResultItem) adapter
							.getItem(position);
					// The caller must read the result with these exact key spellings.
					mIntent.putExtra("resultName", item.name);
					mIntent.putExtra("resultAddress", item.address);
					mIntent.putExtra("resultLantitude", item.latitude);
					mIntent.putExtra("resultLongtitude", item.longitude);

					setResult(RESULT_OK, mIntent);
					finish();
				}
			}
		});

		// 输入框设置
		et_Search = (EditText) findViewById(R.id.et_search);

		// Fills the list with suggestions for a fixed keyword before the user types anything.
		mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
				.keyword("南京西路").city(City));
		et_Search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every keystroke, including one that empties the field, and each one
				// sends a new suggestion request.
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
						.keyword(s.toString()).city(City));
			}
		});
	}

	@Override
	protected void onPause() {
		// The keyboard is hidden before the pause so it does not stay open over the next screen.
		CommonUtils.hideKeyboard(context);// 隐藏输入法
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
		final List<SearchResultItem> templist = new ArrayList<SearchResultItem>();
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			CommonUtils.showToast(context, "未找到");
			return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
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
			// Builds a message that lists the suggested cities, e.g. cities A and B give
			// "在A,B,找到结果", with a trailing comma after the last city.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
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
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	protected void onDestroy() {
		// Releases both search objects, which were created in onCreate.
		mSuggestionSearch.destroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_return:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		// Clears and refills the same list in place, so the adapter keeps its reference and
		// notifyDataSetChanged redraws it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SEARCHRESULT_SUCCESS:
				searchResultList.clear();
				searchResultList.addAll((List<SearchResultItem>) msg.obj);

				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or one with no suggestions leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		final List<SearchResultItem> templist = new ArrayList<SearchResultItem>();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				// An entry whose pt is null throws while its coordinates are read, and the catch
				// drops only that entry.
				try {
					SearchResultItem item = new SearchResultItem();
					item.name = info.key;
					// The address shown is the city and the district joined by one space.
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
