/*
 * Holds one membership application record and lets Android move it between components as a Parcel.
 * MemberApply carries the application's text fields plus one nested ProBean, which in turn nests
 * one ParkBean holding a list of NotPeakPark entries. Each of the three classes writes its own
 * fields in writeToParcel and reads them back in a protected Parcel constructor, which Android
 * reaches through that class's static CREATOR. The write order and the read order in each class
 * must therefore stay identical. Nested objects are flattened with writeParcelable and rebuilt
 * with readParcelable, using the nested class's loader.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field is a plain value with a getter and a setter. No accessor checks, trims or converts
 * anything, so status codes, timestamps and flags such as isSatisfy stay exactly as the text that
 * was set, and an object passed to a setter is stored by reference.
 */
public class MemberApply implements Parcelable {

    private String parkId;
    private String status;
    private String lastUpdateTime;
    private String statusName;
    private String checkResult;
    private String isSatisfy;
    private String checkResultName;
    private String plate;
    private String applyTime;
    private String productStartTime;
    private String type;
    private String productId;
    private String checkUserName;
    private String id;
    private String parkName;
    private String applyUserId;
    private String parkAddress;
    private String applyUserName;
    /**
     * pro is the only non-string field of MemberApply and may be null. In that case
     * writeParcelable records a null marker, and the Parcel constructor then restores pro as null
     * instead of building an empty ProBean.
     */
    private ProBean pro;
    private String userName;
    private String userPhone;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getIsSatisfy() {
        return isSatisfy;
    }

    public void setIsSatisfy(String isSatisfy) {
        this.isSatisfy = isSatisfy;
    }

    public String getCheckResultName() {
        return checkResultName;
    }

