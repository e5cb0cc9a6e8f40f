package com.valtemex.melody.api.restapi.model

/**
 * How many users a user follows and how many follow the user.
 */
class FollowFansNumBean(val followNum: Long, val fansNum: Long)
