/*
 * Runs the one-tap phone-number login through the PhoneNumberAuthHelper SDK. init() creates the
 * helper with a token listener and checks the environment; genLoginPage() then styles and opens
 * the SDK's authorization page over a given activity. When a token arrives, getResultWithToken()
 * sends it with a device identifier through LoginViewModel. Depending on the server status it then
 * records login flags in KVPrefs, goes home or falls back to the ordinary login screen.
 * Object-level fields hold the shared state: the helper, the activity that opened the page, the
 * agreement-checkbox state and an availability flag.
 */
package com.valtemex.melody.utils.autologin

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.constants.CommonConst
import app.login.manual.OpenIdManager
import app.viewmodel.login.LoginViewModel
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate
import com.valtemex.melody.MainApplication
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.hideLoading
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showLoading
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.liveeventbus.LiveEventBus
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.ui.log.StringManifest
import com.valtemex.melody.weiget.TitleBar
import org.json.JSONObject
import java.util.UUID

object OneKeyLogin {

    private val TAG = OneKeyLogin::class.java.simpleName

    /**
     * Created only by init(); until it runs, the ?. calls below do nothing and the !! calls throw,
     * so init() must precede genLoginPage().
     */
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null

    /**
     * Activity that opened the auth page; getResultWithToken() uses it as the ViewModel owner and
     * observer lifecycle, and clears it only after a successful server response.
     */
    var loginActivity: BaseActivity? = null

    /**
     * Mirrors the agreement checkbox on the auth page: reset to false by each genLoginPage() and
     * then updated from the 700003 click events.
     */
    var promiseIsChecked = false

    /**
     * Set back to true by any token-success callback and to false by any token failure whose code
     * is not 700000.
     */
    var isAutoLoginAvailable = true //是否可一键登陆

    //授权页未及时弹出时，延时转到普通登录页
    var delayCancelHandler = Handler(Looper.getMainLooper())

