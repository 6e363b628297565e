/*
 * Checked exception that carries a message; the mapper raises it for OPERATION_FAILED errors.
 */
package com.cytaza.database.exceptions;

public class OperationFailedException extends Exception {
    public OperationFailedException() {}
    public OperationFailedException(String message) {
        super(message);
    }
}
