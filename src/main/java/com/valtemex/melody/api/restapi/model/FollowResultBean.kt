package com.valtemex.melody.api.restapi.model

/**
 * The relation after a block or unblock.
 */
class FollowResultBean
