/*
 * Wraps the list of AvatarBean candidates; the list may be null.
 */
package com.valtemex.melody.api.restapi.model

class AvatarListBean(val list: List<AvatarBean>?)
