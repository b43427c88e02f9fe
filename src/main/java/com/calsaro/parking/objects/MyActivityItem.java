/*
 * Carries a participation record with review fields and an attached business activity, which in
 * turn holds a coupon, and lets Android move the record as a Parcel. The outer MyActivityItem is
 * Parcelable. BusiActivityEntity and CouponEntity are Serializable beans, so the nested pair
 * travels as one Java-serialized value written by writeSerializable. writeToParcel and the
 * protected Parcel constructor must handle the same 14 values in the same order. CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//我参与的活动
public class MyActivityItem implements Parcelable {

    private String phone;
    private String parkId;
    private String status;
    private String updateTime;
    private String checkUser;
    private String overPlus;
    private String checkTime;
    private String clientId;
    private String id;
    private String checkStatus;
    private String parkName;
    private String shareActivityId;
    /**
     * busiActivity is the only non-string field here. Its type is Serializable rather than
     * Parcelable, so it is parcelled with Java serialization instead of writeParcelable.
     */
    private BusiActivityEntity busiActivity;
    private String updateUser;

    /**
     * Setters and getters are plain assignments and returns, with no validation; an object passed
     * in is stored by reference.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCheckUser(String checkUser) {
        this.checkUser = checkUser;
    }

    public void setOverPlus(String overPlus) {
        this.overPlus = overPlus;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setShareActivityId(String shareActivityId) {
        this.shareActivityId = shareActivityId;
    }

    public void setBusiActivity(BusiActivityEntity busiActivity) {
        this.busiActivity = busiActivity;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getPhone() {
        return phone;
    }

    public String getParkId() {
        return parkId;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCheckUser() {
        return checkUser;
    }

    public String getOverPlus() {
        return overPlus;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getClientId() {
        return clientId;
    }

    public String getId() {
        return id;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getParkName() {
        return parkName;
    }

    public String getShareActivityId() {
        return shareActivityId;
    }

    public BusiActivityEntity getBusiActivity() {
        return busiActivity;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    /**
     * BusiActivityEntity implements Serializable so that writeSerializable can store it.
     * Serialization also walks the coupon field, which succeeds because CouponEntity is
     * Serializable as well and every other field is a String.
     */
    public static class BusiActivityEntity implements Serializable {

        /**
         * Every field here, including the count userCount and the dates dateFrom and dateTo, is
         * stored as text and never parsed within this class.
         */
        private String userCount;
        private String dateTo;
        private String status1;
        private String partnerId;
        private String crtUser;
        private String couponId;
        private String phone1;
        private String id;
        private String category;
        private String type1;
        private String crtTime;
        private String orgnName;
        private String dateFrom;
        private String activtyContent;
        /**
         * coupon is serialized inside the same value as its parent. A null coupon is stored as
         * null and restored as null.
         */
        private CouponEntity coupon;
        private String contactPerson;
        private String activtyName;

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public void setDateTo(String dateTo) {
            this.dateTo = dateTo;
        }

        public void setStatus1(String status1) {
            this.status1 = status1;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setCrtUser(String crtUser) {
            this.crtUser = crtUser;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setPhone1(String phone1) {
            this.phone1 = phone1;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setType1(String type1) {
            this.type1 = type1;
        }

        public void setCrtTime(String crtTime) {
            this.crtTime = crtTime;
        }

        public void setOrgnName(String orgnName) {
            this.orgnName = orgnName;
        }

        public void setDateFrom(String dateFrom) {
            this.dateFrom = dateFrom;
        }

        public void setActivtyContent(String activtyContent) {
            this.activtyContent = activtyContent;
        }

        public void setCoupon(CouponEntity coupon) {
            this.coupon = coupon;
        }

        public void setContactPerson(String contactPerson) {
            this.contactPerson = contactPerson;
        }

        public void setActivtyName(String activtyName) {
            this.activtyName = activtyName;
        }

        public String getUserCount() {
            return userCount;
        }

        public String getDateTo() {
            return dateTo;
        }

        public String getStatus1() {
            return status1;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getCrtUser() {
            return crtUser;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getPhone1() {
            return phone1;
        }

        public String getId() {
            return id;
        }

        public String getCategory() {
            return category;
        }

        public String getType1() {
            return type1;
        }

        public String getCrtTime() {
            return crtTime;
        }

        public String getOrgnName() {
            return orgnName;
        }

        public String getDateFrom() {
            return dateFrom;
        }

        public String getActivtyContent() {
            return activtyContent;
        }

        public CouponEntity getCoupon() {
            return coupon;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getActivtyName() {
            return activtyName;
        }

        /**
         * CouponEntity has no Parcelable code of its own. It reaches a Parcel only as part of its
         * parent's serialized form.
         */
        public static class CouponEntity implements Serializable {

            private String content;
            private String id;
            private String addReason;
            /**
             * parkIds is a single String; nothing in this class splits it into separate park ids.
             */
            private String parkIds;
            private String type1;
            private String dateTo;
            private String crtTime;
            private String type2;
            private String crtUser;
            /**
             * discountValue and fullValue are kept as text, so any numeric comparison between them
             * has to parse both first.
             */
            private String discountValue;
            private String dateFrom;
            private String fullValue;

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setAddReason(String addReason) {
                this.addReason = addReason;
            }

            public void setParkIds(String parkIds) {
                this.parkIds = parkIds;
            }

            public void setType1(String type1) {
                this.type1 = type1;
            }

            public void setDateTo(String dateTo) {
                this.dateTo = dateTo;
            }

            public void setCrtTime(String crtTime) {
                this.crtTime = crtTime;
            }

            public void setType2(String type2) {
                this.type2 = type2;
            }

            public void setCrtUser(String crtUser) {
                this.crtUser = crtUser;
            }

            public void setDiscountValue(String discountValue) {
                this.discountValue = discountValue;
            }

            public void setDateFrom(String dateFrom) {
                this.dateFrom = dateFrom;
            }

            public void setFullValue(String fullValue) {
                this.fullValue = fullValue;
            }

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getAddReason() {
                return addReason;
            }

            public String getParkIds() {
                return parkIds;
            }

            public String getType1() {
                return type1;
            }

            public String getDateTo() {
                return dateTo;
            }

            public String getCrtTime() {
                return crtTime;
            }

            public String getType2() {
                return type2;
            }

            public String getCrtUser() {
                return crtUser;
            }

            public String getDiscountValue() {
                return discountValue;
            }

            public String getDateFrom() {
                return dateFrom;
            }

            public String getFullValue() {
                return fullValue;
            }
        }
    }

    /**
     * Returns 0 because no field is a file descriptor; the serialized busiActivity is written as
     * plain data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These 14 writes fix the wire layout: 12 strings, then busiActivity, then updateUser.
        // MyActivityItem(Parcel) must read them in exactly this order, so a new field needs the
        // same position in both methods.
        dest.writeString(this.phone);
        dest.writeString(this.parkId);
        dest.writeString(this.status);
        dest.writeString(this.updateTime);
        dest.writeString(this.checkUser);
        dest.writeString(this.overPlus);
        dest.writeString(this.checkTime);
        dest.writeString(this.clientId);
        dest.writeString(this.id);
        dest.writeString(this.checkStatus);
        dest.writeString(this.parkName);
        dest.writeString(this.shareActivityId);
        // writeSerializable stores the class name and the Java-serialized form of the whole
        // activity and coupon pair. A null busiActivity is written as a null marker.
        dest.writeSerializable(this.busiActivity);
        dest.writeString(this.updateUser);
    }

    /**
     * Creates an empty instance for code that fills it through setters. All fields start as null.
     */
    public MyActivityItem() {
    }

    /**
     * Reverses writeToParcel value by value; updateUser is read only after the serialized
     * busiActivity has been consumed.
     */
    protected MyActivityItem(Parcel in) {
        this.phone = in.readString();
        this.parkId = in.readString();
        this.status = in.readString();
        this.updateTime = in.readString();
        this.checkUser = in.readString();
        this.overPlus = in.readString();
        this.checkTime = in.readString();
        this.clientId = in.readString();
        this.id = in.readString();
        this.checkStatus = in.readString();
        this.parkName = in.readString();
        this.shareActivityId = in.readString();
        // readSerializable returns a Serializable, so the cast is needed. It yields null when a
        // null busiActivity was written.
        this.busiActivity = (BusiActivityEntity) in.readSerializable();
        this.updateUser = in.readString();
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild a MyActivityItem; newArray
     * supplies arrays of MyActivityItem.
     */
    public static final Parcelable.Creator<MyActivityItem> CREATOR = new Parcelable.Creator<MyActivityItem>() {
        @Override
        public MyActivityItem createFromParcel(Parcel source) {
            return new MyActivityItem(source);
        }

        @Override
        public MyActivityItem[] newArray(int size) {
            return new MyActivityItem[size];
        }
    };
}
