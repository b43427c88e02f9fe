package com.calsaro.parking.objects;

/**
 * 用户账户
 * The "userAccount" object of the balance reply. amount is the balance as the server
 * formats it (e.g. "88.50"), shown as given.
 */
public class UserAccount {

    private String amount;

    public String getAmount() {
        return amount;
    }
}
