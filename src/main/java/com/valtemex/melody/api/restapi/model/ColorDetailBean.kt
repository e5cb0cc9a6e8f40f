package com.valtemex.melody.api.restapi.model

/**
 * The user's personality colour result.
 */
class ColorDetailBean
