/*
 * Runs the login and verification requests for the login screens and publishes each outcome
 * through its own MutableLiveData field for observers. Every method builds a request body, then
 * gives the `request` extension both the target LiveData and a block that calls the shared API
 * service and converts the response with `dataConvert()`. Device, manual and one-key login add the
 * device id from AccountManager. No method depends on another having run first.
 */
package app.viewmodel.login

import androidx.lifecycle.MutableLiveData
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.LoginModel
import com.valtemex.melody.api.restapi.requestbody.DoLoginBody
import com.valtemex.melody.api.restapi.requestbody.GenderBody
import com.valtemex.melody.api.restapi.requestbody.LoginDeviceBody
import com.valtemex.melody.api.restapi.requestbody.OneKeyBody
import com.valtemex.melody.api.restapi.requestbody.VerificationBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * @Description 账号登录相关的ViewModel
 */
class LoginViewModel : BaseViewModel() {

    /**
     * 获取验证码结果
     */
    var verifyCodeLiveData = MutableLiveData<WrapResult<Any>>()

    /**
     * 手动登录结果
     */
    var manualLoginLiveData = MutableLiveData<WrapResult<LoginModel>>()

    /**
     * 一键登录结果
     */
    var oneKeyLoginLiveData = MutableLiveData<WrapResult<LoginModel>>()

    /**
     * 跳过语音的结果
     */
    var skipVoiceObservable = MutableLiveData<WrapResult<Any>>()

    /**
     * 设备快速登录
     */
    var loginDeviceLiveData = MutableLiveData<WrapResult<LoginModel>>()

    /**
     * 设备登录，根据oaid和设备id请求登录信息
     * @param oaid 设备标识
     */
    fun doLoginDevice(oaid: String) {
        request(loginDeviceLiveData) {
            // The device id is read inside the block, so it is the value AccountManager returns
            // when the request runs, not when the method is called.
            val param = LoginDeviceBody(oaid = oaid, deviceId = AccountManager.getDeviceId())
            RequestManager.getInstance().apiService.postLoginDevice(param).dataConvert()
        }
    }

    /**
     * 请求手机登录
     * @param phone            手机号
     * @param verificationCode 验证码
     */
    fun doManualLogin(phone: String, verificationCode: String, region: String, openId: String? = null) {
        // An empty openId counts as absent, so openId = "" sends fromUserId as null, the same as
        // passing nothing.
        val fromUserId = if (openId.isNullOrEmpty()) null else openId
        request(manualLoginLiveData) {
            val param = DoLoginBody(
                mobile = phone,
                verificationCode = verificationCode,
                deviceId = AccountManager.getDeviceId(),
                locale = region,
                fromUserId = fromUserId
            )
            RequestManager.getInstance().apiService.doLogin(param).dataConvert()
        }
    }

    /**
     * 请求一键登录
     */
    fun doOneKeyLogin(oaid: String, token: String, openId: String? = null) {

        // Works like the openId check in doManualLogin, but the value is sent as `promoter`, so ""
        // and null both give a null promoter.
        val promoter = if (openId.isNullOrEmpty()) null else openId

        request(oneKeyLoginLiveData) {
            val param = OneKeyBody(
                oaid = oaid, token = token,
                deviceId = AccountManager.getDeviceId(), promoter = promoter
            )
            RequestManager.getInstance().apiService.oneKeyLogin(param).dataConvert()
        }
    }

    /**
     * 获取验证码
     */
    fun getVerificationCode(phone: String, region: String) {
        // This result is typed as WrapResult<Any>, so observers see only success or failure, not a
        // typed model.
        request(verifyCodeLiveData) {
            val param = VerificationBody(mobile = phone, locale = region)
            RequestManager.getInstance().apiService.getVerificationCode(param).dataConvert()
        }
    }

    /**
     * 跳过语音，提交用户选择的性别
     * @param gender 性别
     */
    fun skipVoice(gender: Int = 1) {
        // Callers that omit gender submit 1.
        request(skipVoiceObservable) {
            val param = GenderBody(gender = gender)
            RequestManager.getInstance().apiService.postSkipVoice(param).dataConvert()
        }
    }


}
