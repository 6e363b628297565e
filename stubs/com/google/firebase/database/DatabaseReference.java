// Stand-in for Firebase Database's DatabaseReference: a location in the in-memory tree (writes, push, transactions).
package com.google.firebase.database;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null, 0);
    }

    /** path may hold several keys, "a/b/c". */
    public DatabaseReference child(String childPath) {
        return new DatabaseReference(join(path, childPath));
    }

    public DatabaseReference push() {
        return child(Repo.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Null removes the data; ServerValue.TIMESTAMP becomes the current time. */
    public void setValue(Object value) {
        Repo.write(Collections.singletonMap(path, value));
    }

    /** Each key is a path below this location ("/posts/a/b"); all are written together. */
    public void updateChildren(Map<String, Object> update) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(join(path, e.getKey()), e.getValue());
        }
        Repo.write(values);
    }

    /** Runs on the main looper against the current data; a success result is written, abort writes nothing. */
    public void runTransaction(final Transaction.Handler handler) {
        Repo.post(() -> {
            Transaction.Result result = handler.doTransaction(new MutableData(Repo.get(path)));
            if (result.data != null) {
                Repo.write(Collections.singletonMap(path, (Object) result.data.node));
            }
            handler.onComplete(null, result.data != null, new DataSnapshot(this, Repo.get(path)));
        });
    }

    static String join(String path, String childPath) {
        StringBuilder joined = new StringBuilder();
        for (String key : (path + "/" + childPath).split("/")) {
            if (!key.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(key);
            }
        }
        return joined.toString();
    }
}
