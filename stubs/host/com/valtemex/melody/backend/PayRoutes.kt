// Backend stand-in (test scope), coins and payment: balance, coin packs, AI packages, AI orders, real-name
// certification, the pay-instead list, and order apply / repay: one path, told apart by the body; it records an unpaid
// order and answers the WeChat Pay parameters; the order query answers an order's state. This is a billing
// stand-in: it never marks an order paid by itself; only a test's own markPaid call does, as WeChat's payment
// notice would reach the server.
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import app.constants.CommonConst
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.model.InsteadPayUserBean
import com.valtemex.melody.api.restapi.model.InsteadPayUserListBean
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.model.PayOrderBean
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseBean
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseList
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.api.restapi.requestbody.FaceCertBody
import com.valtemex.melody.api.restapi.requestbody.PageInfoBody
import com.valtemex.melody.api.restapi.requestbody.VerifyMetaInfo
import java.util.UUID

object PayRoutes : BackendArea {
    /** The orders (AI packages and coin packs), oldest first; each names its userId and whether it is paid. */
    val orders = ArrayList<JsonObject>()

    /** Started real-name verifications: traceId -> (userId, realName). */
    private val verifications = LinkedHashMap<String, Pair<Long, String>>()

    override fun reset(seed: JsonObject) {
        orders.clear()
        seed["orders"].asJsonArray.forEach { orders += it.asJsonObject }
        verifications.clear()
    }

    /** WeChat's payment notice for [orderId]: the order is paid and its coins are credited to its user. */
    fun markPaid(orderId: Long) = synchronized(BackendServer) {
        val order = orders.first { it["orderId"].asLong == orderId }
        order.addProperty("paid", true)
        BackendServer.state.user(order["userId"].asLong).info.account.totalCentCoin += (order["coin"]?.asLong ?: 0) * 100
    }

    override fun install(server: BackendServer) = with(server) {
        get(ApiEndpoints.ACCOUNT_USER_ACCOUNT) { req -> req.user.info.account }
        post(ApiEndpoints.ACCOUNT_PAY_COIN_LIST) { req ->
            val type = req.body<CashReqBody>().type
            PayCoinList(state.items("coinPacks").filter { it["listType"].asInt == type }.map { gson.fromJson(it, WCoin::class.java) })
        }
        post(ApiEndpoints.ACCOUNT_PAY_AI_MDSE_LIST_VIP) { req ->
            val type = req.body<CashReqBody>().type
            CoinMdseList(state.items("aiPackages").filter { it["listType"].asInt == type }.map { gson.fromJson(it, CoinMdseBean::class.java) })
        }
        post(ApiEndpoints.ACCOUNT_PAY_AI_ORDER_LIST) { req ->
            cursorPage(orders.filter { it["userId"].asLong == req.user.id }, req.body<PageInfoBody>().pageInfo, state.pageSize)
        }
        // getPayAppResult sends a coin pack {mdseId, coin, price}; applyAiOrder an AI package {id, type, currentPrice}.
        post(ApiEndpoints.ACCOUNT_PAY_AI_ORDER_APPLY) { req ->
            val coinPack = req.body.has("mdseId")
            val (listKey, idKey) = if (coinPack) "coinPacks" to "mdseId" else "aiPackages" to "id"
            val mdseId = req.body[idKey].asLong
            val pack = state.items(listKey).firstOrNull { it[idKey].asLong == mdseId }
                ?: throw BackendError(BackendServer.NOT_FOUND, "商品不存在：$mdseId")
            val orderId = (orders.maxOfOrNull { it["orderId"].asLong } ?: 90000) + 1
            orders += JsonObject().apply {
                addProperty("userId", req.user.id)
                addProperty("orderId", orderId)
                addProperty("mdseId", mdseId)
                if (coinPack) addProperty("coin", pack["coin"].asInt)
                add("price", pack[if (coinPack) "price" else "currentPrice"])
                addProperty("paid", false)
            }
            PrepayIdBean(orderId, "wx$orderId", CommonConst.WX_APPID, UUID.randomUUID().toString().replace("-", ""),
                "${System.currentTimeMillis() / 1000}", UUID.randomUUID().toString().replace("-", "").uppercase())
        }
        get(ApiEndpoints.ACCOUNT_PAY_ORDER_QUERY) { req ->
            val orderId = req.long("orderId")
            val order = orders.firstOrNull { it["orderId"].asLong == orderId && it["userId"].asLong == req.user.id }
                ?: throw BackendError(BackendServer.NOT_FOUND, "订单不存在：$orderId")
            PayOrderBean(orderId, order["paid"].asBoolean, req.user.info.account.totalCentCoin)
        }
        get(ApiEndpoints.USER_CENTER_GROUP_COIN_AGENT_LIST) { req ->
            val payers = state.items("payInstead").filter { it["forUserId"].asLong == req.user.id }
            val page = payers.drop((req.int("page") - 1) * state.pageSize).take(state.pageSize)
            InsteadPayUserListBean(page.mapTo(ArrayList()) {
                val payer = state.user(it["payerId"].asLong).info
                InsteadPayUserBean(payer.userId, payer.nickname, payer.avatar, payer.ext.hxUid.orEmpty(), it["lastMonthCoin"].asLong)
            })
        }
        get(ApiEndpoints.USER_CENTER_CERT_INFO) { req ->
            JsonObject().apply {
                addProperty("certType", req.user.extra["certType"]?.asInt ?: CommonConst.CertType.NO_CERT)
                addProperty("realName", req.user.extra["realName"]?.asString)
            }
        }
        post(ApiEndpoints.USER_CENTER_CERT_VERIFY_INIT) { req ->
            val body = req.body<VerifyMetaInfo>()
            if (body.realName.isEmpty() || body.certId.isEmpty()) throw BackendError(BackendServer.BAD_INPUT, "请填写姓名和身份证号")
            val traceId = "t${verifications.size + 1}"
            verifications[traceId] = req.user.id to body.realName
            JsonObject().apply {
                addProperty("traceId", traceId)
                addProperty("verifyId", body.verifyId)
            }
        }
        post(ApiEndpoints.USER_CENTER_CERT_VERIFY_DESCRIBE) { req ->
            val traceId = req.body<FaceCertBody>().traceId
            val (userId, realName) = verifications[traceId]?.takeIf { it.first == req.user.id }
                ?: throw BackendError(BackendServer.NOT_FOUND, "认证记录不存在")
            state.user(userId).extra.apply {
                addProperty("certType", CommonConst.CertType.HAS_CERT)
                addProperty("realName", realName)
            }
            JsonObject().apply {
                addProperty("traceId", traceId)
                addProperty("passed", true)
            }
        }
    }
}
