// Stand-in for Firebase Database's Query: order (by a child or by key), endAt and limitToLast over a location's children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String BY_KEY = "$key";

    final String path;
    private final String orderBy;
    private final Object end;
    private final int limitLast;

    Query(String path, String orderBy, Object end, int limitLast) {
        this.path = path;
        this.orderBy = orderBy;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String child) {
        // Calling an order method twice just replaces the first order here, while Firebase throws
        // when a query is ordered twice.
        return new Query(path, child, end, limitLast);
    }

    public Query orderByKey() {
        return new Query(path, BY_KEY, end, limitLast);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, value, limitLast);
    }

    /**
     * Here a count of zero or less gives an unlimited query and a second limit replaces the first,
     * while Firebase throws for a count that isn't positive or for a limit set twice.
     */
    public Query limitToLast(int limit) {
        return new Query(path, orderBy, end, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The whole tree is always held in memory, so there is nothing to keep synced. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.add(new Repo.Registration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Repo.post(() -> listener.onDataChange(new DataSnapshot(getRef(), view())));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.add(new Repo.Registration(this, listener));
        return listener;
    }

    /** Removes the listener from every query at this location. */
    public void removeEventListener(ValueEventListener listener) {
        Repo.remove(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.remove(path, listener);
    }

    /** What this query sees of the tree: the node itself, or its chosen children in query order. */
    Object view() {
        Object node = Repo.get(path);
        if (orderBy == null && end == null && limitLast == 0) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(Repo.children(node).entrySet());
        entries.sort((a, b) -> {
            int c = compare(sortValue(a), sortValue(b));
            return c != 0 ? c : Repo.KEYS.compare(a.getKey(), b.getKey());
        });
        if (end != null) {
            entries.removeIf(e -> compare(sortValue(e), end) > 0);
        }
        if (limitLast > 0 && entries.size() > limitLast) {
            entries = entries.subList(entries.size() - limitLast, entries.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        return orderBy == null || orderBy.equals(BY_KEY) ? child.getKey() : Repo.children(child.getValue()).get(orderBy);
    }

    /** Values in order: none, false, true, numbers, strings, objects; keys in key order. */
    private int compare(Object a, Object b) {
        if (orderBy == null || orderBy.equals(BY_KEY)) {
            return Repo.KEYS.compare((String) a, (String) b);
        }
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null || a instanceof Map) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? ((Boolean) value ? 2 : 1)
                : value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }
}
