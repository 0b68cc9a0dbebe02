package com.bralalin.sreemeenachistore.Model;

/**
 * One weight and its price under a product's "item" map.
 */
public class Items {

    /**
     * Weight and price are stored as text, the way EditProductActivity writes them.
     */
    private String uid;
    private String weight;
    private String price;

    public Items() {
    }

    public String getUid() {
        return uid;
    }

    public String getWeight() {
        return weight;
    }

    public String getPrice() {
        return price;
    }
}
