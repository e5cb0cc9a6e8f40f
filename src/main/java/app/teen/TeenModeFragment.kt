/*
 * Shows the teen mode explanation screen and forwards the open button's tap to onNextClick.
 */
package app.teen

import android.os.Bundle
import android.widget.TextView
import app.ui.base.BaseFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListenerWithAnim

//青少年模式说明
class TeenModeFragment:BaseFragment() {
    //青少年模式模式开启点击事件
    var onNextClick:() -> Unit = {}
    override fun getTitle() = "TeenModeFragment"
    override fun contentLayoutId(): Int = R.layout.fragment_teen_mode

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_open).setOnSingleClickListenerWithAnim {
            // Read at tap time; the empty default does nothing until a host assigns it.
            onNextClick()
        }
    }
}
