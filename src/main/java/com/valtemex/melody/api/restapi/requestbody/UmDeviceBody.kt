/*
 * Request body that carries a single device token string.
 */
package com.valtemex.melody.api.restapi.requestbody

class UmDeviceBody(val deviceToken: String)
