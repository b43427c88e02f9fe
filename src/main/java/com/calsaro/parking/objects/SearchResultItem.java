/*
 * Holds public name and address text and boxed, nullable Double latitude and longitude.
 */
package com.calsaro.parking.objects;

public class SearchResultItem {
    public String name;
    public String address;
    public Double latitude;
    public Double longitude;
}
