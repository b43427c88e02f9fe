/*
 * Holds one deposit order as a mutable bean of private fields, each with a getter and setter that
 * store and return the value unchanged. It shares many field names with ChargeOrder but adds name
 * strings such as payTypeName, orderTypeName, orderCategoryName and statusName, pay tracking
 * fields, and two boolean flags, and it has no nested payment object. Nothing here derives one
 * field from another, so related fields can disagree unless callers set each one.
 */
package com.calsaro.parking.objects;

/**
 * With only the implicit constructor, Strings start null, point and existEvaluation start 0, and
 * createCoupon and createProduct start false.
 */
public class DepositOrder {
  private String chargeLastest;
  private String exitLastest;
  private String orderNumber;
  private int    point;
  private String parkName;
  private String fee;
  private String crtTime;
  private String lastUptUser;
  private String status;
  private String id;
  private String platenumber;
  private String iscarin;
  private String orderCategory;
  private String attr3;
  private String attr2;
  private int   existEvaluation;
  private String orderReserveTime;
  private String payType;
  private String lastUptTime;
  private String productEndTime;
  private String clientId;
  private String orderType;
  private String productStartTime;
  /**
   * fee and actualFee are both strings with no link between them; neither is computed from the
   * other.
   */
  private String actualFee;
  private String ispay;
  private String isRenewal;
  private String isAuth;

  /**
   * validfrom and validto are unrelated strings; nothing checks their order or format.
   */
  private String validfrom;
  private String validto;
  private String parkTelephone;


  private String payTypeName;
  private String orderTypeName;
  private String orderCategoryName;
  /**
   * parkLatitude and parkLongitude are strings, so any numeric use needs parsing by the caller.
   */
  private String parkLatitude;
  private String parkLongitude;

  private String isSync;

  /**
   * Returns null until setIsSync runs, since isSync has no initializer.
   */
  public String getIsSync() {
    return isSync;
  }

  public void setIsSync(String isSync) {
    this.isSync = isSync;
  }

  /**
   * Reads tradeType, which is declared just below; Java resolves fields regardless of their
   * position, and the same applies to productId, createCoupon, username, attr4, parkId and
   * useStatus.
   */
  public String getTradeType() {
    return tradeType;
  }

  public void setTradeType(String tradeType) {
    this.tradeType = tradeType;
  }

  private String tradeType;

  /**
   * payTime is kept as text, separate from crtTime and lastUptTime.
   */
  private String payTime;
  private String statusName;

  private String productId;

  /**
   * Uses the is prefix, so JavaBeans-style tools see the property as createCoupon; isCreateProduct
   * works the same way.
   */
  public boolean isCreateCoupon() {
    return createCoupon;
  }

  public void setCreateCoupon(boolean createCoupon) {
    this.createCoupon = createCoupon;
  }

  private boolean createCoupon;

  public String getActualFee() {
    return actualFee;
  }

  public void setActualFee(String actualFee) {
    this.actualFee = actualFee;
  }

  public String getOrderCategoryName() {
    return orderCategoryName;
  }

  public void setOrderCategoryName(String orderCategoryName) {
    this.orderCategoryName = orderCategoryName;
  }

  public String getParkLatitude() {
    return parkLatitude;
  }

  public void setParkLatitude(String parkLatitude) {
    this.parkLatitude = parkLatitude;
  }

  public String getStatusName() {
    return statusName;
  }

  public void setStatusName(String statusName) {
    this.statusName = statusName;
  }

  public String getProductStartTime() {
    return productStartTime;
  }

  public void setProductStartTime(String productStartTime) {
    this.productStartTime = productStartTime;
  }

  public String getLastUptTime() {
    return lastUptTime;
  }

  public void setLastUptTime(String lastUptTime) {
    this.lastUptTime = lastUptTime;
  }

  public String getParkTelephone() {
    return parkTelephone;
  }

  public void setParkTelephone(String parkTelephone) {
    this.parkTelephone = parkTelephone;
  }

  public String getPayTime() {
    return payTime;
  }

  public void setPayTime(String payTime) {
    this.payTime = payTime;
  }

  public String getPlatenumber() {
    return platenumber;
  }

  public void setPlatenumber(String platenumber) {
    this.platenumber = platenumber;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getOrderCategory() {
    return orderCategory;
  }

  public void setOrderCategory(String orderCategory) {
    this.orderCategory = orderCategory;
  }

  /**
   * username and userName differ only in letter case, yet they are separate fields, each with its
   * own getter and setter; setting one never changes the other.
   */
  private String username;
  private String userName;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }
  public String getCrtTime() {
    return crtTime;
  }

