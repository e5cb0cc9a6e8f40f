package com.valtemex.melody.api.restapi.model

/**
 * A page of the user's AI orders.
 */
class PayHisListBean
