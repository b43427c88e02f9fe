/*
 * Describes one parking lot, with its charge entries and products, and passes it between Android
 * components as a Parcelable. Callers set the public fields directly. The private Parcel
 * constructor, reached through CREATOR, reads the scalar fields and then the two lists in the
 * order writeToParcel writes them. Each list element is parceled through its own class's CREATOR.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParkingLot implements Parcelable {
    public String name = "";
    public String address = "";
    public double latitude = 0.0f;
    public double langtitude = 0.0f;
    public int distance = 0;
    public String id = "";
    public int chargeUnitprice = 0;
    public String picUrl = "";
    public String telNumber = "";
    public int chargeType = 0;
    public double chargeDaily = 0.0;
    public int freeMinutes = 0;
    public double chargeFirstprice = 0.0;
    public String chargeUnit = "";
    public int chargeFirst = 0;
    public String rateResetTime = "";
    public String isReserve = "";
    public String ismonthlyproduct = "";
    /**
     * isetc is not part of the parcel, so a lot rebuilt from one holds this initial value whatever
     * the sender's was.
     */
    public String isetc = "";
    /**
     * Both lists start empty rather than null. The Parcel constructor relies on this because
     * readTypedList fills an existing list in place.
     */
    public List<Charge2Item> charge2List = new ArrayList<Charge2Item>();
    public List<ParkProductItem> productList = new ArrayList<>();

    /**
     * Reads 18 scalar values and then the two lists, each step matching the write at the same
     * position.
     */
    private ParkingLot(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        langtitude = in.readDouble();
        distance = in.readInt();
        id = in.readString();
        chargeUnitprice = in.readInt();
        picUrl = in.readString();
        telNumber = in.readString();
        chargeType = in.readInt();
        chargeDaily = in.readDouble();
        freeMinutes = in.readInt();
        chargeFirstprice = in.readDouble();
        chargeUnit = in.readString();
        chargeFirst = in.readInt();
        rateResetTime = in.readString();
        isReserve = in.readString();
        ismonthlyproduct = in.readString();
        // readTypedList reads the count written by writeTypedList, builds each element with the
        // given CREATOR and adds it to the list that starts empty. Charge2Item therefore has to
        // expose a CREATOR.
        in.readTypedList(charge2List,Charge2Item.CREATOR);
        in.readTypedList(productList,ParkProductItem.CREATOR);
    }

    /**
     * Fields keep their initializers, so both lists are empty and ready for add.
     */
    public ParkingLot() {
    }

    public static final Parcelable.Creator<ParkingLot> CREATOR = new Parcelable.Creator<ParkingLot>() {

        @Override
        public ParkingLot createFromParcel(Parcel in) {
            return new ParkingLot(in);
        }

        @Override
        public ParkingLot[] newArray(int size) {
            return new ParkingLot[size];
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
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(langtitude);
        dest.writeInt(distance);
        dest.writeString(id);
        dest.writeInt(chargeUnitprice);
        dest.writeString(picUrl);
        dest.writeString(telNumber);
        dest.writeInt(chargeType);
        dest.writeDouble(chargeDaily);
        dest.writeInt(freeMinutes);
        dest.writeDouble(chargeFirstprice);
        dest.writeString(chargeUnit);
        dest.writeInt(chargeFirst);
        dest.writeString(rateResetTime);
        dest.writeString(isReserve);
        dest.writeString(ismonthlyproduct);
        // writeTypedList writes the list size, then each element's own writeToParcel output
        // without class names. That is why the reader has to be given the CREATOR.
        dest.writeTypedList(charge2List);
        dest.writeTypedList(productList);
    }

}
