/*
 * Binds each RecentChatAiBean to one recent-chat row, filling the avatar, name, last-message time,
 * last reply, gender icon and unread dot. Tapping the avatar opens that user's page through
 * Routers with the bean's userId. A null holder binds nothing, and a null bean falls back to
 * defaults.
 */
package ai.chat.adapter

import android.content.Context
import android.view.View
import com.valtemex.melody.R
import com.valtemex.melody.utils.TimeUtils
import com.valtemex.melody.utils.db.ai.RecentChatAiBean
import com.valtemex.melody.utils.extension.loadAvatar
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.router.Routers
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import kotlinx.android.synthetic.main.layout_recent_chat_item.view.*

class RecentChatAdapter(val context: Context):BaseQuickAdapter<RecentChatAiBean,BaseQuickViewHolder>(context,R.layout.layout_recent_chat_item) {
    override fun convert(holder: BaseQuickViewHolder?, bean: RecentChatAiBean?) {
        holder?.itemView?.run {
            iv_avatar.loadAvatar(bean?.avatar)
            iv_avatar.setOnSingleClickListener {
                // The listener holds the bean from bind time, so a null bean makes the tap do
                // nothing.
                if (bean != null) {
                    Routers.toMatureUserActivity(context, bean.userId)
                }
            }
            tv_name.text = bean?.nickname
            // A null or zero updateMsgTime hides the time, but the text below is still set,
            // falling back to the current time.
            if ((bean?.updateMsgTime?:0L)==0L){
                tv_time.visibility = View.GONE
            }else{
                tv_time.visibility = View.VISIBLE
            }
            tv_time.text = TimeUtils.formatUpcommingDate(bean?.updateMsgTime?:System.currentTimeMillis())
            // A null or empty lastResponse shows the open_conversation string instead.
            tv_desc.text = if ((bean?.lastResponse?.length?:0)>0){
                bean?.lastResponse
            }
            else {
                context.getString(R.string.open_conversation)
            }
            // Gender 1 gets ic_man and every other value, null included, gets ic_women.
            iv_gender.setImageResource(if (bean?.gender == 1){R.mipmap.ic_man}else{R.mipmap.ic_women})
            // Gender 2 hides the icon, so ic_women shows only for values other than 1 and 2.
            if (bean?.gender == 2) iv_gender.visibility = View.GONE else iv_gender.visibility = View.VISIBLE
            // A null hasNew counts as false and hides the dot.
            v_red_dot.visibility = if (bean?.hasNew == true) View.VISIBLE else View.GONE
        }
    }
}
