/*
 * No-argument callback for a buy-button click; implementers supply the reaction.
 */
package com.calsaro.parking.handler;

public interface OnBuybtnClickListener {
    public void onBuybtnClick();
}
