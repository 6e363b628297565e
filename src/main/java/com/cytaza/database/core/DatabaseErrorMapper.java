/*
 * Converts Firebase DatabaseError codes into this package's checked exceptions and delivers them
 * to an RxJava subscriber.
 */
package com.cytaza.database.core;

import com.cytaza.database.exceptions.DatabaseException;
import com.cytaza.database.exceptions.ExpiredTokenException;
import com.cytaza.database.exceptions.OperationFailedException;
import com.cytaza.database.exceptions.OverriddenException;
import com.cytaza.database.exceptions.PermissionException;
import com.cytaza.database.exceptions.UnavailableException;
import com.google.firebase.database.DatabaseError;

import rx.Subscriber;

public class DatabaseErrorMapper {

    /**
     * Calls onError exactly once for any code. Unlisted codes become DatabaseException. Only the
     * message is carried over, not the numeric code.
     */
    static <T> void forwardError(Subscriber<T> subscriber, DatabaseError err){
        // For example, a PERMISSION_DENIED error with message m reaches the subscriber as a
        // PermissionException with message m.
        switch (err.getCode()) {
            case DatabaseError.PERMISSION_DENIED:
                subscriber.onError(new PermissionException(err.getMessage()));
                break;
            case DatabaseError.NETWORK_ERROR:
                subscriber.onError(new UnavailableException(err.getMessage()));
                break;
            case DatabaseError.EXPIRED_TOKEN:
                subscriber.onError(new ExpiredTokenException(err.getMessage()));
                break;
            // INVALID_TOKEN maps to OverriddenException, not ExpiredTokenException, so a handler
            // that catches only ExpiredTokenException misses invalid tokens.
            case DatabaseError.INVALID_TOKEN:
                subscriber.onError(new OverriddenException(err.getMessage()));
                break;
            case DatabaseError.OPERATION_FAILED:
                subscriber.onError(new OperationFailedException(err.getMessage()));
                break;
            // None of the specific exception types extends DatabaseException, so catching
            // DatabaseException handles only this fallback case.
            default:
                subscriber.onError(new DatabaseException(err.getMessage()));
        }
    }

}
