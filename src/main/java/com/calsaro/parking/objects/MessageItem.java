/*
 * Plain message record whose public String fields start as empty strings and whose openType starts
 * at 0, so no field is null initially.
 */
package com.calsaro.parking.objects;

public class MessageItem {
    public String id = "";
    public String title = "";
    public String content = "";
    public String createTime = "";
    public String isDelete = "";
    public String status = "";
    public String userId = "";
    public String type = "";
    public int openType = 0;
    public String isRead = "";
}
