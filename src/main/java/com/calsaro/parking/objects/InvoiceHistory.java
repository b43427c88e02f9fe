/*
 * Holds one invoice request record, including a nested receiving address, and carries it between
 * Android components as a Parcelable. Apart from the nested UserAddress, every field is a String.
 * Amounts such as postage and total price, and markers such as the deletion flag, are therefore
 * kept as text and never parsed here. writeToParcel and the Parcel constructor exchange 20 values
 * by position: nine strings, then the nested address, then ten strings. CREATOR rebuilds the outer
 * object, and the address is rebuilt through its own CREATOR via readParcelable.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceHistory implements Parcelable {

    /**
     * Declared first but parcelled second to last, after updateUser. The write sequence, not the
     * declaration order, decides where each value sits in the parcel.
     */
    private String operatorMsg;


    private String createTime;
    private String fullAddress;
    private String status;
    private String receiptAddressId;
    private String updateTime;
    private String statusName;
    private String postCost;
    private String type;
    private String clientId;
    /**
     * The only field that is not a String. It is parcelled as a nested object, and a null address
     * survives the round trip as null.
     */
    private UserAddress userAddress;
    private String id;
    private String content;
    private String createUser;
    private String title;
    private String isDel;
    private String userPhone;
    private String totalPrice;
    private String updateUser;
    private String chargeOrderId;


    public String getOperatorMsg() {


        return operatorMsg;


    }

    public void setOperatorMsg(String operatorMsg) {


        this.operatorMsg = operatorMsg;


    }

    /**
     * Static accessor that returns the same CREATOR instance as the public field below.
     */
    public static Creator<InvoiceHistory> getCreator() {


        return CREATOR;


    }

    public String getChargeOrderId() {


        return chargeOrderId;


    }

    public void setChargeOrderId(String chargeOrderId) {


        this.chargeOrderId = chargeOrderId;


    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReceiptAddressId(String receiptAddressId) {
        this.receiptAddressId = receiptAddressId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setPostCost(String postCost) {
        this.postCost = postCost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserAddress(UserAddress userAddress) {
        this.userAddress = userAddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getStatus() {
        return status;
    }

    public String getReceiptAddressId() {
        return receiptAddressId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getPostCost() {
        return postCost;
    }

    public String getType() {
        return type;
    }

    public String getClientId() {
        return clientId;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getTitle() {
        return title;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither this object nor the nested address holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are matched by position, so each write here must keep the same index and type as
        // its read in the Parcel constructor. Moving one string silently shifts the later strings
        // into the wrong fields with no error; for example, swapping the title and isDel writes
        // would restore each value into the other field.
        dest.writeString(this.createTime);
        dest.writeString(this.fullAddress);
        dest.writeString(this.status);
        dest.writeString(this.receiptAddressId);
        dest.writeString(this.updateTime);
        dest.writeString(this.statusName);
        dest.writeString(this.postCost);
        dest.writeString(this.type);
        dest.writeString(this.clientId);
        // writeParcelable records the address's class name before its nine strings, or a null
        // marker when userAddress is null, and passes flags on to UserAddress.writeToParcel.
        dest.writeParcelable(this.userAddress, flags);
        dest.writeString(this.id);
        dest.writeString(this.content);
        dest.writeString(this.createUser);
        dest.writeString(this.title);
        dest.writeString(this.isDel);
        dest.writeString(this.userPhone);
        dest.writeString(this.totalPrice);
        dest.writeString(this.updateUser);
        // operatorMsg and chargeOrderId are written last, so their reads must also stay at the end
        // of the constructor.
        dest.writeString(this.operatorMsg);
        dest.writeString(this.chargeOrderId);
    }

    public InvoiceHistory() {
    }

    /**
     * Each read consumes the next value in the parcel, so these statements must stay in
     * writeToParcel's order; the nested address is the tenth value read.
     */
    protected InvoiceHistory(Parcel in) {
        this.createTime = in.readString();
        this.fullAddress = in.readString();
        this.status = in.readString();
        this.receiptAddressId = in.readString();
        this.updateTime = in.readString();
        this.statusName = in.readString();
        this.postCost = in.readString();
        this.type = in.readString();
        this.clientId = in.readString();
        // Passing the class loader of UserAddress lets readParcelable resolve the class name
        // written with the address; a null marker yields null.
        this.userAddress = in.readParcelable(UserAddress.class.getClassLoader());
        this.id = in.readString();
        this.content = in.readString();
        this.createUser = in.readString();
        this.title = in.readString();
        this.isDel = in.readString();
        this.userPhone = in.readString();
        this.totalPrice = in.readString();
        this.updateUser = in.readString();
        this.operatorMsg = in.readString();
        this.chargeOrderId = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR; getCreator returns the same
     * object.
     */
    public static final Parcelable.Creator<InvoiceHistory> CREATOR = new Parcelable.Creator<InvoiceHistory>() {
        @Override
        public InvoiceHistory createFromParcel(Parcel source) {
            return new InvoiceHistory(source);
        }

        @Override
        public InvoiceHistory[] newArray(int size) {
            return new InvoiceHistory[size];
        }
    };

    /**
     * Receiving address nested inside an invoice record. It parcels its own nine strings and is
     * embedded in the outer parcel through writeParcelable. Its only constructor reads from a
     * Parcel, so in this code new instances come from CREATOR.
     */
    public static class UserAddress implements Parcelable {

        /**
         * Every field, including isDefault, is a String, and nothing in this class converts any of
         * them to another type.
         */
        private String id;
        private String mapId;
        private String phone;
        private String isDefault;
        private String status;
        private String address;
        private String receiveName;
        private String mapName;
        private String clientId;

        public void setId(String id) {
            this.id = id;
        }

        public void setMapId(String mapId) {
            this.mapId = mapId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public void setMapName(String mapName) {
            this.mapName = mapName;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getId() {
            return id;
        }

        public String getMapId() {
            return mapId;
        }

        public String getPhone() {
            return phone;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public String getMapName() {
            return mapName;
        }

        public String getClientId() {
            return clientId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the nine fields in declaration order, and the constructor below reads them in
            // that same order. A new field must be added at the same position in both methods.
            dest.writeString(this.id);
            dest.writeString(this.mapId);
            dest.writeString(this.phone);
            dest.writeString(this.isDefault);
            dest.writeString(this.status);
            dest.writeString(this.address);
            dest.writeString(this.receiveName);
            dest.writeString(this.mapName);
            dest.writeString(this.clientId);
        }

        protected UserAddress(Parcel in) {
            this.id = in.readString();
            this.mapId = in.readString();
            this.phone = in.readString();
            this.isDefault = in.readString();
            this.status = in.readString();
            this.address = in.readString();
            this.receiveName = in.readString();
            this.mapName = in.readString();
            this.clientId = in.readString();
        }

        /**
         * Reached from the outer readParcelable call once it has resolved the class name written
         * with the address.
         */
        public static final Creator<UserAddress> CREATOR = new Creator<UserAddress>() {
            @Override
            public UserAddress createFromParcel(Parcel source) {
                return new UserAddress(source);
            }

            @Override
            public UserAddress[] newArray(int size) {
                // Only allocates an array whose slots are all null.
                return new UserAddress[size];
            }
        };
    }
}
