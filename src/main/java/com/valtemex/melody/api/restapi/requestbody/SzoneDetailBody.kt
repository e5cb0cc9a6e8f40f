package com.valtemex.melody.api.restapi.requestbody

/**
 * A page (pageInfo, empty for the first) of the AI writing grid of a category (0: every category).
 */
class SzoneDetailBody(val pageInfo: String, val categoryId: Long)
