/*
 * Holds one coupon as public fields; price is a boxed Double and may be null.
 */
package com.calsaro.parking.objects;

public class CouponItem {

  public boolean isValid;
  public String content;
  public String endTime;
  public String startTime;
  public String id;
  public String parkIds;
  public Double price;
}
