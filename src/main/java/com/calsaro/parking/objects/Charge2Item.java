/*
 * Eight public string fields describing a charge option, made Parcelable so the object can be
 * passed between Android components by writing and then reading the fields in one fixed order.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Charge2Item implements Parcelable {
    /**
     * Fields start as empty strings, but a null assigned later is written as null and read back as
     * null.
     */
    public String chargeType = "";
    public String displayName = "";
    public String price = "";
    public String duration = "";
    public String isFrom = "";
    public String attr1 = "";
    public String attr2 = "";
    public String attr3 = "";

    @Override
    public int describeContents() {
        // Returns 0 because the fields are only strings and hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeType);
        dest.writeString(displayName);
        dest.writeString(price);
        dest.writeString(duration);
        dest.writeString(isFrom);
        dest.writeString(attr1);
        dest.writeString(attr2);
        dest.writeString(attr3);
    }

    public static final Parcelable.Creator<Charge2Item> CREATOR = new Parcelable.Creator<Charge2Item>() {
        @Override
        public Charge2Item createFromParcel(Parcel in) {
            return new Charge2Item(in);
        }

        @Override
        public Charge2Item[] newArray(int size) {
            return new Charge2Item[size];
        }
    };

    /**
     * Private, so rebuilding from a parcel goes only through CREATOR.
     */
    private Charge2Item(Parcel in) {
        chargeType = in.readString();
        displayName = in.readString();
        price = in.readString();
        duration = in.readString();
        isFrom = in.readString();
        attr1 = in.readString();
        attr2 = in.readString();
        attr3 = in.readString();
    }

    public Charge2Item() {

    }
}
