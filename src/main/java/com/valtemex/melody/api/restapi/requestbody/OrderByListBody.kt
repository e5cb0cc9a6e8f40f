/*
 * Paging request body: page number, page size and the last id.
 */
package com.valtemex.melody.api.restapi.requestbody

class OrderByListBody(val page: Int, val pageSize: Int, val lastId: Long)
