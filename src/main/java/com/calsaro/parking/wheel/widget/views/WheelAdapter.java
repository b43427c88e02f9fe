/*
 * Contract for a text wheel: item count, the string at an index, and a maximum length.
 */
package com.calsaro.parking.wheel.widget.views;

public interface WheelAdapter {
	
	public int getItemsCount();
	
	public String getItem(int index);
	
	public int getMaximumLength();
	
}
