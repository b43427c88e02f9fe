package com.calsaro.parking.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for wheel view.
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item
	 * @param index
	 * @param convertView the old view to reuse
	 * @param parent
	 * @return view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Get a View that displays an empty item
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this adapter.
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
	
}
