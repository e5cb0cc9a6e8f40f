// Backend stand-in (test scope), login and registration: verification code, phone / one-key / device login,
// token refresh, account cancellation, the registration steps.
//
// One-key login takes the carrier stand-in's token, which is PhoneNumberAuthHelper.TOKEN_PREFIX followed by the phone number
// ("onekey:13800000001").
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.google.gson.JsonObject
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.valtemex.melody.api.restapi.model.LoginModel
import com.valtemex.melody.api.restapi.model.TokenBean
import com.valtemex.melody.api.restapi.requestbody.AdChannelBody
import com.valtemex.melody.api.restapi.requestbody.DetectBody
import com.valtemex.melody.api.restapi.requestbody.DoLoginBody
import com.valtemex.melody.api.restapi.requestbody.GenderBody
import com.valtemex.melody.api.restapi.requestbody.InvitationBody
import com.valtemex.melody.api.restapi.requestbody.LoginDeviceBody
import com.valtemex.melody.api.restapi.requestbody.OneKeyBody
import com.valtemex.melody.api.restapi.requestbody.RegistryVoiceBody
import com.valtemex.melody.api.restapi.requestbody.ThirdPartBody
import com.valtemex.melody.api.restapi.requestbody.UmDeviceBody
import com.valtemex.melody.api.restapi.requestbody.VerificationBody

object AccountRoutes : BackendArea {
    /** Voice detections: detectId -> the recording's url. */
    private val detections = LinkedHashMap<String, String>()

    override fun reset(seed: JsonObject) = detections.clear()

    override fun install(server: BackendServer) = with(server) {
        post(ApiEndpoints.USER_CENTER_LOGIN_VERIFICATION_CODE_APPLY, open = true) { req ->
            val body = req.body<VerificationBody>()
            if (body.mobile.isEmpty() || !body.mobile.all { it.isDigit() }) bad("手机号格式不正确")
            // The text message "sent": the code is printed, where the user reads it.
            println("[backend stand-in] SMS to ${body.mobile}: verification code ${state.newVerificationCode(body.mobile)}")
            JsonObject().apply { addProperty("mobile", body.mobile) }
        }
        post(ApiEndpoints.USER_CENTER_LOGIN_DO, open = true) { req ->
            val body = req.body<DoLoginBody>()
            if (state.codes[body.mobile] != body.verificationCode) bad("验证码错误")
            state.codes.remove(body.mobile)
            login((state.byMobile(body.mobile) ?: state.newAccount(body.mobile, body.deviceId)).invitedBy(body.fromUserId))
        }
        post(ApiEndpoints.USER_CENTER_LOGIN_ALIYUN_TOKEN, open = true) { req ->
            val body = req.body<OneKeyBody>()
            val mobile = body.token.removePrefix(PhoneNumberAuthHelper.TOKEN_PREFIX)
            if (!body.token.startsWith(PhoneNumberAuthHelper.TOKEN_PREFIX) || mobile.isEmpty()) bad("一键登录失败")
            login((state.byMobile(mobile) ?: state.newAccount(mobile, body.deviceId)).invitedBy(body.promoter))
        }
        post(ApiEndpoints.USER_CENTER_LOGIN_DEVICE, open = true) { req ->
            val body = req.body<LoginDeviceBody>()
            if (body.deviceId.isEmpty()) bad("缺少设备标识")
            login(state.accounts.values.firstOrNull { it.deviceId == body.deviceId } ?: state.newAccount(null, body.deviceId))
        }
        post(ApiEndpoints.USER_CENTER_REFRESH_TOKEN, open = true) { req -> TokenBean(state.refresh(req.token)) }
        post(ApiEndpoints.USER_CENTER_UNREGISTER) { req ->
            state.cancel(req.user)
            JsonObject()
        }
        post(ApiEndpoints.USER_CENTER_LOGIN_THIRDPARTY_STATUS) { req ->
            val body = req.body<ThirdPartBody>()
            req.user.extra.add("thirdParty${body.type}", req.body)
            null
        }
        post(ApiEndpoints.USER_CENTER_BIND_UMENG_TOKEN) { req ->
            req.user.extra.addProperty("umDeviceToken", req.body<UmDeviceBody>().deviceToken)
            null
        }
        post(ApiEndpoints.USER_CENTER_AD_CHANNEL) { req ->
            req.user.extra.addProperty("adChannelDevice", req.body<AdChannelBody>().deviceId)
            null
        }
        post(ApiEndpoints.USER_CENTER_REGISTRY_INVITATION_CODE) { req ->
            val code = req.body<InvitationBody>().invitationCode
            if (state.seed["invitationCodes"].asJsonArray.none { it.asString == code }) bad("邀请码无效")
            req.user.extra.addProperty("invitationCode", code)
            JsonObject().apply { addProperty("invitationCode", code) }
        }
        post(ApiEndpoints.USER_CENTER_SKIP_VOICE) { req ->
            req.user.info.gender = req.body<GenderBody>().gender
            JsonObject()
        }
        post(ApiEndpoints.USER_CENTER_REGISTRY_VOICE_DETECT) { req ->
            val url = req.body<RegistryVoiceBody>().url
            if (url.isEmpty()) bad("缺少录音")
            val detectId = "d${detections.size + 1}"
            detections[detectId] = url
            req.user.extra.addProperty("voice", url)
            JsonObject().apply { addProperty("detectId", detectId) }
        }
        post(ApiEndpoints.USER_CENTER_REGISTRY_VOICE_QUERY) { req ->
            val detectId = req.body<DetectBody>().detectId
            val url = detections[detectId] ?: throw BackendError(BackendServer.NOT_FOUND, "检测记录不存在")
            JsonObject().apply {
                addProperty("detectId", detectId)
                addProperty("url", url)
                addProperty("done", true)
            }
        }
        get(ApiEndpoints.USER_CENTER_COLOR_TEST_QUESTIONS) { wrapList(state.seed["colorTestQuestions"]) }
        post(ApiEndpoints.USER_CENTER_COLOR_TEST_SUBMIT) { req ->
            req.user.extra.add("colorTest", req.body)
            JsonObject()
        }
        get(ApiEndpoints.USER_CENTER_COLOR_DETAIL) { req ->
            JsonObject().apply {
                addProperty("tested", req.user.extra.has("colorTest"))
                add("answers", req.user.extra["colorTest"])
            }
        }
    }

    /** Keeps the inviting user's id that a login brings (extra "invitedBy"). */
    private fun Account.invitedBy(id: String?) = apply { id?.let { extra.addProperty("invitedBy", it) } }

    private fun login(account: Account) = LoginModel(BackendServer.state.login(account.id), account.status)

    private fun bad(message: String): Nothing = throw BackendError(BackendServer.BAD_INPUT, message)
}
