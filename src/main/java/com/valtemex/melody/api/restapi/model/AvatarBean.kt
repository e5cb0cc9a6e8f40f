package com.valtemex.melody.api.restapi.model

/**
 * A candidate avatar; isSelected marks the one chosen in the list.
 */
class AvatarBean(val fileUrl: String, var isSelected: Boolean?)
