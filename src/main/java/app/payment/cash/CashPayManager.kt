/*
 * Runs WeChat in-app payment for coin merchandise. A start call asks the backend for a prepay
 * order, builds a WeChat PayReq from it and passes the request to the WeChat app. One shared flag,
 * currentPayProcess, allows only one payment at a time. It is set to PAYING before the network
 * call and reset through endPayProcess on a failed fetch, a failed send, or when PayResultHandler
 * reports an outcome. The caller's observer lambda fills a PayObserveBuilder, which then receives
 * onPayFail or onPaySuccess.
 */
package app.payment.cash

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.model.home.coin.CoinMdseBean
import com.valtemex.melody.api.restapi.requestbody.AIPayApplyBody
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.KVPrefs
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.log.TrendLog
import com.valtemex.melody.utils.ui.log.StringManifest
import app.constants.CommonConst
import app.login.loginflow.LoginPageManager
import app.ui.dialog.AlertDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Because this is an object, its state is process-wide, so every screen that starts a payment
 * shares the same lock, handler and last order ids.
 */
object CashPayManager {
    private const val TAG = "TAG_PAY"

    // 标志没有支付订单
    private const val IDLE = 0

    // 标志正在发起一笔支付订单
    private const val PAYING = 1

    // 微信的服务
    private var wxApi: IWXAPI? = null

    /**
     * Set just before the request goes to WeChat; either method of the handler sets this back to
     * null after reporting its result.
     */
    var payResultHandler: PayResultHandler? = null

    /**
     * Holds IDLE or PAYING; any start attempt while it is PAYING fails at once with code -102.
     */
    private var currentPayProcess = IDLE

    /**
     * Filled from the prepay response of the latest order and never cleared in this object, so
     * after an order ends it still names that order.
     */
    private var currentOrderId: Long? = null

    private var currentPrepayId: String? = null

    fun getCurrentOrderId(): Long? {
        return currentOrderId
    }

    fun getCurrentPrepayId(): String? {
        return currentPrepayId
    }

    /**
     * Asks the backend for a prepay order for the given merchandise, coin amount and price, and
     * returns the converted response's result. On any throwable it logs, releases the payment lock
     * and, when context is a BaseActivity, shows a network-error toast, then returns null. A
     * response with a null result returns null straight from the try block.
     */
    private suspend fun getPrepayIdAsync(
        context: Context,
        coinMseId: Long,
        coin: Int,
        price: Int
    ): PrepayIdBean? {
        try {
            val prepayIdRes = RequestManager.getInstance().apiService.getPayAppResult(
                PayApplyBody(coinMseId, coin, price)
            )
            return prepayIdRes.dataConvert().result
        } catch (e: Throwable) {
            TrendLog.e(TAG, "getPayAppResult has error:${e.message}")
            //抛异常了，就结束这次支付流程
            endPayProcess()
            if (context is BaseActivity) {
                context.showToast(context.getString(R.string.net_error))
            }
        }
        // Reached only after a caught throwable, since a successful call returns from inside the
        // try block.
        TrendLog.e(TAG, "get prepay id async return null!!")
        return null
    }

    /**
     * Same flow against the AI order endpoint, sending the bean's id, type and current price;
     * unlike the method above, it shows no toast on failure.
     */
    private suspend fun getAiPrepayIdAsync(
        coinMseBean: CoinMdseBean,
    ): PrepayIdBean? {
        try {
            val prepayIdRes = RequestManager.getInstance().apiService.applyAiOrder(
                AIPayApplyBody(
                    coinMseBean.id,
                    coinMseBean.type,
                    coinMseBean.currentPrice,
                )
            )
            return prepayIdRes.dataConvert().result
        } catch (e: Throwable) {
            TrendLog.e(TAG, "getPayAppResult has error:${e.message}")
            //抛异常了，就结束这次支付流程
            endPayProcess()
        }
        TrendLog.e(TAG, "get prepay id async return null!!")
        return null
    }

    /**
     * True from the moment a start call takes the lock until endPayProcess runs.
     */
    private fun hasOtherPayProcess(): Boolean {
        return currentPayProcess != IDLE
    }

    /**
     * Public, so code outside this object can release the lock; it leaves the stored ids and
     * payResultHandler untouched.
     */
    fun endPayProcess() {
        TrendLog.d(TAG, "end Pay Process")
        currentPayProcess = IDLE
    }

    /**
     * Must run before any payment, otherwise wxApi stays null, the install check reads false, and
     * every start shows the install toast and fails with -108. Calling it again replaces the
     * earlier API instance.
     */
    fun initForWxPay(context: Context) {
        //初始化 WXAPIFactory
        wxApi = WXAPIFactory.createWXAPI(context, CommonConst.WX_APPID, true)
        //将该app注册到微信
        wxApi?.registerApp(CommonConst.WX_APPID)
    }

    /**
     * Defaults to true when the key was never written, so a fresh install counts as a first click.
     */
    fun isFirstClickPay(): Boolean {
        return KVPrefs.getBoolean(CommonConst.Pref.KEY_FIRST_CLICK_PAY, true)
    }

