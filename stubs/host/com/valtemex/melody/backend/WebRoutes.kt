// Backend stand-in (test scope), the web pages' calls: an action on an AI drawing (AI_GRAPH_ACTION, e.g. the page
// cancels its drawing as it closes). The drawings themselves are made by the H5 page's server, which is not rebuilt:
// the stand-in records each action by user and answers success.
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.requestbody.AiGraphActionBody

object WebRoutes : BackendArea {
    /** The drawing actions taken, oldest first: (userId, drawing id, action). */
    val drawingActions = ArrayList<Triple<Long, String, String>>()

    override fun reset(seed: JsonObject) = drawingActions.clear()

    override fun install(server: BackendServer) = server.post(ApiEndpoints.AI_GRAPH_ACTION) { req ->
        val body = req.body<AiGraphActionBody>()
        if (body.id.isEmpty() || body.action != AiGraphActionBody.CANCEL) throw BackendError(BackendServer.BAD_INPUT, "未知的绘画操作")
        drawingActions += Triple(req.user.id, body.id, body.action)
        null
    }
}
