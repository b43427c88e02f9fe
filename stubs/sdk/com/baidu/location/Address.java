package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's address of a fix (the SDK is not served by any registry).
 */
public class Address {

	public String city = "";
	public String district = "";
	public String street = "";
	public String streetNumber = "";
}
