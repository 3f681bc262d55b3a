/*
 * Stand-in for the Firebase Realtime Database client and its server, which can't be had here (see FirebaseDatabase).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
