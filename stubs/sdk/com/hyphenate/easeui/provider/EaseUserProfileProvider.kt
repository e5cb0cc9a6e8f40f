// Stand-in for EaseIMKit's EaseUserProfileProvider: the app's lookup of a user's profile by name.
package com.hyphenate.easeui.provider

import com.hyphenate.easeui.domain.EaseUser

interface EaseUserProfileProvider {
    fun getUser(username: String): EaseUser
}
