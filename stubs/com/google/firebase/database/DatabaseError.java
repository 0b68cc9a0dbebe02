/*
 * Stand-in for the Firebase Realtime Database error (see FirebaseDatabase). The in-memory database
 * never refuses a read, so nothing creates one; listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
