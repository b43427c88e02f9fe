/*
 * Four strings that survive a trip through a Parcel. writeToParcel writes them in a fixed order,
 * and the private constructor reads them back in that same order when CREATOR rebuilds the object
 * on the receiving side.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户在小区（停车场）的住址
 * The park it is in, and its address text (弄/号/室). Passed to
 * AddressEditActivity in the "address" extra; read with Gson from the address list
 * (NetworkOperation.getMyAddress).
 */
public class StandardAddress implements Parcelable {

    private String id;
    private String parkId;
    private String parkName;
    private String address;

    /**
     * Must read the fields in exactly the order writeToParcel writes them; Parcel strings carry no
     * names, so a swapped pair would silently swap values.
     */
    private StandardAddress(Parcel in) {
        id = in.readString();
        parkId = in.readString();
        parkName = in.readString();
        address = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(parkId);
        dest.writeString(parkName);
        dest.writeString(address);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild the object from a Parcel; newArray
     * serves typed arrays.
     */
    public static final Creator<StandardAddress> CREATOR = new Creator<StandardAddress>() {
        @Override
        public StandardAddress createFromParcel(Parcel in) {
            return new StandardAddress(in);
        }

        @Override
        public StandardAddress[] newArray(int size) {
            return new StandardAddress[size];
        }
    };
}