    fun setFirstClickPay(firstClick: Boolean) {
        KVPrefs.putBoolean(CommonConst.Pref.KEY_FIRST_CLICK_PAY, firstClick)
    }

    /**
     * Shows a one-button alert and stores false right away, so isFirstClickPay returns false from
     * then on whatever the user does with the dialog.
     */
    fun showFirstChargeTip(fm: FragmentManager) {
        AlertDialogFragment().apply {
            setTitle(StringManifest.toXmlString(R.string.alert))
            setMessage(StringManifest.toXmlString(R.string.with_defer_no_adult_to_charge))
            setShowCancel(false)
        }.showNow(fm, "")
        setFirstClickPay(false)
    }

    /**
     * The observer block is applied to a fresh builder at the start and again before each
     * callback. Checks run in order: login page, WeChat installed, no other payment. Only then is
     * the lock taken and the prepay request launched in the lifecycle scope of context, which must
     * implement LifecycleOwner. Failure codes are -102 for another payment running, -104 for no
     * prepay order, and -108 for WeChat missing.
     */
    fun startPay(
        context: Context,
        coinMseId: Long,
        coin: Int,
        price: Int,
        onFirstApiFinished: () -> Unit = {},
        observer: PayObserveBuilder.() -> Unit = {}
    ) {
        //检查是否开启了登录流程
        if (LoginPageManager.checkIfOpenLoginPage()) {
            // Leaves without calling any observer callback and without taking the lock.
            return
        }
        val payObserveBuilder = PayObserveBuilder()
        observer.invoke(payObserveBuilder)
        TrendLog.d(
            TAG,
            "begin To Pay，now coinMseId:${coinMseId}-coin:${coin}-fee:${price}"
        )
        TrendLog.d(TAG, "judge if has right to begin pay")
        //检查是否安装了微信
        val isWxAppInstalledAndSupported = wxApi?.isWXAppInstalled ?: false
        if (isWxAppInstalledAndSupported) {
            //判断有没有其他正在运行中的订单
            if (hasOtherPayProcess()) {
                //出异常提醒
                TrendLog.d(TAG, "there is another bill paying.---${coinMseId}")
                observer.invoke(payObserveBuilder)
                payObserveBuilder.onPayFail(
                    PayException(
                        context.resources.getString(R.string.cash_pay_other_process),
                        -102
                    )
                )
                return
            }
            //设置当前流程为正在进行支付申请中
            currentPayProcess = PAYING
            TrendLog.d(TAG, "begin to request interface,and the order id is ${currentOrderId}")
            ((context as LifecycleOwner).lifecycleScope).launch(Dispatchers.Main) {
                //调用接口，获取预支付ID
                val prepayIdBean = getPrepayIdAsync(
                    context,
                    coinMseId,
                    coin,
                    price,
                )
                //如果prepayId为空，结束整个过程不继续了
                if (prepayIdBean == null) {
                    // Null covers both a thrown error and an empty result; releasing the lock here
                    // lets a new payment start at once.
                    TrendLog.e(TAG, "prePayId is null and put process to IDLE")
                    observer.invoke(payObserveBuilder)
                    payObserveBuilder.onPayFail(
                        PayException(
                            context.resources.getString(R.string.net_error),
                            -104
                        )
                    )
                    endPayProcess()
                    currentPayProcess = IDLE
                    return@launch
                }
                //请求支付权限
                TrendLog.d(TAG, "begin to active wx pay entry activity")
                // Stored before sending, so both ids can be read while WeChat shows its payment
                // screen.
                currentPrepayId = prepayIdBean.prepayId
                currentOrderId = prepayIdBean.orderId

                //调用微信的支付
                val req = PayReq()
                req.appId = prepayIdBean.appid
                // Partner id and package value come from constants; the app id, prepay id, nonce,
                // timestamp and signature are copied unchanged from the backend response.
                req.partnerId = CommonConst.WX_PARTNER_ID
                req.prepayId = prepayIdBean.prepayId
                req.packageValue = CommonConst.WX_PACK_VALUE
                req.nonceStr = prepayIdBean.nonce //randomstr：随机字符串
                req.timeStamp = prepayIdBean.timestamp
                req.sign = prepayIdBean.sign

                TrendLog.d(TAG, "now you find that nonceStr:${req.nonceStr}")
                TrendLog.d(TAG, "begin to sendReq(request)")
                // Created before sendReq, so a result reported for this request finds the builder
                // and observer of this payment.
                payResultHandler = PayResultHandler(payObserveBuilder, observer)
                //把回调放到主线程队列里执行
                Handler(Looper.getMainLooper()).post {
                    onFirstApiFinished()
                }
                // A request WeChat never got brings no answer, so the payment ends here.
                if (wxApi?.sendReq(req) != true) endPayProcess()
            }
        } else {
            // WeChat is missing or wxApi was never created; the lock is not taken, so nothing
            // needs releasing.
            Toast.makeText(
                context,
                context.resources.getString(R.string.cash_pay_install_weixin),
                Toast.LENGTH_LONG
            ).show()
            TrendLog.e(TAG, "please install weixin app before pay!!!")
            observer.invoke(payObserveBuilder)
            payObserveBuilder.onPayFail(
                PayException(
                    context.resources.getString(R.string.cash_pay_install_weixin),
                    -108
                )
            )
        }
    }

