/*
 * Checks for new notifications by passing a fixed id and size to getHasNewNotification, and
 * returns a wrapped NotificationCheckBean.
 */
package app.home.request

import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.NotificationCheckBean
import com.valtemex.melody.utils.extension.dataConvert

/**
 * id and size are fixed at construction, so querying other values needs a new instance.
 */
class HasNewNotificationRequest(private val id: Long, private val size: Int) {

    suspend operator fun invoke(): WrapResult<NotificationCheckBean> {
        return RequestManager.getInstance().getApiService()
            .getHasNewNotification(id, size).dataConvert()
    }

}
