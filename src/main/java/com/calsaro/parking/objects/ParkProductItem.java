/*
 * Describes one park product and passes it between Android components as a Parcelable. The only
 * constructor is private and takes a Parcel, so code outside the class obtains instances through
 * CREATOR. CREATOR replays the fields in the order writeToParcel writes them.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkProductItem implements Parcelable {
    public String id = "";
    public String parkId = "";
    public String productName = "";
    public String productType = "";
    public String attr1 = "";
    public String attr2 = "";
    public String attr3 = "";
    public String startTime = "";
    public String endTime = "";
    /**
     * The float literal 0.0f widens to a double 0.0. The value travels as writeDouble/readDouble.
     */
    public double unitPrice = 0.0f;
    public int monthNum = 0;
    public String dateFrom = "";
    public String dateTo = "";
    public int productAmount = 0;
    public int remainAmount = 0;

    /**
     * ischecked is neither written nor read, so every instance rebuilt from a parcel starts with
     * false whatever the sender held.
     */
    public boolean ischecked = false;

    /**
     * Fifteen reads match the fifteen writes in writeToParcel position by position, and the types
     * must match too: unitPrice is a double, while monthNum, productAmount and remainAmount are
     * ints.
     */
    private ParkProductItem(Parcel in) {
        id = in.readString();
        parkId = in.readString();
        productName = in.readString();
        productType = in.readString();
        attr1 = in.readString();
        attr2 = in.readString();
        attr3 = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        unitPrice = in.readDouble();
        monthNum = in.readInt();
        dateFrom = in.readString();
        dateTo = in.readString();
        productAmount = in.readInt();
        remainAmount = in.readInt();
    }

    /**
     * Android reads this field by name. newArray returns an array of null slots.
     */
    public static final Parcelable.Creator<ParkProductItem> CREATOR = new Parcelable.Creator<ParkProductItem>() {

        @Override
        public ParkProductItem createFromParcel(Parcel in) {
            return new ParkProductItem(in);
        }

        @Override
        public ParkProductItem[] newArray(int size) {
            return new ParkProductItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field here needs the matching read at the same position in the Parcel constructor, or
     * every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parkId);
        dest.writeString(productName);
        dest.writeString(productType);
        dest.writeString(attr1);
        dest.writeString(attr2);
        dest.writeString(attr3);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeDouble(unitPrice);
        dest.writeInt(monthNum);
        dest.writeString(dateFrom);
        dest.writeString(dateTo);
        dest.writeInt(productAmount);
        dest.writeInt(remainAmount);
    }
}
