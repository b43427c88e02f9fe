/*
 * Holds one record of eight strings covering a park id, a plate, a phone, a client id, an action
 * and three times, set and read through plain accessors with no parsing or checks.
 */
package com.calsaro.parking.objects;

public class GoHomeItem {
  private String createTime;
  private String phone;
  private String parkId;
  /**
   * planTime, createTime and updateTime are plain text; nothing here orders or compares them.
   */
  private String planTime;
  private String updateTime;
  private String action;
  private String plate;
  private String clientId;

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setParkId(String parkId) {
    this.parkId = parkId;
  }

  public void setPlanTime(String planTime) {
    this.planTime = planTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * action accepts any string, including null; no allowed values are enforced.
   */
  public void setAction(String action) {
    this.action = action;
  }

  public void setPlate(String plate) {
    this.plate = plate;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getCreateTime() {
    return createTime;
  }

  public String getPhone() {
    return phone;
  }

  public String getParkId() {
    return parkId;
  }

  public String getPlanTime() {
    return planTime;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public String getAction() {
    return action;
  }

  public String getPlate() {
    return plate;
  }

  public String getClientId() {
    return clientId;
  }
}
