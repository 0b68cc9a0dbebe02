package com.bralalin.sreemeenachistore.Model;

import java.util.HashMap;

/**
 * A node under "Orders" with its delivery and items maps. An order is written in steps, so a
 * listener can read it before its delivery or items exist: those maps then stay empty, not null.
 */
public class Orders {

    private String uid;
    private String user_uid;
    private String date;
    private String status;
    private String coupon_uid;
    /**
     * Amounts are ints, so a missing one reads as 0. For example, a total of 420 with a
     * coupon_discount of 42 and no delivery_charge is stored with a grand_total of 378.
     */
    private int coupon_discount;
    private int delivery_charge;
    private int total;
    private int total_items;
    private int grand_total;
    private HashMap<String, Delivery> delivery = new HashMap<>();
    private HashMap<String, OrderItems> items = new HashMap<>();

    /**
     * getValue(Orders.class) needs this no-argument constructor to build an order from a snapshot.
     */
    public Orders() {
    }

    public String getUid() {
        return uid;
    }

    public String getUser_uid() {
        return user_uid;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public int getCoupon_discount() {
        return coupon_discount;
    }

    public int getDelivery_charge() {
        return delivery_charge;
    }

    public int getTotal() {
        return total;
    }

    public int getTotal_items() {
        return total_items;
    }

    public int getGrand_total() {
        return grand_total;
    }

    public HashMap<String, Delivery> getDelivery() {
        return delivery;
    }

    public HashMap<String, OrderItems> getItems() {
        return items;
    }
}
