/*
 * Holds one product record, optionally with a nested park, and moves it between Android components
 * as a Parcelable. Fields are plain state with getters and setters. The only logic is
 * writeToParcel and the Parcel constructor, which must stay in step. The nesting is recursive: a
 * NotPeakPark may carry a ParkBean, and a ParkBean carries a list of NotPeakPark. Parceling
 * therefore walks the whole tree depth-first, and the object graph must not loop back to an object
 * already being written.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Getters and setters store and return values as given, with no checks. Every String field starts
 * null and every int field starts at 0 until it is set or read from a parcel.
 */
public class NotPeakPark implements Parcelable {
    /**
     * Times, prices and amounts are kept as Strings exactly as supplied, so any arithmetic or date
     * comparison needs parsing by the caller first.
     */
    private String createTime;
    private String remainAmount;
    private String unitPrice;
    private String endTime;
    private String productType;
    private String startTime;
    private String id;
    /**
     * Only distance and existApplyCount are ints and travel as writeInt/readInt. Every other
     * field, apart from park, is a String.
     */
    private int distance;
    private String checkStatus;
    private String parkAddress;

    private String userId;
    private String parkRole;
    private String attr2;
    private String isRenewal;
    private String attr1;
    private String attr3;

    private String dateFrom;
    private int existApplyCount;
    private String parkId;
    /**
     * The only field that is neither a String nor an int. It is null unless set, and
     * writeParcelable and readParcelable carry it, null included.
     */
    private ParkBean park;
    private String dateTo;
    private String productParentId;
    private String spType;
    private String parkName;
    private String monthNum;
    private String productCat;
    private String productName;
    private String productAmount;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParkRole() {
        return parkRole;
    }

