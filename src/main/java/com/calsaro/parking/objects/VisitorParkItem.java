/*
 * Holds one park record as sixty String fields, four int fields and one wildcard List, with a
 * getter and a setter per field. Each getter returns the stored value and each setter overwrites
 * it; none parses, validates, trims or copies, so the text a caller stores comes back unchanged.
 * Unset Strings and the List read as null, and unset ints read as 0. Unlike RenewProduct it does
 * not implement Parcelable. exitsOrder, intDistance, parkCommentCount, ascll and productList share
 * names and types with RenewProduct.ParkBean, but nothing here converts between the two, so moving
 * data across means calling each setter.
 */
package com.calsaro.parking.objects;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled field
 * by field.
 */
public class VisitorParkItem {

    /**
     * Values that read as amounts, like this one, are text. Code doing arithmetic must parse them,
     * and a null or non-numeric string makes the parse throw.
     */
    private String chargeUnitprice;
    private String syncTime;
    /**
     * Each ...Free field and its ...Total partner are independent strings. No setter checks one
     * against the other or keeps them in step.
     */
    private String parkReserveFree;
    private String parkVipFree;
    /**
     * Fields named is... are Strings rather than booleans, so tests against them are string
     * comparisons, and null, an empty string and any set value each give a different result.
     */
    private String isAppSetFree;
    private String income;
    /**
     * crtTime, syncTime, lastUpdTime, rateResetTime and exitTime are stored as raw text, with no
     * date parsing or format check.
     */
    private String crtTime;
    private String parkPublicTotal;
    private String ismonthlyproduct;
    /**
     * One of only four primitive fields. An int defaults to 0, so a record where exitsOrder was
     * never set cannot be told apart from one set to 0.
     */
    private int exitsOrder;
    private String isRealTimeData;
    private String chargeFirstprice;
    private String rateResetTime;
    private String ownerName;
    private String parkReserveTotal;
    private String parkUsed;
    private String chargeFirst;
    /**
     * An int, unlike the String fields around it, so it can be used without parsing but can never
     * be null.
     */
    private int parkCommentCount;
    private String orderAutoBrake;
    /**
     * Held as an int while lat and lng are Strings; nothing in this class computes it from them.
     */
    private int intDistance;
    private String parkMonthlyTotal;
    private String parkStaggeredFree;
    private String parkVipTotal;
    private String chargeUnit;
    /**
     * A plain int with no range check, so any value from Integer.MIN_VALUE to Integer.MAX_VALUE is
     * accepted.
     */
    private int ascll;
    private String isSync;
    private String lastUpdTime;
    private String parkFree;
    private String extraVersion;
    private String slotType2;
    /**
     * lng here and lat below are separate strings. Using them as numbers needs Double.parseDouble,
     * which throws on null or bad text, unlike the Double fields of SearchResultItem.
     */
    private String lng;
    private String tsn;
    private String isetc;
    private String id;
    private String checkStatus;
    private String exitTime;
    private String name;
    /**
     * attr2, attr1, attr4 and attr3 are four independent String slots. Each has its own getter and
     * setter, and none is derived from another.
     */
    private String attr2;
    private String attr1;
    private String attr4;
    private String attr3;
    private String freeAutoBrake;
    private String parkType2;
    private String ispromotion;
    private String lat;
    private String mapobj;
    private String parkType1;
    private String isOnlinePay;
    private String freeMinutes;
    private String isopen;
    private String parkPublicFree;
    /**
     * Stored as given; setting it does no URL parsing or check.
     */
    private String picUrl;
    private String isMustPara;
    private String isDisplayInfo;
    private String parkMonthlyFree;
    private String parkTotal;
    private String isDeductionInput;
    private String spAutoBrake;
    private String chargeDaily;
    private String parkDailyFree;
    private String isReserve;
    private String parkDailyTotal;
    private String address;
    private String chargeType;
    /**
     * With a wildcard element type, reads yield Object and only null can be added through this
     * reference. The setter keeps the caller's list itself rather than a copy.
     */
    private List<?> productList;

    /**
     * Returns null until setChargeUnitprice is called, as do all String getters here.
     */
    public String getChargeUnitprice() {
        return chargeUnitprice;
    }

