package com.bralalin.sreemeenachistore.Model;

/**
 * A node under "Groups"; the field names are the database keys.
 */
public class Groups {

    /**
     * The field names are the database keys. The empty constructor is needed for mapping.
     */
    private String uid;
    private String name;
    private String image;

    public Groups() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
