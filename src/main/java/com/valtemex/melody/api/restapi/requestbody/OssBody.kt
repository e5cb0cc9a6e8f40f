package com.valtemex.melody.api.restapi.requestbody

/**
 * The kind (suffix) of the file to upload.
 */
class OssBody(val fileType: String)