    public void setChargeUnitprice(String chargeUnitprice) {
        this.chargeUnitprice = chargeUnitprice;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getParkReserveFree() {
        return parkReserveFree;
    }

    public void setParkReserveFree(String parkReserveFree) {
        this.parkReserveFree = parkReserveFree;
    }

    public String getParkVipFree() {
        return parkVipFree;
    }

    public void setParkVipFree(String parkVipFree) {
        this.parkVipFree = parkVipFree;
    }

    public String getIsAppSetFree() {
        return isAppSetFree;
    }

    public void setIsAppSetFree(String isAppSetFree) {
        this.isAppSetFree = isAppSetFree;
    }

    /**
     * Returns the text as stored; no currency or decimal handling happens here.
     */
    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    public String getParkPublicTotal() {
        return parkPublicTotal;
    }

    public void setParkPublicTotal(String parkPublicTotal) {
        this.parkPublicTotal = parkPublicTotal;
    }

    public String getIsmonthlyproduct() {
        return ismonthlyproduct;
    }

    public void setIsmonthlyproduct(String ismonthlyproduct) {
        this.ismonthlyproduct = ismonthlyproduct;
    }

    /**
     * Returns 0 rather than null when never set.
     */
    public int getExitsOrder() {
        return exitsOrder;
    }

    public void setExitsOrder(int exitsOrder) {
        this.exitsOrder = exitsOrder;
    }

    public String getIsRealTimeData() {
        return isRealTimeData;
    }

    public void setIsRealTimeData(String isRealTimeData) {
        this.isRealTimeData = isRealTimeData;
    }

    public String getChargeFirstprice() {
        return chargeFirstprice;
    }

    public void setChargeFirstprice(String chargeFirstprice) {
        this.chargeFirstprice = chargeFirstprice;
    }

    public String getRateResetTime() {
        return rateResetTime;
    }

    public void setRateResetTime(String rateResetTime) {
        this.rateResetTime = rateResetTime;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getParkReserveTotal() {
        return parkReserveTotal;
    }

    public void setParkReserveTotal(String parkReserveTotal) {
        this.parkReserveTotal = parkReserveTotal;
    }

    public String getParkUsed() {
        return parkUsed;
    }

    public void setParkUsed(String parkUsed) {
        this.parkUsed = parkUsed;
    }

    public String getChargeFirst() {
        return chargeFirst;
    }

    public void setChargeFirst(String chargeFirst) {
        this.chargeFirst = chargeFirst;
    }

    public int getParkCommentCount() {
        return parkCommentCount;
    }

    public void setParkCommentCount(int parkCommentCount) {
        this.parkCommentCount = parkCommentCount;
    }

    public String getOrderAutoBrake() {
        return orderAutoBrake;
    }

    public void setOrderAutoBrake(String orderAutoBrake) {
        this.orderAutoBrake = orderAutoBrake;
    }

    public int getIntDistance() {
        return intDistance;
    }

    public void setIntDistance(int intDistance) {
        this.intDistance = intDistance;
    }

    public String getParkMonthlyTotal() {
        return parkMonthlyTotal;
    }

    public void setParkMonthlyTotal(String parkMonthlyTotal) {
        this.parkMonthlyTotal = parkMonthlyTotal;
    }

    public String getParkStaggeredFree() {
        return parkStaggeredFree;
    }

    public void setParkStaggeredFree(String parkStaggeredFree) {
        this.parkStaggeredFree = parkStaggeredFree;
    }

    public String getParkVipTotal() {
        return parkVipTotal;
    }

    public void setParkVipTotal(String parkVipTotal) {
        this.parkVipTotal = parkVipTotal;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public int getAscll() {
        return ascll;
    }

    public void setAscll(int ascll) {
        this.ascll = ascll;
    }

    public String getIsSync() {
        return isSync;
    }

    /**
     * Stores the text as given and leaves syncTime and lastUpdTime untouched.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getLastUpdTime() {
        return lastUpdTime;
    }

    public void setLastUpdTime(String lastUpdTime) {
        this.lastUpdTime = lastUpdTime;
    }

    public String getParkFree() {
        return parkFree;
    }

    public void setParkFree(String parkFree) {
        this.parkFree = parkFree;
    }

    public String getExtraVersion() {
        return extraVersion;
    }

    public void setExtraVersion(String extraVersion) {
        this.extraVersion = extraVersion;
    }

    public String getSlotType2() {
        return slotType2;
    }

    public void setSlotType2(String slotType2) {
        this.slotType2 = slotType2;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTsn() {
        return tsn;
    }

    public void setTsn(String tsn) {
        this.tsn = tsn;
    }

    public String getIsetc() {
        return isetc;
    }

    public void setIsetc(String isetc) {
        this.isetc = isetc;
    }

    /**
     * An ordinary String with no uniqueness or non-null rule enforced.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    /**
     * Accepts any string, including null; no fixed set of status values is enforced.
     */
    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFreeAutoBrake() {
        return freeAutoBrake;
    }

    public void setFreeAutoBrake(String freeAutoBrake) {
        this.freeAutoBrake = freeAutoBrake;
    }

    public String getParkType2() {
        return parkType2;
    }

    public void setParkType2(String parkType2) {
        this.parkType2 = parkType2;
    }

    public String getIspromotion() {
        return ispromotion;
    }

    public void setIspromotion(String ispromotion) {
        this.ispromotion = ispromotion;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMapobj() {
        return mapobj;
    }

    public void setMapobj(String mapobj) {
        this.mapobj = mapobj;
    }

    public String getParkType1() {
        return parkType1;
    }

    public void setParkType1(String parkType1) {
        this.parkType1 = parkType1;
    }

    public String getIsOnlinePay() {
        return isOnlinePay;
    }

    public void setIsOnlinePay(String isOnlinePay) {
        this.isOnlinePay = isOnlinePay;
    }

    public String getFreeMinutes() {
        return freeMinutes;
    }

    /**
     * The value is kept as text, so a value such as "15" must be parsed before it is added to a
     * time.
     */
    public void setFreeMinutes(String freeMinutes) {
        this.freeMinutes = freeMinutes;
    }

    public String getIsopen() {
        return isopen;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }

    public String getParkPublicFree() {
        return parkPublicFree;
    }

    public void setParkPublicFree(String parkPublicFree) {
        this.parkPublicFree = parkPublicFree;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIsMustPara() {
        return isMustPara;
    }

    public void setIsMustPara(String isMustPara) {
        this.isMustPara = isMustPara;
    }

    public String getIsDisplayInfo() {
        return isDisplayInfo;
    }

    public void setIsDisplayInfo(String isDisplayInfo) {
        this.isDisplayInfo = isDisplayInfo;
    }

    public String getParkMonthlyFree() {
        return parkMonthlyFree;
    }

    public void setParkMonthlyFree(String parkMonthlyFree) {
        this.parkMonthlyFree = parkMonthlyFree;
    }

    /**
     * Returns the text exactly as stored, so a caller summing totals must parse each one.
     */
    public String getParkTotal() {
        return parkTotal;
    }

    public void setParkTotal(String parkTotal) {
        this.parkTotal = parkTotal;
    }

    public String getIsDeductionInput() {
        return isDeductionInput;
    }

    public void setIsDeductionInput(String isDeductionInput) {
        this.isDeductionInput = isDeductionInput;
    }

    public String getSpAutoBrake() {
        return spAutoBrake;
    }

    public void setSpAutoBrake(String spAutoBrake) {
        this.spAutoBrake = spAutoBrake;
    }

    public String getChargeDaily() {
        return chargeDaily;
    }

    public void setChargeDaily(String chargeDaily) {
        this.chargeDaily = chargeDaily;
    }

    public String getParkDailyFree() {
        return parkDailyFree;
    }

    public void setParkDailyFree(String parkDailyFree) {
        this.parkDailyFree = parkDailyFree;
    }

    public String getIsReserve() {
        return isReserve;
    }

    public void setIsReserve(String isReserve) {
        this.isReserve = isReserve;
    }

    public String getParkDailyTotal() {
        return parkDailyTotal;
    }

    public void setParkDailyTotal(String parkDailyTotal) {
        this.parkDailyTotal = parkDailyTotal;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Any string or null may come back; no fixed set of values is enforced here.
     */
    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * Returns null when the setter was never called, so callers iterating it should check first.
     */
    public List<?> getProductList() {
        return productList;
    }

    /**
     * Assigns the reference, so later changes the caller makes to that list show through
     * getProductList.
     */
    public void setProductList(List<?> productList) {
        this.productList = productList;
    }
}
