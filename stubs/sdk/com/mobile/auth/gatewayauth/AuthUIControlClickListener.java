// Stand-in for the carrier one-key sign-in SDK's AuthUIControlClickListener: taps on the sign-in page (700002 login, 700003 privacy box).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
