package com.valtemex.melody.api.restapi.model

/**
 * The outcome of a face verification.
 */
class FaceDetectResultBean
