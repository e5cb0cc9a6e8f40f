package com.valtemex.melody.api.restapi.model

/**
 * Extra profile data of the user: whether the user is a coin agent and whether one is needed.
 */
class UserProfileExtBean(val coinAgent: Boolean, val needCoinAgent: Boolean) {
    companion object {
        @JvmStatic
        fun genDefaultExtBean() = UserProfileExtBean(coinAgent = false, needCoinAgent = false)
    }
}
