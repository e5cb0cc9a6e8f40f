/*
 * Runs the phone-number login screen: the user picks a dialing region, enters a mobile number,
 * accepts the terms, asks for an SMS code, then sends number and code to LoginViewModel. The text
 * watchers and the checkbox listener all feed updateLoginButton, which enables login only when all
 * three inputs are valid. Results come back through two LiveData observers, which onInit registers
 * before any click handler can fire. A code success starts a one-second Handler countdown, and a
 * login success stores the token and passes the server status to onNext.
 */
package app.login.manual

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import app.ui.base.BaseFragment
import app.viewmodel.login.LoginViewModel
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.KeyboardUtils
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.utils.tracking.TrackingSource
import com.valtemex.melody.utils.tracking.TrackingType
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.fragment_manual_login.*
import java.lang.ref.WeakReference

class LoginManualFragment : BaseFragment() {
    /**
     * Nullable until onInit assigns it; every later call goes through ?. so nothing runs before it
     * exists.
     */
    private var loginViewModel: LoginViewModel? = null
    /**
     * True only while the code field holds exactly verifyCodeLength characters; it is one of the
     * three conditions checked by updateLoginButton.
     */
    private var isVerifyCodeComplete = false
    private var currentShowVisitor = false

    private val logTag = LoginManualFragment::class.java.simpleName
    /**
     * Length that counts as a complete code: "1234" qualifies, while "123" and "12345" do not.
     */
    private val verifyCodeLength = 4

    // Status as the server gives it (OneKeyLogin reads it the same way): 400 is a disabled account,
    // which stays here; any other goes on to home, closing this page and the ones beneath it.
    var onNext: (status: Int) -> Unit = { status ->
        if (status == 400) {
            showToast(getString(R.string.login_disable))
        } else {
            Routers.toHome(requireContext())
            requireActivity().finishAffinity()
        }
    }

    override fun getTitle(): String {
        return "LoginManualFragment"
    }

    override fun contentLayoutId(): Int = R.layout.fragment_manual_login

