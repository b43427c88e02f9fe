package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: where the device is, with its address.
 */
public class BDLocation {

	/** A fix from GPS. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the cache. */
	public static final int TypeCacheLocation = 65;
	/** A fix from the offline data. */
	public static final int TypeOffLineLocation = 66;
	/** A fix from the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: the request's criteria could not be met. */
	public static final int TypeCriteriaException = 62;
	/** No fix: the network failed. */
	public static final int TypeNetWorkException = 63;

	int locType = TypeNetWorkLocation;
	double latitude;
	double longitude;
	final Address address = new Address();

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return address.city;
	}

	public Address getAddress() {
		return address;
	}
}
