/*
 * Request body that reports a user by id with an integer type.
 */
package com.valtemex.melody.api.restapi.requestbody

class ReportBody(val userId: Long, val type: Int)
