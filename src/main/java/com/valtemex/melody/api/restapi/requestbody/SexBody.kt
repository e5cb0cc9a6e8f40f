/*
 * Request body with the gender as an int, shaped like GenderBody.
 */
package com.valtemex.melody.api.restapi.requestbody

class SexBody(val gender: Int)
