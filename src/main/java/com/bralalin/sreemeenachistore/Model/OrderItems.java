/*
 * Holds one ordered cart line: price, quantity and sub_total are ints while the weight stays text,
 * and getters exist only for group, name, weight, quantity and sub_total.
 */
package com.bralalin.sreemeenachistore.Model;

/**
 * An entry of an order's "items" map: one cart line as it was ordered.
 */
public class OrderItems {

    private String uid;
    private String product_uid;
    private String item_uid;
    private String group_uid;
    private String item_name;
    private String item_tamil_name;
    private String item_weight;
    private int item_price;
    private int quantity;
    /**
     * The stored total is read back as is; this class does not compute it from price and quantity.
     */
    private int sub_total;

    public OrderItems() {
    }

    public String getGroup_uid() {
        return group_uid;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_weight() {
        return item_weight;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSub_total() {
        return sub_total;
    }
}
