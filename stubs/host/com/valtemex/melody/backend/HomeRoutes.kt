// Backend stand-in (test scope), home page reads: daily voice, banners, widgets, tabs, notifications, rooms,
// recordings and the moments feed, from the seed's lists.
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import app.constants.CommonConst
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.api.restapi.requestbody.DynamicListV3Body
import com.valtemex.melody.api.restapi.requestbody.OrderByListBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import java.time.LocalDate

object HomeRoutes : BackendArea {
    override fun install(server: BackendServer) = with(server) {
        get(ApiEndpoints.ASSISTANT_MATERIAL_DAILY_VOICE) {
            val voices = state.items("dailyVoices")
            gson.fromJson(voices[LocalDate.now().dayOfYear % voices.size], DailyVoiceBean::class.java)
        }
        get(ApiEndpoints.ASSISTANT_BANNER_LIST) { wrapList(state.seed["banners"]) }
        get(ApiEndpoints.LIVE_HOME_WIDGET_LIST) { wrapList(state.seed["widgets"]) }
        get(ApiEndpoints.SOCIAL_MOMENT_TABS) { wrapList(state.seed["momentTabs"]) }
        get(ApiEndpoints.LIVE_PODCAST_HOME_TABS) { wrapList(state.seed["podcastTabs"]) }
        get(ApiEndpoints.LIVE_HOME_ROOM_TABS) { req ->
            wrapList(gson.toJsonTree(state.items("roomTabs").filter { it.long("categoryId") == req.long("categoryId") }))
        }
        get(ApiEndpoints.NOTIFICATION_HASNEW_V2) { req ->
            val newer = state.items("notifications").filter { it.long("id") > req.long("id") }
            JsonObject().apply {
                addProperty("hasNew", newer.isNotEmpty())
                addProperty("count", newer.size)
                add("list", gson.toJsonTree(newer.take(req.int("size"))))
            }
        }
        post(ApiEndpoints.LIVE_HOME_ROOM_RECOMMEND_LIST) { req ->
            val body = req.body<RecommendListBody>()
            val rooms = rooms(CommonConst.Room.STATUS_LIVING).filter { body.category.isEmpty() || it["category"].asString == body.category }
            page(rooms, body.offset.toInt(), state.pageSize).apply { addProperty("offset", body.offset + state.pageSize) }
        }
        post(ApiEndpoints.LIVE_HOME_ROOM_UPCOMING_LIST) { req ->
            val body = req.body<OrderByListBody>()
            val rooms = rooms(CommonConst.Room.STATUS_UPCOMING)
            if (body.lastId > 0) page(rooms.filter { it.long("roomId") > body.lastId }, 0, body.pageSize)
            else numbered(rooms, body.page, body.pageSize)
        }
        get(ApiEndpoints.LIVE_ROOM_INVITE) { req ->
            rooms(CommonConst.Room.STATUS_LIVING).firstOrNull { it.long("hostId") != req.user.id && it.long("hostId") !in req.user.blocked }
        }
        get(ApiEndpoints.LIVE_ROOM_AUDIO_LIST_HOME) { req ->
            page(state.items("audios").filter { it.long("id") > req.long("id") }, 0, req.int("size"))
        }
        post(ApiEndpoints.LIVE_FEED_LIST_V3) { req ->
            val body = req.body<DynamicListV3Body>()
            cursorPage(state.items("posts").filter { it["listType"].asInt == body.listType }, body.cursor, state.pageSize, "cursor")
        }
        get(ApiEndpoints.LIVE_FEED_LIST_BYUSER_V2) { req ->
            page(state.items("posts").filter { it.long("userId") == req.long("userId") && it.long("id") > req.long("lastId") }, 0, state.pageSize)
        }
        get(ApiEndpoints.LIVE_ROOM_LIVING_CURRENT) { req ->
            rooms(CommonConst.Room.STATUS_LIVING).firstOrNull { it.long("hostId") == req.long("userId") }
        }
        get(ApiEndpoints.LIVE_ROOM_LIST_BYMASTER) { req ->
            numbered(state.items("rooms").filter { it.long("hostId") == req.long("userId") }, req.int("page"))
        }
        get(ApiEndpoints.LIVE_ROOM_AUDIO_LIST_BYMASTER) { req ->
            numbered(state.items("audios").filter { it.long("masterId") == req.long("masterId") }, req.int("page"))
        }
        post(ApiEndpoints.LIVE_ROOM_BOOKED_LIST) { req ->
            val booked = req.user.extra["booked"]?.asJsonArray?.map { it.asLong }.orEmpty()
            numbered(state.items("rooms").filter { it.long("roomId") in booked }, req.body<PageBody>().page)
        }
        post(ApiEndpoints.LIVE_ROOM_USER_V2) { req ->
            val body = req.body<UserRoomBody>()
            val room = state.items("rooms").firstOrNull { it.long("roomId") == body.roomId }
                ?: throw BackendError(BackendServer.NOT_FOUND, "房间不存在：${body.roomId}")
            val user = state.user(body.userId)
            JsonObject().apply {
                addProperty("roomId", body.roomId)
                addProperty("role", if (room.long("hostId") == user.id) CommonConst.Role.OWNER else CommonConst.Role.LISTENER)
                add("user", gson.toJsonTree(state.profile(user, user == req.user)))
            }
        }
    }

    private fun JsonObject.long(key: String) = this[key].asLong

    private fun rooms(status: Int) = BackendServer.state.items("rooms").filter { it["status"].asInt == status }

    /** Page [page] (from 1) of [items], [size] a page. */
    private fun numbered(items: List<Any>, page: Int, size: Int = BackendServer.state.pageSize) =
        page(items, (maxOf(page, 1) - 1) * size, size)
}
