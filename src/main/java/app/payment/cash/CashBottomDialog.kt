/*
 * Shows a bottom sheet for buying coin packs. A three-column grid lists packs loaded through
 * PayViewModel. A tapped or preselected pack is copied into the dialog's chosen-* fields by
 * bindChoose, and the pay button hands those fields to CashPayManager.startPay. onInit runs
 * initObserver before initView, so the observers and both loads are set up before mAdapter exists,
 * and the list observer fills mAdapter through a safe call. The balance observer writes fetched
 * totals into AccountManager.currentUserInfo and rewrites the title and balance line according to
 * balanceDiff.
 */
package app.payment.cash

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountCoinBean
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.model.WCoin
import com.valtemex.melody.utils.CoinNumberFormatUtil
import com.valtemex.melody.utils.CommonUtil
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.tracking.TrackingEvent
import com.valtemex.melody.utils.tracking.TrackingHelper
import com.valtemex.melody.utils.tracking.TrackingKey
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.loadingbutton.LoadingButton
import com.valtemex.melody.payment.pay.PayViewModel
import app.constants.IntentConst
import app.ui.base.BaseBottomDialogFragment

class CashBottomDialog : BaseBottomDialogFragment() {

  /**
   * Set in initObserver; refreshPage reloads the balance only when this is non-null.
   */
  private var payViewModel: PayViewModel? = null
  /**
   * Created in initView and filled by the coin-list observer through setNewData; the click handler
   * reads its data list by position.
   */
  private var mAdapter: BaseQuickAdapter<WCoin, BaseQuickViewHolder>? = null
  /**
   * The chosen-* fields hold the selected pack as written by bindChoose: id, price divided by 100,
   * raw price and coin count; startPay receives the id, coin count and raw price.
   */
  private var choocedId: Long = 0
  private var choocedPrice: Double = 0.0
  private var choocedPriceInt: Int = 0
  private var choocedCoin: Int = 0
  /**
   * True when the selected pack has a non-empty activityName; the pay button then shows the gift
   * text instead of the price.
   */
  private var isDiscountItem: Boolean = false
  /**
   * Read from the arguments in onInit; zero gives the normal recharge title, while any other value
   * appends the shortfall to the balance line and switches to the not-enough title.
   */
  private var balanceDiff: Long = 0L
  private val TAG = CashBottomDialog::class.java.simpleName
  var onPaySuccess: (coin: Long) -> Unit = {
  }

