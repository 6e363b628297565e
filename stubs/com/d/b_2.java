// Stand-in for the Kakao link SDK's link (com.d.b_2, as the code names it): a sharing service, plain.
// a(context) gives the link, a() a new message builder (d_2), and a(message, context) "sends" the built
// message: it is logged and kept in SENT (the JSON text d_2.a() built); nothing is started.
package com.d;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public static final List<String> SENT = new ArrayList<>();

    public static b_2 a(Context context) throws c_2 {
        return new b_2();
    }

    public d_2 a() {
        return new d_2();
    }

    public void a(String message, Context context) throws c_2 {
        Log.i("KakaoLink", "send " + message);
        SENT.add(message);
    }
}
