// Stand-in for the app's backend (test scope): a small HTTP server on 127.0.0.1 that answers the paths of
// ApiService in the BaseResp envelope, from in-memory state seeded from backend-seed.json.
//
// Start: BackendServer.start() returns the base URL and sets the system property melody.api.base, which
// RequestManager reads once when it is first built, so start the server before the app's first request.
// reset() puts the state back to the seed (BackendRule does both for tests).
//
// Routes: one object per area (AccountRoutes, ProfileRoutes, HomeRoutes, AiRoutes, PayRoutes, FileRoutes, ...)
// implements BackendArea; install() adds its routes with get(path) { req -> ... } / post(path) { req -> ... }
// (paths from ApiEndpoints), reset() clears the area's own state and reads its part of the seed. A new area
// is a new file plus one entry in `areas` below. A handler returns the envelope's data (an app model, a
// JsonElement, null), throws BackendError(code, msg) for a business error, or returns bytes (sent as they
// are) or WRITTEN after writing req.exchange itself (e.g. a streamed reply). Routes need a logged-in user
// (req.user) unless registered with open = true. A path ending in "/*" matches everything under it.
package com.valtemex.melody.backend

import app.constants.CommonConst
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valtemex.melody.api.restapi.model.BaseResp
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** The parts of the backend an area adds. */
interface BackendArea {
    fun install(server: BackendServer)

    /** Back to the seeded state; [seed] is the whole seed file. */
    fun reset(seed: JsonObject) {}
}

/** A business error: the envelope carries [code] and [message] and no data. */
class BackendError(val code: Int, message: String) : Exception(message)

object BackendServer {
    /** Session codes the app handles (ErrorCodeHandler). */
    const val NEED_TO_JUMP_LOGIN = 301003 // no token sent
    const val TOKEN_ERROR = 401000 // not a token of this server
    const val TOKEN_ILLEGAL = 401001 // unknown token (never issued, logged out, account cancelled)
    const val TOKEN_INVALIDATE = 401002 // expired: refresh it
    const val TOKEN_ABANDON = 401003 // replaced by a later login of the same user
    const val LOGIN_DISABLE = 403000 // the account is disabled

    /** Business errors the app only shows: wrong input (code, token, invitation, ...) and unknown ids. */
    const val BAD_INPUT = 300001
    const val NOT_FOUND = 300004

    /** A handler's answer when it wrote the response itself. */
    val WRITTEN = Any()

    private val areas: List<BackendArea> = listOf(AccountRoutes, ProfileRoutes, HomeRoutes, AiRoutes, PayRoutes, FileRoutes, WebRoutes, UpdateRoutes)

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val successCode by lazy { CommonConst.SUCCESS_CODE }
    private val routes = HashMap<String, Route>()
    private var http: HttpServer? = null

    /** The seed file, read once. */
    private val seedText by lazy { javaClass.getResourceAsStream("/backend-seed.json")!!.reader().readText() }

    lateinit var baseUrl: String
        private set

    /** The state shared by the areas; a new one on each reset(). */
    lateinit var state: BackendState
        private set

    private class Route(val open: Boolean, val handler: (BackendRequest) -> Any?)

    /** Starts the server once (later calls return the same URL) with the seeded state. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        if (http == null) {
            http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { handle(it) }
                executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
                start()
            }
            baseUrl = "http://127.0.0.1:${http!!.address.port}"
            areas.forEach { it.install(this) }
            reset()
        }
        System.setProperty("melody.api.base", baseUrl)
        return baseUrl
    }

    /** Back to the seed file's state; "{base}" in the seed stands for this server's URL. */
    @JvmStatic
    @Synchronized
    fun reset() {
        val seed = JsonParser.parseString(seedText.replace("{base}", baseUrl)).asJsonObject
        state = BackendState(seed)
        areas.forEach { it.reset(seed) }
    }

    /** The verification code last sent to [mobile], as the SMS would bring it. */
    @JvmStatic
    @Synchronized
    fun verificationCode(mobile: String): String? = state.codes[mobile]