    override fun onInit(savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the observers below and the click handlers share one
        // instance.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        observeLiveData()
        setTextSpan()

        // The get-code button stays off until the phone watcher sees a valid mobile number.
        tv_get_access_token.isEnabled = false
        tv_get_access_token.isSelected = false

        // Half alpha plus no clicks is how the login button shows as disabled; updateLoginButton
        // toggles the same pair.
        tv_login.alpha = 0.5f
        tv_login.isClickable = false

        iv_back.setOnSingleClickListener {
            runCatching {
                finishActivity()
            }
        }

        tv_get_access_token.setOnSingleClickListener {
            // Terms must be accepted before a code is sent; otherwise the user gets a toast and a
            // shake on the privacy row, and no request is made.
            if (!cb_privicy.isChecked) {
                showToast(resources.getString(R.string.privacy_notice))
                val shakeAnim: Animation =
                    AnimationUtils.loadAnimation(requireContext(), R.anim.layout_shake)
                ll_privacy.startAnimation(shakeAnim)
                return@setOnSingleClickListener
            }
            loginViewModel?.getVerificationCode(et_phone?.text.toString(), region)
            // Locks the checkbox once a code request has gone out.
            cb_privicy.isClickable = false
        }

        ll_privacy.setOnClickListener {
            cb_privicy.isChecked = !cb_privicy.isChecked
        }

        // Ticking the box is tracked, and with a blank phone the button update is skipped;
        // unticking always re-runs updateLoginButton, which then disables login.
        cb_privicy.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                trackingPrivacy()
                if (et_phone?.text.toString().isBlank()) {
                    return@setOnCheckedChangeListener
                }
            }
            updateLoginButton()
        }

        tv_login.setOnSingleClickListener {
            doLogin()
        }

        iv_delete.setOnSingleClickListenerWithAnim {
            et_phone.setText("")
        }
        et_phone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                trackingPhoneNumberKeyboardShown()
            }
        }

        et_phone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear icon shows only while the field has non-blank text.
                iv_delete.visibility =
                    if ((s?.toString() ?: "").isBlank()) View.GONE else View.VISIBLE
                // Every edit that leaves a valid number fires the tracking event again and keeps
                // the get-code button enabled.
                val isMobile = CommonUtil.isMobileNO(et_phone?.text.toString())
                if (isMobile) {
                    trackingPhoneNum()
                }

                tv_get_access_token?.isEnabled = isMobile
                tv_get_access_token?.isSelected = isMobile
                updateLoginButton()
            }

        })


        et_access_token?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Needs an exact length match, so both shorter and longer input reset the flag to
                // false.
                isVerifyCodeComplete = (s?.toString() ?: "").length == verifyCodeLength
                if (isVerifyCodeComplete) {
                    // If the code is complete but the terms are unticked, the button is left as it
                    // is and the privacy row shakes as a hint.
                    if (cb_privicy.isChecked) {
                        updateLoginButton()
                    } else {
                        val shakeAnim: Animation =
                            AnimationUtils.loadAnimation(requireContext(), R.anim.layout_shake)
                        ll_privacy.startAnimation(shakeAnim)
                    }
                } else {
                    updateLoginButton()
                }
            }

        })

        // The region defaults to "+86". A detected code replaces it only if it is one of the six
        // entries: a detected "+65" becomes both the region and the label, and anything else keeps
        // "+86".
        val countryZipCode = CommonUtil.getCountryZipCode(context)
        if (regionList.contains(countryZipCode)) {
            region = countryZipCode
            tv_86.text = region
        }
        TrendLog.i("TAG", "检测到区号：" + countryZipCode)

        tv_86.setOnSingleClickListener {
            // The labels must stay in the same order as regionList, because the chosen position is
            // used as an index into regionList; reordering one list alone would pick the wrong
            // dialing code.
            val itemValue = arrayOf<String?>(
                getString(R.string.china_86),
                getString(R.string.Singapore_65),
                getString(R.string.Indonesia_62),
                getString(R.string.taiwan_886),
                getString(R.string.Malaysia_60),
                getString(R.string.Hongkong_852)
            )
            XPopup.Builder(requireContext()).isDestroyOnDismiss(true)
                .atView(tv_86).asAttachList(itemValue, intArrayOf(0, 0, 0, 0, 0, 0)) { position, _ ->
                    region = regionList[position]
                    tv_86.text = regionList[position]
                }.setContentGravity(Gravity.LEFT).show()
        }
    }

    override fun onDestroyView() {
        // Drops pending countdown ticks so countDownTick is not called after the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun doLogin() {
        // Checks the number again at submit time; an invalid number only shows a toast and sends
        // nothing.
        val isMobile = CommonUtil.isMobileNO(et_phone.text.toString())
        val openId = OpenIdManager.getCurrentOpenID()
        if (isMobile) {
            loginViewModel?.doManualLogin(
                et_phone.text.toString(),
                et_access_token.text.toString(),
                region,
                openId
            )
            // Hides the keyboard from both fields once the request is sent.
            KeyboardUtils.hideKeyBoard(requireContext(), et_access_token)
            KeyboardUtils.hideKeyBoard(requireContext(), et_phone)
        } else {
            showToast(getString(R.string.please_input_correct_phone))
        }
    }

    private fun observeLiveData() {
        // Every code response, success or failure, increments retryNum after it is handled, so
        // tracking reports the attempt count: the first response reports 1, the second reports 2.
        loginViewModel?.verifyCodeLiveData?.observe(this) {
            if (it.isSuccess) {
                showToast(getString(R.string.get_verification_success))
                trackingGetVerifyCodeSuccess(TrackingSource.LOGIN)
                // On success the get-code button gives way to the timer, and the code field
                // appears and takes focus; the button comes back only when the countdown ends.
                startCountDown()
                tv_timer.visibility = View.VISIBLE
                tv_get_access_token.visibility = View.GONE
                et_access_token.visibility = View.VISIBLE
                et_access_token.requestFocus()
            } else {
                val exception = it.exception
                trackingPhoneError(exception?.errorCode)
                showToast(exception?.message ?: getString(R.string.get_verification_fail))
            }
            retryNum++
        }

        // A login counts as done only with a non-null status and a non-empty token; the token is
        // stored before that check, as an empty string when it is null.
        loginViewModel?.manualLoginLiveData?.observe(this) {
            if (it.isSuccess && it.result != null) {
                val token: String? = it.result?.token
                AccountManager.setToken(token ?: "")
                val status = it.result?.status
                if (status != null && !token.isNullOrEmpty()) {
                    onNext(status)
                } else {
                    TrendLog.d(logTag, "登录出错！token=$token,status=$status")
                    showToast(getString(R.string.login_fail))
                }
            } else {
                val exception = it.exception
                showToast(exception?.message ?: getString(R.string.login_fail))
            }
        }
    }

    var gender = 1
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private val handler = Handler()
    /**
     * Countdown length in seconds; remainingSeconds is reset to this value when a run ends.
     */
    private val totalCount = 60
    private var remainingSeconds = totalCount
    /**
     * Starts at 1, so the first code request is reported as attempt number 1.
     */
    private var retryNum = 1
    /**
     * The position-to-code mapping used by the region popup, in the same order as its labels.
     */
    val regionList = arrayOf("+86", "+65", "+62", "+886", "+60", "+852")
    private var region = regionList[0]

    private fun setTextSpan() {
        val string = getString(R.string.login_privacy)
        val builder = SpannableString(string)

        // Character offsets [2,8) in the login_privacy string link to the agreement page and
        // [9,15) to the privacy page; if that string's text changes, these fixed offsets must move
        // with it.
        builder.setSpan(
            WebLinkSpan(
                WeakReference(requireContext()),
                getString(R.string.agreement_web),
                getString(R.string.user_agreement)
            ), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            WebLinkSpan(
                WeakReference(requireContext()),
                getString(R.string.privacy_web),
                getString(R.string.privacy)
            ), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_privacy.text = builder //设置内容
        // Without LinkMovementMethod, taps on the spans would not reach their click handlers.
        tv_privacy.movementMethod = LinkMovementMethod.getInstance()//点击事件
    }

    private fun trackingGetVerifyCodeSuccess(source: String) {
        // retryNum is read before the observer increments it, so it is the number of the attempt
        // that just succeeded.
        TrackingHelper.event(TrackingEvent.VERI_CODE_PHONE_LOGIN)
            .with(TrackingType.UM)
            .addParams(TrackingKey.SOURCE, source)
            .addParams(TrackingKey.NUMBER, retryNum)
            .track()
    }

    private fun trackingLogin() {
        TrackingHelper.event(TrackingEvent.REQUEST_LOGIN_SUCCESS)
            .addParams(TrackingKey.TYPE, 2)
            .track()
    }

    private fun trackingPhoneError(errorCode: Int?) {
        // A null error code is reported as 0.
        TrackingHelper.event(TrackingEvent.VERIFICATION_CODE_ERROR_IN_PHONE_LOGIN_PAGE)
            .addParams(TrackingKey.NUMBER, retryNum)
            .addParams(TrackingKey.ERROR_CODE, errorCode ?: 0)
            .track()
    }

    private fun trackingPhoneNum() {
        TrackingHelper.event(TrackingEvent.FINISH_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE)
            .track()
    }

    private fun trackingPhoneNumberKeyboardShown() {
        TrackingHelper.event(TrackingEvent.ENTER_PHONE_NUMBER_IN_PHONE_LOGIN_PAGE)
            .with(TrackingType.UM)
            .track()
    }

    private fun trackingPrivacy() {
        TrackingHelper.event(TrackingEvent.CLICK_PRIVACY_IN_LOGIN_PAGE)
            .addParams(TrackingKey.TYPE, 2)
            .track()
    }

    private fun updateLoginButton() {
        // Login unlocks only when all three hold: a valid mobile number, a full-length code and
        // the terms ticked.
        if (CommonUtil.isMobileNO(et_phone.text.toString()) && isVerifyCodeComplete && cb_privicy.isChecked) {
            tv_login.isClickable = true
            tv_login.alpha = 1f
        } else {
            tv_login.isClickable = false
            tv_login.alpha = 0.5f
        }
    }

    private fun startCountDown() {
        // Each tick is posted one second later and reposts itself until the count reaches zero.
        handler.postDelayed({
            countDownTick()
        }, 1000)
    }


    private fun countDownTick() {
        // Stops the chain once the fragment is detached.
        if (isDetached) return
        // Starting from 60, ticks show 59 down to 0 over sixty seconds. The next tick, about 61 s
        // after success, hides the timer, shows the button labelled as resend and resets the count
        // to 60 for the next request.
        if (remainingSeconds == 0) {
            tv_timer.visibility = View.GONE
            tv_get_access_token.visibility = View.VISIBLE
            tv_get_access_token.text = getString(R.string.resend)
            remainingSeconds = totalCount
        } else {
            remainingSeconds--
            tv_timer.text = getString(R.string.verification_count_down, remainingSeconds)
            startCountDown()
        }
    }
}
