package app.snack

/**
 * The kind of a snack message.
 */
enum class MessageType {
    TEXT
}
