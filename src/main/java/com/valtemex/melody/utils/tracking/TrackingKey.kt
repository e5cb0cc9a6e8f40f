package com.valtemex.melody.utils.tracking

/**
 * Parameter names of the tracked events. Like the event names, each value is reported verbatim.
 */
object TrackingKey {
    // common params, added to every event by TrackingHelper
    const val VERSION = "version"
    const val MODEL = "model"
    const val GROUP = "group"
    const val MANUFACTURER = "manufacturer"
    const val OS = "os"
    const val INVITION_ID = "invitation_id"
    const val DAILY_LAUNCH_SOURCE = "daily_launch_source"
    const val FIRST_ENTER = "first_enter"
    const val IS_DAILY_FIRST_ENTER = "is_daily_first_enter"
    const val CHANNEL = "channel"
    const val GENDER = "gender"
    const val ROLE = "role"
    const val IS_LOGIN = "is_login"
    const val IS_NEED_LOGIN = "is_need_login"

    // event params
    const val SOURCE = "source"
    const val ACTION = "action"
    const val TIME = "time"
    const val PAGE = "page"
    const val PAGE_INDEX = "page_index"
    const val TYPE = "type"
    const val COIN = "coin"
    const val NUMBER = "number"
    const val ERROR_CODE = "error_code"
    const val FROM_HX_USER_ID = "from_hx_user_id"
    const val TO_HX_USER_ID = "to_hx_user_id"
}
