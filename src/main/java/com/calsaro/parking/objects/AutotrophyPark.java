/*
 * Holds one park record as a mutable bean: identifier, name, address and type strings, plus an
 * InfoBean of creation and update stamps and a RegionBean of province, city and district strings.
 * Every accessor reads or writes its field directly, with no checks and no copying, so a getter
 * for a nested object returns the same instance that any other holder sees. Fields left unset stay
 * null, except the long stamps in InfoBean, which read as 0.
 */
package com.calsaro.parking.objects;

public class AutotrophyPark {

    /**
     * Typed Object, as are lmd_parkId, alias and financeInfoId, so callers must check the runtime
     * type before casting.
     */
    private Object others;
    /**
     * Nested record of creation and update stamps; null until setInfo is called.
     */
    private InfoBean info;
    private String parkCode;
    private Object lmd_parkId;
    private String parkName;
    /**
     * Second name string kept alongside parkName; it is set and read independently of it.
     */
    private String parkNamePY;
    private Object alias;
    /**
     * Nested location record; null until setRegion is called.
     */
    private RegionBean region;
    private String address;
    private String type;
    private String attr;
    /**
     * The id fields that follow are held as strings, so comparing them needs equals rather than
     * numeric comparison, and none is validated here.
     */
    private String propCompanyId;
    private String groupCompanyId;
    private String parkEquipmentId;
    private String parkPropertyId;
    private String parkPropUnitId;
    private String parkParkingLotId;
    private String parkChargeRuleId;
    private Object financeInfoId;
    /**
     * Kept as a string rather than a boolean, so its values are whatever the source supplies; no
     * parsing happens in this class.
     */
    private String isDiscard;
    private String registerCertificate;
    /**
     * Identifier of this park record, held separately from parkCode and the other id strings.
     */
    private String obj_id;

    public Object getOthers() {
        return others;
    }

    /**
     * Accepts any object, including null, with no type check.
     */
    public void setOthers(Object others) {
        this.others = others;
    }

    /**
     * Returns the stored InfoBean itself, so edits made through it change this park's data; may be
     * null.
     */
    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    /**
     * Returns Object; the caller decides how to interpret the value.
     */
    public Object getLmd_parkId() {
        return lmd_parkId;
    }

    public void setLmd_parkId(Object lmd_parkId) {
        this.lmd_parkId = lmd_parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkNamePY() {
        return parkNamePY;
    }

    public void setParkNamePY(String parkNamePY) {
        this.parkNamePY = parkNamePY;
    }

    public Object getAlias() {
        return alias;
    }

    public void setAlias(Object alias) {
        this.alias = alias;
    }

    /**
     * Returns the stored RegionBean itself rather than a copy; may be null.
     */
    public RegionBean getRegion() {
        return region;
    }

    public void setRegion(RegionBean region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getPropCompanyId() {
        return propCompanyId;
    }

    public void setPropCompanyId(String propCompanyId) {
        this.propCompanyId = propCompanyId;
    }

    public String getGroupCompanyId() {
        return groupCompanyId;
    }

    public void setGroupCompanyId(String groupCompanyId) {
        this.groupCompanyId = groupCompanyId;
    }

    public String getParkEquipmentId() {
        return parkEquipmentId;
    }

    public void setParkEquipmentId(String parkEquipmentId) {
        this.parkEquipmentId = parkEquipmentId;
    }

    public String getParkPropertyId() {
        return parkPropertyId;
    }

    public void setParkPropertyId(String parkPropertyId) {
        this.parkPropertyId = parkPropertyId;
    }

    public String getParkPropUnitId() {
        return parkPropUnitId;
    }

    public void setParkPropUnitId(String parkPropUnitId) {
        this.parkPropUnitId = parkPropUnitId;
    }

    public String getParkParkingLotId() {
        return parkParkingLotId;
    }

    public void setParkParkingLotId(String parkParkingLotId) {
        this.parkParkingLotId = parkParkingLotId;
    }

    public String getParkChargeRuleId() {
        return parkChargeRuleId;
    }

    public void setParkChargeRuleId(String parkChargeRuleId) {
        this.parkChargeRuleId = parkChargeRuleId;
    }

    public Object getFinanceInfoId() {
        return financeInfoId;
    }

    public void setFinanceInfoId(Object financeInfoId) {
        this.financeInfoId = financeInfoId;
    }

    public String getIsDiscard() {
        return isDiscard;
    }

    public void setIsDiscard(String isDiscard) {
        this.isDiscard = isDiscard;
    }

    public String getRegisterCertificate() {
        return registerCertificate;
    }

    public void setRegisterCertificate(String registerCertificate) {
        this.registerCertificate = registerCertificate;
    }

    public String getObj_id() {
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    /**
     * Nested record of who created and last updated the park, and the matching stamps.
     */
    public static class InfoBean {

        /**
         * Primitive longs default to 0, so an unset stamp cannot be told apart from a stored 0.
         */
        private long createdAt;
        private String createdBy;
        private long updatedAt;
        private String updatedBy;

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }
    }

    /**
     * Nested location record; its own others, info and street fields are untyped Objects.
     */
    public static class RegionBean {

        private Object others;
        private Object info;
        /**
         * region, province, city and district are independent strings; nothing here keeps them
         * consistent with one another.
         */
        private String region;
        private String province;
        private String city;
        private String district;
        private Object street;
        /**
         * Id of the region record itself, separate from the outer park's obj_id.
         */
        private String obj_id;

        public Object getOthers() {
            return others;
        }

        public void setOthers(Object others) {
            this.others = others;
        }

        public Object getInfo() {
            return info;
        }

        public void setInfo(Object info) {
            this.info = info;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public Object getStreet() {
            return street;
        }

        public void setStreet(Object street) {
            this.street = street;
        }

        public String getObj_id() {
            return obj_id;
        }

        public void setObj_id(String obj_id) {
            this.obj_id = obj_id;
        }
    }
}