    /** A login token for a seeded user, as a login would give it. */
    @JvmStatic
    @Synchronized
    fun issueToken(userId: Long) = state.issueToken(state.user(userId).id)

    /** Lets [token] expire: the next call with it gets TOKEN_INVALIDATE. */
    @JvmStatic
    @Synchronized
    fun expireToken(token: String) = state.expire(token)

    fun get(path: String, open: Boolean = false, handler: (BackendRequest) -> Any?) = route("GET", path, open, handler)

    fun post(path: String, open: Boolean = false, handler: (BackendRequest) -> Any?) = route("POST", path, open, handler)

    fun route(method: String, path: String, open: Boolean, handler: (BackendRequest) -> Any?) {
        routes["$method ${if (path.startsWith("/")) path else "/$path"}"] = Route(open, handler)
    }

    private fun find(method: String, path: String): Route? {
        routes["$method $path"]?.let { return it }
        var prefix = path
        while (prefix.contains('/')) {
            prefix = prefix.substringBeforeLast('/')
            routes["$method $prefix/*"]?.let { return it }
        }
        return null
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        try {
            val route = find(exchange.requestMethod, exchange.requestURI.path)
                ?: return send(exchange, 404, "text/plain", "no route: ${exchange.requestMethod} ${exchange.requestURI}".toByteArray())
            val req = BackendRequest(exchange)
            val resp = try {
                if (!route.open) req.user = state.sessionUser(req.token)
                when (val data = route.handler(req)) {
                    WRITTEN -> return
                    is ByteArray -> return send(exchange, 200, "application/octet-stream", data)
                    else -> BaseResp(successCode, "ok", data)
                }
            } catch (e: BackendError) {
                BaseResp<Any?>(e.code, e.message, null)
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(resp).toByteArray())
        } catch (e: Exception) {
            send(exchange, 500, "text/plain", e.stackTraceToString().toByteArray())
        } finally {
            exchange.close()
        }
    }

    fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders["Content-Type"] = type
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** One call: its query parameters, its JSON body and the user its token belongs to. */
class BackendRequest(val exchange: HttpExchange) {
    val token: String = exchange.requestHeaders.getFirst("token").orEmpty()
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val body: JsonObject by lazy { exchange.requestBody.reader().readText().let {
        if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject
    } }
    private var account: Account? = null

    /** The caller; set for every route that is not open. */
    var user: Account
        get() = account ?: throw BackendError(BackendServer.NEED_TO_JUMP_LOGIN, "请先登录")
        set(value) {
            account = value
        }

    /** The body as one of the app's request body classes. */
    inline fun <reified T> body(): T = BackendServer.gson.fromJson(body, T::class.java)

    fun long(name: String) = query[name]?.toLongOrNull() ?: 0L

    fun int(name: String) = long(name).toInt()
}

/** A page of [items] from index [from]: {list, hasNext}. */
fun page(items: List<Any>, from: Int, size: Int) = JsonObject().apply {
    add("list", BackendServer.gson.toJsonTree(items.drop(from).take(size)))
    addProperty("hasNext", items.size > from + size)
}

/** The page of [items] after [cursor] (an offset; empty for the first page) and the next cursor, empty after the last. */
fun <T> cursorSlice(items: List<T>, cursor: String?, size: Int): Pair<List<T>, String> {
    val from = cursor?.toIntOrNull() ?: 0
    return items.drop(from).take(size) to if (items.size > from + size) "${from + size}" else ""
}

/** {list, [cursorName]}: a page of [items] after [cursor], see cursorSlice. */
fun cursorPage(items: List<Any>, cursor: String?, size: Int, cursorName: String = "pageInfo") = JsonObject().apply {
    val (list, next) = cursorSlice(items, cursor, size)
    add("list", BackendServer.gson.toJsonTree(list))
    addProperty(cursorName, next)
}

/** [items] (e.g. a list from the seed) as {list}. */
fun wrapList(items: JsonElement?) = JsonObject().apply { add("list", items) }
