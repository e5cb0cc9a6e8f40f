package com.valtemex.melody.weiget.voice

/**
 * What [RecordView] hands to its host: the real recording and playback are done there.
 */
interface RecordListener {
    fun onReset()

    fun onRecordStart()

    fun onRecordStop()

    fun onRecordedShow()

    fun onPlayStart()

    fun onComplete()
}
