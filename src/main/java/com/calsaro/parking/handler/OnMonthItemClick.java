/*
 * Callback that hands the clicked CommunityItem of a month list to its implementer.
 */
package com.calsaro.parking.handler;

import com.calsaro.parking.objects.CommunityItem;

public interface OnMonthItemClick {
    public void onMonthItemClick(CommunityItem communityItem);
}
