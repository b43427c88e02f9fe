package com.calsaro.parking.objects;

/**
 * One day of the sign-in grid: the day, enable "Y" for today, signStatus "Y" when signed.
 */
public class SignInfo {
    private int day;
    private String enable;
    private String signStatus;

    public int getDay() {
        return day;
    }

    public String getEnable() {
        return enable;
    }

    public String getSignStatus() {
        return signStatus;
    }
}
