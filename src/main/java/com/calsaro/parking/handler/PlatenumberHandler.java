/*
 * Callback for deleting a stored plate number passed as a string.
 */
package com.calsaro.parking.handler;

public interface PlatenumberHandler {
    public void deletePlatenumber(String platenumber);
}
