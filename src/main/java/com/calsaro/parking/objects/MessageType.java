/*
 * Enumerates seven message kinds, with NONE declared first at ordinal zero.
 */
package com.calsaro.parking.objects;

public enum MessageType {
    NONE,
    MONTH_ALARM,
    RESERVE,
    PAY,
    DEDUCTION,
    ROB,
    MONTH_ISSUE
}
