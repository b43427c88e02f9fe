package com.calsaro.parking.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 预约流程的分页
 * One page per step fragment of the list, titled from the titles (a step without a
 * title has none). The screen adds steps to the list and then calls notifyDataSetChanged.
 */
public class VPMyBookingAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;
	private final List<String> titles;

	public VPMyBookingAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles != null && position < titles.size() ? titles.get(position) : null;
	}
}
