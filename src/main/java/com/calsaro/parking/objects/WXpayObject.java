/*
 * Seven public String fields, each starting as an empty string instead of null.
 */
package com.calsaro.parking.objects;

public class WXpayObject {
    //专为微信支付的结构
    public String sign = "";
    public String timestamp = "";
    public String noncestr = "";
    public String partnerid = "";
    public String prepayid = "";
    public String appid = "";
    public String pack = "";
}
