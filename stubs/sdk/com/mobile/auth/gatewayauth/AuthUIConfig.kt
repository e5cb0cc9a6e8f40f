// Stand-in for the carrier one-key sign-in SDK's AuthUIConfig: keeps what the stand-in page shows; the other looks are taken and not used.
package com.mobile.auth.gatewayauth

import android.graphics.Color
import android.graphics.drawable.Drawable

@Suppress("UNUSED_PARAMETER")
class AuthUIConfig private constructor(b: Builder) {
    val privacyOne = b.privacyOne
    val privacyTwo = b.privacyTwo
    val privacyBefore = b.privacyBefore
    val privacyState = b.privacyState
    val pageBackground = b.pageBackground
    val numberColor = b.numberColor
    val logBtnTextColor = b.logBtnTextColor
    val logBtnBackground = b.logBtnBackground

    class Builder {
        internal var privacyOne = ""
        internal var privacyTwo = ""
        internal var privacyBefore = ""
        internal var privacyState = false
        internal var pageBackground: Drawable? = null
        internal var numberColor = Color.BLACK
        internal var logBtnTextColor = Color.WHITE
        internal var logBtnBackground: Drawable? = null

        /**
         * This stub keeps only the name and drops the url, unlike the SDK, where the privacy name
         * on the page links to that url.
         */
        fun setAppPrivacyOne(name: String, url: String) = apply { privacyOne = name }
        fun setAppPrivacyTwo(name: String, url: String) = apply { privacyTwo = name }
        fun setPrivacyBefore(text: String) = apply { privacyBefore = text }
        fun setPrivacyState(checked: Boolean) = apply { privacyState = checked }
        fun setPageBackgroundDrawable(drawable: Drawable?) = apply { pageBackground = drawable }
        fun setNumberColor(color: Int) = apply { numberColor = color }
        fun setLogBtnTextColor(color: Int) = apply { logBtnTextColor = color }
        fun setLogBtnBackgroundDrawable(drawable: Drawable?) = apply { logBtnBackground = drawable }
        /**
         * From here on, each setter in this stub ignores its argument and changes nothing, unlike
         * the SDK, where each one styles the sign-in page.
         */
        fun setAppPrivacyColor(baseColor: Int, protocolColor: Int) = this
        fun setStatusBarColor(color: Int) = this
        fun setLogBtnTextSizeDp(size: Int) = this
        fun setPrivacyOffsetY_B(offset: Int) = this
        fun setLogBtnHeight(height: Int) = this
        fun setLogBtnOffsetY(offset: Int) = this
        fun setLogBtnWidth(width: Int) = this
        fun setStatusBarUIFlag(flag: Int) = this
        fun setWebViewStatusBarColor(color: Int) = this
        fun setCheckedImgDrawable(drawable: Drawable?) = this
        fun setUncheckedImgDrawable(drawable: Drawable?) = this
        fun setNavHidden(hidden: Boolean) = this
        fun setLogoHidden(hidden: Boolean) = this
        fun setSloganHidden(hidden: Boolean) = this
        fun setSwitchAccHidden(hidden: Boolean) = this
        fun setCheckboxHidden(hidden: Boolean) = this
        fun setCheckBoxHeight(height: Int) = this
        fun setCheckBoxWidth(width: Int) = this
        fun setPrivacyTextSizeDp(size: Int) = this
        fun setPrivacyMargin(margin: Int) = this
        fun setLightColor(light: Boolean) = this
        fun setWebNavTextSizeDp(size: Int) = this
        fun setNumberSizeDp(size: Int) = this
        fun setVendorPrivacyPrefix(prefix: String) = this
        fun setVendorPrivacySuffix(suffix: String) = this
        fun setLogoImgPath(path: String) = this
        fun setLogBtnBackgroundPath(path: String) = this
        fun setScreenOrientation(orientation: Int) = this
        fun create() = AuthUIConfig(this)
    }
}
