/*
 * Carries no data of its own; it only tags a list entry with the privacy adapter's suffix view
 * type.
 */
package app.login.privacy

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class SuffixItem : MultiItemEntity(LoginPrivacyAdapter.TYPE_SUFFIX)
