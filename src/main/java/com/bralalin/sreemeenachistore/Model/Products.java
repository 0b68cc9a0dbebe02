/*
 * Holds one product's text fields and a map of its items by key, exposed only through getters. It
 * has no setters and no logic of its own.
 */
package com.bralalin.sreemeenachistore.Model;

import java.util.HashMap;

/**
 * A node under "Products"; group holds the product's group uids joined with ", ".
 */
public class Products {

    private String uid;
    private String name;
    private String tamilName;
    private String category;
    private String group;
    private String image;
    /**
     * This map has no initializer, so getItem returns null until something fills it, and callers
     * must handle that case.
     */
    private HashMap<String, Items> item;

    public Products() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getTamilName() {
        return tamilName;
    }

    public String getCategory() {
        return category;
    }

    public String getGroup() {
        return group;
    }

    public String getImage() {
        return image;
    }

    public HashMap<String, Items> getItem() {
        return item;
    }
}
