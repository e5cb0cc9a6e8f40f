package com.valtemex.melody.api.restapi.requestbody

/**
 * The answers of the personality colour test.
 */
class ColorSubmitBody
