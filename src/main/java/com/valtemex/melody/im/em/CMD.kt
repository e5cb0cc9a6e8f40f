/*
 * Action strings that CmdMsgProcessor compares against the incoming command's action, one constant
 * per kind of command. The comparison uses exact, case-sensitive equals, so each value must match
 * the incoming text character for character.
 */
package com.valtemex.melody.im.em

const val FB_TASK_PROCESS: String = "fans_club_task_progress"

const val GIFT_UPDATE: String = "gift_update"

const val ON_ACTIVE_FANS_CLUB: String = "fans_club_board_active"

const val ON_FLIPPED_APPLIED: String = "flipped_order_apply"

const val FLIPPED_ORDER_ACCEPT: String = "flipped_order_accept"

const val FLIPPED_ORDER_POINT_YOU: String = "flipped_order_call"

const val FLIPPED_ORDER_DELETE: String = "flipped_order_delete"

const val NEW_USER_SINGLE_CHAT: String = "new_user_single_chat"

const val UPLOAD_LOGS: String = "upload_logs"

const val AI_CHAT: String = "ai_chat"

const val AI_CHAT_MESSAGES: String = "ai_chat_message"

const val AI_GRAPH: String = "ai_graph"

/**
 * AI咨询
 */
const val AI_CONSULTATION: String = "ai_consultation"
