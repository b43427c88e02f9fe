/*
 * Carries one entry's park, plate, date and pricing fields so that Android can pass it between
 * components as a Parcelable, and sorts entries by overdueDay. The Parcel constructor and
 * writeToParcel handle the fields in exactly the same sequence, and CREATOR builds instances
 * through that constructor. equals and hashCode look only at id, so two items with the same id are
 * equal even when every other field differs.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityItem implements Parcelable,Comparable<CommunityItem> {

    public String parkName   = "";
    public String parkAddress = "";
    public String plate = "";
    public String id = "";
    public String parkId = "";
    public String effectiveStartDate  = "";
    public String effectiveStartTime  = "";
    public String effectiveEndDate   = "";
    public String effectiveEndTime = "";
    public String parkPicURL="";
    public String orderId="";
    public String userMemberId="";//用户会员卡编号
    public String isRenewal="";
    public String renewalPeriod="";
    public String memberType="";
    public String attr3="";
    public String attr4="";
    public String planTime="";
    public double price=0.0;
    public double renewals=0.0;

    /**
     * overdueDay alone has no initializer, so it stays null unless it is set directly or read from
     * a Parcel; compareTo needs it to hold an integer string.
     */
    public String overdueDay;

    /**
     * Reads fields in the exact order writeToParcel writes them; adding, removing or reordering a
     * field on one side without the other shifts every later value.
     */
    protected CommunityItem(Parcel in) {
        parkName = in.readString();
        parkAddress = in.readString();
        plate = in.readString();
        id = in.readString();
        parkId = in.readString();
        effectiveStartDate = in.readString();
        effectiveStartTime = in.readString();
        effectiveEndDate = in.readString();
        effectiveEndTime = in.readString();
        parkPicURL = in.readString();
        orderId = in.readString();
        userMemberId = in.readString();
        isRenewal = in.readString();
        renewalPeriod = in.readString();
        memberType = in.readString();
        attr3 = in.readString();
        attr4 = in.readString();
        planTime = in.readString();
        // price and renewals are doubles, so they use readDouble at the same positions that
        // writeDouble fills.
        price = in.readDouble();
        renewals = in.readDouble();
        overdueDay = in.readString();
    }

    public CommunityItem(String id) {
        this.id = id;
    }

    public CommunityItem() {

    }

    @Override
    public boolean equals(Object object) {
        boolean sameflag = false;
        if ((object!=null)&&(object instanceof CommunityItem)){
            CommunityItem dst = (CommunityItem)object;
            // Requires a non-null id on this object; a null dst.id simply compares unequal.
            sameflag = id.equals(dst.id);
        }
        return sameflag;
    }

    @Override
    public int hashCode() {
        // Based on id alone, to match equals.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parkName);
        dest.writeString(parkAddress);
        dest.writeString(plate);
        dest.writeString(id);
        dest.writeString(parkId);
        dest.writeString(effectiveStartDate);
        dest.writeString(effectiveStartTime);
        dest.writeString(effectiveEndDate);
        dest.writeString(effectiveEndTime);
        dest.writeString(parkPicURL);
        dest.writeString(orderId);
        dest.writeString(userMemberId);
        dest.writeString(isRenewal);
        dest.writeString(renewalPeriod);
        dest.writeString(memberType);
        dest.writeString(attr3);
        dest.writeString(attr4);
        dest.writeString(planTime);
        dest.writeDouble(price);
        dest.writeDouble(renewals);
        dest.writeString(overdueDay);
    }

    public static final Creator<CommunityItem> CREATOR = new Creator<CommunityItem>() {
        @Override
        public CommunityItem createFromParcel(Parcel in) {
            return new CommunityItem(in);
        }

        @Override
        public CommunityItem[] newArray(int size) {
            return new CommunityItem[size];
        }
    };

    @Override
    public int compareTo(CommunityItem another) {
        // Parses both overdueDay strings as integers and orders ascending, so "3" sorts before
        // "10" even though a string comparison would put "10" first; a null or non-numeric value
        // throws NumberFormatException.
        return Integer.valueOf(overdueDay)>Integer.valueOf(another.overdueDay)?1:Integer.valueOf(overdueDay)<Integer.valueOf(another.overdueDay)?-1:0;
    }
}
