// Backend stand-in (test scope), plain file serving for downloads: GET /files/<name> sends the bytes the
// server holds under that name (the seed's files, base64, and what put() adds). The OSS upload token and the
// object upload belong here too (issue H).
package com.valtemex.melody.backend

import com.google.gson.JsonObject
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

object FileRoutes : BackendArea {
    private val files = ConcurrentHashMap<String, ByteArray>()

    /** Keeps [bytes] under [name]; returns the URL they are downloaded from. */
    fun put(name: String, bytes: ByteArray): String {
        files[name] = bytes
        return "${BackendServer.baseUrl}/files/$name"
    }

    override fun reset(seed: JsonObject) {
        files.clear()
        seed["files"].asJsonObject.entrySet().forEach { (name, data) -> put(name, Base64.getDecoder().decode(data.asString)) }
    }

    override fun install(server: BackendServer) = server.get("/files/*", open = true) { req ->
        files[req.exchange.requestURI.path.removePrefix("/files/")] ?: BackendServer.WRITTEN.also {
            BackendServer.send(req.exchange, 404, "text/plain", "no such file".toByteArray())
        }
    }
}
