/*
 * Request body that names a single AI character by its user id.
 */
package com.valtemex.melody.api.restapi.requestbody

class AiUserIdBody(val aiUserId: Long)
