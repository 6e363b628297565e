package com.cytaza.database.exceptions;

/**
 * Sent through onError for any Firebase code without a dedicated mapping.
 */
public class DatabaseException2 extends Exception {
    public DatabaseException2() {}
    public DatabaseException2(String message) {
        super(message);
    }
}
