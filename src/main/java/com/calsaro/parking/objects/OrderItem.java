/*
 * Carries one order's details between Android components as a Parcelable. Callers set the public
 * fields directly. The private Parcel constructor, reached through CREATOR, reads the fields back
 * in exactly the order writeToParcel writes them. Equality rests on id alone.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable {
    /**
     * Most fields start as empty strings or zero, so an unset field still returns a value rather
     * than null. attr4 and orderCategoryName have no initializer and stay null until set.
     */
    public String id = "";
    public String parkName = "";
    public String parkId = "";
    public String platenumber = "";
    public String validfrom = "";
    public String validto = "";
    public String chargeLastest = "";
    public String exitLastest = "";
    public String crtTime = "";
    public String orderNumber = "";
    public String lastUptTime = "";
    public String clientId = "";
    /**
     * Amounts are doubles, so a derived sum such as fee minus deductfee can show binary rounding,
     * and display or comparison must allow for that.
     */
    public double fee = 0.0;
    public double actualFee = 0.0;
    public int point = 0;
    public double deductfee = 0.0;
    public String status = "";
    public String iscarin = "";
    public String orderCategory = "";
    public String ispay = "";
    public String payType = "";
    public String payTime = "";
    public String productStartTime = "";
    public String productEndTime = "";
    public String parkAddress = "";
    public String parkTelephone = "";
    public double parkLatitude = 0.0;
    public double parkLongitude = 0.0;
    public String tradeType = "";
    public String receiverId = "";
    public String isAuth = "";
    public String requestId = "";
    public String orderReserveTime = "";
    public String attr4;

    public String getAttr4() {
        return attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String orderCategoryName;

    /**
     * Reads 34 values in the order writeToParcel writes them, and a change to one list without the
     * other shifts every later field. A String written as null reads back as null here, replacing
     * the field's initial value.
     */
    private OrderItem(Parcel in) {
        id = in.readString();
        parkName = in.readString();
        parkId = in.readString();
        platenumber = in.readString();
        validfrom = in.readString();
        validto = in.readString();
        chargeLastest = in.readString();
        exitLastest = in.readString();

        crtTime = in.readString();
        orderNumber = in.readString();
        lastUptTime = in.readString();
        clientId = in.readString();
        fee = in.readDouble();
        actualFee = in.readDouble();
        point = in.readInt();
        deductfee = in.readDouble();
        status = in.readString();
        iscarin = in.readString();
        orderCategory = in.readString();
        ispay = in.readString();
        payType = in.readString();
        payTime = in.readString();
        productStartTime = in.readString();
        productEndTime = in.readString();
        parkAddress = in.readString();
        parkTelephone = in.readString();
        parkLatitude = in.readDouble();
        parkLongitude = in.readDouble();
        tradeType = in.readString();
        receiverId = in.readString();
        isAuth = in.readString();
        requestId = in.readString();
        // The two fields declared outside the main block are read last, matching their place at
        // the end of writeToParcel.
        attr4 = in.readString();
        orderCategoryName = in.readString();
    }

    public OrderItem() {
    }

    /**
     * Sets only id and leaves every other field at its initializer. That is enough for
     * equals-based lookups such as list.indexOf(new OrderItem(someId)).
     */
    public OrderItem(String _id) {
        id = _id;
    }

    /**
     * Android locates this field by the name CREATOR. newArray only allocates, leaving the slots
     * null.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {

        @Override
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }

    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parkName);
        dest.writeString(parkId);
        dest.writeString(platenumber);
        dest.writeString(validfrom);
        dest.writeString(validto);
        dest.writeString(chargeLastest);
        dest.writeString(exitLastest);
        dest.writeString(crtTime);
        dest.writeString(orderNumber);
        dest.writeString(lastUptTime);
        dest.writeString(clientId);
        dest.writeDouble(fee);
        dest.writeDouble(actualFee);
        dest.writeInt(point);
        dest.writeDouble(deductfee);
        dest.writeString(status);
        dest.writeString(iscarin);
        dest.writeString(orderCategory);
        dest.writeString(ispay);
        dest.writeString(payType);
        dest.writeString(payTime);
        dest.writeString(productStartTime);
        dest.writeString(productEndTime);
        dest.writeString(parkAddress);
        dest.writeString(parkTelephone);
        dest.writeDouble(parkLatitude);
        dest.writeDouble(parkLongitude);
        dest.writeString(tradeType);
        dest.writeString(receiverId);
        dest.writeString(isAuth);
        dest.writeString(requestId);
        dest.writeString(attr4);
        dest.writeString(orderCategoryName);
    }

    /**
     * Two items are equal when their ids match, whatever the other fields hold, and an item never
     * equals null or an object of another type. Two items made by the no-argument constructor
     * share the same initial id and so compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean sameflag = false;
        if (o != null && o instanceof OrderItem) {
            final OrderItem dst = (OrderItem) o;
            // Calls equals on this item's own id, so that id must be non-null. A null id on the
            // argument simply yields false.
            sameflag = this.id.equals(dst.id);
        }
        return sameflag;
    }
}
