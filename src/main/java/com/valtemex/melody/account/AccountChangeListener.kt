/*
 * Callback that receives the new user info when AccountManager stores a user.
 */
package com.valtemex.melody.account

interface AccountChangeListener {
    fun onAccountChange(userInfo: UserInfo?)
}
