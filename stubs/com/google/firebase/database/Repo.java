// Stand-in for Firebase Database (internal part): the one in-memory tree of the process, its writes, push keys and listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

final class Repo {
    /** Key order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        return x != null && y != null ? x.compareTo(y) : x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static long pushCounter;

    static Object root;
    /** The server time of the write in progress: one ServerValue.TIMESTAMP value for all its paths. */
    static long writeTime;
    static final List<Registration> registrations = new ArrayList<>();

    static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    static synchronized Object get(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = children(node).get(key);
        }
        return node;
    }

    /** Writes every path (relative to the root) at once, then tells the listeners whose data changed. */
    static synchronized void write(Map<String, Object> values) {
        writeTime = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // No key on the path or in the value is checked here, while Firebase throws a
            // DatabaseException for keys that contain '.', '#', '$', '[' or ']'.
            root = set(root, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, Mapper.toTree(e.getValue()));
        }
        writeTime = 0;
        for (Registration r : new ArrayList<>(registrations)) {
            r.update(false);
        }
    }

    private static Object set(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEYS);
        copy.putAll(children(node));
        Object child = set(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys[i]);
        } else {
            copy.put(keys[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Unique keys that sort in creation order: 8 characters of time, then 12 of a counter. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCounter = now == lastPushTime ? pushCounter + 1 : random.nextLong() >>> 8;
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
        }
        for (int i = 11; i >= 0; i--) {
            // The first two of the twelve counter characters are always '-' here, because i above
            // 9 takes index 0, while Firebase fills all twelve from random bits.
            key.append(PUSH_CHARS.charAt(i > 9 ? 0 : (int) (pushCounter >>> (6 * i)) & 63));
        }
        return key.toString();
    }

    static synchronized void add(Registration registration) {
        registrations.add(registration);
        registration.update(true);
    }

    static synchronized void remove(String path, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    static synchronized void reset() {
        root = null;
        for (Registration r : registrations) {
            r.active = false;
        }
        registrations.clear();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A listener on a query; its events run on the main looper unless it was removed meanwhile. */
    static final class Registration {
        final Query query;
        final Object listener;
        Object last;
        boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void update(boolean initial) {
            Object now = query.view();
            if (listener instanceof ValueEventListener) {
                if (initial || !Objects.equals(now, last)) {
                    DataSnapshot snapshot = new DataSnapshot(query.getRef(), now);
                    fire(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                }
            } else {
                ChildEventListener l = (ChildEventListener) listener;
                Map<String, Object> before = initial ? Collections.<String, Object>emptyMap() : children(last), after = children(now);
                List<String> keptBefore = new ArrayList<>(before.keySet()), keptAfter = new ArrayList<>(after.keySet());
                keptBefore.retainAll(after.keySet());
                keptAfter.retainAll(before.keySet());
                for (Map.Entry<String, Object> e : before.entrySet()) {
                    if (!after.containsKey(e.getKey())) {
                        DataSnapshot snapshot = new DataSnapshot(query.getRef().child(e.getKey()), e.getValue());
                        fire(() -> l.onChildRemoved(snapshot));
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> e : after.entrySet()) {
                    String key = e.getKey(), previousKey = previous;
                    DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), e.getValue());
                    if (!before.containsKey(key)) {
                        fire(() -> l.onChildAdded(snapshot, previousKey));
                    } else if (!Objects.equals(before.get(key), e.getValue())) {
                        fire(() -> l.onChildChanged(snapshot, previousKey));
                        if (keptBefore.indexOf(key) != keptAfter.indexOf(key)) {
                            fire(() -> l.onChildMoved(snapshot, previousKey));
                        }
                    }
                    previous = key;
                }
            }
            last = now;
        }

        private void fire(Runnable event) {
            post(() -> {
                if (active) {
                    event.run();
                }
            });
        }
    }
}
