/*
 * Request body that names one user by its numeric id.
 */
package com.valtemex.melody.api.restapi.requestbody

class UserIdBody(val userId: Long)
