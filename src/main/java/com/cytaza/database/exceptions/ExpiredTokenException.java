/*
 * Checked exception that carries a message; the mapper raises it for EXPIRED_TOKEN errors.
 */
package com.cytaza.database.exceptions;

public class ExpiredTokenException extends Exception {
    public ExpiredTokenException() {}
    public ExpiredTokenException(String message) {
        super(message);
    }
}
