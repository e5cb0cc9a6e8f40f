package com.valtemex.melody.api.restapi.model

/**
 * The AI image a web page shares.
 */
class ShareAiObject(val image: String?)
