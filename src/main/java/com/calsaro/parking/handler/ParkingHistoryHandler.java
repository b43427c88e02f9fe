/*
 * Two actions on a ParkHistoryItem: paying on departure and moving it to history.
 */
package com.calsaro.parking.handler;

import com.calsaro.parking.objects.ParkHistoryItem;

public interface ParkingHistoryHandler {
    public void departPay(ParkHistoryItem parkHistoryItem);

    public void move2History(ParkHistoryItem parkHistoryItem);
}
