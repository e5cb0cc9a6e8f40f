/*
 * Hosts the AI writing grid as a single child AiWriteFragment inside the tab's content container.
 */
package app.ui.aichat

import android.os.Bundle
import app.ui.base.BaseFragment
import com.valtemex.melody.R

/**
 * The AI writing tab: the AI writing grid of every category.
 */
class AiWriteTabFragment : BaseFragment() {

    override fun contentLayoutId(): Int = R.layout.fragment_ai_write_tab

    override fun getTitle(): String = "AiWriteTabFragment"

    override fun onInit(savedInstanceState: Bundle?) {
        // After recreation the child manager restores the earlier child, so a new one is added
        // only into an empty container.
        if (childFragmentManager.findFragmentById(R.id.fl_write_content) == null) {
            childFragmentManager.beginTransaction().replace(R.id.fl_write_content, AiWriteFragment()).commit()
        }
    }
}
