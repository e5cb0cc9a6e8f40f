/*
 * Request body that carries the user's gender as an integer code.
 */
package com.valtemex.melody.api.restapi.requestbody

class GenderBody(val gender: Int)
