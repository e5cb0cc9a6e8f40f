package com.valtemex.melody.api.restapi.model

/**
 * The check of a recorded registration voice.
 */
class VoiceDetectBean
