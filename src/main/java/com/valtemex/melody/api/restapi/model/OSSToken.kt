package com.valtemex.melody.api.restapi.model

/**
 * Temporary upload credentials for object storage and the key the file is stored under.
 */
class OSSToken(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val fileKey: String
)
