package com.valtemex.melody.payment.pay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.payment.cash.CoinAccountFetch
import app.payment.cash.WCoinListFetch
import com.valtemex.melody.account.AccountCoinBean
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.InsteadPayUserListBean
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request
import com.valtemex.melody.utils.extension.requestPage
import com.valtemex.melody.viewmodel.PageParams
import com.valtemex.melody.viewmodel.base.BaseViewModel

/**
 * The pay pages' data: the coin packs and the balance of the recharge pages, and the paged list of
 * the users who paid on this user's behalf.
 */
class PayViewModel : BaseViewModel() {

    private val coinList = MutableLiveData<WrapResult<PayCoinList>>()

    private val accountCoin = MutableLiveData<WrapResult<AccountCoinBean?>>()

    val userListLiveData = MutableLiveData<WrapResult<InsteadPayUserListBean>>()

    private val userListPage = PageParams()

    fun coinListData(): LiveData<WrapResult<PayCoinList>> = coinList

    fun accountCoinData(): LiveData<WrapResult<AccountCoinBean?>> = accountCoin

    /** The recharge packs (list type 1). */
    fun loadCoinList() = request(coinList) { WCoinListFetch(1) }

    /**
     * The account call takes no arguments: the type the callers pass (1, the coin balance) is not
     * sent.
     */
    @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
    fun loadAccountCoin(type: Int) =
        request(accountCoin) { CoinAccountFetch() as WrapResult<AccountCoinBean?> }

    /** With [refresh] the first page, else the page after the last one loaded. */
    fun fetchList(refresh: Boolean) {
        userListPage.isPull = refresh
        requestPage(userListLiveData, userListPage) {
            RequestManager.getInstance().apiService
                .getPayInsteadUserList(userListPage.page).dataConvert()
        }
    }
}
