/*
 * Wraps the WCoin packs on sale, declared as a non-nullable list.
 */
package com.valtemex.melody.api.restapi.model

class PayCoinList(val list: List<WCoin>)
