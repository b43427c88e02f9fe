/*
 * Holds one map entry as five strings, set and read through plain accessors with no checks or
 * conversions.
 */
package com.calsaro.parking.objects;

public class ChinaMap {
  private String id;
  private String name;
  private String attr3;
  private String type;
  private String parnetId;

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAttr3(String attr3) {
    this.attr3 = attr3;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setParnetId(String parnetId) {
    this.parnetId = parnetId;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getAttr3() {
    return attr3;
  }

  public String getType() {
    return type;
  }

  public String getParnetId() {
    return parnetId;
  }

  /**
   * Returns only name, so concatenating an instance with a string shows the name, or "null" when
   * setName was never called.
   */
  @Override
  public String toString() {
    return name;
  }
}