    public void setCheckResultName(String checkResultName) {
        this.checkResultName = checkResultName;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getProductStartTime() {
        return productStartTime;
    }

    public void setProductStartTime(String productStartTime) {
        this.productStartTime = productStartTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(String applyUserId) {
        this.applyUserId = applyUserId;
    }

    public String getParkAddress() {
        return parkAddress;
    }

    public void setParkAddress(String parkAddress) {
        this.parkAddress = parkAddress;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public ProBean getPro() {
        return pro;
    }

    public void setPro(ProBean pro) {
        this.pro = pro;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * ProBean is parcelled as its own unit. MemberApply writes it with writeParcelable, which
     * stores ProBean's class name ahead of these fields, and reads it back through
     * ProBean.CREATOR. A ProBean can therefore also be put into a Parcel or Bundle without a
     * surrounding MemberApply.
     */
    public static class ProBean implements Parcelable {

        private String createTime;
        /**
         * remainAmount, unitPrice and productAmount are held as text. Nothing in this class parses
         * them, so callers must convert them before doing any arithmetic or comparison.
         */
        private String remainAmount;
        private String unitPrice;
        private String endTime;
        private String productType;
        private String startTime;
        private String id;
        /**
         * distance and existApplyCount are the only int fields in ProBean. They default to 0 when
         * never set and travel through writeInt and readInt rather than writeString, which the
         * read order in the Parcel constructor must match.
         */
        private int distance;
        private String checkStatus;
        private String parkAddress;
        private String userId;
        private String attr2;
        private String parkRole;
        private String attr1;
        private String isRenewal;
        private String attr3;
        private int existApplyCount;
        private String parkId;
        /**
         * park nests a ParkBean that is parcelled inside this object. A null park is written as a
         * null marker and comes back as null.
         */
        private ParkBean park;
        private String dateTo;
        private String productParentId;
        private String spType;
        private String parkName;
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

        public String getAttr2() {
            return attr2;
        }

        public void setAttr2(String attr2) {
            this.attr2 = attr2;
        }

        public String getParkRole() {
            return parkRole;
        }

        public void setParkRole(String parkRole) {
            this.parkRole = parkRole;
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

        public String getAttr3() {
            return attr3;
        }

        public void setAttr3(String attr3) {
            this.attr3 = attr3;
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
         * Returns 0 because no field is a file descriptor, the only content that Parcelable marks
         * with a flag.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes defines the wire layout. ProBean(Parcel) must read the
            // same 26 values in the same order and with the same types. For example, distance is
            // the 8th value and an int; reading it with readString would misalign every later
            // field, from checkStatus through productAmount.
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
            dest.writeString(this.attr2);
            dest.writeString(this.parkRole);
            dest.writeString(this.attr1);
            dest.writeString(this.isRenewal);
            dest.writeString(this.attr3);
            dest.writeInt(this.existApplyCount);
            dest.writeString(this.parkId);
            // flags are passed on so the nested ParkBean is written in the same context as its
            // parent.
            dest.writeParcelable(this.park, flags);
            dest.writeString(this.dateTo);
            dest.writeString(this.productParentId);
            dest.writeString(this.spType);
            dest.writeString(this.parkName);
            dest.writeString(this.productCat);
            dest.writeString(this.productName);
            dest.writeString(this.productAmount);
        }

        /**
         * Creates an empty instance for code that fills it through setters. Every String starts as
         * null, and both ints start at 0.
         */
        public ProBean() {
        }

        /**
         * Rebuilds a ProBean written by writeToParcel above. It is reached through CREATOR and
         * assumes the parcel is positioned at createTime, the first value written.
         */
        protected ProBean(Parcel in) {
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
            this.attr2 = in.readString();
            this.parkRole = in.readString();
            this.attr1 = in.readString();
            this.isRenewal = in.readString();
            this.attr3 = in.readString();
            this.existApplyCount = in.readInt();
            this.parkId = in.readString();
            // ParkBean's class loader lets readParcelable resolve the class name stored by
            // writeParcelable and find ParkBean.CREATOR.
            this.park = in.readParcelable(ParkBean.class.getClassLoader());
            this.dateTo = in.readString();
            this.productParentId = in.readString();
            this.spType = in.readString();
            this.parkName = in.readString();
            this.productCat = in.readString();
            this.productName = in.readString();
            this.productAmount = in.readString();
        }

        /**
         * Android looks up this public static field by the name CREATOR when unparcelling a
         * ProBean. createFromParcel delegates to the protected constructor, and newArray supplies
         * arrays of ProBean.
         */
        public static final Creator<ProBean> CREATOR = new Creator<ProBean>() {
            @Override
            public ProBean createFromParcel(Parcel source) {
                return new ProBean(source);
            }

            @Override
            public ProBean[] newArray(int size) {
                return new ProBean[size];
            }
        };

        /**
         * ParkBean holds four int counters and a product list. writeToParcel and the Parcel
         * constructor below both use the same order: the four ints, then the list.
         */
        public static class ParkBean implements Parcelable {

            private int exitsOrder;
            private int intDistance;
            private int parkCommentCount;
            private int ascll;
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

            /**
             * The list is returned typed as List<?>, so code reading elements gets Object and must
             * cast each one to NotPeakPark itself, even though the setter accepts only
             * List<NotPeakPark>.
             */
            public List<?> getProductList() {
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

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.exitsOrder);
                dest.writeInt(this.intDistance);
                dest.writeInt(this.parkCommentCount);
                dest.writeInt(this.ascll);
                // writeList writes the element count followed by each element. A null list is
                // written as a negative count.
                dest.writeList(this.productList);
            }

            /**
             * Creates an empty instance: the four counters are 0 and productList is null until it
             * is set.
             */
            public ParkBean() {
            }

            /**
             * Rebuilds a ParkBean in the same order that writeToParcel used: four ints, then the
             * list.
             */
            protected ParkBean(Parcel in) {
                this.exitsOrder = in.readInt();
                this.intDistance = in.readInt();
                this.parkCommentCount = in.readInt();
                this.ascll = in.readInt();
                // The list is created here before readList fills it, so productList is never null
                // after unparcelling. A list that was written as null, or as empty, comes back as
                // an empty ArrayList.
                this.productList = new ArrayList<>();
                // NotPeakPark's class loader is used to resolve the element classes stored in the
                // parcel.
                in.readList(this.productList, NotPeakPark.class.getClassLoader());
            }

            /**
             * Android finds ParkBean.CREATOR by name when a ProBean calls readParcelable for its
             * park field.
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

    /**
     * Returns 0 because no field, nested ones included, is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The MemberApply layout is 18 strings, then the nested ProBean, then 2 more strings.
        // MemberApply(Parcel) mirrors that order exactly, so a new field must be added at the same
        // position in both methods.
        dest.writeString(this.parkId);
        dest.writeString(this.status);
        dest.writeString(this.lastUpdateTime);
        dest.writeString(this.statusName);
        dest.writeString(this.checkResult);
        dest.writeString(this.isSatisfy);
        dest.writeString(this.checkResultName);
        dest.writeString(this.plate);
        dest.writeString(this.applyTime);
        dest.writeString(this.productStartTime);
        dest.writeString(this.type);
        dest.writeString(this.productId);
        dest.writeString(this.checkUserName);
        dest.writeString(this.id);
        dest.writeString(this.parkName);
        dest.writeString(this.applyUserId);
        dest.writeString(this.parkAddress);
        dest.writeString(this.applyUserName);
        // flags are passed on so ProBean, and through it ParkBean, are written in the same context
        // as this object.
        dest.writeParcelable(this.pro, flags);
        dest.writeString(this.userName);
        dest.writeString(this.userPhone);
    }

    /**
     * Creates an empty instance for code that fills it through setters. All fields start as null.
     */
    public MemberApply() {
    }

    /**
     * Reverses writeToParcel value by value. userName and userPhone come after pro, so the nested
     * ProBean must be read completely before them.
     */
    protected MemberApply(Parcel in) {
        this.parkId = in.readString();
        this.status = in.readString();
        this.lastUpdateTime = in.readString();
        this.statusName = in.readString();
        this.checkResult = in.readString();
        this.isSatisfy = in.readString();
        this.checkResultName = in.readString();
        this.plate = in.readString();
        this.applyTime = in.readString();
        this.productStartTime = in.readString();
        this.type = in.readString();
        this.productId = in.readString();
        this.checkUserName = in.readString();
        this.id = in.readString();
        this.parkName = in.readString();
        this.applyUserId = in.readString();
        this.parkAddress = in.readString();
        this.applyUserName = in.readString();
        // ProBean's class loader lets readParcelable find ProBean.CREATOR from the class name that
        // writeParcelable stored.
        this.pro = in.readParcelable(ProBean.class.getClassLoader());
        this.userName = in.readString();
        this.userPhone = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild a MemberApply from a Parcel, for example when one is
     * read back out of an Intent extra or Bundle. newArray supplies arrays of MemberApply.
     */
    public static final Parcelable.Creator<MemberApply> CREATOR = new Parcelable.Creator<MemberApply>() {
        @Override
        public MemberApply createFromParcel(Parcel source) {
            return new MemberApply(source);
        }

        @Override
        public MemberApply[] newArray(int size) {
            return new MemberApply[size];
        }
    };
}
