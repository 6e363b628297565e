// Stand-in for Firebase Database's DatabaseError: the codes DatabaseErrorMapper tells apart; fromCode makes one.
package com.google.firebase.database;

public class DatabaseError {
    public static final int OPERATION_FAILED = -2;
    public static final int PERMISSION_DENIED = -3;
    public static final int EXPIRED_TOKEN = -6;
    public static final int INVALID_TOKEN = -7;
    public static final int NETWORK_ERROR = -24;

    private final int code;

    private DatabaseError(int code) {
        this.code = code;
    }

    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code);
    }

    public int getCode() {
        return code;
    }

    /**
     * Only the code, unlike Firebase, which gives a message describing each error.
     */
    public String getMessage() {
        return "Database error code " + code;
    }

    public DatabaseException toException() {
        return new DatabaseException(getMessage());
    }
}
