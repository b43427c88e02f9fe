/*
 * Carries one parking charge record of 49 values, mostly strings, with fields named for plate,
 * park location, entry and exit times, statuses and amounts. Getters and setters pass each field
 * through unchanged, with no parsing, validation or defaults, so money and duration stay text and
 * unset strings are null. The class is Parcelable: writeToParcel writes every field in a fixed
 * sequence, the Parcel constructor reads them back in that same sequence, and CREATOR is the entry
 * point the platform uses. cancelPay and noConfirmPay are the only ints and use writeInt and
 * readInt; every other field uses the string calls.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeCost implements Parcelable {

    /**
     * Every field below takes part in the parcel sequence; adding one means adding it to
     * writeToParcel and to the Parcel constructor at the same position.
     */
    private String isSync;
    private String exitLastestFree;
    private String platecolor;
    private String outTimeStr;
    private String purchaseFreeTime;
    /**
     * Latitude and longitude are strings and sit far apart in the parcel order, as the 6th and
     * 46th values; nothing here converts them to numbers.
     */
    private String parkLatitude;
    private String syncTime;
    /**
     * Primitive int, so it defaults to 0 and is parceled with writeInt, not writeString; changing
     * its type means changing both the writer and the reader.
     */
    private int cancelPay;
    private String otherFreeTime;
    private String parkTelePhone;
    private String parkStatus;
    private String isBlack;
    private String inCameraid;
    /**
     * Second of the two int fields; 0 when never set, and a parceled 0 cannot be told apart from
     * an unset value.
     */
    private int noConfirmPay;
    private String chargeStart;
    private String id;
    private String costType;
    private String pubPic;
    private String exitTime;
    private String parkAddress;
    private String isInTag;
    /**
     * Declared and parceled in the order attr2, attr1, attr3; this works only because the reader
     * uses that same order.
     */
    private String attr2;
    private String attr1;
    private String attr3;
    private String inTimeStr;
    private String isOnlinePay;
    /**
     * prepaidValue, alreadyPay and deductionPay are strings as well; the class does no arithmetic
     * across them.
     */
    private String prepaidValue;
    private String alreadyPay;
    private String parkId;
    /**
     * inTime and inTimeStr are stored separately; nothing here derives one from the other or keeps
     * them in step.
     */
    private String inTime;
    private String ossPic;
    private String plate;
    private String deductionPay;
    private String outConfirmStatus;
    private String isComment;
    private String exitLastest;
    private String inConfirmStatus;
    private String inConfirmTime;
    private String parkName;
    private String inDoor;
    private String trafficTag;
    private String parkTime;
    private String exitLastestMember;
    private String inConfirmUser;
    private String chargeOrderId;
    private String parkLongitude;
    private String costStatus;
    /**
     * Declared last, yet their accessors come first; duration and money are also the last two
     * values in the parcel.
     */
    private String duration;
    /**
     * Amount kept as text; callers parse it themselves and must handle null or non-numeric values.
     */
    private String money;

    /**
     * Accessors for duration and money pass the stored string through untouched.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getExitLastestFree() {
        return exitLastestFree;
    }

    public void setExitLastestFree(String exitLastestFree) {
        this.exitLastestFree = exitLastestFree;
    }

    public String getPlatecolor() {
        return platecolor;
    }

    public void setPlatecolor(String platecolor) {
        this.platecolor = platecolor;
    }

    public String getOutTimeStr() {
        return outTimeStr;
    }

    public void setOutTimeStr(String outTimeStr) {
        this.outTimeStr = outTimeStr;
    }

    public String getPurchaseFreeTime() {
        return purchaseFreeTime;
    }

    public void setPurchaseFreeTime(String purchaseFreeTime) {
        this.purchaseFreeTime = purchaseFreeTime;
    }

    public String getParkLatitude() {
        return parkLatitude;
    }

    public void setParkLatitude(String parkLatitude) {
        this.parkLatitude = parkLatitude;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Returns 0 both when the field was never set and when the record really holds 0.
     */
    public int getCancelPay() {
        return cancelPay;
    }

    public void setCancelPay(int cancelPay) {
        this.cancelPay = cancelPay;
    }

    public String getOtherFreeTime() {
        return otherFreeTime;
    }

    public void setOtherFreeTime(String otherFreeTime) {
        this.otherFreeTime = otherFreeTime;
    }

    public String getParkTelePhone() {
        return parkTelePhone;
    }

    public void setParkTelePhone(String parkTelePhone) {
        this.parkTelePhone = parkTelePhone;
    }

    public String getParkStatus() {
        return parkStatus;
    }

    public void setParkStatus(String parkStatus) {
        this.parkStatus = parkStatus;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getInCameraid() {
        return inCameraid;
    }

    public void setInCameraid(String inCameraid) {
        this.inCameraid = inCameraid;
    }

    public int getNoConfirmPay() {
        return noConfirmPay;
    }

    public void setNoConfirmPay(int noConfirmPay) {
        this.noConfirmPay = noConfirmPay;
    }

    public String getChargeStart() {
        return chargeStart;
    }

    public void setChargeStart(String chargeStart) {
        this.chargeStart = chargeStart;
    }

    /**
     * id is one of several identifiers here, alongside parkId and chargeOrderId; none are checked
     * against each other.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    public String getPubPic() {
        return pubPic;
    }

    public void setPubPic(String pubPic) {
        this.pubPic = pubPic;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getIsInTag() {
        return isInTag;
    }

    public void setIsInTag(String isInTag) {
        this.isInTag = isInTag;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getInTimeStr() {
        return inTimeStr;
    }

    public void setInTimeStr(String inTimeStr) {
        this.inTimeStr = inTimeStr;
    }

    public String getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(String isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getPrepaidValue() {
        return prepaidValue;
    }

    public void setPrepaidValue(String prepaidValue) {
        this.prepaidValue = prepaidValue;
    }

    public String getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(String alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOssPic() {
        return ossPic;
    }

    public void setOssPic(String ossPic) {
        this.ossPic = ossPic;
    }

    /**
     * Returned as stored; platecolor is a separate field and is never combined with it here.
     */
    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getDeductionPay() {
        return deductionPay;
    }

    public void setDeductionPay(String deductionPay) {
        this.deductionPay = deductionPay;
    }

    public String getOutConfirmStatus() {
        return outConfirmStatus;
    }

    public void setOutConfirmStatus(String outConfirmStatus) {
        this.outConfirmStatus = outConfirmStatus;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getExitLastest() {
        return exitLastest;
    }

    public void setExitLastest(String exitLastest) {
        this.exitLastest = exitLastest;
    }

    public String getInConfirmStatus() {
        return inConfirmStatus;
    }

    public void setInConfirmStatus(String inConfirmStatus) {
        this.inConfirmStatus = inConfirmStatus;
    }

    public String getInConfirmTime() {
        return inConfirmTime;
    }

    public void setInConfirmTime(String inConfirmTime) {
        this.inConfirmTime = inConfirmTime;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getInDoor() {
        return inDoor;
    }

    public void setInDoor(String inDoor) {
        this.inDoor = inDoor;
    }

    public String getTrafficTag() {
        return trafficTag;
    }

    public void setTrafficTag(String trafficTag) {
        this.trafficTag = trafficTag;
    }

    public String getParkTime() {
        return parkTime;
    }

    public void setParkTime(String parkTime) {
        this.parkTime = parkTime;
    }

    public String getExitLastestMember() {
        return exitLastestMember;
    }

    public void setExitLastestMember(String exitLastestMember) {
        this.exitLastestMember = exitLastestMember;
    }

    public String getInConfirmUser() {
        return inConfirmUser;
    }

    public void setInConfirmUser(String inConfirmUser) {
        this.inConfirmUser = inConfirmUser;
    }

    public String getChargeOrderId() {
        return chargeOrderId;
    }

    public void setChargeOrderId(String chargeOrderId) {
        this.chargeOrderId = chargeOrderId;
    }

    public String getParkLongitude() {
        return parkLongitude;
    }

    public void setParkLongitude(String parkLongitude) {
        this.parkLongitude = parkLongitude;
    }

    /**
     * Status strings pass through without interpretation; the class defines no constants for their
     * values.
     */
    public String getCostStatus() {
        return costStatus;
    }

    public void setCostStatus(String costStatus) {
        this.costStatus = costStatus;
    }

    /**
     * Returns 0 because the fields are only strings and ints, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // First value in the sequence; its counterpart is the first read in the Parcel
        // constructor.
        dest.writeString(this.isSync);
        dest.writeString(this.exitLastestFree);
        dest.writeString(this.platecolor);
        dest.writeString(this.outTimeStr);
        dest.writeString(this.purchaseFreeTime);
        dest.writeString(this.parkLatitude);
        dest.writeString(this.syncTime);
        // 8th value, written as an int, so the reader must call readInt at exactly this position.
        dest.writeInt(this.cancelPay);
        dest.writeString(this.otherFreeTime);
        dest.writeString(this.parkTelePhone);
        dest.writeString(this.parkStatus);
        dest.writeString(this.isBlack);
        dest.writeString(this.inCameraid);
        // 14th value and the other int; every value before and after it is a string.
        dest.writeInt(this.noConfirmPay);
        dest.writeString(this.chargeStart);
        dest.writeString(this.id);
        dest.writeString(this.costType);
        dest.writeString(this.pubPic);
        dest.writeString(this.exitTime);
        dest.writeString(this.parkAddress);
        dest.writeString(this.isInTag);
        // attr2 is written before attr1 here, and the reader follows the same order.
        dest.writeString(this.attr2);
        dest.writeString(this.attr1);
        dest.writeString(this.attr3);
        dest.writeString(this.inTimeStr);
        dest.writeString(this.isOnlinePay);
        dest.writeString(this.prepaidValue);
        dest.writeString(this.alreadyPay);
        dest.writeString(this.parkId);
        dest.writeString(this.inTime);
        dest.writeString(this.ossPic);
        dest.writeString(this.plate);
        dest.writeString(this.deductionPay);
        dest.writeString(this.outConfirmStatus);
        dest.writeString(this.isComment);
        dest.writeString(this.exitLastest);
        dest.writeString(this.inConfirmStatus);
        dest.writeString(this.inConfirmTime);
        dest.writeString(this.parkName);
        dest.writeString(this.inDoor);
        dest.writeString(this.trafficTag);
        dest.writeString(this.parkTime);
        dest.writeString(this.exitLastestMember);
        dest.writeString(this.inConfirmUser);
        dest.writeString(this.chargeOrderId);
        dest.writeString(this.parkLongitude);
        dest.writeString(this.costStatus);
        // duration and money close the sequence as the 48th and 49th values.
        dest.writeString(this.duration);
        dest.writeString(this.money);
    }

    /**
     * The no-argument constructor leaves strings null and ints 0; fields are then filled through
     * the setters.
     */
    public ChargeCost() {
    }

    /**
     * Rebuilds an object from a parcel by reading the 49 values back in writeToParcel's order; it
     * is protected, so subclasses can chain to it while other code goes through CREATOR.
     */
    protected ChargeCost(Parcel in) {
        this.isSync = in.readString();
        this.exitLastestFree = in.readString();
        this.platecolor = in.readString();
        this.outTimeStr = in.readString();
        this.purchaseFreeTime = in.readString();
        this.parkLatitude = in.readString();
        this.syncTime = in.readString();
        // readInt at the 8th position mirrors the writeInt for cancelPay.
        this.cancelPay = in.readInt();
        this.otherFreeTime = in.readString();
        this.parkTelePhone = in.readString();
        this.parkStatus = in.readString();
        this.isBlack = in.readString();
        this.inCameraid = in.readString();
        // readInt at the 14th position mirrors the writeInt for noConfirmPay.
        this.noConfirmPay = in.readInt();
        this.chargeStart = in.readString();
        this.id = in.readString();
        this.costType = in.readString();
        this.pubPic = in.readString();
        this.exitTime = in.readString();
        this.parkAddress = in.readString();
        this.isInTag = in.readString();
        // Same attr2, attr1, attr3 order as the writer.
        this.attr2 = in.readString();
        this.attr1 = in.readString();
        this.attr3 = in.readString();
        this.inTimeStr = in.readString();
        this.isOnlinePay = in.readString();
        this.prepaidValue = in.readString();
        this.alreadyPay = in.readString();
        this.parkId = in.readString();
        this.inTime = in.readString();
        this.ossPic = in.readString();
        this.plate = in.readString();
        this.deductionPay = in.readString();
        this.outConfirmStatus = in.readString();
        this.isComment = in.readString();
        this.exitLastest = in.readString();
        this.inConfirmStatus = in.readString();
        this.inConfirmTime = in.readString();
        this.parkName = in.readString();
        this.inDoor = in.readString();
        this.trafficTag = in.readString();
        this.parkTime = in.readString();
        this.exitLastestMember = in.readString();
        this.inConfirmUser = in.readString();
        this.chargeOrderId = in.readString();
        this.parkLongitude = in.readString();
        this.costStatus = in.readString();
        // The last two reads, matching the end of writeToParcel.
        this.duration = in.readString();
        this.money = in.readString();
    }

    /**
     * Entry point the platform looks up to rebuild ChargeCost objects; createFromParcel delegates
     * to the protected constructor.
     */
    public static final Creator<ChargeCost> CREATOR = new Creator<ChargeCost>() {
        @Override
        public ChargeCost createFromParcel(Parcel source) {
            return new ChargeCost(source);
        }

        @Override
        public ChargeCost[] newArray(int size) {
            return new ChargeCost[size];
        }
    };
}
