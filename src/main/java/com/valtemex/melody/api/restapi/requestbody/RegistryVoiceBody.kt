package com.valtemex.melody.api.restapi.requestbody

/**
 * The url of the recorded registration voice.
 */
class RegistryVoiceBody(val url: String)
