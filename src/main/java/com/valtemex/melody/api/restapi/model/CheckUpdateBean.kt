package com.valtemex.melody.api.restapi.model

/**
 * The version check; updateStatus 0 means the app is up to date.
 */
class CheckUpdateBean(val updateStatus: Int?)
