// Stand-in for the Kakao link SDK's parameter exception (com.kakao.util.KakaoParameterException).
package com.kakao.util;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
