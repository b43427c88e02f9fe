/*
 * Receives three kinds of result, each with an int code; two also deliver a VisitorParkItem or
 * ChargeMember object.
 */
package com.calsaro.parking.handler;

import com.calsaro.parking.objects.ChargeMember;
import com.calsaro.parking.objects.VisitorParkItem;

public interface OnGetCommunityListener {
    public void onGetVisitorPark(int code, VisitorParkItem visitorParkItem);

    public void onGetMemberSize(int code, ChargeMember chargeMember);

    public void onGetUserSignNum(int code);
}
