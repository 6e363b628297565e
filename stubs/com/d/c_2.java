// Stand-in for the Kakao link SDK's parameter exception (com.d.c_2, as the code names it).
package com.d;

public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
