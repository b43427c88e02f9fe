/*
 * Plain bean for one receipt record: fifteen String fields, each with a setter and a getter, and
 * no validation, copying or parcel support. The setters are grouped before the getters, apart from
 * the statusName pair at the top. Every field is null until set.
 */
package com.calsaro.parking.objects;

public class Receipt {

    private String createTime;
    private String status;
    private String receiptAddressId;
    private String updateTime;
    private String postCost;
    private String type;
    private String clientId;
    private String id;
    private String content;
    private String createUser;
    private String title;
    /**
     * isDel is kept as a String, not a boolean, so any check on it compares text.
     */
    private String isDel;
    /**
     * postCost and totalPrice are Strings, so a caller adding them must parse both first. For
     * example, "12.50" and "8" give 20.5 through Double.parseDouble.
     */
    private String totalPrice;
    private String updateUser;
    /**
     * statusName is stored apart from status, and setting one never changes the other.
     */
    private String statusName;



    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setPostCost(String postCost) {
        this.postCost = postCost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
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

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getCreateTime() {
        return createTime;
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

    public String getPostCost() {
        return postCost;
    }

    public String getType() {
        return type;
    }

    public String getClientId() {
        return clientId;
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

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUpdateUser() {
        return updateUser;
    }
}
