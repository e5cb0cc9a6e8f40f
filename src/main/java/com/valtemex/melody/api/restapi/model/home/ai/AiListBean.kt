package com.valtemex.melody.api.restapi.model.home.ai

/**
 * A page of AI characters; an empty pageInfo means there is no next page.
 */
class AiListBean(val list: List<AiItemBean>?, val pageInfo: String)
