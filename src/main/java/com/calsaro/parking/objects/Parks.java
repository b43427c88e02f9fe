/*
 * Plain bean for a park summary: id, name, distance and counts with getters and setters, plus a
 * product list of unspecified element type. It is not Parcelable and does no checks or copying.
 */
package com.calsaro.parking.objects;

import java.util.List;

public class Parks {

    private String id;
    private int exitsOrder;
    private int intDistance;
    private String name;
    private int parkCommentCount;
    private int ascll;
    /**
     * Declared as List<?>, so nothing but null can be added through this reference. Elements come
     * out as Object and the caller must cast them.
     */
    private List<?> productList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Stores the given list reference, so later changes made through the caller's reference show
     * through getProductList.
     */
    public void setProductList(List<?> productList) {
        this.productList = productList;
    }
}
