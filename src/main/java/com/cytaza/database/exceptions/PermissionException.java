/*
 * Checked exception that carries a message; the mapper raises it for PERMISSION_DENIED errors.
 */
package com.cytaza.database.exceptions;

public class PermissionException extends Exception {
    public PermissionException() {}
    public PermissionException(String message) {
        super(message);
    }
}
