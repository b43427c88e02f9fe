/*
 * Plain holder of payment order fields as public strings; each starts as an empty string, so a
 * freshly built object has no null fields until one is assigned.
 */
package com.calsaro.parking.objects;

public class AlipayObj {
    public String sign = "";
    public String body = "";
    public String subject = "";
    public String total_Fee = "";
    public String notify_url = "";

    public String partner = "";
    public String seller_id = "";
    public String out_trade_no = "";
}
