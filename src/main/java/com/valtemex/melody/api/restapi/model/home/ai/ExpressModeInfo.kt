package com.valtemex.melody.api.restapi.model.home.ai

/**
 * How an AI character answers: mode 2 is audio, otherwise text.
 */
class ExpressModeInfo(val aiUserId: Long, val mode: Int)
