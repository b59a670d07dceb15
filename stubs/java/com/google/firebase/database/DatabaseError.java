// Stand-in for the Firebase Realtime Database: an in-memory tree; listeners are called synchronously on the caller's thread.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
