// Stand-in for the carrier one-key sign-in SDK (Aliyun number authentication, not served). A sign-in service is not rebuilt:
// by default this is a phone without carrier service, so every check and token request fails (600007) and the app falls back
// to its manual login. A test may set carrierPhoneNumber; then the page opens on the given activity, and its login button
// (with the privacy box ticked) answers 600000 with the token "onekey:<phone number>" (TOKEN_PREFIX + number), which the
// backend stand-in reads to know the number.
package com.mobile.auth.gatewayauth

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.mobile.auth.gatewayauth.model.TokenRet
import org.json.JSONObject

class PhoneNumberAuthHelper private constructor(private val context: Context) {

    companion object {
        const val SERVICE_TYPE_LOGIN = 2
        const val TOKEN_PREFIX = "onekey:"

        /** The number the carrier would report for this phone; null: no SIM / no carrier service. */
        @JvmStatic
        var carrierPhoneNumber: String? = null

        private var instance: PhoneNumberAuthHelper? = null

        @JvmStatic
        fun getInstance(context: Context, listener: TokenResultListener?): PhoneNumberAuthHelper =
            (instance ?: PhoneNumberAuthHelper(context.applicationContext).also { instance = it })
                .apply { this.listener = listener }

        /** For tests: a phone without carrier service again, and no helper made yet. */
        @JvmStatic
        fun reset() {
            carrierPhoneNumber = null
            instance = null
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: TokenResultListener? = null
    private var uiConfig: AuthUIConfig? = null
    private val xmlConfigs = ArrayList<AuthRegisterXmlConfig>()
    private var clickListener: AuthUIControlClickListener? = null
    private var page: Dialog? = null
    val reporter = PnsReporter()

    /** The stand-in needs no app key. */
    fun setAuthSDKInfo(info: String) {}

    fun setAuthListener(listener: TokenResultListener?) {
        this.listener = listener
    }

    fun addAuthRegisterXmlConfig(config: AuthRegisterXmlConfig) {
        xmlConfigs.add(config)
    }

    fun setAuthUIConfig(config: AuthUIConfig) {
        uiConfig = config
    }

    fun setUIClickListener(listener: AuthUIControlClickListener) {
        clickListener = listener
    }

    fun checkEnvAvailable(type: Int) {
        if (carrierPhoneNumber == null) fail("600007", "无SIM卡") else succeed("600024", "终端支持认证", null)
    }

    fun getLoginToken(context: Context, timeout: Int) {
        val number = carrierPhoneNumber ?: return fail("600007", "无SIM卡")
        handler.post {
            showPage(context, number)
            succeed("600001", "唤起授权页成功", null)
        }
    }

    fun quitLoginPage() {
        page?.dismiss()
        page = null
    }

    private fun showPage(context: Context, number: String) {
        val config = uiConfig
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            background = config?.pageBackground
            if (background == null) setBackgroundColor(Color.WHITE)
        }
        xmlConfigs.forEach { xml ->
            val view = LayoutInflater.from(context).inflate(xml.layoutId, root, false)
            root.addView(view)
            xml.delegate?.onViewCreated(view)
        }
        root.addView(TextView(context).apply {
            text = number.replaceRange(3, minOf(7, number.length), "****")
            textSize = 28f
            setTextColor(config?.numberColor ?: Color.BLACK)
        })
        val privacy = CheckBox(context).apply {
            text = "${config?.privacyBefore.orEmpty()}${config?.privacyOne.orEmpty()}${config?.privacyTwo.orEmpty()}"
            setTextColor(Color.DKGRAY)
            isChecked = config?.privacyState ?: false
            setOnCheckedChangeListener { _, checked -> click("700003", context, checked) }
        }
        root.addView(Button(context).apply {
            setText(android.R.string.ok)
            setTextColor(config?.logBtnTextColor ?: Color.WHITE)
            config?.logBtnBackground?.let { background = it }
            setOnClickListener {
                click("700002", context, privacy.isChecked)
                if (privacy.isChecked) succeed("600000", "获取token成功", TOKEN_PREFIX + number)
            }
        })
        root.addView(privacy)
        page = Dialog(context, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen).apply {
            setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Leaving the page with back is the user's cancel.
            setOnCancelListener { fail("700000", "用户取消操作") }
            show()
        }
    }

    private fun click(code: String, context: Context, checked: Boolean) {
        clickListener?.onClick(code, context, JSONObject().put("isChecked", checked).toString())
    }

    private fun succeed(code: String, msg: String, token: String?) {
        handler.post { listener?.onTokenSuccess(TokenRet(code, msg, token).toJsonString()) }
    }

    private fun fail(code: String, msg: String) {
        handler.post { listener?.onTokenFailed(TokenRet(code, msg, null).toJsonString()) }
    }
}
