/*
 * Callback contract for three community actions, each taking one string argument.
 */
package com.calsaro.parking.handler;

public interface CommunityHandler {
    public void PayRenewCommunity(String para);

    public void VisitorBookingCommunity(String para);

    public void iWillGoHomeCommunity(String para);
}
