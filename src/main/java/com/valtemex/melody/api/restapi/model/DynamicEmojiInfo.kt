package com.valtemex.melody.api.restapi.model

/**
 * An animated avatar emoji sent in a room.
 */
class DynamicEmojiInfo
