/*
 * Holds one parking member record as flat String and long fields, and lets Android pass it between
 * components as a Parcel. Every getter and setter is plain, with no checks, so any value, null
 * included, is stored as given. writeToParcel writes the 43 fields in one fixed sequence, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same sequence. A Parcel
 * carries no field names, so the two lists must change together; a mismatch shifts values into the
 * wrong fields.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Three values are longs: createTime, syncTime and checkTime. They read as 0 until set. Every
 * other field is a String that reads as null until set. Dates, flags and amounts alike are kept as
 * text, with no parsing or validation in this class.
 */
public class ChargeMember implements Parcelable {

    /**
     * 是否同步数据到本地
     */
    private String isSync;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 同步时间
     */
    private long syncTime;

    /**
     * 备注信息
     */
    private String remark;

    /**
     * 所在公司
     */
    private String memberCompany;

    /**
     * 打折
     */
    private String memberDiscount;

    /**
     * 用户联系号码
     */
    private String memberPhone;

    /**
     * 有效期到期时间
     */
    private String effectiveEndTime;

    /**
     * 生效开始时间
     */
    private String effectiveStartDate;

    /**
     * 会员ID
     */
    private String userMemberId;

    /**
     * 车主性质
     */
    private String memberType;

    /**
     * 审批时间
     */
    private long checkTime;

    /**
     * 审批人
     */
    private String userMgrId;

    /**
     * 生效到期日
     */
    private String effectiveEndDate;

    /**
     * ID
     */
    private String id;

    /**
     * 审批状态
     */
    private String checkStatus;

    /**
     * These fields have no description here, and the class gives them no behaviour. The generic
     * attr1 to attr5 slots are copied through the Parcel like any other String, in the positions
     * fixed by writeToParcel.
     */
    private String isInner;
    private String attr2;
    private String isRenewal;
    private String attr1;
    private String effectiveTimeMark;
    private String parkAreaId;
    private String attr4;
    private String attr3;

    /**
     * 会员姓名
     */
    private String memberName;

    /**
     * 会员状态
     */
    private String memberStatus;

    private String attr5;

    /**
     * 关联订单号
     */
    private String orderId;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 车场id
     */
    private String parkId;

    /**
     * 是否是地下车库
     */
    private String isUnderground;

    /**
     * 有效期标识
     */
    private String effectiveDateMark;

    /**
     * 车牌号
     */
    private String plate;

    //地址
    private String memberAddress;

    //包月车位
    private String purchaseSpace;

    //续费次数
    private String renewals;

    /**
     * 生效开始时间
     */
    private String effectiveStartTime;

    /**
     * birthCity, price, renewalPeriod and updateUser are held as text. price in particular is
     * never converted to a number here, so any caller that calculates with it has to parse it and
     * handle null or non-numeric text itself.
     */
    private String birthCity;

    private String price;

    private String renewalPeriod;

    private String updateUser;

    /**
     * The park name and phone accessors sit above the fields they use. Java resolves fields
     * anywhere in the class body, so this order changes nothing at runtime.
     */
    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkPhone() {
        return parkPhone;
    }

    public void setParkPhone(String parkPhone) {
        this.parkPhone = parkPhone;
    }

    /**
     * 车场名称
     */
    private String parkName;

