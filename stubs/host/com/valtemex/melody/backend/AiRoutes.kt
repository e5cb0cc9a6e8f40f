// Backend stand-in (test scope), AI home: the AI users (the seed's aiUsers), tabs, express mode, share codes.
// AI chat send (streamed reply) and delete belong here too (issue E).
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.valtemex.melody.api.restapi.model.home.ai.AiItemBean
import com.valtemex.melody.api.restapi.model.home.ai.AiListBean
import com.valtemex.melody.api.restapi.model.home.ai.ExpressModeInfo
import com.valtemex.melody.api.restapi.requestbody.AiUserIdBody
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody

object AiRoutes : BackendArea {
    override fun install(server: BackendServer) = with(server) {
        post(ApiEndpoints.AI_CHAT_AI_USER_LIST) { req ->
            val ais = state.accounts.values.filter { it.ai }
            val (list, next) = cursorSlice(ais, req.body<PageInfoBody>().pageInfo, state.pageSize)
            AiListBean(list.map { AiItemBean(state.profile(it, false), it.extra["chatUserNum"]?.asLong ?: 0) }, next)
        }
        post(ApiEndpoints.AI_HOME_TABS) { wrapList(state.seed["aiHomeTabs"]) }
        post(ApiEndpoints.AI_CHAT_THREAD_EXPRESS_MODE_INFO) { req ->
            val ai = aiUser(req.body<AiUserIdBody>().aiUserId)
            ExpressModeInfo(ai.id, ai.extra["expressMode"]?.asInt ?: 1)
        }
        get(ApiEndpoints.AI_HOME_SHARE_QRCODES) { state.seed["shareQrCodes"] }
    }

    fun aiUser(aiUserId: Long) = BackendServer.state.accounts[aiUserId]?.takeIf { it.ai }
        ?: throw BackendError(BackendServer.NOT_FOUND, "No such AI user: $aiUserId")
}
