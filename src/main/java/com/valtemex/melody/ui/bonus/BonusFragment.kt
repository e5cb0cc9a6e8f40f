/*
 * Lists the AI packages in one column, lets a tap mark one, and pays for the marked package on the
 * pay tap. The list is fetched once with MdseListFetch in the view's lifecycle scope. Packages
 * come in without any local marking, so pay does nothing until a package is marked by the server
 * or by a tap.
 */
package com.valtemex.melody.ui.bonus

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.cash.CashPayManager
import app.payment.cash.MdseListFetch
import app.ui.base.BaseFragment
import app.ui.bonus.CoinBonusAdapter
import com.valtemex.melody.R
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import kotlinx.coroutines.launch

/**
 * The recharge landing page: the AI packages; the chosen one is paid through WeChat.
 */
class BonusFragment : BaseFragment() {
    /**
     * Lazy because requireContext needs the fragment attached.
     */
    private val adapter by lazy { CoinBonusAdapter(requireContext()) }

    override fun contentLayoutId(): Int = R.layout.fragment_bonus

    override fun getTitle(): String = "BonusFragment"

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_bonus).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@BonusFragment.adapter
        }
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { i, bean -> bean.isChoosed = i == position }
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_pay).setOnSingleClickListener {
            // As on the recharge sheet, the first pay tap only shows the first-charge tip.
            if (CashPayManager.isFirstClickPay()) {
                CashPayManager.showFirstChargeTip(childFragmentManager)
                return@setOnSingleClickListener
            }
            // A null mark counts as not chosen.
            adapter.data.firstOrNull { it.isChoosed == true }
                ?.let { CashPayManager.startPayForAiBonus(requireActivity(), it) }
        }
        // Runs in the view's lifecycle scope, so the fetch is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // An exception from the fetch, or a null result or list, leaves the adapter empty.
            runCatching { MdseListFetch() }.getOrNull()?.result?.list?.let { adapter.setNewData(it) }
        }
    }
}
