package com.valtemex.melody.dialog.sex

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.ui.base.BaseBottomDialogFragment
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener

/**
 * Bottom sheet to pick a gender: onSexSelect gets 1 for male and 0 for female, and decides
 * itself whether to close the sheet. Cancel closes it.
 */
class SexSelectDialogFragment : BaseBottomDialogFragment() {
    var onSexSelect: (Int) -> Unit = {}

    override fun contentLayoutId() = R.layout.dialog_sex_select

    override fun dialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_man).setOnSingleClickListener { onSexSelect(1) }
        requireView().findViewById<TextView>(R.id.tv_woman).setOnSingleClickListener { onSexSelect(0) }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnSingleClickListener { dismissAllowingStateLoss() }
    }
}
