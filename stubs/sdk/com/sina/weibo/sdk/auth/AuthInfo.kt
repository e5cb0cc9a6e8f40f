// Stand-in for the Weibo open SDK (io.github.sinaweibosdk:core, not usable here: Arm-only natives): the app's registration data.
package com.sina.weibo.sdk.auth

import android.content.Context

class AuthInfo(context: Context, val appKey: String, val redirectUrl: String, val scope: String)
