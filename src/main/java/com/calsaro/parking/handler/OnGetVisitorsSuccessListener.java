/*
 * No-argument callback signalling that loading visitors succeeded.
 */
package com.calsaro.parking.handler;

public interface OnGetVisitorsSuccessListener {
    public void onGetVisitorsSuccess();
}
