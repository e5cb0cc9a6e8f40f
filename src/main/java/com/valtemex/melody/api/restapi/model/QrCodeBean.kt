package com.valtemex.melody.api.restapi.model

/**
 * The QR codes for sharing the AI home.
 */
class QrCodeBean
