// Stand-in for the Kakao SDK's KakaoException (com.sdk.KakaoException): an unchecked error with its code.
package com.sdk;

public class KakaoException extends RuntimeException {
    public enum ErrorCode { CORE_PARAMETER_MISSING }

    public KakaoException(ErrorCode errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
