/*
 * Holds one order record, plus a selection flag, as plain fields and carries it between Android
 * components as a Parcelable. Most values, including fees, times and yes/no markers, are kept as
 * Strings; only existEvaluation and point are ints. The selection flag has accessors but is left
 * out of writeToParcel, so a copy rebuilt through CREATOR always starts unchecked. The other 31
 * fields are written and read back by position in declaration order.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceItem implements Parcelable {

    /**
     * Not written to the parcel. It lives only on this instance, defaults to false, and is false
     * again on any object rebuilt from a Parcel.
     */
    private boolean isChecked;

    /**
     * Every field from here down is parcelled, and the declaration order matches the write order
     * exactly, with parkName last.
     */
    private String isSync;
    /**
     * Fees are held as Strings. Nothing in this class parses them or does arithmetic on them, so
     * callers deal with their format and with null.
     */
    private String actualFee;
    private String deductfee;
    private String lastUptTime;
    private String payTime;
    private String platenumber;
    private String id;
    private String orderCategory;
    private String chargeCostId;
    private String crtTime;
    private String attr2;
    private String isRenewal;
    private String lastUptUser;
    private String attr3;
    /**
     * An int rather than a String, so it reads 0 when never set. It is the fifteenth value in the
     * parcel and must keep that position in both methods.
     */
    private int existEvaluation;
    private String parkId;
    private String status;
    private String chargeLastest;
    private String orderType;
    private String clientId;
    private String iscarin;
    private String orderReserveTime;
    private String exitLastest;
    private String fee;
    /**
     * The second int and the twenty-fifth value in the parcel. Like existEvaluation, it reads 0
     * until set.
     */
    private int point;
    private String isAuth;
    private String orderNumber;
    private String validto;
    private String ispay;
    private String validfrom;


    /**
     * Written and read as the very last value, after validfrom.
     */
    private String parkName;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The only mutator of the selection flag; it touches no parcelled field, so it has no effect
     * on what writeToParcel produces.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public void setActualFee(String actualFee) {
        this.actualFee = actualFee;
    }

    public void setDeductfee(String deductfee) {
        this.deductfee = deductfee;
    }

    public void setLastUptTime(String lastUptTime) {
        this.lastUptTime = lastUptTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderCategory(String orderCategory) {
        this.orderCategory = orderCategory;
    }

    public void setChargeCostId(String chargeCostId) {
        this.chargeCostId = chargeCostId;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public void setIsRenewal(String isRenewal) {
        this.isRenewal = isRenewal;
    }

    public void setLastUptUser(String lastUptUser) {
        this.lastUptUser = lastUptUser;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public void setExistEvaluation(int existEvaluation) {
        this.existEvaluation = existEvaluation;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChargeLastest(String chargeLastest) {
        this.chargeLastest = chargeLastest;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setIscarin(String iscarin) {
        this.iscarin = iscarin;
    }

    public void setOrderReserveTime(String orderReserveTime) {
        this.orderReserveTime = orderReserveTime;
    }

    public void setExitLastest(String exitLastest) {
        this.exitLastest = exitLastest;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setValidto(String validto) {
        this.validto = validto;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public void setValidfrom(String validfrom) {
        this.validfrom = validfrom;
    }

    public String getIsSync() {
        return isSync;
    }

    public String getActualFee() {
        return actualFee;
    }

    public String getDeductfee() {
        return deductfee;
    }

    public String getLastUptTime() {
        return lastUptTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public String getId() {
        return id;
    }

    public String getOrderCategory() {
        return orderCategory;
    }

    public String getChargeCostId() {
        return chargeCostId;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public String getAttr2() {
        return attr2;
    }

    public String getIsRenewal() {
        return isRenewal;
    }

    public String getLastUptUser() {
        return lastUptUser;
    }

    public String getAttr3() {
        return attr3;
    }

    public int getExistEvaluation() {
        return existEvaluation;
    }

    public String getParkId() {
        return parkId;
    }

    public String getStatus() {
        return status;
    }

    public String getChargeLastest() {
        return chargeLastest;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getIscarin() {
        return iscarin;
    }

    public String getOrderReserveTime() {
        return orderReserveTime;
    }

    public String getExitLastest() {
        return exitLastest;
    }

    public String getFee() {
        return fee;
    }

    public int getPoint() {
        return point;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getValidto() {
        return validto;
    }

    public String getIspay() {
        return ispay;
    }

    public String getValidfrom() {
        return validfrom;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 31 values, without isChecked. Changing a field between String and int needs the
        // matching write and read changed at the same spot. Otherwise every later read lands on
        // the wrong data; for example, reading point as a string would consume its four bytes as a
        // string header.
        dest.writeString(this.isSync);
        dest.writeString(this.actualFee);
        dest.writeString(this.deductfee);
        dest.writeString(this.lastUptTime);
        dest.writeString(this.payTime);
        dest.writeString(this.platenumber);
        dest.writeString(this.id);
        dest.writeString(this.orderCategory);
        dest.writeString(this.chargeCostId);
        dest.writeString(this.crtTime);
        dest.writeString(this.attr2);
        dest.writeString(this.isRenewal);
        dest.writeString(this.lastUptUser);
        dest.writeString(this.attr3);
        // The first int in the stream; the constructor reads it with readInt at the same index.
        dest.writeInt(this.existEvaluation);
        dest.writeString(this.parkId);
        dest.writeString(this.status);
        dest.writeString(this.chargeLastest);
        dest.writeString(this.orderType);
        dest.writeString(this.clientId);
        dest.writeString(this.iscarin);
        dest.writeString(this.orderReserveTime);
        dest.writeString(this.exitLastest);
        dest.writeString(this.fee);
        // The second int in the stream, matched by the readInt for point in the constructor.
        dest.writeInt(this.point);
        dest.writeString(this.isAuth);
        dest.writeString(this.orderNumber);
        dest.writeString(this.validto);
        dest.writeString(this.ispay);
        dest.writeString(this.validfrom);
        // The last value written; any field appended after it must also be read after parkName.
        dest.writeString(this.parkName);
    }

    public InvoiceItem() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, one value per write. The types follow the same
     * sequence: 14 strings, an int, 9 strings, an int, 6 strings.
     */
    protected InvoiceItem(Parcel in) {
        this.isSync = in.readString();
        this.actualFee = in.readString();
        this.deductfee = in.readString();
        this.lastUptTime = in.readString();
        this.payTime = in.readString();
        this.platenumber = in.readString();
        this.id = in.readString();
        this.orderCategory = in.readString();
        this.chargeCostId = in.readString();
        this.crtTime = in.readString();
        this.attr2 = in.readString();
        this.isRenewal = in.readString();
        this.lastUptUser = in.readString();
        this.attr3 = in.readString();
        this.existEvaluation = in.readInt();
        this.parkId = in.readString();
        this.status = in.readString();
        this.chargeLastest = in.readString();
        this.orderType = in.readString();
        this.clientId = in.readString();
        this.iscarin = in.readString();
        this.orderReserveTime = in.readString();
        this.exitLastest = in.readString();
        this.fee = in.readString();
        this.point = in.readInt();
        this.isAuth = in.readString();
        this.orderNumber = in.readString();
        this.validto = in.readString();
        this.ispay = in.readString();
        this.validfrom = in.readString();
        this.parkName = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild InvoiceItem
     * objects from a Parcel.
     */
    public static final Parcelable.Creator<InvoiceItem> CREATOR = new Parcelable.Creator<InvoiceItem>() {
        @Override
        public InvoiceItem createFromParcel(Parcel source) {
            return new InvoiceItem(source);
        }

        @Override
        public InvoiceItem[] newArray(int size) {
            // Only allocates an array whose slots are all null.
            return new InvoiceItem[size];
        }
    };
}
