/*
 * Holds one charge order as a mutable bean: a flat set of private fields, each reached only
 * through its own setter and getter, plus a nested PayObjEntity that carries a separate group of
 * payment fields. Nothing here computes, checks or converts a value. Each setter stores its
 * argument as given and each getter returns the stored value, so callers fill an instance field by
 * field and read it back in any order. Most values, including fee, actualFee, deductfee and every
 * time field, are strings, so parsing and arithmetic are left to the caller.
 */
package com.calsaro.parking.objects;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String field null,
 * point and existEvaluation at 0, and payObj null until their setters run.
 */
public class ChargeOrder {

  private String chargeLastest;
  private String exitLastest;
  private String orderNumber;
  /**
   * point and existEvaluation are the only int fields; they default to 0 rather than null, so a
   * reader cannot tell an unset value from an explicit 0.
   */
  private int    point;
  private String requestId;
  private String parkName;
  private String parkAddress;
  private String parkTelephone;
  private String parkLongitude;
  private String parkLatitude;
  /**
   * fee, actualFee and deductfee are held as text, so a value such as "12.50" keeps whatever
   * format it arrived in, and comparing two of them with equals compares strings, not amounts.
   */
  private String fee;
  private String crtTime;
  private String lastUptUser;
  private String status;
  /**
   * payObj is the only nested object; it starts null, so a caller reading its fields through
   * getPayObj must check for null first.
   */
  private PayObjEntity payObj;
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
  private String actualFee;
  private String deductfee;
  private String ispay;
  private String isRenewal;
  private String isAuth;

  /**
   * validfrom and validto are independent strings; nothing checks that one comes before the other
   * or that either has a given format.
   */
  private String validfrom;
  private String validto;

