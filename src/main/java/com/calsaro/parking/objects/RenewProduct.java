/*
 * Holds one record of seventeen String fields plus a nested ParkBean and makes it Parcelable, so
 * it can be flattened into an Android Parcel and rebuilt. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order. CREATOR is what
 * the framework calls to run that constructor. ParkBean repeats the pattern for its four int
 * fields and travels inside the outer record through writeParcelable. A field added on one side of
 * the write/read pair must be added at the same position on the other.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RenewProduct implements Parcelable {

    /**
     * Every value except park is kept as a String, even ones that read like prices, counts or
     * times, so callers parse them themselves. The no-argument constructor leaves them all null.
     */
    private String createTime;
    private String parkId;
    private ParkBean park;
    private String unitPrice;
    private String endTime;
    private String productParentId;
    private String productType;
    private String id;
    private String startTime;
    private String checkStatus;
    /**
     * Held as text, so arithmetic on it needs parsing, and a null or non-numeric value makes
     * Integer.parseInt throw.
     */
    private String monthNum;
    private String productCat;
    private String userId;
    private String parkRole;
    private String attr2;
    private String isRenewal;
    private String productName;
    private String checked;

    /**
     * Static accessor for the same CREATOR instance declared further down; both refer to one
     * object.
     */
    public static Creator<RenewProduct> getCREATOR() {
        return CREATOR;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getProductParentId() {
        return productParentId;
    }

    public void setProductParentId(String productParentId) {
        this.productParentId = productParentId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eighteen fields in declaration order. writeString stores a null string as a
     * marker, so it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createTime);
        dest.writeString(this.parkId);
        // writeParcelable records the ParkBean class name before its contents, or a null marker
        // when park is null, so the reader can locate ParkBean.CREATOR.
        dest.writeParcelable(this.park, flags);
        dest.writeString(this.unitPrice);
        dest.writeString(this.endTime);
        dest.writeString(this.productParentId);
        dest.writeString(this.productType);
        dest.writeString(this.id);
        dest.writeString(this.startTime);
        dest.writeString(this.checkStatus);
        dest.writeString(this.monthNum);
        dest.writeString(this.productCat);
        dest.writeString(this.userId);
        dest.writeString(this.parkRole);
        dest.writeString(this.attr2);
        dest.writeString(this.isRenewal);
        dest.writeString(this.productName);
        dest.writeString(this.checked);
    }

    /**
     * Leaves every field null, for building instances with the setters.
     */
    public RenewProduct() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so reading out of order would put, for example, the parkId string into createTime.
     */
    protected RenewProduct(Parcel in) {
        this.createTime = in.readString();
        this.parkId = in.readString();
        // Passing ParkBean's own class loader lets readParcelable resolve the nested class by the
        // name that was written. A loader that cannot see application classes would fail to
        // unparcel it.
        this.park = in.readParcelable(ParkBean.class.getClassLoader());
        this.unitPrice = in.readString();
        this.endTime = in.readString();
        this.productParentId = in.readString();
        this.productType = in.readString();
        this.id = in.readString();
        this.startTime = in.readString();
        this.checkStatus = in.readString();
        this.monthNum = in.readString();
        this.productCat = in.readString();
        this.userId = in.readString();
        this.parkRole = in.readString();
        this.attr2 = in.readString();
        this.isRenewal = in.readString();
        this.productName = in.readString();
        this.checked = in.readString();
    }

    /**
     * The framework calls createFromParcel when unparcelling a single RenewProduct, and newArray
     * when it needs a typed array to fill.
     */
    public static final Parcelable.Creator<RenewProduct> CREATOR = new Parcelable.Creator<RenewProduct>() {
        @Override
        public RenewProduct createFromParcel(Parcel source) {
            return new RenewProduct(source);
        }

        @Override
        public RenewProduct[] newArray(int size) {
            return new RenewProduct[size];
        }
    };

    /**
     * Nested record reached through RenewProduct's park field, holding four ints and a list;
     * writeToParcel and the constructor handle the four ints. Its only constructor reads from a
     * Parcel, so code outside this package and its subclasses obtains instances through CREATOR.
     */
    public static class ParkBean implements Parcelable {

        private int exitsOrder;
        private int intDistance;
        private int parkCommentCount;
        private int ascll;
        /**
         * With a wildcard element type, elements come out as Object and nothing but null can be
         * added through this reference. The setter keeps the caller's list itself.
         */
        private List<?> productList;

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

        public List<?> getProductList() {
            return productList;
        }

        public void setProductList(List<?> productList) {
            this.productList = productList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The four ints go in a fixed order. For example, exitsOrder 3 and intDistance 250 are
            // written as 3 then 250, and the constructor must read 3 first to get each back into
            // the right field.
            dest.writeInt(this.exitsOrder);
            dest.writeInt(this.intDistance);
            dest.writeInt(this.parkCommentCount);
            dest.writeInt(this.ascll);
        }

        protected ParkBean(Parcel in) {
            this.exitsOrder = in.readInt();
            this.intDistance = in.readInt();
            this.parkCommentCount = in.readInt();
            this.ascll = in.readInt();
        }

        /**
         * readParcelable in the outer class finds this static field by the class name that
         * writeParcelable recorded.
         */
        public static final Creator<ParkBean> CREATOR = new Creator<ParkBean>() {
            @Override
            public ParkBean createFromParcel(Parcel in) {
                return new ParkBean(in);
            }

            @Override
            public ParkBean[] newArray(int size) {
                return new ParkBean[size];
            }
        };
    }
}
