package com.valtemex.melody.api.restapi.model

/**
 * The state of a voice registration.
 */
class VoiceRegistryBean