    /**
     * 拉取授权页
     */
    fun genLoginPage(activity: BaseActivity) {

        TrendLog.e("login_ano", "genLoginPage: 开始进行一键登录页面的唤起")
        // Loading stays visible until the custom layout is created or the 1000 ms fallback fires,
        // whichever hides it first.
        activity.showLoading()

        // If the custom layout isn't inflated within 1000 ms, the ordinary login activity opens
        // instead; onViewCreated cancels this by clearing every pending callback on the handler,
        // so anything else posted to it is dropped too.
        delayCancelHandler.postDelayed({
            activity.hideLoading()
            Routers.toLoginActivity(activity);
        }, 1000L)

        promiseIsChecked = false
        // Kept so the asynchronous token callback, which only receives the token string, can reach
        // the activity.
        loginActivity = activity
        // ------注册“其他登录”方式的layout配置
        mPhoneNumberAuthHelper?.addAuthRegisterXmlConfig(
            AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_auto_login, object : AbstractPnsViewDelegate() {
                    // Called when the SDK inflates layout_auto_login onto its page, which is taken
                    // as the sign that the page appeared in time.
                    override fun onViewCreated(view: View) {
                        activity.hideLoading()
                        //取消超时跳转
                        delayCancelHandler.removeCallbacksAndMessages(null)
                        val btnOtherLogin = view.findViewById<TextView>(R.id.tv_other)
                        // Opens the normal login activity before closing the SDK page and tracks
                        // type 2, which separates it from the one-tap button's type 1; exceptions
                        // are swallowed so a click cannot crash the page.
                        btnOtherLogin.setOnSingleClickListener {
                            try {
                                Routers.toLoginActivity(activity)
                                mPhoneNumberAuthHelper?.quitLoginPage()
                                TrackingHelper.event(TrackingEvent.CLICK_LOGIN_PAGE)
                                    .addParams(TrackingKey.TYPE, 2)
                                    .track()
                            } catch (e: Throwable) {
                                // ignore
                            }

                        }

                        // The back icon is looked up inside the custom layout's TitleBar; tapping
                        // it only closes the SDK page and opens no other screen.
                        val titleBar = view.findViewById<TitleBar>(R.id.title_bar)
                        val backIcon = titleBar.findCachedViewById(R.id.iv_page_back) as ImageView
                        backIcon.setOnSingleClickListener {
                            try {
                                mPhoneNumberAuthHelper?.quitLoginPage()
                            } catch (e: Throwable) {
                                // ignore
                            }
                        }
                    }
                }).build()
        )
        // The SDK's own nav bar, logo, slogan and switch-account views are hidden because the
        // custom layout supplies the page chrome. The privacy box starts unchecked via
        // setPrivacyState(false), which matches promiseIsChecked being reset above.
        mPhoneNumberAuthHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setAppPrivacyOne(
                    "《用户协议》",
                    MainApplication.getInstance().getString(R.string.agreement_web)
                )
                .setAppPrivacyTwo(
                    "《隐私协议》", MainApplication.getInstance().getString(R.string.privacy_web)
                )
                .setAppPrivacyColor(Color.GRAY, ContextCompat.getColor(MainApplication.getInstance(), R.color.main_tint))
                .setStatusBarColor(Color.parseColor("#FFFFFF"))
                .setPageBackgroundDrawable(activity.getDrawable(R.drawable.shape_bg_black_drawable_login))
                .setLogBtnTextSizeDp(14)
                .setPrivacyOffsetY_B(50)
                .setNumberColor(Color.BLACK)
                .setLogBtnBackgroundDrawable(activity.getDrawable(R.drawable.shape_login_btn_sure_new))
                .setLogBtnHeight(40)
                .setLogBtnOffsetY(359)
                .setLogBtnWidth(228)
                .setLogBtnTextColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setCheckedImgDrawable(activity.getDrawable(R.mipmap.icon_checked))
                .setUncheckedImgDrawable(activity.getDrawable(R.mipmap.icon_unchecked))
                .setNavHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setCheckBoxHeight(16)
                .setCheckBoxWidth(16)
                .setPrivacyTextSizeDp(12)
                .setPrivacyMargin(56)
                .setLightColor(true)
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(28)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyBefore("我已阅读并同意")
                // 设置logo图片
                .setLogoImgPath("logo")
                // 设置一键登录的背景
                .setLogBtnBackgroundPath("shape_auto_login_btn")
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .create()
        )
        //授权页控件的点击回调：700003 为协议勾选框，700002 为登录按钮
        mPhoneNumberAuthHelper?.setUIClickListener { code, context, jsonString ->
            try {
                // Both codes carry an isChecked flag. A tick sets promiseIsChecked and tracks a
                // privacy click, and an untick clears it. A login-button tap is tracked only when
                // the box was ticked. A missing field makes getBoolean throw, and the catch
                // ignores it.
                val jsonObject = JSONObject(jsonString)
                if (code == "700003" && jsonObject.getBoolean("isChecked")) {
                    promiseIsChecked = true
                    trackingPrivacy()
                }
                if (code == "700003" && !jsonObject.getBoolean("isChecked")) {
                    promiseIsChecked = false
                }
                if (code == "700002" && jsonObject.getBoolean("isChecked")) {
                    TrackingHelper.event(TrackingEvent.CLICK_LOGIN_PAGE)
                        .addParams(TrackingKey.TYPE, 1) // 一键登录
                        .track()
                }

            } catch (e: Throwable) {
                // ignore
            }
        }
        // Opens the page and requests the token, passing 5000 as the timeout. Results come back
        // through the TokenResultListener registered in init().
        mPhoneNumberAuthHelper!!.getLoginToken(activity, 5000)
    }

    /**
     * Blocks the calling thread for 500 ms, then builds a JSON string with a random UUID account,
     * a fixed phoneNumber text and the given token; returns an empty string if building fails.
     */
    private fun getPhoneNumber(token: String): String {
        try {
            TrendLog.i(TAG, "一键登录换号")
            Thread.sleep(500)
            val jsonObject = JSONObject()
            jsonObject.put("account", UUID.randomUUID().toString())
            jsonObject.put("phoneNumber", "***********")
            jsonObject.put("token", token)
            return jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 用一键登录的token向服务端登录
     */
    fun getResultWithToken(token: String) {
        getPhoneNumber(token)
        TrendLog.i(TAG, "一键登录成功")
        // The token is saved before the server call and cleared only after a successful response,
        // so a non-empty stored value marks a token not yet accepted.
        KVPrefs.putString(CommonConst.Pref.KEY_ONE_KEY_LOGIN_TOKEN,token)
        val activity = loginActivity
        // With no stored activity, for example after an earlier success cleared it, the token
        // stays in prefs and nothing is sent.
        if (activity != null) {
            val loginViewModel = ViewModelProvider(activity).get(
                LoginViewModel::class.java
            )
            // The OpenIdManager id goes as its own argument. The device token prefers the saved
            // OAID string and falls back to the saved UUID; both default to "", so an empty string
            // is sent if neither exists.
            var oaid = OpenIdManager.getCurrentOpenID()
            var deviceToken: String = KVPrefs.getString(CommonConst.Pref.KEY_OAID_STR, "")
            if (deviceToken.isEmpty()) {
                deviceToken = KVPrefs.getString(CommonConst.Pref.UUID, "")
            }
            // The request starts before the observer is attached. Results arrive through
            // oneKeyLoginLiveData, which LiveData delivers only while the activity is at least
            // started.
            loginViewModel.doOneKeyLogin(deviceToken, token, oaid)
            loginViewModel.oneKeyLoginLiveData.observe(activity, Observer { result ->
                if (result!!.isSuccess() &&
                    result.result != null
                ) {
                    // Any successful response with a body marks a real login and clears the
                    // pending token, even when the status below turns out to be 400.
                    KVPrefs.putBoolean(CommonConst.Pref.KEY_TRUE_LOGIN, true)
                    KVPrefs.putString(CommonConst.Pref.KEY_ONE_KEY_LOGIN_TOKEN,"")
                    trackingLogin()
                    val model = result.result
                    val status = model!!.status
                    AccountManager.setToken(result.result?.token.orEmpty())
                    // 400 means login is disabled: flags stay false and a toast is shown. 200 sets
                    // IS_LOGIN and goes home. Any other status only closes the SDK page. The
                    // AccountManager token is set in all three cases.
                    when (status) {
                        400 -> {
                            KVPrefs.putBoolean(CommonConst.Pref.IS_LOGIN, false)
                            KVPrefs.putBoolean(CommonConst.Pref.IS_REVIEW_LOGIN, false)
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                            activity.showToast(activity.getString(R.string.login_disable));
                        }

                        200 -> {
                            KVPrefs.putBoolean(CommonConst.Pref.IS_LOGIN, true)
                            KVPrefs.putBoolean(CommonConst.Pref.IS_REVIEW_LOGIN, false)
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                            activity.run { jumpToHome(this) }
                        }
                        else -> mPhoneNumberAuthHelper!!.quitLoginPage()
                    }
                    // Cleared only on this path, so after a failed attempt the activity is still
                    // held.
                    loginActivity = null
                } else {
                    // Failure or a null result opens the ordinary login activity. The toast is
                    // wrapped in try because the activity may already be unusable.
                    Routers.toLoginActivity(activity)
                    mPhoneNumberAuthHelper!!.quitLoginPage()
                    try {
                        activity.showToast("一键登录失败，请尝试手机号登录");
                    } catch (e: Throwable) {
                        // ignore
                    }
                }
            })
        }
    }


    /**
     * 初始化部分
     */

    fun init() {
        // This listener handles every token callback for the helper, including those triggered by
        // genLoginPage's getLoginToken.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
            MainApplication.getInstance(),
            object : TokenResultListener {
                override fun onTokenSuccess(s: String?) {
                    TrendLog.e("login_ano","onTokenSuccess: 登录的token获取成功")
                    // Availability is restored on any success callback, including 600001 (page
                    // shown), not only when a token is delivered.
                    isAutoLoginAvailable = true
                    try {
                        val tokenRet = TokenRet.fromJson(s)
                        TrendLog.e("login_ano","onTokenSuccess: 此时的token ret code = ${tokenRet?.code}")
                        if ("600001" == tokenRet?.code) {
                            TrendLog.i(TAG, "唤起授权页成功：$s")
                        }
                        // 600000 carries the actual token, which is handed to getResultWithToken
                        // before setAuthListener(null) is called.
                        if ("600000" == tokenRet?.code) {
                            TrendLog.i(TAG, "获取token成功")
                            getResultWithToken(tokenRet?.token.orEmpty())
                            mPhoneNumberAuthHelper!!.setAuthListener(null)
                        }
                        // 600002 means the page could not be shown; the toast uses the application
                        // context and text resolved through StringManifest.
                        if ("600002" == tokenRet?.code) {
                            TrendLog.i(TAG, "唤起一键登录页面失败")
                            try {
                                Toast.makeText(
                                    MainApplication.getInstance(),
                                    StringManifest.toXmlString(R.string.now_no_action_to_up_page),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: Throwable) {
                                // ignore
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onTokenFailed(s: String?) {
                    TrendLog.e("login_ano", "onTokenFailed: 登录的token获取失败")

                    TrendLog.e(TAG, "获取token失败：" + s)
                    try {
                        // If TokenRet.fromJson gives null, tokenRet?.code is null, "700000" !=
                        // null holds, and one-tap login is marked unavailable as for any other
                        // failure.
                        val tokenRet = TokenRet.fromJson(s)
                        try {
                            // 除 700000（取消）以外的失败，把一键登录设为不可用
                            if ("700000" != tokenRet?.code) {
                                TrendLog.e("login","onTokenFailed: 除了取消以外的操作（${tokenRet?.code}），将登录相关的逻辑设置成avaliable = false")
                                isAutoLoginAvailable = false
                            }
                        } catch (e: Exception) {
                            // ignore
                        }
                        TrendLog.e("login_ano", "onTokenFailed: 对应的登录日志为 -> ${tokenRet?.code}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Runs after every failure, including the user's cancel (700000).
                    mPhoneNumberAuthHelper!!.setAuthListener(null)
                }
            })

        // Turns on the SDK reporter's logging for this helper.
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)

        mPhoneNumberAuthHelper?.setAuthSDKInfo(MainApplication.getInstance().getString(R.string.oneKeyLoginSecret))

        /**
         * 检测网络环境及终端是否支持号码认证
         */
        mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN)
    }

    private fun jumpToHome(activity: BaseActivity) {
        // Subscribers of PROFILE_CHANGED react to the login; the page that started it gives way to home.
        LiveEventBus.get().with("PROFILE_CHANGED").post()
        Routers.toHome(activity)
        // Finishing the activity that ran the login leaves home as the visible screen.
        activity.finish()
    }

    /**
     * Called once the server login succeeds and before the status is checked, so accounts rejected
     * with 400 are counted too; type 1 marks one-tap as opposed to 2 for "other login".
     */
    private fun trackingLogin() {
        TrackingHelper.event(TrackingEvent.REQUEST_LOGIN_SUCCESS)
            .addParams(TrackingKey.TYPE, 1) // 一键登录
            .track()
    }

    /**
     * Called on each tick of the agreement box, so unticking and ticking again records a second
     * event.
     */
    private fun trackingPrivacy() {
        TrackingHelper.event(TrackingEvent.CLICK_PRIVACY_IN_LOGIN_PAGE)
            .addParams(TrackingKey.TYPE, 1) // 一键登录
            .track()
    }

}
