package com.calsaro.parking.objects;

/**
 * 亲友
 * A friend (family member) of the user at a park, as the friend list (blackList) gives it.
 * id is the record's blackId; inTimeStr and outTimeStr are the friend's last visit
 * ("yyyy-MM-dd HH:mm:ss", or "" when none).
 */
public class Friend {
    private String id;
    private String parkId;
    private String user_name;
    private String user_sex;
    private String user_phone;
    private String platenumber;
    private String inTimeStr;
    private String outTimeStr;
    private String picUrl;

    public String getId() {
        return id;
    }

    public String getParkId() {
        return parkId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public String getInTimeStr() {
        return inTimeStr;
    }

    public String getOutTimeStr() {
        return outTimeStr;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
