// Backend stand-in (test scope): the state the areas share, built from the seed file: accounts, login sessions
// and verification codes.
package com.valtemex.melody.backend

import com.google.gson.JsonObject
import com.hyphenate.chat.ImServer
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.SettingConfig
import java.util.UUID
import kotlin.random.Random

/**
 * A user: the profile the app reads ([info]) and what only the server keeps. [extra] starts as the user's seed
 * entry; areas read their own fields from it (coinAgent, booked, chatUserNum, expressMode, ...) and keep the
 * user's other data there.
 */
class Account(val info: UserInfo, var mobile: String?, var status: Int, val ai: Boolean, val extra: JsonObject) {
    val id get() = info.userId
    var deviceId: String? = extra["deviceId"]?.asString
    val following = LinkedHashSet<Long>()
    val blocked = LinkedHashSet<Long>()
}

class Session(val userId: Long, var expiresAt: Long)

class BackendState(val seed: JsonObject) {
    val accounts = LinkedHashMap<Long, Account>()
    val sessions = HashMap<String, Session>()
    private val abandoned = HashSet<String>()

    /** The verification code sent to each phone number, until it is used. */
    val codes = HashMap<String, String>()
    private val tokenTtlMillis = seed["tokenTtlSeconds"].asLong * 1000

    /** The size of a page of the paged lists. */
    val pageSize = seed["pageSize"].asInt

    /** The seed's list [key] (rooms, audios, posts, ...). */
    fun items(key: String): List<JsonObject> = seed[key].asJsonArray.map { it.asJsonObject }

    init {
        for ((key, ai) in listOf("users" to false, "aiUsers" to true)) {
            items(key).forEach {
                val info = BackendServer.gson.fromJson(it, UserInfo::class.java)
                val mobile = it["mobile"]?.asString
                info.maskedPhone = mobile?.let(::mask)
                accounts[info.userId] = Account(info, mobile, it["status"]?.asInt ?: STATUS_NORMAL, ai, it)
            }
        }
        for (account in accounts.values) {
            account.extra["following"]?.asJsonArray?.forEach { account.following += it.asLong }
            account.extra["blocked"]?.asJsonArray?.forEach { account.blocked += it.asLong }
        }
    }

    fun user(userId: Long) = accounts[userId] ?: throw BackendError(BackendServer.NOT_FOUND, "用户不存在：$userId")

    fun byMobile(mobile: String) = accounts.values.firstOrNull { it.mobile == mobile }

    /** A new user, as a first login makes it, with its own chat-service account. */
    fun newAccount(mobile: String?, deviceId: String?): Account {
        val info = UserInfo()
        info.userId = (accounts.keys.maxOrNull() ?: 0L) + 1
        info.nickname = "User${info.userId}"
        info.maskedPhone = mobile?.let(::mask)
        info.ext.rtcUid = info.userId
        info.ext.hxUid = "hx${info.userId}"
        info.ext.hxPassword = UUID.randomUUID().toString().take(12)
        info.userSetting = BackendServer.gson.fromJson(seed["defaultSetting"], SettingConfig::class.java)
        return Account(info, mobile, STATUS_NORMAL, false, JsonObject()).also {
            it.deviceId = deviceId
            accounts[it.id] = it
        }
    }

    fun newVerificationCode(mobile: String) = (1..4).joinToString("") { "${Random.nextInt(10)}" }.also { codes[mobile] = it }

    fun issueToken(userId: Long): String {
        val token = TOKEN_PREFIX + UUID.randomUUID().toString().replace("-", "")
        sessions[token] = Session(userId, System.currentTimeMillis() + tokenTtlMillis)
        return token
    }

    /** Makes [token] expired, as time would. */
    fun expire(token: String) {
        sessions[token]?.expiresAt = 0
    }

    /** The session of [token], checked the way every call with a token is; an expired one only when [expiredOk]. */
    private fun session(token: String, expiredOk: Boolean): Session {
        val session = when {
            token.isEmpty() -> throw BackendError(BackendServer.NEED_TO_JUMP_LOGIN, "请先登录")
            !token.startsWith(TOKEN_PREFIX) -> throw BackendError(BackendServer.TOKEN_ERROR, "登录信息无效，请重新登录")
            token in abandoned -> throw BackendError(BackendServer.TOKEN_ABANDON, "账号已在其他设备登录，请重新登录")
            else -> sessions[token] ?: throw BackendError(BackendServer.TOKEN_ILLEGAL, "登录已失效，请重新登录")
        }
        if (!expiredOk && session.expiresAt < System.currentTimeMillis()) {
            throw BackendError(BackendServer.TOKEN_INVALIDATE, "登录已过期")
        }
        if (accounts[session.userId]?.status == STATUS_DISABLED) {
            throw BackendError(BackendServer.LOGIN_DISABLE, "该账号已被禁用")
        }
        return session
    }

    fun sessionUser(token: String) = user(session(token, false).userId)

    /**
     * A fresh token for the session of [token] (expired or not). The old one stays, expired: calls sent with it
     * before the app has the fresh one are told to refresh too, and each refresh works.
     */
    fun refresh(token: String): String {
        val session = session(token, true)
        session.expiresAt = 0
        return issueToken(session.userId)
    }

    /** A login's token; the user's earlier sessions are replaced (logged in elsewhere). */
    fun login(userId: Long): String {
        sessions.entries.removeIf { (token, session) -> (session.userId == userId).also { if (it) abandoned += token } }
        return issueToken(userId)
    }

    /** Removes the account and its sessions; its token then counts as unknown. */
    fun cancel(account: Account) {
        accounts.remove(account.id)
        sessions.values.removeIf { it.userId == account.id }
        accounts.values.forEach { it.following.remove(account.id) }
    }

    /**
     * The profile as the app gets it: all of it for the user's own ([self]; its chat account is registered with
     * the chat server as it is handed out), without the private parts for anyone else.
     */
    fun profile(account: Account, self: Boolean): UserInfo {
        val json = BackendServer.gson.toJsonTree(account.info).asJsonObject
        if (self) {
            val ext = account.info.ext
            if (ext.hxUid != null && ext.hxPassword != null) ImServer.register(ext.hxUid!!, ext.hxPassword!!)
        } else {
            json["ext"].asJsonObject.remove("hxPassword")
            listOf("account", "userSetting", "maskedPhone").forEach(json::remove)
        }
        return BackendServer.gson.fromJson(json, UserInfo::class.java)
    }

    companion object {
        /** Login status as LoginModel carries it (OneKeyLogin): 200 logged in, 400 disabled. */
        const val STATUS_NORMAL = 200
        const val STATUS_DISABLED = 400
        const val TOKEN_PREFIX = "tk_"

        fun mask(mobile: String) = if (mobile.length < 7) mobile else mobile.take(3) + "****" + mobile.takeLast(4)
    }
}