    public void setParkRole(String parkRole) {
        this.parkRole = parkRole;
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

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public int getExistApplyCount() {
        return existApplyCount;
    }

    public void setExistApplyCount(int existApplyCount) {
        this.existApplyCount = existApplyCount;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public ParkBean getPark() {
        return park;
    }

    public void setPark(ParkBean park) {
        this.park = park;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getProductParentId() {
        return productParentId;
    }

    public void setProductParentId(String productParentId) {
        this.productParentId = productParentId;
    }

    public String getSpType() {
        return spType;
    }

    public void setSpType(String spType) {
        this.spType = spType;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public String getProductCat() {
        return productCat;
    }

    public void setProductCat(String productCat) {
        this.productCat = productCat;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is what the flag bits would
     * report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, and the Parcel constructor reads them back in the same
     * order with the same types. A Parcel stores no field names, so adding, removing or moving one
     * line here without the matching line in the constructor shifts every later value into the
     * wrong field. For example, moving the writeInt of distance after checkStatus would make the
     * reader take the String's bytes as the int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.remainAmount);
        dest.writeString(this.unitPrice);
        dest.writeString(this.endTime);
        dest.writeString(this.productType);
        dest.writeString(this.startTime);
        dest.writeString(this.id);
        dest.writeInt(this.distance);
        dest.writeString(this.checkStatus);
        dest.writeString(this.parkAddress);
        dest.writeString(this.userId);
        dest.writeString(this.parkRole);
        dest.writeString(this.attr2);
        dest.writeString(this.isRenewal);
        dest.writeString(this.attr1);
        dest.writeString(this.attr3);
        dest.writeString(this.dateFrom);
        dest.writeInt(this.existApplyCount);
        dest.writeString(this.parkId);
        // writeParcelable records the ParkBean's class name before its contents.
        // ParkBean.writeToParcel then writes its product list, which calls
        // NotPeakPark.writeToParcel again for each element, with flags passed down unchanged.
        dest.writeParcelable(this.park, flags);
        dest.writeString(this.dateTo);
        dest.writeString(this.productParentId);
        dest.writeString(this.spType);
        dest.writeString(this.parkName);
        dest.writeString(this.monthNum);
        dest.writeString(this.productCat);
        dest.writeString(this.productName);
        dest.writeString(this.productAmount);
    }

    /**
     * Leaves every field at its default so an instance can be filled through the setters.
     */
    public NotPeakPark() {
    }

    /**
     * Mirrors writeToParcel: 28 reads, each matching the write at the same position and of the
     * same type. CREATOR calls this constructor.
     */
    protected NotPeakPark(Parcel in) {
        this.createTime = in.readString();
        this.remainAmount = in.readString();
        this.unitPrice = in.readString();
        this.endTime = in.readString();
        this.productType = in.readString();
        this.startTime = in.readString();
        this.id = in.readString();
        this.distance = in.readInt();
        this.checkStatus = in.readString();
        this.parkAddress = in.readString();
        this.userId = in.readString();
        this.parkRole = in.readString();
        this.attr2 = in.readString();
        this.isRenewal = in.readString();
        this.attr1 = in.readString();
        this.attr3 = in.readString();
        this.dateFrom = in.readString();
        this.existApplyCount = in.readInt();
        this.parkId = in.readString();
        // The ParkBean class loader is passed so the class name stored by writeParcelable can be
        // resolved on reading. readParcelable returns null when null was written.
        this.park = in.readParcelable(ParkBean.class.getClassLoader());
        this.dateTo = in.readString();
        this.productParentId = in.readString();
        this.spType = in.readString();
        this.parkName = in.readString();
        this.monthNum = in.readString();
        this.productCat = in.readString();
        this.productName = in.readString();
        this.productAmount = in.readString();
    }

    /**
     * Android finds this static field by its exact name CREATOR to rebuild instances and arrays.
     * ParkBean also uses it when reading its product list through createTypedArrayList.
     */
    public static final Parcelable.Creator<NotPeakPark> CREATOR = new Parcelable.Creator<NotPeakPark>() {
        @Override
        public NotPeakPark createFromParcel(Parcel source) {
            return new NotPeakPark(source);
        }

        @Override
        public NotPeakPark[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled.
            return new NotPeakPark[size];
        }
    };

    /**
     * Nested park summary that also lists products. It is static, so it needs no outer NotPeakPark
     * instance and can be built and parceled on its own.
     */
    public static class ParkBean implements Parcelable {
        private int exitsOrder;
        private int intDistance;
        private int parkCommentCount;
        private int ascll;
        /**
         * Each element is a NotPeakPark that may carry its own ParkBean, so the list can nest
         * further levels.
         */
        private List<NotPeakPark> productList;

        public int getExitsOrder() {
            return exitsOrder;
        }

        public void setExitsOrder(int exitsOrder) {
            this.exitsOrder = exitsOrder;
        }

        public int getIntDistance() {
            return intDistance;
        }

        public void setIntDistance(int intDistance) {
            this.intDistance = intDistance;
        }

        public int getParkCommentCount() {
            return parkCommentCount;
        }

        public void setParkCommentCount(int parkCommentCount) {
            this.parkCommentCount = parkCommentCount;
        }

        public int getAscll() {
            return ascll;
        }

        public void setAscll(int ascll) {
            this.ascll = ascll;
        }

        public List<NotPeakPark> getProductList() {
            return productList;
        }

        public void setProductList(List<NotPeakPark> productList) {
            this.productList = productList;
        }

        /**
         * Returns 0 because no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four ints and then the list, which the Parcel constructor below reads back in
         * the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.exitsOrder);
            dest.writeInt(this.intDistance);
            dest.writeInt(this.parkCommentCount);
            dest.writeInt(this.ascll);
            // writeTypedList writes the element count, then each element through
            // NotPeakPark.writeToParcel without a class name. A null list is written as a count of
            // -1.
            dest.writeTypedList(this.productList);
        }

        public ParkBean() {
        }

        protected ParkBean(Parcel in) {
            this.exitsOrder = in.readInt();
            this.intDistance = in.readInt();
            this.parkCommentCount = in.readInt();
            this.ascll = in.readInt();
            // createTypedArrayList needs the element CREATOR because no class names were written.
            // It returns a new ArrayList, or null when a count of -1 was written, so a null list
            // comes back as null.
            this.productList = in.createTypedArrayList(NotPeakPark.CREATOR);
        }

        /**
         * Looked up by name when a ParkBean is read with readParcelable, as in the outer Parcel
         * constructor.
         */
        public static final Creator<ParkBean> CREATOR = new Creator<ParkBean>() {
            @Override
            public ParkBean createFromParcel(Parcel source) {
                return new ParkBean(source);
            }

            @Override
            public ParkBean[] newArray(int size) {
                return new ParkBean[size];
            }
        };
    }
}
