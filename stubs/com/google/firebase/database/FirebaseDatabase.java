// Stand-in for Firebase Realtime Database: one in-memory tree per process, no server.
// Tests load the server's data by parsing a JSON file with Gson into a Map and calling
// FirebaseDatabase.getInstance().getReference().setValue(map); reset() empties the tree and drops every listener.
// Listeners run on the main looper.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** For tests: no data, no listeners. */
    public static void reset() {
        Repo.reset();
    }
}
