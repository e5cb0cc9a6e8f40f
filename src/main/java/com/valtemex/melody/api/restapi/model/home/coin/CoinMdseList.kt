/*
 * Wraps the CoinMdseBean packages for AI use; the list may be null.
 */
package com.valtemex.melody.api.restapi.model.home.coin

class CoinMdseList(val list: List<CoinMdseBean>?)
