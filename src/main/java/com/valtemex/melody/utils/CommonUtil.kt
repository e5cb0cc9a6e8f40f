package com.valtemex.melody.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import com.valtemex.melody.utils.router.Routers
import java.util.Locale

object CommonUtil {

    /** The calling codes of the regions the login page offers, by ISO country. */
    private val zipCodes = mapOf(
        "CN" to "+86", "SG" to "+65", "ID" to "+62", "TW" to "+886", "MY" to "+60", "HK" to "+852"
    )

    /**
     * A mainland mobile number: 11 digits starting with 1 and a digit from 3 to 9.
     */
    @JvmStatic
    fun isMobileNO(mobile: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(mobile)

    /**
     * The calling code ("+86") of the SIM's country, or of the locale without a SIM; "" when it is
     * none of the login page's regions.
     */
    @JvmStatic
    fun getCountryZipCode(context: Context?): String {
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = telephony?.simCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        return zipCodes[country.uppercase(Locale.US)] ?: ""
    }

    /**
     * The url in the app's web page, which shows the page's own title in its title bar;
     * showTitle false hides that bar.
     */
    @JvmStatic
    @JvmOverloads
    fun openUrl(context: Context?, url: String, title: String, showTitle: Boolean = true) {
        context ?: return
        Routers.openTokenWeb(context, url, showTitle)
    }

    /** The mail app, writing to address. */
    @JvmStatic
    fun openEmail(context: Context, address: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
    }
}
