/*
 * Holds one guard record as plain fields and lets it pass between Android components as a
 * Parcelable. The setters and getters only store and return references; nothing is validated or
 * copied. writeToParcel flattens the 14 fields in a fixed sequence. The Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two methods must always
 * be edited together.
 */
package com.calsaro.parking.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Guard implements Parcelable {

    private String parkId;
    private String lmd_parkId;
    private String parkName;
    private String guardId;
    private String id;
    private String guardName;
    private String phoneNum;
    /**
     * Defaults to false until set, and travels through the parcel as a single byte rather than as
     * a string.
     */
    private boolean workStatus;
    private String workStartTime;
    private String workEndTime;
    private String likeStatus;
    /**
     * A primitive, so a guard that was never given a count reports 0, while the String fields stay
     * null.
     */
    private int likeCount;
    private String commentStatus;
    /**
     * Held by reference: getPicUrl hands out this same list, so edits made by a caller change this
     * object too.
     */
    private List<String> picUrl;

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getLmd_parkId() {
        return lmd_parkId;
    }

    public void setLmd_parkId(String lmd_parkId) {
        this.lmd_parkId = lmd_parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getGuardId() {
        return guardId;
    }

    public void setGuardId(String guardId) {
        this.guardId = guardId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(boolean workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(String likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format, because the constructor reads by position and not by
        // name. Inserting, removing or reordering a write without the matching read shifts every
        // later value into the wrong field. A type mismatch, such as a string read where an int
        // was written, garbles the rest of the stream.
        dest.writeString(this.parkId);
        dest.writeString(this.lmd_parkId);
        dest.writeString(this.parkName);
        dest.writeString(this.guardId);
        dest.writeString(this.id);
        dest.writeString(this.guardName);
        dest.writeString(this.phoneNum);
        // Stored as a byte, so true becomes 1 and false becomes 0.
        dest.writeByte(this.workStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.workStartTime);
        dest.writeString(this.workEndTime);
        dest.writeString(this.likeStatus);
        dest.writeInt(this.likeCount);
        dest.writeString(this.commentStatus);
        // A null list is recorded as null and an empty list as empty, so the reader can tell the
        // two apart.
        dest.writeStringList(this.picUrl);
    }

    public Guard() {
    }

    protected Guard(Parcel in) {
        this.parkId = in.readString();
        this.lmd_parkId = in.readString();
        this.parkName = in.readString();
        this.guardId = in.readString();
        this.id = in.readString();
        this.guardName = in.readString();
        this.phoneNum = in.readString();
        // Any nonzero byte reads as true, though the writer above only ever emits 1 or 0; for
        // example, true is written as 1, and 1 != 0 gives true.
        this.workStatus = in.readByte() != 0;
        this.workStartTime = in.readString();
        this.workEndTime = in.readString();
        this.likeStatus = in.readString();
        this.likeCount = in.readInt();
        this.commentStatus = in.readString();
        // Builds a fresh ArrayList from the parcel, so the restored guard does not share its list
        // with the sender; a list written as null comes back as null.
        this.picUrl = in.createStringArrayList();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild Guard objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<Guard> CREATOR = new Parcelable.Creator<Guard>() {
        @Override
        public Guard createFromParcel(Parcel source) {
            return new Guard(source);
        }

        @Override
        public Guard[] newArray(int size) {
            // Only allocates an array whose slots are all null.
            return new Guard[size];
        }
    };
}
