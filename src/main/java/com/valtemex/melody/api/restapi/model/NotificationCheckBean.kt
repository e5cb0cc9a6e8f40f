package com.valtemex.melody.api.restapi.model

/**
 * Whether new notifications have arrived.
 */
class NotificationCheckBean
