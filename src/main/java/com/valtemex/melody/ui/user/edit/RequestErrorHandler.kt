/*
 * Toasts a failed request's message, falling back to the network error string when the exception
 * or its message is null.
 */
package com.valtemex.melody.ui.user.edit

import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestException
import com.valtemex.melody.utils.extension.showToast

class RequestErrorHandler(private val activity: AvatarEditActivity) : (RequestException?) -> Unit {
    override fun invoke(e: RequestException?) {
        activity.showToast(e?.message ?: activity.getString(R.string.net_error))
    }
}
