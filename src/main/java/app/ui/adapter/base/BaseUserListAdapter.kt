/*
 * Binds each UserInfo to an item_common_user row, loading the avatar into iv_avatar and setting
 * tv_nick_name to the nickname.
 */
package app.ui.adapter.base

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * The user lists' rows: avatar and nickname.
 */
class BaseUserListAdapter(context: Context) :
    BaseQuickAdapter<UserInfo, BaseQuickViewHolder>(context, R.layout.item_common_user) {

    override fun convert(holder: BaseQuickViewHolder, item: UserInfo) {
        // Both views are looked up again on every bind, since the holder caches neither.
        holder.itemView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(item.avatar)
        holder.itemView.findViewById<TextView>(R.id.tv_nick_name).text = item.nickname
    }
}
