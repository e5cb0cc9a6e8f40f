// Stand-in for the carrier one-key sign-in SDK's TokenResultListener: results arrive as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
