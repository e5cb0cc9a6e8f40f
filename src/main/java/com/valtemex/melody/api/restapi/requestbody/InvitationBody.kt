/*
 * Request body that carries a single invitation code as plain text.
 */
package com.valtemex.melody.api.restapi.requestbody

class InvitationBody(val invitationCode: String)
