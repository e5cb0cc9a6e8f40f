/*
 * Request body that names only the number of the page to fetch.
 */
package com.valtemex.melody.api.restapi.requestbody

class PageBody(val page: Int)
