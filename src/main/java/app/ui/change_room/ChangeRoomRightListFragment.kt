/*
 * Shows a list of RoomsBean items through BaseListFragment. It supplies only a fixed title and a
 * ChangeRoomRightAdapter built from the fragment's attached context, and sets up no view model.
 */
package app.ui.change_room

import app.ui.base.BaseListFragment
import com.valtemex.melody.api.restapi.model.RoomsBean
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder

class ChangeRoomRightListFragment : BaseListFragment<RoomsBean>() {

    override fun getTitle(): String = "ChangeRoomRightListFragment"

    override fun initViewModel() {
    }

    override fun createAdapter(): BaseQuickAdapter<RoomsBean, BaseQuickViewHolder> =
        ChangeRoomRightAdapter(this.requireContext())
}