    /**
     * setIsSync sits above the isSync declaration; Java resolves the field regardless of textual
     * order, so moving either one keeps the same behavior.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    private String isSync;

  public void setDeductfee(String deductfee) {
    this.deductfee = deductfee;
  }

  public void setActualFee(String actualFee) {
    this.actualFee = actualFee;
  }

  public void setParkLatitude(String parkLatitude) {
    this.parkLatitude = parkLatitude;
  }

  public void setProductStartTime(String productStartTime) {
    this.productStartTime = productStartTime;
  }

  public void setLastUptTime(String lastUptTime) {
    this.lastUptTime = lastUptTime;
  }

  public void setParkTelephone(String parkTelephone) {
    this.parkTelephone = parkTelephone;
  }

  public void setPlatenumber(String platenumber) {
    this.platenumber = platenumber;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setOrderCategory(String orderCategory) {
    this.orderCategory = orderCategory;
  }

  public void setParkAddress(String parkAddress) {
    this.parkAddress = parkAddress;
  }

  public void setCrtTime(String crtTime) {
    this.crtTime = crtTime;
  }

  public void setAttr2(String attr2) {
    this.attr2 = attr2;
  }

  public void setIsRenewal(String isRenewal) {
    this.isRenewal = isRenewal;
  }

  public void setAttr3(String attr3) {
    this.attr3 = attr3;
  }

  public void setLastUptUser(String lastUptUser) {
    this.lastUptUser = lastUptUser;
  }

  public void setExistEvaluation(int existEvaluation) {
    this.existEvaluation = existEvaluation;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public void setChargeLastest(String chargeLastest) {
    this.chargeLastest = chargeLastest;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setProductEndTime(String productEndTime) {
    this.productEndTime = productEndTime;
  }

  /**
   * Stores the reference as passed, without copying, so later changes made through the caller's
   * PayObjEntity are seen by this order, and the reverse.
   */
  public void setPayObj(PayObjEntity payObj) {
    this.payObj = payObj;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public void setOrderReserveTime(String orderReserveTime) {
    this.orderReserveTime = orderReserveTime;
  }

  public void setIscarin(String iscarin) {
    this.iscarin = iscarin;
  }

  public void setFee(String fee) {
    this.fee = fee;
  }

  public void setExitLastest(String exitLastest) {
    this.exitLastest = exitLastest;
  }

  /**
   * Accepts any int, including negatives; no range is enforced.
   */
  public void setPoint(int point) {
    this.point = point;
  }


  public void setParkName(String parkName) {
    this.parkName = parkName;
  }

  public void setIsAuth(String isAuth) {
    this.isAuth = isAuth;
  }

  public void setValidto(String validto) {
    this.validto = validto;
  }

  public void setOrderNumber(String orderNumber) {
    this.orderNumber = orderNumber;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public void setIspay(String ispay) {
    this.ispay = ispay;
  }

  public void setValidfrom(String validfrom) {
    this.validfrom = validfrom;
  }

  public void setParkLongitude(String parkLongitude) {
    this.parkLongitude = parkLongitude;
  }

  /**
   * Static nested, so it can be created without a ChargeOrder and holds no link back to one. Its
   * field names keep underscores, and accessors such as setTotal_fee and getOut_trade_no copy them
   * exactly, so any code that maps by property name must use those spellings.
   */
  public static class PayObjEntity {
    private String sign;
    private String body;
    private String total_fee;
    private String subject;
    private String sign_type;
    private String service;
    private String input_charset;
    private String notify_url;
    private String seller_id;
    private String partner;
    private String requestStr;
    private String out_trade_no;
    private String payment_type;

    public void setSign(String sign) {
      this.sign = sign;
    }

    public void setBody(String body) {
      this.body = body;
    }

    /**
     * total_fee is a string too, distinct from the outer fee and actualFee fields; nothing keeps
     * them in step.
     */
    public void setTotal_fee(String total_fee) {
      this.total_fee = total_fee;
    }

    public void setSubject(String subject) {
      this.subject = subject;
    }

    public void setSign_type(String sign_type) {
      this.sign_type = sign_type;
    }

    public void setService(String service) {
      this.service = service;
    }

    public void setInput_charset(String input_charset) {
      this.input_charset = input_charset;
    }

    public void setNotify_url(String notify_url) {
      this.notify_url = notify_url;
    }

    public void setSeller_id(String seller_id) {
      this.seller_id = seller_id;
    }

    public void setPartner(String partner) {
      this.partner = partner;
    }

    public void setRequestStr(String requestStr) {
      this.requestStr = requestStr;
    }

    public void setOut_trade_no(String out_trade_no) {
      this.out_trade_no = out_trade_no;
    }

    public void setPayment_type(String payment_type) {
      this.payment_type = payment_type;
    }

    /**
     * Getters return the stored value unchanged, or null for any field whose setter was never
     * called.
     */
    public String getSign() {
      return sign;
    }

    public String getBody() {
      return body;
    }

    public String getTotal_fee() {
      return total_fee;
    }

    public String getSubject() {
      return subject;
    }

    public String getSign_type() {
      return sign_type;
    }

    public String getService() {
      return service;
    }

    public String getInput_charset() {
      return input_charset;
    }

    public String getNotify_url() {
      return notify_url;
    }

    public String getSeller_id() {
      return seller_id;
    }

    public String getPartner() {
      return partner;
    }

    public String getRequestStr() {
      return requestStr;
    }

    public String getOut_trade_no() {
      return out_trade_no;
    }

    public String getPayment_type() {
      return payment_type;
    }
  }

  public String getIsSync() {
    return isSync;
  }

  public String getDeductfee() {
    return deductfee;
  }

  public String getActualFee() {
    return actualFee;
  }

  public String getParkLatitude() {
    return parkLatitude;
  }

  public String getProductStartTime() {
    return productStartTime;
  }

  public String getLastUptTime() {
    return lastUptTime;
  }

  public String getParkTelephone() {
    return parkTelephone;
  }

  public String getPlatenumber() {
    return platenumber;
  }

  public String getId() {
    return id;
  }

  public String getOrderCategory() {
    return orderCategory;
  }

  public String getParkAddress() {
    return parkAddress;
  }

  public String getCrtTime() {
    return crtTime;
  }

  public String getAttr2() {
    return attr2;
  }

  public String getIsRenewal() {
    return isRenewal;
  }

  public String getAttr3() {
    return attr3;
  }

  public String getLastUptUser() {
    return lastUptUser;
  }

  public int getExistEvaluation() {
    return existEvaluation;
  }

  public String getOrderType() {
    return orderType;
  }

  public String getChargeLastest() {
    return chargeLastest;
  }

  public String getStatus() {
    return status;
  }

  public String getRequestId() {
    return requestId;
  }

  public String getProductEndTime() {
    return productEndTime;
  }

  /**
   * Hands back the same PayObjEntity that is stored, so a caller that changes it changes this
   * order's payment data in place.
   */
  public PayObjEntity getPayObj() {
    return payObj;
  }

  public String getClientId() {
    return clientId;
  }

  public String getOrderReserveTime() {
    return orderReserveTime;
  }

  public String getIscarin() {
    return iscarin;
  }

  public String getFee() {
    return fee;
  }

  public String getExitLastest() {
    return exitLastest;
  }

  public int getPoint() {
    return point;
  }


  public String getParkName() {
    return parkName;
  }

  public String getIsAuth() {
    return isAuth;
  }

  public String getValidto() {
    return validto;
  }

  public String getOrderNumber() {
    return orderNumber;
  }

  public String getPayType() {
    return payType;
  }

  public String getIspay() {
    return ispay;
  }

  public String getValidfrom() {
    return validfrom;
  }

  /**
   * Getters and setters appear in different orders; the order has no effect, since each pair
   * touches only its own field.
   */
  public String getParkLongitude() {
    return parkLongitude;
  }
}
