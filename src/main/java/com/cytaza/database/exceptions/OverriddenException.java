/*
 * Checked exception that carries a message; the mapper raises it for INVALID_TOKEN errors.
 */
package com.cytaza.database.exceptions;

public class OverriddenException extends Exception {
    public OverriddenException() {}
    public OverriddenException(String message) {
        super(message);
    }
}
