package com.valtemex.melody.api.restapi.model.home.coin

/**
 * A VIP or coin package for AI use, with its current and original price.
 */
class CoinMdseBean(
    val id: Long,
    val type: Int,
    val name: String?,
    val title: String?,
    val description: String?,
    val badgeImage: String?,
    val currentPrice: Float?,
    val originalPrice: Float?,
    val main: Boolean,
    var isChoosed: Boolean?
)