    /**
     * Same flow as startPay against the AI order endpoint, except that it skips the login-page
     * check and a failed fetch shows no toast.
     */
    fun startPayForAiBonus(
        context: Context,
        bean: CoinMdseBean,
        onFirstApiFinished: () -> Unit = {},
        observer: PayObserveBuilder.() -> Unit = {}
    ) {
        val payObserveBuilder = PayObserveBuilder()
        observer.invoke(payObserveBuilder)
        TrendLog.d(
            TAG,
            "begin To Pay，now coinMseId:${bean.id}" +
                    " type:${bean.type} price:${bean.currentPrice}"
        )
        TrendLog.d(TAG, "judge if has right to begin pay")
        //检查是否安装了微信
        val isWxAppInstalledAndSupported = wxApi?.isWXAppInstalled ?: false
        if (isWxAppInstalledAndSupported) {
            //判断有没有其他正在运行中的订单
            if (hasOtherPayProcess()) {
                //出异常提醒
                TrendLog.d(TAG, "there is another bill paying.---${bean.id}")
                // The lock already held by another payment is left as it is; only this new request
                // fails.
                observer.invoke(payObserveBuilder)
                payObserveBuilder.onPayFail(
                    PayException(
                        context.resources.getString(R.string.cash_pay_other_process),
                        -102
                    )
                )
                return
            }
            //设置当前流程为正在进行支付申请中
            currentPayProcess = PAYING
            TrendLog.d(TAG, "begin to request interface,and the order id is ${currentOrderId}")
            ((context as LifecycleOwner).lifecycleScope).launch(Dispatchers.Main) {
                //调用接口，获取预支付ID
                val prepayIdBean = getAiPrepayIdAsync(
                    bean
                )
                //如果prepayId为空，结束整个过程不继续了
                if (prepayIdBean == null) {
                    // The prepay fetch has already released the lock if it caught an error; the
                    // lock is released again here for the empty-result case.
                    TrendLog.e(TAG, "prePayId is null and put process to IDLE")
                    observer.invoke(payObserveBuilder)
                    payObserveBuilder.onPayFail(
                        PayException(
                            context.resources.getString(R.string.net_error),
                            -104
                        )
                    )
                    endPayProcess()
                    currentPayProcess = IDLE
                    return@launch
                }
                //请求支付权限
                TrendLog.d(TAG, "begin to active wx pay entry activity")
                currentPrepayId = prepayIdBean.prepayId
                currentOrderId = prepayIdBean.orderId
                //调用微信的支付
                val req = PayReq()
                req.appId = prepayIdBean.appid
                req.partnerId = CommonConst.WX_PARTNER_ID
                req.prepayId = prepayIdBean.prepayId
                req.packageValue = CommonConst.WX_PACK_VALUE
                req.nonceStr = prepayIdBean.nonce //randomstr：随机字符串
                req.timeStamp = prepayIdBean.timestamp
                req.sign = prepayIdBean.sign

                TrendLog.d(TAG, "now you find that nonceStr:${req.nonceStr}")
                TrendLog.d(TAG, "begin to sendReq(request)")
                payResultHandler = PayResultHandler(payObserveBuilder, observer)
                //把回调放到主线程队列里执行
                Handler(Looper.getMainLooper()).post {
                    onFirstApiFinished()
                }
                // A request WeChat never got brings no answer, so the payment ends here.
                if (wxApi?.sendReq(req) != true) endPayProcess()
            }
        } else {
            Toast.makeText(
                context,
                context.resources.getString(R.string.cash_pay_install_weixin),
                Toast.LENGTH_LONG
            ).show()
            TrendLog.e(TAG, "please install weixin app before pay!!!")
            observer.invoke(payObserveBuilder)
            payObserveBuilder.onPayFail(
                PayException(
                    context.resources.getString(R.string.cash_pay_install_weixin),
                    -108
                )
            )
        }
    }

    /**
     * Carries the builder and observer of one payment. Whichever method is called re-applies the
     * observer, reports to the builder, releases the lock and clears the shared payResultHandler
     * field.
     */
    class PayResultHandler(
        val builder: PayObserveBuilder,
        val observer: PayObserveBuilder.() -> Unit
    ) {

        /**
         * totalCoin is forwarded to the builder unchanged.
         */
        fun onPaySuccess(totalCoin: Long) {
            TrendLog.d(TAG, "get success info.for all")
            observer.invoke(builder)
            builder.onPaySuccess(totalCoin)
            endPayProcess()
            payResultHandler = null
        }

        /**
         * The error may be null and is passed to the builder as it is.
         */
        fun onPayFail(error: PayException?) {
            observer.invoke(builder)
            builder.onPayFail(error)
            endPayProcess()
            payResultHandler = null
        }

    }
}
