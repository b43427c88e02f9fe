package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener: gets each fix.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
