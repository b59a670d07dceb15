// Stand-in for the Firebase Realtime Database: an in-memory tree; listeners are called synchronously on the caller's thread.
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /**
     * Never saved or synced; lost when the process ends.
     */
    final Node root = new Node();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
