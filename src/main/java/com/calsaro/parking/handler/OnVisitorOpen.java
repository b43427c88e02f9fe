/*
 * No-argument callback for the visitor-open event; implementers define the response.
 */
package com.calsaro.parking.handler;

public interface OnVisitorOpen {
    public void onVisitorOpen();
}
