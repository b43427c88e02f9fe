/*
 * Plain holder for one parking history entry with its linked order. It is not Parcelable, and
 * equals compares only id, as in OrderItem.
 */
package com.calsaro.parking.objects;

public class ParkHistoryItem {
    public String type = "";
    public String id = "";
    public String parkId = "";
    public String parkName = "";
    public String inTime = "";
    public String outTime = "";
    public String plateNumber = "";
    public String chargeOrderId = "";
    public String parkAddress = "";
    public String isSync = "";
    public String exitTime = "";
    /**
     * Unlike the fields around it, isComment has no initializer and is null until assigned.
     */
    public String isComment;
    public String isOnlinePay = "";

    public boolean isNowParkingHistory = false;
    public String parkStatus  = "";
    public String costType = "";

    /**
     * Each entry starts with its own empty OrderItem, so orderInfo is non-null unless reassigned.
     */
    public OrderItem orderInfo = new OrderItem();

    @Override
    public boolean equals(Object o) {
        boolean sameflag = false;
        if (o != null && o instanceof ParkHistoryItem) {
            final ParkHistoryItem dst = (ParkHistoryItem) o;
            sameflag = this.id.equals(dst.id);
        }
        return sameflag;
    }
}
