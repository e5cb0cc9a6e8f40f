package com.valtemex.melody.api.restapi.model

/**
 * The user's settings; uploadlog asks the app to upload its logs.
 */
class SettingConfig(var uploadlog: Boolean?)