  public void setCrtTime(String crtTime) {
    this.crtTime = crtTime;
  }

  public String getAttr2() {
    return attr2;
  }

  public void setAttr2(String attr2) {
    this.attr2 = attr2;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getIsRenewal() {
    return isRenewal;
  }

  public void setIsRenewal(String isRenewal) {
    this.isRenewal = isRenewal;
  }

  private String attr4;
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

  public String getLastUptUser() {
    return lastUptUser;
  }

  public void setLastUptUser(String lastUptUser) {
    this.lastUptUser = lastUptUser;
  }

  public String getPayTypeName() {
    return payTypeName;
  }

  public void setPayTypeName(String payTypeName) {
    this.payTypeName = payTypeName;
  }

  public String getOrderTypeName() {
    return orderTypeName;
  }

  public void setOrderTypeName(String orderTypeName) {
    this.orderTypeName = orderTypeName;
  }

  /**
   * parkId is a plain string id; this class holds no park object.
   */
  private String parkId;
  /**
   * paySerialid and payStatus are separate from ispay and status; no setter updates another field.
   */
  private String paySerialid;
  private String payStatus;

  public String getParkId() {
    return parkId;
  }

  public void setParkId(String parkId) {
    this.parkId = parkId;
  }

  public String getPaySerialid() {
    return paySerialid;
  }

  public void setPaySerialid(String paySerialid) {
    this.paySerialid = paySerialid;
  }

  public int getExistEvaluation() {
    return existEvaluation;
  }

  public void setExistEvaluation(int existEvaluation) {
    this.existEvaluation = existEvaluation;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getOrderType() {
    return orderType;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public String getChargeLastest() {
    return chargeLastest;
  }

  public void setChargeLastest(String chargeLastest) {
    this.chargeLastest = chargeLastest;
  }

  public String getProductEndTime() {
    return productEndTime;
  }

  public void setProductEndTime(String productEndTime) {
    this.productEndTime = productEndTime;
  }

  public boolean isCreateProduct() {
    return createProduct;
  }

  public void setCreateProduct(boolean createProduct) {
    this.createProduct = createProduct;
  }

  /**
   * Like createCoupon, this is a primitive boolean, so false means either unset or explicitly
   * cleared.
   */
  private boolean createProduct;

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getIscarin() {
    return iscarin;
  }

  public void setIscarin(String iscarin) {
    this.iscarin = iscarin;
  }

  public String getOrderReserveTime() {
    return orderReserveTime;
  }

  public void setOrderReserveTime(String orderReserveTime) {
    this.orderReserveTime = orderReserveTime;
  }

  public String getExitLastest() {
    return exitLastest;
  }

  public void setExitLastest(String exitLastest) {
    this.exitLastest = exitLastest;
  }

  public String getFee() {
    return fee;
  }

  public void setFee(String fee) {
    this.fee = fee;
  }

  public int getPoint() {
    return point;
  }

  /**
   * Accepts any int; no range is enforced on point.
   */
  public void setPoint(int point) {
    this.point = point;
  }


  public String getParkName() {
    return parkName;
  }

  public void setParkName(String parkName) {
    this.parkName = parkName;
  }

  public String getIsAuth() {
    return isAuth;
  }

  public void setIsAuth(String isAuth) {
    this.isAuth = isAuth;
  }

  public String getPayStatus() {
    return payStatus;
  }

  public void setPayStatus(String payStatus) {
    this.payStatus = payStatus;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public String getValidto() {
    return validto;
  }

  public void setValidto(String validto) {
    this.validto = validto;
  }

  public String getPayType() {
    return payType;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public String getIspay() {
    return ispay;
  }

  public void setIspay(String ispay) {
    this.ispay = ispay;
  }

  public String getValidfrom() {
    return validfrom;
  }

  public void setValidfrom(String validfrom) {
    this.validfrom = validfrom;
  }

  /**
   * useStatus is another free-form string with no check on its values.
   */
  private String useStatus;

  public String getUseStatus() {
    return useStatus;
  }

  public void setUseStatus(String useStatus) {
    this.useStatus = useStatus;
  }

  public String getParkLongitude() {
    return parkLongitude;
  }

  public void setParkLongitude(String parkLongitude) {
    // Setters return void, so calls cannot be chained; each must be a separate statement.
    this.parkLongitude = parkLongitude;
  }
}
