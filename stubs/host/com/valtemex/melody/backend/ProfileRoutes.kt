// Backend stand-in (test scope), profile and relations: own and others' profiles, settings, gender, avatars,
// follow / unfollow / block / unblock / report and the follow and fan counts.
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.model.AvatarBean
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.api.restapi.model.FollowFansNumBean
import com.valtemex.melody.api.restapi.model.NewUserActivity
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.api.restapi.model.UserProfileExtBean
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.api.restapi.requestbody.SexBody
import com.valtemex.melody.api.restapi.requestbody.UserIdBody

object ProfileRoutes : BackendArea {
    class Report(val from: Long, val userId: Long, val type: Int)

    /** The reports received, oldest first. */
    val reports = ArrayList<Report>()

    override fun reset(seed: JsonObject) = reports.clear()

    override fun install(server: BackendServer) = with(server) {
        get(ApiEndpoints.USER_CENTER_PROFILE) { req -> state.profile(req.user, true) }
        post(ApiEndpoints.USER_CENTER_PROFILE) { req ->
            val account = state.user(req.body<UserIdBody>().userId)
            state.profile(account, account == req.user)
        }
        get(ApiEndpoints.USER_CENTER_PROFILE_SELF_EXT) { req ->
            val extra = req.user.extra
            UserProfileExtBean(extra["coinAgent"]?.asBoolean ?: false, extra["needCoinAgent"]?.asBoolean ?: false)
        }
        post(ApiEndpoints.USER_CENTER_PROFILE_UPDATE_GENDER) { req ->
            req.user.info.gender = req.body<SexBody>().gender
            JsonObject()
        }
        get(ApiEndpoints.USER_CENTER_SETTING_AVATAR_CANDIDATES) { req ->
            AvatarListBean(state.seed["avatars"].asJsonArray.map { AvatarBean(it.asString, it.asString == req.user.info.avatar) })
        }
        get(ApiEndpoints.USER_CENTER_SETTING_INFO) { req -> req.user.info.userSetting ?: gson.fromJson(state.seed["defaultSetting"], SettingConfig::class.java) }
        post(ApiEndpoints.USER_CENTER_SETTING_UPDATE) { req ->
            req.user.info.userSetting = req.body<SettingConfig>()
            JsonObject()
        }
        get(ApiEndpoints.USER_CENTER_ACTIVITY_NEW_USER) { gson.fromJson(state.seed["newUserActivity"], NewUserActivity::class.java) }
        get(ApiEndpoints.LIVE_GLOBAL_SETTING, open = true) { state.seed["globalSetting"] }

        post(ApiEndpoints.USER_RELATION_FOLLOW_DO) { req ->
            val other = other(req)
            if (req.user.id in other.blocked || other.id in req.user.blocked) {
                throw BackendError(BackendServer.BAD_INPUT, "无法关注该用户")
            }
            req.user.following += other.id
            null
        }
        post(ApiEndpoints.USER_RELATION_FOLLOW_CANCEL) { req ->
            req.user.following -= other(req).id
            JsonObject()
        }
        get(ApiEndpoints.USER_RELATION_FOLLOW_FANS_NUM) { req ->
            val account = req.query["userId"]?.let { state.user(it.toLong()) } ?: req.user
            FollowFansNumBean(account.following.size.toLong(), state.accounts.values.count { account.id in it.following }.toLong())
        }
        post(ApiEndpoints.USER_RELATION_BLOCK_DO) { req ->
            val other = other(req)
            req.user.blocked += other.id
            req.user.following -= other.id
            other.following -= req.user.id
            relation(req.user, other)
        }
        post(ApiEndpoints.USER_RELATION_BLOCK_CANCEL) { req ->
            val other = other(req)
            req.user.blocked -= other.id
            relation(req.user, other)
        }
        post(ApiEndpoints.USER_RELATION_REPORT_USER) { req ->
            val body = req.body<ReportBody>()
            reports += Report(req.user.id, state.user(body.userId).id, body.type)
            JsonObject()
        }
    }

    /** The user the body names, who must be another one. */
    private fun other(req: BackendRequest): Account {
        val other = BackendServer.state.user(req.body<UserIdBody>().userId)
        if (other == req.user) throw BackendError(BackendServer.BAD_INPUT, "不能对自己进行此操作")
        return other
    }

    private fun relation(me: Account, other: Account) = JsonObject().apply {
        addProperty("userId", other.id)
        addProperty("follow", other.id in me.following)
        addProperty("block", other.id in me.blocked)
    }
}
