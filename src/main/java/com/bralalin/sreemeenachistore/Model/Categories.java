package com.bralalin.sreemeenachistore.Model;

/**
 * A node under "Categories"; the field names are the database keys.
 */
public class Categories {

    private String uid;
    private String name;

    /**
     * The no-argument constructor lets the database build this from a snapshot.
     */
    public Categories() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
