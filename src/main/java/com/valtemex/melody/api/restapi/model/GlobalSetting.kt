package com.valtemex.melody.api.restapi.model

/**
 * App-wide settings sent by the backend.
 */
class GlobalSetting
