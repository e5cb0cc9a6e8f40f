/*
 * Request body that pairs the device's oaid with its device id.
 */
package com.valtemex.melody.api.restapi.requestbody

class LoginDeviceBody(val oaid: String, val deviceId: String)
