package com.calsaro.parking.objects;

/**
 * 用户的联系地址
 * One entry of the "userAddressList" reply, whose receiver and phone prefill the
 * invoice form.
 */
public class MyAddress {

    private String receiveName;
    private String phone;

    public String getReceiveName() {
        return receiveName;
    }

    public String getPhone() {
        return phone;
    }
}
