package com.valtemex.melody.api.restapi.model

/**
 * The daily voice card: a sentence, its recording and the speaker's avatar.
 */
class DailyVoiceBean(val avatar: String?, val audio: String, val sentence: String)
