/*
 * Collects key = value lines, padding short keys with spaces to keyLength so the values align, and
 * logs them as one Logger.info message.
 */
package app.log.panel

import app.logging.Logger

class KeyValueLog(private var keyLength: Int) {

    companion object {
        fun create(keyLength: Int = 50): KeyValueLog {
            return KeyValueLog(keyLength)
        }
    }

    private val buffer = StringBuilder()

    fun put(key: String = "", value: String): KeyValueLog {
        if (key.isEmpty()) {
            buffer.append("$value \n")
        } else {
            if (key.length < keyLength) {
                // With keyLength 50, the key "id" gets 48 spaces.
                buffer.append("$key${padding.subSequence(0, keyLength - key.length)} = $value \n")

            } else {
                buffer.append("$key = $value \n")
            }
        }
        return this
    }

    fun log(tag: String) {
        Logger.info(tag, buffer.toString())
        // Clearing lets the same instance build the next message without repeating old lines.
        buffer.clear()
    }

    private val padding =
        "                                                                                                    "

}
