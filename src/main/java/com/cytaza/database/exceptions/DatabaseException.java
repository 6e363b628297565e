/*
 * Checked exception that carries a message; the mapper raises it for unlisted error codes.
 */
package com.cytaza.database.exceptions;

public class DatabaseException extends Exception {
    public DatabaseException() {}
    public DatabaseException(String message) {
        super(message);
    }
}
