/*
 * Checked exception that carries a message; the mapper raises it for NETWORK_ERROR errors.
 */
package com.cytaza.database.exceptions;

public class UnavailableException extends Exception {
    public UnavailableException() {}
    public UnavailableException(String message) {
        super(message);
    }
}
