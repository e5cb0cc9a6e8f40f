/*
 * Request body for a recommended list: a category and a numeric offset.
 */
package com.valtemex.melody.api.restapi.requestbody

class RecommendListBody(val category: String, val offset: Long)
