/*
 * Binds each RoomsBean to one row that shows only the room's name.
 */
package app.ui.change_room

import android.content.Context
import android.widget.TextView
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

/**
 * One row per room: its name.
 */
class ChangeRoomRightAdapter(context: Context) :
    BaseQuickAdapter<RoomsBean, BaseQuickViewHolder>(context, R.layout.item_change_room_right) {

    override fun convert(holder: BaseQuickViewHolder?, item: RoomsBean?) {
        // A null item or name writes empty text, so a recycled row never keeps the previous room's
        // name; a null holder binds nothing.
        holder?.itemView?.findViewById<TextView>(R.id.tv_room_name)?.text = item?.name.orEmpty()
    }
}
