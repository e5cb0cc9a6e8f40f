// Stand-in for EaseIMKit's EaseUser: a user's name, nickname and avatar.
package com.hyphenate.easeui.domain

class EaseUser(val username: String) {
    var nickname: String? = null
    var avatar: String? = null
}
