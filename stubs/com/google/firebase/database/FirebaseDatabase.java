// Stand-in for Firebase Realtime Database: one in-memory tree per process, no server.
// Tests load the server's data by parsing a JSON file with Gson into a Map and calling
// FirebaseDatabase.getInstance().getReference().setValue(map); reset() empties the tree and drops every listener;
// cancel(path, code) refuses the listeners at a path as the server's rules would.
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

    /** For tests: each listener at path is dropped, then told onCancelled with a DatabaseError of code. */
    public static void cancel(String path, int code) {
        DatabaseError error = DatabaseError.fromCode(code);
        for (Repo.Registration r : new java.util.ArrayList<>(Repo.registrations)) {
            if (!r.query.path.equals(path)) continue;
            Repo.remove(path, r.listener);
            Repo.post(() -> {
                if (r.listener instanceof ValueEventListener) ((ValueEventListener) r.listener).onCancelled(error);
                else ((ChildEventListener) r.listener).onCancelled(error);
            });
        }
    }
}
