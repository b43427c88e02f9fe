/*
 * Holds one member record in an all-text form, plus extra display and query fields, with a plain
 * getter and setter for each field and no other logic. Unlike ChargeMember, it keeps createTime,
 * syncTime and checkTime as Strings rather than longs, and it does not implement Parcelable.
 * Copying values between the two types therefore means converting those three times by hand. It
 * also stores text names next to codes, in memberTypeName, innerName, isRenewalName, birthCityName
 * and spTypeName.
 */
package com.calsaro.parking.objects;

/**
 * No field is validated or given a default beyond Java's own. Every String starts null, and the
 * one int starts at 0.
 */
public class ChargeMember2 {
    /**
     * isASC is a primitive int, so a new object already holds 0 and selects the ordering given for
     * 0 without any setter call.
     */
    private int isASC;//1按区域排序 0按车位数排序

    private String parkArea;

    private String spTypeName;

    /**
     * cancelMembereffectivestatus and membereffectivestatus are separate text fields with no link
     * in this class; setting one leaves the other unchanged.
     */
    private String cancelMembereffectivestatus;

    private String birthCityName;

    private String isRenewalName;

    private String membereffectivestatus;

    private String isUnderground;

    private String  parkId;
    //会员id（集团会员）
    private String userMemberId;
    //会员类型
    private String memberType;
    //会员类型名称
    private String memberTypeName;
    //会员姓名
    private String memberName;
    //车牌号
    private String plate;
    //地址
    private String memberAddress;
    //电话
    private String memberPhone;
    //所属公司
    private String memberCompany;
    //生效开始时间
    private String effectiveStartDate;
    //失效时间
    private String effectiveEndDate;
    //续费期限
    private String renewalPeriod;
    //会员状态
    private String memberStatus;
    //包月车位
    private String purchaseSpace;
    //审核状态
    private String checkStatus;
    //审核时间
    private String checkTime;
    //订单号
    private String orderId;
    //系统生成id
    private String id;
    //是否第一次开通会员
    private String isInner;
    //是否是第一次开通会员 中文名称
    private String innerName;
    //续费方式
    private String attr1;
    //是否是续费
    private String isRenewal;
    //现金续费/会员卡续费 1现金续费2会员卡续费
    private String attr4;
    //是否推送停车宝(0:未推送;1:已推送)
    private String attr3;
    //修改人
    private String updateUser;
    //会员是否有效 0有效，1无效
    private String attr5;
    //是否同步到本地
    private String isSync;
    //创建时间
    private String createTime;
    //同步数据时间
    private String syncTime;
    //车场名称
    private String parkName;
    //备注
    private String remark;

    /**
     * price is kept as text, as in ChargeMember, so callers must parse it before doing any
     * arithmetic and must handle null.
     */
    private String price;

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    /**
     * Returns the creation time as whatever text was set. No format is enforced, and the
     * ChargeMember counterpart is a long.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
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

    public String getUserMemberId() {
        return userMemberId;
    }

    public void setUserMemberId(String userMemberId) {
        this.userMemberId = userMemberId;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public void setEffectiveStartDate(String effectiveStartDate) {
        this.effectiveStartDate = effectiveStartDate;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public void setMemberTypeName(String memberTypeName) {
        this.memberTypeName = memberTypeName;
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

    public String getInnerName() {
        return innerName;
    }

    public void setInnerName(String innerName) {
        this.innerName = innerName;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getIsRenewal() {
        return isRenewal;
    }

    public void setIsRenewal(String isRenewal) {
        this.isRenewal = isRenewal;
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

    /**
     * Returns the stored text as is. The 0 and 1 values noted at the field are not checked, so any
     * other string or null can come back.
     */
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

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getCancelMembereffectivestatus() {
        return cancelMembereffectivestatus;
    }

    public void setCancelMembereffectivestatus(String cancelMembereffectivestatus) {
        this.cancelMembereffectivestatus = cancelMembereffectivestatus;
    }

    public String getIsUnderground() {
        return isUnderground;
    }

    public void setIsUnderground(String isUnderground) {
        this.isUnderground = isUnderground;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getIsRenewalName() {
        return isRenewalName;
    }

    public void setIsRenewalName(String isRenewalName) {
        this.isRenewalName = isRenewalName;
    }

    public String getPurchaseSpace() {
        return purchaseSpace;
    }

    public void setPurchaseSpace(String purchaseSpace) {
        this.purchaseSpace = purchaseSpace;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getSpTypeName() {
        return spTypeName;
    }

    public void setSpTypeName(String spTypeName) {
        this.spTypeName = spTypeName;
    }

    /**
     * Returns 0 for a fresh object. The setter accepts any int, including values other than 0 and
     * 1, without checks.
     */
    public int getIsASC() {
        return isASC;
    }

    public void setIsASC(int isASC) {
        this.isASC = isASC;
    }

    public String getBirthCityName() {
        return birthCityName;
    }

    public void setBirthCityName(String birthCityName) {
        this.birthCityName = birthCityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getMembereffectivestatus() {
        return membereffectivestatus;
    }

    public void setMembereffectivestatus(String membereffectivestatus) {
        this.membereffectivestatus = membereffectivestatus;
    }

    public String getParkArea() {
        return parkArea;
    }

    public void setParkArea(String parkArea) {
        this.parkArea = parkArea;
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

    /**
     * Stores the given value and nothing else. No other field, such as syncTime, is updated with
     * it.
     */
    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }
}
