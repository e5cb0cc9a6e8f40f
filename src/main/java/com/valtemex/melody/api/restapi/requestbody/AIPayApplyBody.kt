package com.valtemex.melody.api.restapi.requestbody

/**
 * An order for an AI package at its current price.
 */
class AIPayApplyBody(val id: Long, val type: Int, val currentPrice: Float?)
