/*
 * Holds one delivery entry whose snake-case field names match its database keys; only uid and
 * delivery_date have getters.
 */
package com.bralalin.sreemeenachistore.Model;

/**
 * An entry of an order's "delivery" map.
 */
public class Delivery {

    private String uid;
    private String order_uid;
    private String user_uid;
    private String delivery_date;
    private String delivered_date;
    private String delivery_agent_uid;
    private int delivery_charge;
    private String status;

    public Delivery() {
    }

    public String getUid() {
        return uid;
    }

    public String getDelivery_date() {
        return delivery_date;
    }
}
