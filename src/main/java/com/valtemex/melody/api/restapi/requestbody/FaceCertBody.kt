/*
 * Request body that carries the trace id of one face certification.
 */
package com.valtemex.melody.api.restapi.requestbody

class FaceCertBody(val traceId: String)
