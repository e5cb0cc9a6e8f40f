package com.valtemex.melody.api.restapi.requestbody

/**
 * A post's content parts.
 */
class SendPostMessageBody {
    /**
     * An audio clip (id: the AI chat's audio id): duration and the remaining play time (process)
     * in ms.
     */
    data class Audio(var url: String?, var duration: Int) {
        var id: Long = 0
        var process: Int = duration
        var isPlaying: Boolean = false
    }

    /**
     * A picture and its size.
     */
    class MediaBean(val url: String, val width: Int, val height: Int)
}
