package com.valtemex.melody.account

/**
 * The user's coin balance in cents, and whether it is shown with a fraction.
 */
class AccountCoinBean {
    var totalCentCoin: Long = 0
    var showFraction: Boolean = false
}
