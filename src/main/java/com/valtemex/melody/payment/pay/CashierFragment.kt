/*
 * Shows the coin recharge packs in a two-column grid, keeps at most one pack marked, and pays for
 * the marked pack when the pay button is tapped. The packs arrive from PayViewModel's coinListData
 * after loadCoinList. The observer marks a pack before handing the list to the adapter. Item taps
 * move the mark through choose, and the pay button reads whichever pack carries the mark.
 */
package com.valtemex.melody.payment.pay

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.cash.CashAdapter
import app.payment.cash.CashPayManager
import app.ui.base.BaseFragment
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter

/**
 * The cashier page: the recharge packs in two columns; the chosen pack is paid through WeChat.
 */
class CashierFragment : BaseFragment() {
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val adapter by lazy { CashAdapter(requireContext()) }

    override fun contentLayoutId(): Int = R.layout.fragment_cashier

    override fun getTitle(): String = "CashierFragment"

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv_coins).apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            adapter = this@CashierFragment.adapter
        }
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            choose(adapter.data[position])
        }
        requireView().findViewById<TextView>(R.id.tv_pay).setOnSingleClickListener {
            // As on the recharge sheet, the first pay tap only shows the first-charge tip.
            if (CashPayManager.isFirstClickPay()) {
                CashPayManager.showFirstChargeTip(childFragmentManager)
                return@setOnSingleClickListener
            }
            // With no marked pack, for example an empty list, the tap does nothing; otherwise the
            // pack's mdseId, coin and price go to the payment.
            adapter.data.firstOrNull { it.isChoosed }?.let { CashPayManager.startPay(requireActivity(), it.mdseId, it.coin, it.price) }
        }
        ViewModelProvider(this).get(PayViewModel::class.java).apply {
            coinListData().observe(viewLifecycleOwner) { res ->
                val list = res.result?.list ?: return@observe
                // The server's mark is kept if there is one, else the first pack is marked. With
                // packs A, B and C where B is marked, B stays chosen; with none marked, A is
                // chosen.
                val chosen = list.firstOrNull { it.isChoosed } ?: list.firstOrNull()
                // Clears every other mark, so if the server marked two packs only the first keeps
                // it.
                list.forEach { it.isChoosed = it == chosen }
                adapter.setNewData(list)
            }
            loadCoinList()
        }
    }

    private fun choose(coin: WCoin) {
        // Moves the mark to the tapped pack and clears it everywhere else. The whole list is
        // redrawn because both the old row and the new row change.
        adapter.data.forEach { it.isChoosed = it == coin }
        adapter.notifyDataSetChanged()
    }
}
