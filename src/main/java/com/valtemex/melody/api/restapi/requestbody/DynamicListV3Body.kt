/*
 * Request body for a feed page: the list type and the cursor.
 */
package com.valtemex.melody.api.restapi.requestbody

class DynamicListV3Body(val listType: Int, val cursor: String)
