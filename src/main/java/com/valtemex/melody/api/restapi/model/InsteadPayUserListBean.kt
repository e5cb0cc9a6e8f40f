/*
 * Wraps the users who paid for this user; the list may be null.
 */
package com.valtemex.melody.api.restapi.model

class InsteadPayUserListBean(val list: MutableList<InsteadPayUserBean>?)
