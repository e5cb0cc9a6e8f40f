package com.valtemex.melody.api.restapi.model

/**
 * A page of a host's room recordings.
 */
class MasterAudioList
