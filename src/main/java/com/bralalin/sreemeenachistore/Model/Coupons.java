package com.bralalin.sreemeenachistore.Model;

/**
 * A node under "Coupons"; amount or percentage is set, the unused one is "".
 */
public class Coupons {

    /**
     * Amount and percentage are text, written as typed on the edit screen.
     */
    private String uid;
    private String code;
    private String expiry;
    private String amount;
    private String percentage;

    public Coupons() {
    }

    public String getUid() {
        return uid;
    }

    public String getCode() {
        return code;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getAmount() {
        return amount;
    }

    public String getPercentage() {
        return percentage;
    }
}
