/*
 * Request body that carries the id of one detection as detectId.
 */
package com.valtemex.melody.api.restapi.requestbody

class DetectBody(val detectId: String)
