package com.calsaro.parking.objects;

public class PlateNumberInfo {
    public String palteNumber;
    public String id;
    public String status;

    public PlateNumberInfo() {
    }

    public PlateNumberInfo(String plateNumber,String id,String status) {
        palteNumber = plateNumber;
        this.id = id;
        this.status = status;
    }

    /**
     * Compares id only. The no-argument constructor leaves id null, and two null ids
     * compare as equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean sameflag = false;
        if(o!=null&&o instanceof PlateNumberInfo){
            final PlateNumberInfo dst = (PlateNumberInfo) o;
            sameflag = this.id == null ? dst.id == null : this.id.equals(dst.id);
        }
        return sameflag;
    }
}
