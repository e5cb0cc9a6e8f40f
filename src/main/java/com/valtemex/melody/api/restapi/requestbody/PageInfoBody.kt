package com.valtemex.melody.api.restapi.requestbody

/**
 * The cursor of the page asked for; empty for the first page.
 */
class PageInfoBody(val pageInfo: String?)
