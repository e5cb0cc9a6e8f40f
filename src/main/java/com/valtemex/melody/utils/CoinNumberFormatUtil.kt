package com.valtemex.melody.utils

import com.valtemex.melody.account.AccountManager
import java.util.Locale

/**
 * Coin amounts, which the server counts in hundredths of a coin.
 */
object CoinNumberFormatUtil {

    /**
     * Whole coins, or coins with two decimals when the account shows fractions: 1550 gives "15",
     * or "15.50".
     */
    fun getTotalCentCoinStr(totalCentCoin: Long): String =
        if (AccountManager.currentUserInfo.account.showFraction) {
            String.format(Locale.US, "%.2f", totalCentCoin / 100.0)
        } else {
            (totalCentCoin / 100).toString()
        }
}
