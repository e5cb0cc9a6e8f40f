// Backend stand-in (test scope), files: plain file serving for downloads (GET /files/<name> sends the bytes the
// server holds under that name: the seed's files, base64, and what put() adds), and the Aliyun OSS stand-in: the
// STS token (ASSISTANT_OSS_AUTH hands a logged-in user a temporary key, secret and security token plus a fresh
// object key <uuid>.<fileType>) and the object store the OSS SDK talks to with this server as its endpoint (an IP
// endpoint, so path style: PUT /<bucket>/<key> signed "OSS <keyId>:<HMAC-SHA1>" with the token stores the object
// and answers 200 with its ETag; GET /<bucket>/<key> sends it back).
package com.valtemex.melody.backend

import app.constants.ApiEndpoints
import com.google.gson.JsonObject
import com.valtemex.melody.api.restapi.model.OSSToken
import com.valtemex.melody.api.restapi.requestbody.OssBody
import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object FileRoutes : BackendArea {
    /** The bucket OSSUploadHelper uploads to. */
    const val BUCKET = "with-oss"

    private val files = ConcurrentHashMap<String, ByteArray>()

    /** The uploaded objects by key (bucket path included). */
    val objects = ConcurrentHashMap<String, ByteArray>()
    private val tokens = ConcurrentHashMap<String, OSSToken>()

    /** Keeps [bytes] under [name]; returns the URL they are downloaded from. */
    fun put(name: String, bytes: ByteArray): String {
        files[name] = bytes
        return "${BackendServer.baseUrl}/files/$name"
    }

    override fun reset(seed: JsonObject) {
        files.clear()
        objects.clear()
        tokens.clear()
        seed["files"].asJsonObject.entrySet().forEach { (name, data) -> put(name, Base64.getDecoder().decode(data.asString)) }
    }

    override fun install(server: BackendServer) {
        server.get("/files/*", open = true) { req ->
            files[req.exchange.requestURI.path.removePrefix("/files/")] ?: BackendServer.WRITTEN.also {
                BackendServer.send(req.exchange, 404, "text/plain", "no such file".toByteArray())
            }
        }
        server.post(ApiEndpoints.ASSISTANT_OSS_AUTH) { req ->
            val type = req.body<OssBody>().fileType
            if (type.isBlank()) throw BackendError(BackendServer.BAD_INPUT, "缺少文件类型")
            OSSToken("STS.${UUID.randomUUID()}", UUID.randomUUID().toString(), UUID.randomUUID().toString(), "${UUID.randomUUID()}.$type")
                .also { tokens[it.securityToken] = it }
        }
        server.route("PUT", "/$BUCKET/*", open = true) { req -> putObject(req.exchange) }
        server.get("/$BUCKET/*", open = true) { req ->
            objects[req.exchange.requestURI.path.removePrefix("/$BUCKET/")] ?: ossError(req.exchange, 404, "NoSuchKey")
        }
    }

    private fun putObject(exchange: HttpExchange): Any {
        val headers = exchange.requestHeaders
        val token = tokens[headers.getFirst("x-oss-security-token").orEmpty()] ?: return ossError(exchange, 403, "InvalidSecurityToken")
        // StringToSign of OSS's header signature: verb, Content-MD5, Content-Type, Date, x-oss-* headers, resource.
        val ossHeaders = headers.keys.map { it.lowercase() }.filter { it.startsWith("x-oss-") }.sorted()
            .joinToString("") { "$it:${headers.getFirst(it).trim()}\n" }
        val toSign = listOf("PUT", headers.getFirst("Content-MD5").orEmpty(), headers.getFirst("Content-Type").orEmpty(),
            headers.getFirst("Date").orEmpty()).joinToString("\n", postfix = "\n") + ossHeaders + exchange.requestURI.path
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(token.accessKeySecret.toByteArray(), "HmacSHA1")) }
        val signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.toByteArray()))
        if (headers.getFirst("Authorization") != "OSS ${token.accessKeyId}:$signature") return ossError(exchange, 403, "SignatureDoesNotMatch")
        val bytes = exchange.requestBody.readBytes()
        objects[exchange.requestURI.path.removePrefix("/$BUCKET/")] = bytes
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
        exchange.responseHeaders["ETag"] = "\"$md5\""
        exchange.responseHeaders["x-oss-request-id"] = UUID.randomUUID().toString()
        BackendServer.send(exchange, 200, "application/xml", ByteArray(0))
        return BackendServer.WRITTEN
    }

    /** An OSS error reply: [status] and the XML body with [code]. */
    private fun ossError(exchange: HttpExchange, status: Int, code: String): Any {
        val id = UUID.randomUUID().toString()
        exchange.responseHeaders["x-oss-request-id"] = id
        val xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$code</Message>" +
            "<RequestId>$id</RequestId><HostId>127.0.0.1</HostId></Error>"
        BackendServer.send(exchange, status, "application/xml", xml.toByteArray())
        return BackendServer.WRITTEN
    }
}
