package com.valtemex.melody.api.restapi.model

/**
 * @Description:    分页数据集合
 */
data class ListBean<T>(
    /**
     * 是否有下一页数据
     */
    var hasNext: Boolean?,
    /**
     * 列表集合
     */
    var list: List<T>?
)