    /**
     * parkPhone is the last value written to and read from the Parcel. A new field added after it
     * must also go at the end of both writeToParcel and the Parcel constructor.
     */
    private String parkPhone;

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    /**
     * Returns the raw long with no unit conversion. A result of 0 means the field was never set,
     * or that 0 was the value carried in the Parcel.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMemberCompany() {
        return memberCompany;
    }

    public void setMemberCompany(String memberCompany) {
        this.memberCompany = memberCompany;
    }

    public String getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(String memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(String effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getUserMemberId() {
        return userMemberId;
    }

    public void setUserMemberId(String userMemberId) {
        this.userMemberId = userMemberId;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public String getUserMgrId() {
        return userMgrId;
    }

    public void setUserMgrId(String userMgrId) {
        this.userMgrId = userMgrId;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    public void setEffectiveEndDate(String effectiveEndDate) {
        this.effectiveEndDate = effectiveEndDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getIsInner() {
        return isInner;
    }

    public void setIsInner(String isInner) {
        this.isInner = isInner;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getIsRenewal() {
        return isRenewal;
    }

    public void setIsRenewal(String isRenewal) {
        this.isRenewal = isRenewal;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getEffectiveTimeMark() {
        return effectiveTimeMark;
    }

    public void setEffectiveTimeMark(String effectiveTimeMark) {
        this.effectiveTimeMark = effectiveTimeMark;
    }

    public String getParkAreaId() {
        return parkAreaId;
    }

    public void setParkAreaId(String parkAreaId) {
        this.parkAreaId = parkAreaId;
    }

    public String getAttr4() {
        return attr4;
    }

    public void setAttr4(String attr4) {
        this.attr4 = attr4;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getAttr5() {
        return attr5;
    }

    public void setAttr5(String attr5) {
        this.attr5 = attr5;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getIsUnderground() {
        return isUnderground;
    }

    public void setIsUnderground(String isUnderground) {
        this.isUnderground = isUnderground;
    }

    public String getEffectiveDateMark() {
        return effectiveDateMark;
    }

    public void setEffectiveDateMark(String effectiveDateMark) {
        this.effectiveDateMark = effectiveDateMark;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getPurchaseSpace() {
        return purchaseSpace;
    }

    public void setPurchaseSpace(String purchaseSpace) {
        this.purchaseSpace = purchaseSpace;
    }

    public String getRenewals() {
        return renewals;
    }

    public void setRenewals(String renewals) {
        this.renewals = renewals;
    }

    public String getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(String effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRenewalPeriod() {
        return renewalPeriod;
    }

    public void setRenewalPeriod(String renewalPeriod) {
        this.renewalPeriod = renewalPeriod;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Returns 0 because only strings and longs are written, with no file descriptors or other
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with writeString or writeLong. writeString accepts null, and the matching
     * readString restores null, so unset strings survive the round trip. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSync);
        // The three longs occupy positions 2, 3 and 12 of the sequence, after isSync, syncTime and
        // memberType respectively. The constructor must call readLong at exactly those positions,
        // or every later field would be read from the wrong bytes.
        dest.writeLong(this.createTime);
        dest.writeLong(this.syncTime);
        dest.writeString(this.remark);
        dest.writeString(this.memberCompany);
        dest.writeString(this.memberDiscount);
        dest.writeString(this.memberPhone);
        dest.writeString(this.effectiveEndTime);
        dest.writeString(this.effectiveStartDate);
        dest.writeString(this.userMemberId);
        dest.writeString(this.memberType);
        dest.writeLong(this.checkTime);
        dest.writeString(this.userMgrId);
        dest.writeString(this.effectiveEndDate);
        dest.writeString(this.id);
        dest.writeString(this.checkStatus);
        dest.writeString(this.isInner);
        dest.writeString(this.attr2);
        dest.writeString(this.isRenewal);
        dest.writeString(this.attr1);
        dest.writeString(this.effectiveTimeMark);
        dest.writeString(this.parkAreaId);
        dest.writeString(this.attr4);
        dest.writeString(this.attr3);
        dest.writeString(this.memberName);
        dest.writeString(this.memberStatus);
        dest.writeString(this.attr5);
        dest.writeString(this.orderId);
        dest.writeString(this.idCard);
        dest.writeString(this.parkId);
        dest.writeString(this.isUnderground);
        dest.writeString(this.effectiveDateMark);
        dest.writeString(this.plate);
        dest.writeString(this.memberAddress);
        dest.writeString(this.purchaseSpace);
        dest.writeString(this.renewals);
        dest.writeString(this.effectiveStartTime);
        dest.writeString(this.birthCity);
        dest.writeString(this.price);
        dest.writeString(this.renewalPeriod);
        dest.writeString(this.updateUser);
        // parkName and parkPhone come after updateUser here, and the constructor reads them in the
        // same two final places, even though they are declared later in the class than their
        // accessors.
        dest.writeString(this.parkName);
        dest.writeString(this.parkPhone);
    }

    /**
     * Builds an empty record to be filled through the setters. All strings start null and all
     * longs start at 0, and nothing here reads them.
     */
    public ChargeMember() {
    }

    /**
     * Rebuilds a record from a Parcel made by writeToParcel, reading the same 43 values in the
     * identical order. A Parcel written in any other layout gives values in the wrong fields
     * rather than a clear error. The constructor is protected, so code outside the package and
     * subclasses gets instances through CREATOR.
     */
    protected ChargeMember(Parcel in) {
        this.isSync = in.readString();
        this.createTime = in.readLong();
        this.syncTime = in.readLong();
        this.remark = in.readString();
        this.memberCompany = in.readString();
        this.memberDiscount = in.readString();
        this.memberPhone = in.readString();
        this.effectiveEndTime = in.readString();
        this.effectiveStartDate = in.readString();
        this.userMemberId = in.readString();
        this.memberType = in.readString();
        this.checkTime = in.readLong();
        this.userMgrId = in.readString();
        this.effectiveEndDate = in.readString();
        this.id = in.readString();
        this.checkStatus = in.readString();
        this.isInner = in.readString();
        this.attr2 = in.readString();
        this.isRenewal = in.readString();
        this.attr1 = in.readString();
        this.effectiveTimeMark = in.readString();
        this.parkAreaId = in.readString();
        this.attr4 = in.readString();
        this.attr3 = in.readString();
        this.memberName = in.readString();
        this.memberStatus = in.readString();
        this.attr5 = in.readString();
        this.orderId = in.readString();
        this.idCard = in.readString();
        this.parkId = in.readString();
        this.isUnderground = in.readString();
        this.effectiveDateMark = in.readString();
        this.plate = in.readString();
        this.memberAddress = in.readString();
        this.purchaseSpace = in.readString();
        this.renewals = in.readString();
        this.effectiveStartTime = in.readString();
        this.birthCity = in.readString();
        this.price = in.readString();
        this.renewalPeriod = in.readString();
        this.updateUser = in.readString();
        this.parkName = in.readString();
        this.parkPhone = in.readString();
    }

    /**
     * The Android framework looks up this factory by the exact name CREATOR when unparcelling the
     * type, for example when a ChargeMember is read back out of a Bundle or Intent extra. It must
     * stay public, static and final.
     */
    public static final Creator<ChargeMember> CREATOR = new Creator<ChargeMember>() {
        @Override
        public ChargeMember createFromParcel(Parcel source) {
            return new ChargeMember(source);
        }

        // Returns an array of the requested size with every slot null. The framework fills it when
        // it unparcels a typed array of this class.
        @Override
        public ChargeMember[] newArray(int size) {
            return new ChargeMember[size];
        }
    };
}