  /**
   * Wires the privacy link, the pack grid and the pay button; every lookup goes through
   * requireView, so this needs the view to exist.
   */
  private fun initView() {

    val privacy_str = getString(R.string.cash_privacy_info_str)
    this.requireView().findViewById<TextView>(R.id.tv_privacy).movementMethod =
      LinkMovementMethod()
    var style = SpannableStringBuilder(privacy_str)
    val clickSpan = object : ClickableSpan() {
      override fun onClick(widget: View) {
        CommonUtil.openUrl(
          context,
          getString(R.string.user_pay_protocol_release),
          getString(R.string.pay_privacy_info_title)
        );
      }

      // Keeps the colour set by the foreground span but drops the default link underline.
      override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
      }
    }
    // the link and the highlight cover the text from the first '《' to the end
    style.setSpan(
      clickSpan,
      privacy_str.indexOf('《'),
      privacy_str.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    style.setSpan(
      ForegroundColorSpan(resources.getColor(R.color.red_FF5C5C)),
      privacy_str.indexOf('《'),
      privacy_str.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    this.requireView().findViewById<TextView>(R.id.tv_privacy).text = style


    this.requireView().findViewById<RecyclerView>(R.id.rv_coins).run {
      layoutManager = GridLayoutManager(requireContext(),3)
      mAdapter = CashBasicAdapter(requireContext()).apply {
        // Rebinds the selection, clears isChoosed on every item, marks the tapped one and redraws
        // the whole grid, so only one pack shows as chosen.
        this.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
          val pack = this.data[position]
          bindChoose(pack)
          this.data.forEach {
            it.isChoosed = false
          }
          this.data[position].isChoosed = true

          this@CashBottomDialog.requireView().findViewById<RecyclerView>(R.id.rv_coins).adapter?.notifyDataSetChanged()
          // The text comes from fields bindChoose just set; for example, a price of 1990 becomes
          // choocedPrice 19.9 and shows "19.9".
          if (isDiscountItem) {
            this@CashBottomDialog.requireView()
              .findViewById<LoadingButton>(R.id.tv_pay).buttonText = getString(R.string.pay_to_get_gift)
          } else {
            this@CashBottomDialog.requireView()
              .findViewById<LoadingButton>(R.id.tv_pay).buttonText =
              getString(R.string.pay_imme, choocedPrice.toString())
          }
        }
      }
      this.adapter = mAdapter
    }
    this.requireView().findViewById<LoadingButton>(R.id.tv_pay).run {
      setOnSingleClickListener {
        // When CashPayManager reports a first click, only the first-charge tip is shown and no
        // payment starts.
        if (CashPayManager.isFirstClickPay()) {
          CashPayManager.showFirstChargeTip(this@CashBottomDialog.childFragmentManager)
          return@setOnSingleClickListener
        }
        if(choocedId == 0L){

        }
        // The button is put into loading and disabled before paying; the callback passed to
        // startPay undoes both once the flow ends, and onResume does the same.
        this@CashBottomDialog.requireView()
          .findViewById<LoadingButton>(R.id.tv_pay).startLoading()

        this@CashBottomDialog.requireView()
          .findViewById<LoadingButton>(R.id.tv_pay)?.isEnabled = false

        // If the fragment has no activity, startPay is skipped and the button stays disabled and
        // loading.
        this@CashBottomDialog.activity?.apply {
          CashPayManager.startPay(
            this,
            choocedId,
            choocedCoin,
            choocedPriceInt,
            {
              // 支付流程整个结束的时候按钮取消等待动效
              this@CashBottomDialog.view
                ?.findViewById<LoadingButton>(R.id.tv_pay)?.apply {
                  this.isEnabled = true
                  this.stopLoading()
                }
            },
            PayResultCallback(this@CashBottomDialog)
          )
        }
      }
    }
  }

  /**
   * Treats price as hundredths: 1990 gives choocedPrice 19.9, while choocedPriceInt keeps 1990 for
   * startPay.
   */
  private fun bindChoose(pack: WCoin) {
    choocedId = pack.mdseId
    pack.price.toFloat().div(100.0).also {
      choocedPrice = it
    }
    choocedPriceInt = pack.price
    choocedCoin = pack.coin
    isDiscountItem = !pack.activityName.isNullOrEmpty()
  }

