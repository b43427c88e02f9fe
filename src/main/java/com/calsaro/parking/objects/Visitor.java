package com.calsaro.parking.objects;

/**
 * 访客
 * A visit to the user at a park, as the visitor list (userSignList) gives it. attr1 is the
 * plate, attr2 the phone ("无" when none); outTimeStr is "" while the car is still in.
 */
public class Visitor {
    private String parkId;
    private String chargeCostId;
    private String customer;
    private String customerSex;
    private String attr1;
    private String attr2;
    private String signTimeStr;
    private String outTimeStr;
    private String picUrl;

    public String getParkId() {
        return parkId;
    }

    public String getChargeCostId() {
        return chargeCostId;
    }

    public String getCustomer() {
        return customer;
    }

    public String getCustomerSex() {
        return customerSex;
    }

    public String getAttr1() {
        return attr1;
    }

    public String getAttr2() {
        return attr2;
    }

    public String getSignTimeStr() {
        return signTimeStr;
    }

    public String getOutTimeStr() {
        return outTimeStr;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
