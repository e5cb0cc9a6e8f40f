package app.ui.chat.types

/**
 * 标题类型
 */
val TYPE_TITLE = 1

/**
 * 描述类型
 */
val TYPE_DESC = 2
