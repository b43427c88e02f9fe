/*
 * No-argument callback signalling that a monthly payment succeeded.
 */
package com.calsaro.parking.handler;

public interface OnPayMonthSuccess {
    public void onPayMonthSucc();
}