  /**
   * Creates a view model scoped to this dialog, registers both observers and then triggers both
   * loads.
   */
  private fun initObserver() {
    payViewModel = ViewModelProvider(this).get(PayViewModel::class.java)

    payViewModel?.coinListData()?.also { liveData ->
      liveData.observe(this, object : Observer<WrapResult<PayCoinList>> {
        override fun onChanged(t: WrapResult<PayCoinList>) {
          if (t.isSuccess && t.result != null) {
            val diff = arguments?.getLong(IntentConst.KEY_PAY_BALANCE_DIFF, 0) ?: 0L
            // With a shortfall, preselects the first pack whose coin count exceeds it. For
            // example, a diff of 150 with packs of 100, 300 and 600 coins picks 300. If no pack
            // exceeds it, the first pack is used, and an empty list returns before setNewData,
            // leaving the grid unchanged.
            if (diff > 0L) {
              val default = t.result!!.list.firstOrNull {
                (it.coin > diff)
              } ?: t.result!!.list.getOrNull(0)
              default?.isChoosed = true
              if (default != null) {
                bindChoose(default)
              } else {
                return
              }
              if (isDiscountItem) {
                this@CashBottomDialog.requireView()
                  .findViewById<LoadingButton>(R.id.tv_pay).buttonText =
                  getString(R.string.pay_to_get_gift)
              } else {
                this@CashBottomDialog.requireView()
                  .findViewById<LoadingButton>(R.id.tv_pay).buttonText =
                  getString(R.string.pay_imme, (default.price / 100.0).toString())
              }
            }
            else{
              // Without a shortfall, the first pack is preselected; an empty list selects nothing
              // but still reaches setNewData.
              t.result!!.list.getOrNull(0)?.apply {
                this.isChoosed = true
                bindChoose(this)
                if (isDiscountItem) {
                  this@CashBottomDialog.requireView()
                    .findViewById<LoadingButton>(R.id.tv_pay).buttonText =
                    getString(R.string.pay_to_get_gift)
                } else {
                  this@CashBottomDialog.requireView()
                    .findViewById<LoadingButton>(R.id.tv_pay).buttonText =
                    getString(R.string.pay_imme, (price / 100.0).toString())
                }
              }
            }

            // The isChoosed flags set above are on the same objects handed to the adapter, so the
            // grid shows the preselection.
            mAdapter?.setNewData(t.result!!.list)
          }
        }
      });
    }
    payViewModel?.accountCoinData()?.observe(this, object : Observer<WrapResult<AccountCoinBean?>> {
      override fun onChanged(t: WrapResult<AccountCoinBean?>) {
        // Copies totalCentCoin and showFraction into the shared account info before formatting, so
        // readers of AccountManager see the fetched balance.
        if (t.isSuccess && t.result != null) {
          t.result?.apply {
            AccountManager.currentUserInfo.account.totalCentCoin =
              this.totalCentCoin
            AccountManager.currentUserInfo.account.showFraction =
              this.showFraction
            val totalCentCoinStr = CoinNumberFormatUtil.getTotalCentCoinStr(this.totalCentCoin)
            if (balanceDiff == 0L) {
              this@CashBottomDialog.requireView().findViewById<TextView>(R.id.tv_balance_count).text =
                getString(R.string.balance_left, totalCentCoinStr.toString())
              this@CashBottomDialog.requireView().findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.charge_in_app)
            } else {
              this@CashBottomDialog.requireView().findViewById<TextView>(R.id.tv_balance_count).text =
                getString(
                  R.string.balance_left,
                  totalCentCoinStr.toString()
                ) + getString(R.string.balance_diff, balanceDiff.toString())
              this@CashBottomDialog.requireView().findViewById<TextView>(R.id.tv_title).text =
                getString(R.string.not_enough_money)
            }
          }
        }
      }
    })

    payViewModel?.loadCoinList()
    payViewModel?.loadAccountCoin(1)

  }
  private fun trackingImp() {
    // Impression event. The page falls back to 0 when the argument is missing.
    TrackingHelper.event(TrackingEvent.IMP_PAY_CARD)
      .addParams(TrackingKey.PAGE, arguments?.getInt(IntentConst.KEY_TRANSPARENT_TITLE)?:0)
        .addParams(TrackingKey.TYPE, arguments?.getString(IntentConst.KEY_FRAGMENT_CLASS , ""))
        .track()
  }

  /**
   * Uses the same page and type keys as the impression event, plus the coin count.
   */
  private fun trackingPaySuccess(coin: Int) {
    TrackingHelper.event(TrackingEvent.SUC_PAY_CARD)
      .addParams(TrackingKey.PAGE, arguments?.getInt(IntentConst.KEY_TRANSPARENT_TITLE)?:0)
      .addParams(TrackingKey.TYPE, arguments?.getString(IntentConst.KEY_FRAGMENT_CLASS , ""))
      .addParams(TrackingKey.COIN, coin)
      .track()
  }

  override fun contentLayoutId(): Int {
    return R.layout.dialog_payment_cashier
  }

  /**
   * balanceDiff must be set before the balance observer can run, and the observers are registered
   * before initView builds the adapter they fill.
   */
  override fun onInit(savedInstanceState: Bundle?) {
    this.balanceDiff = arguments?.getLong(IntentConst.KEY_PAY_BALANCE_DIFF, 0) ?: 0L
    initObserver()
    initView()
    trackingImp()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Reloads only the balance; the account observer then rewrites the title and balance line.
   */
  fun refreshPage() {
    payViewModel?.loadAccountCoin(1)
  }

  override fun dialogHeight(): Int {
    return ViewGroup.LayoutParams.WRAP_CONTENT
  }

  /**
   * Each resume re-enables the pay button, stops its loading state and ends the pay process,
   * whatever the payment outcome was.
   */
  override fun onResume() {
    super.onResume()
    TrendLog.d("TAG_PAY", "end process:onResume-CashBottomDialog")
    this@CashBottomDialog.requireView()
      .findViewById<LoadingButton>(R.id.tv_pay)?.apply {
        this.isEnabled = true
        this.stopLoading()
      }
    CashPayManager.endPayProcess()
  }
}
