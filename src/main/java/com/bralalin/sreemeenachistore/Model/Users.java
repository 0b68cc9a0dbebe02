package com.bralalin.sreemeenachistore.Model;

/**
 * A node under "Users", keyed by the user's sign-in uid.
 */
public class Users {

    private String uid;
    private String name;
    private String phone;
    private String address;

    /**
     * getValue(Users.class) needs this no-argument constructor.
     */
    public Users() {
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
