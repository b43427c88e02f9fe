package com.calsaro.parking.handler;

/**
 * The plate's id (PlateNumberInfo.id) names the entry to delete.
 */
public interface PlatenumberHandler {
    public void deletePlatenumber(String platenumber);
}
