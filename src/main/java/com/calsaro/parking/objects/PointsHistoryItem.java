/*
 * Plain holder for one points history entry; all four fields are Strings that start null.
 */
package com.calsaro.parking.objects;

public class PointsHistoryItem {
    public String id;
    public String time;
    public String pointsChange;
    public String content;
}
