package com.valtemex.melody.api.restapi.model

/**
 * The home page's list of room recordings.
 */
class AudioListBean
