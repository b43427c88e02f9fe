/*
 * Three order actions, pay, verify and cancel, each keyed by an order id string.
 */
package com.calsaro.parking.handler;

public interface OrderHandler {
    public void orderPay(String orderId);

    public void orderVerify(String orderId);

    public void orderCancel(String orderId);
}
