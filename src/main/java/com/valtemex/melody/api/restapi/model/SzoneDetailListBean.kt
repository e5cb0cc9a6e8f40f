package com.valtemex.melody.api.restapi.model

/**
 * A page of the writing grid; an empty pageInfo means there is no next page.
 */
class SzoneDetailListBean(val list: MutableList<AiWriteBean>, val pageInfo: String?)
