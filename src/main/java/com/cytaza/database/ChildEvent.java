package com.cytaza.database;

import com.google.firebase.database.DataSnapshot;

/**
 * ChildEvent represents an action taken by the Firebase client on one of your queries. It provides a
 * {@link DataSnapshot} and a {@link ChangeType}. Used in
 * {@link com.cytaza.database.core.FirebaseRx#childEvents(com.google.firebase.database.Query)}.
 */
public class ChildEvent {

    /**
     * Describes the types of data changes that
     * can be received by {@link com.google.firebase.database.ChildEventListener}
     */
    public static enum ChangeType {
        /**
         * One constant per ChildEventListener data callback. Cancellation is sent as an error, not
         * as an event.
         */
        ADDED,
        CHANGED,
        REMOVED,
        MOVED
    }

    private DataSnapshot snapshot;
    private ChangeType type;
    /**
     * Set to previousChild for added, changed and moved. It stays null for removed, which uses the
     * two-argument constructor.
     */
    private String key;

    public ChildEvent(DataSnapshot snapshot, ChangeType type) {
        this.snapshot = snapshot;
        this.type = type;
    }

    public ChildEvent(DataSnapshot snapshot, String key, ChangeType type) {
        this.snapshot = snapshot;
        this.key = key;
        this.type = type;
    }

    /**
     * Returns the {@link DataSnapshot} instance for this event.
     */
    public DataSnapshot getSnapshot() {
        return snapshot;
    }

    /**
     * Returns the {@link ChangeType} for this event.
     */
    public ChangeType getType() {
        return type;
    }
}
