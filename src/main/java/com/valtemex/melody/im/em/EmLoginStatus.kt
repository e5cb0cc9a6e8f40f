package com.valtemex.melody.im.em

/**
 * Where EmHelper's login stands: a login under way, a session open, or the last attempt failed.
 */
enum class EmLoginStatus {
    DOING,
    DONE,
    ERROR
}
