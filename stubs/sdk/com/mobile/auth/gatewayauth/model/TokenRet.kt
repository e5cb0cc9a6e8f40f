// Stand-in for the carrier one-key sign-in SDK's TokenRet: the JSON every result carries (code, msg, token).
package com.mobile.auth.gatewayauth.model

import org.json.JSONObject

class TokenRet(var code: String?, var msg: String?, var token: String?) {

    fun toJsonString(): String = JSONObject().put("code", code).put("msg", msg).put("token", token).toString()

    companion object {
        /** null when the text is not such JSON. */
        @JvmStatic
        fun fromJson(json: String?): TokenRet? = try {
            JSONObject(json ?: "").let { TokenRet(it.optString("code"), it.optString("msg"), it.optString("token", null)) }
        } catch (e: Exception) {
            null
        }
    }
}
